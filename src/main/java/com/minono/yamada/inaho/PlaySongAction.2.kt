package com.minono.yamada.inaho

import androidx.compose.runtime.State

private class PlaySongAction(
    private val song: Song,
    private val playerService: PlayerService?,
    private val musicViewModel: MusicViewModel,
    private val onNavigateToPlayer: () -> Unit,
    private val fullLibraryDelegate: State<List<Song>>
) : () -> Unit {
    override fun invoke() {
        // An empty library falls back to a queue of just this song.
        val playQueue =
            fullLibraryDelegate.value.takeIf { it.isNotEmpty() } ?: listOf(song)
        // A missing id falls back to index 0, the queue's first entry.
        val startIndex =
            playQueue.indexOfFirst { it.id == song.id }.let { index -> if (index >= 0) index else 0 }
        playerService?.playSong(song, playQueue, startIndex)
        musicViewModel.preloadQueueWindow(playQueue, startIndex)
        onNavigateToPlayer()
    }
}
