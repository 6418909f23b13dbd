/*
 * Maps a single tap on the circular wheel to a hue and a saturation, stores them in the shared
 * states, and sends settingsManager the HSV color, built with the current value state, once per
 * tap.
 */
package com.minono.yamada.inaho

import android.graphics.Color
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2
import kotlin.math.hypot

class ColorWheelTapHandler(
    private val settingsManager: SettingsManager,
    private val hue: MutableFloatState,
    private val sat: MutableFloatState,
    private val value: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { offset ->
            val center = Offset(size.width / 2f, size.height / 2f)
            val x = offset.x - center.x
            val y = offset.y - center.y
            var angleDeg = Math.toDegrees(atan2(y.toDouble(), x.toDouble())).toFloat()
            if (angleDeg < 0) {
                angleDeg += 360f
            }
            val distance = hypot(x.toDouble(), y.toDouble()).toFloat()
            // Saturation is the distance over half the width: on a 400-wide wheel, a tap 100 from
            // center gives 0.5, and taps past the rim are clamped to 1.
            val radius = distance / (size.width / 2f)
            hue.floatValue = angleDeg
            sat.floatValue = radius.coerceIn(0f, 1f)
            settingsManager.updateCustomThemeColor(
                Color.HSVToColor(floatArrayOf(hue.floatValue, sat.floatValue, value.floatValue))
            )
        }
    }
}
