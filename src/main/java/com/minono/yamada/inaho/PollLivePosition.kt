/*
 * Copies the service's current position into a Compose state at once, then every 200 ms while the
 * player state reports playing; returns immediately without a service.
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal suspend fun pollLivePosition(
    playerService: PlayerService?,
    livePositionMs: MutableLongState,
    playerState: State<PlayerState>
) {
    val service = playerService ?: return
    livePositionMs.longValue = service.currentPosition
    while (playerState.value.isPlaying) {
        delay(200)
        livePositionMs.longValue = service.currentPosition
    }
}
