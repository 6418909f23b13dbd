/*
 * Works as a click handler that plays the song within the whole library, then navigates even when
 * playerService is null.
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.State

class PlaySongAction(
    private val playerService: PlayerService?,
    private val song: Song,
    private val onNavigateToPlayer: () -> Unit,
    private val fullLibrary: State<List<Song>>
) : () -> Unit {
    override fun invoke() {
        // indexOf uses equality and returns -1 when the song is absent or the library is empty.
        playerService?.playSong(song, fullLibrary.value, fullLibrary.value.indexOf(song))
        onNavigateToPlayer()
    }
}
