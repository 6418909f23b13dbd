/*
 * Animates one visualizer bar to a random low height over a random tween of 250 to 449 ms.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun animateRandomBarHeight(barHeight: Animatable<Float, AnimationVector1D>) {
    // Math.random is in [0,1), so the target falls in [0.05, 0.45); for example, 0.5 gives 0.05 +
    // 0.2 = 0.25.
    val targetFraction =
        (0.05f + 0.4f * Math.random().toFloat()) // 较低随机高度（0.05~0.45）
    barHeight.animateTo(
        targetValue = targetFraction,
        animationSpec = tween(
            durationMillis = (250 + (200 * Math.random())).toInt(),
            easing = FastOutSlowInEasing
        )
    )
}
