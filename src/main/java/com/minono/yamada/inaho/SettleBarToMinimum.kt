/*
 * Eases one bar down to its 0.01 resting height over 500 ms. It suspends until the tween ends or
 * is cancelled.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun settleBarToMinimum(barHeight: Animatable<Float, AnimationVector1D>) {
    val minimumBarFraction = 0.01f
    barHeight.animateTo(
        targetValue = minimumBarFraction,
        animationSpec = tween(
            durationMillis = 500
        )
    )
}
