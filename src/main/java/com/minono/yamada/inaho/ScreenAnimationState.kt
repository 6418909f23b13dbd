package com.minono.yamada.inaho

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
