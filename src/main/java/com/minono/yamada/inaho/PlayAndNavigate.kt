/*
 * Callback that asks the player service to play song from songsToDisplay at index, has the view
 * model preload the queue window at that same index, then calls onNavigateToPlayer.
 */
package com.minono.yamada.inaho

class PlayAndNavigate(
    private val playerService: PlayerService?,
    private val song: Song,
    private val songsToDisplay: List<Song>,
    private val index: Int,
    private val musicViewModel: MusicViewModel,
    private val onNavigateToPlayer: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // With a null player service nothing plays, but preloading and navigation still run.
        playerService?.playSong(song, songsToDisplay, index)
        musicViewModel.preloadQueueWindow(songsToDisplay, index)
        onNavigateToPlayer()
    }
}
