package com.minono.yamada.inaho

import androidx.compose.runtime.MutableState

private class SelectCustomPlaylist4(
    private val playlist: PlaylistManager.Playlist,
    private val selectedPlaylistIdState: MutableState<Long?>,
    private val currentViewState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Stores this playlist's id, then switches the current view to "CUSTOM".
        selectedPlaylistIdState.value = playlist.id
        currentViewState.value = "CUSTOM"
    }
}
