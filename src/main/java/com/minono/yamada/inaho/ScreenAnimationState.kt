package com.minono.yamada.inaho

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

// ★画面ごとのアニメーション完了状態を記憶するFlag
object ScreenAnimationState {
    /**
     * Plain process-wide flags, not Compose state, so changing them does not recompose.
     */
    var homeAnimated = false
    var listAnimated = false
    var settingsAnimated = false
    var playlistAnimated = false // ★プレイリスト画面用のFlag
}

/**
 * Alpha for a screen's entry fade: it fades in the first time and is fully shown afterwards.
 */
@Composable
fun rememberEntryAlpha(animated: Boolean, markAnimated: () -> Unit): State<Float> {
    val alpha = remember { Animatable(if (animated) 1f else 0f) }
    LaunchedEffect(Unit) {
        if (!animated) {
            markAnimated()
            alpha.animateTo(1f, tween(500))
        }
    }
    return alpha.asState()
}
