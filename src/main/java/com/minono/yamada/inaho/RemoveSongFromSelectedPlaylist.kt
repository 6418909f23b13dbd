/*
 * Callback that removes song from the selected playlist by their ids through the view model's
 * playlist manager.
 */
package com.minono.yamada.inaho

class RemoveSongFromSelectedPlaylist(
    private val selectedPlaylist: PlaylistManager.Playlist?,
    private val musicViewModel: MusicViewModel,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        // When no playlist is selected, invoking it does nothing.
        selectedPlaylist?.let { playlist ->
            musicViewModel.playlistManager.removeSongFromPlaylist(playlist.id, song.id)
        }
    }
}
