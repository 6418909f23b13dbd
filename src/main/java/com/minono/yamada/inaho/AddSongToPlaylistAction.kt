/*
 * Adds the song to the chosen playlist through the view model's playlist manager, then closes the
 * add-to-playlist dialog.
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.MutableState

/**
 * 選んだプレイリストへ、楽曲を追加して……ダイアログを閉じる。
 */
internal class AddSongToPlaylistAction(
    private val musicViewModel: MusicViewModel,
    private val playlist: PlaylistManager.Playlist,
    private val song: Song,
    private val showAddToPlaylistDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        musicViewModel.playlistManager.addSongToPlaylist(playlist.id, song.id)
        // This runs only after the add call returns, so if that call throws, the dialog stays
        // open.
        showAddToPlaylistDialog.value = false
    }
}
