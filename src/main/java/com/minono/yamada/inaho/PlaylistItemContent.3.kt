package com.minono.yamada.inaho

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Renders one playlist row for index i as a reorderable item keyed by song id.
 */
class PlaylistItemContent(
    private val items: List<Song>,
    private val musicViewModel: MusicViewModel,
    private val reorderableState: ReorderableLazyListState,
    private val isEditMode: MutableState<Boolean>,
    private val playerService: PlayerService?,
    private val songsToDisplay: List<Song>,
    private val onNavigateToPlayer: () -> Unit,
    private val isFavView: Boolean,
    private val selectedPlaylist: PlaylistManager.Playlist?,
    private val accentColor: Long,
    private val artCache: State<Any?>,
    private val playerState: State<Any?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or this throws.
        val song = items[i]
        val songId = song.id
        // Effect is re-created when the view model or song changes, and relaunched per song id
        val updatedSong = remember(musicViewModel, song) { PlaylistSongEffect(musicViewModel, song) }
        LaunchedEffect(songId, updatedSong)
        // Song ids serve as reorder keys, so they must be unique within the list.
        scope.ReorderableItem(
            state = reorderableState,
            key = songId,
            enabled = isEditMode.value,
            content = PlaylistSongItemContent(
                playerService,
                song,
                songsToDisplay,
                i,
                musicViewModel,
                onNavigateToPlayer,
                isEditMode,
                isFavView,
                selectedPlaylist,
                accentColor,
                artCache,
                playerState
            )
        )
    }
}
