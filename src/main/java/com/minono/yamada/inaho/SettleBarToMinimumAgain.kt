/*
 * Does the same as settleBarToMinimum: a 500 ms tween of one bar to height 0.01, suspending until
 * it settles or is interrupted.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun settleBarToMinimumAgain(barHeight: Animatable<Float, AnimationVector1D>) {
    val minimumBarFraction = 0.01f
    barHeight.animateTo(
        targetValue = minimumBarFraction,
        animationSpec = tween(
            durationMillis = 500
        )
    )
}
