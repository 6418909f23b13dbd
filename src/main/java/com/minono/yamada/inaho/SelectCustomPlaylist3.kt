/*
 * Callback that stores playlist's id as the selected playlist id and sets the current view state
 * to "CUSTOM".
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.MutableState

class SelectCustomPlaylist3(
    private val playlist: PlaylistManager.Playlist,
    private val selectedPlaylistIdState: MutableState<String?>,
    private val currentViewState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Both writes go to Compose MutableState, so composables reading either value recompose.
        selectedPlaylistIdState.value = playlist.id
        currentViewState.value = "CUSTOM"
    }
}
