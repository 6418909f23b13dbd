/*
 * Drives visualizer bars from live FFT captures. Each capture reads barCount pairs of real and
 * imaginary bytes, turns each pair into a normalized magnitude, and launches a 100 ms animation
 * per bar. Waveform captures are ignored, and barHeights needs at least barCount entries.
 */
package com.minono.yamada.inaho

import android.media.audiofx.Visualizer
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class LiveVisualizerListener(
    private val barCount: Int,
    private val coroutineScope: CoroutineScope,
    private val barHeights: List<Animatable<Float, AnimationVector1D>>
) : Visualizer.OnDataCaptureListener {

    override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
        // No-op
    }

    override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, samplingRate: Int) {
        // Each bar needs two bytes, so null or short captures are dropped whole.
        if (fft == null || fft.size < barCount * 2) return
        for (i in 0 until barCount) {
            val real = fft[i * 2].toInt()
            val imaginary = fft[i * 2 + 1].toInt()
            // For example, real -60 and imaginary 40 give 100, which normalizes to 0.78 and a
            // target height of 0.39. Sums above 128 are clamped to 1.
            val magnitude = (abs(real) + abs(imaginary)).toFloat()
            val normalized = (magnitude / 128.0f).coerceIn(0.01f, 1.0f)
            // Every capture launches one coroutine per bar, and a newer animateTo on the same
            // Animatable cancels the older one.
            coroutineScope.launch {
                barHeights[i].animateTo(
                    normalized * 0.5f, // 控制上限
                    animationSpec = tween(
                        durationMillis = 100,
                        easing = FastOutSlowInEasing
                    )
                )
            }
        }
    }
}
