/*
 * Works as a click handler. It plays the song inside the full library, or alone when the library
 * is empty, preloads the queue window, then navigates.
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.State

class PlayQueueAction(
    private val song: Song,
    private val playerService: PlayerService?,
    private val musicViewModel: MusicViewModel,
    private val onNavigateToPlayer: () -> Unit,
    private val fullLibrary: State<List<Song>>
) : () -> Unit {
    override fun invoke() {
        val queue = if (fullLibrary.value.isNotEmpty())
            fullLibrary.value else listOf(song)
        // If the song's id is absent, the index falls back to 0 while the clicked song still
        // plays.
        val index = queue.indexOfFirst { it.id == song.id }
            .takeIf { it >= 0 } ?: 0
        playerService?.playSong(
            song,
            queue,
            index
        )
        // This runs and navigation happens even when playerService is null.
        musicViewModel.preloadQueueWindow(queue, index)
        onNavigateToPlayer()
    }
}
