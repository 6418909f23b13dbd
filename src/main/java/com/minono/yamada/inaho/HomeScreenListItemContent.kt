/*
 * Same per-index song row as the grid version, but for a lazy list. It starts loadSongArt keyed on
 * the song id and reads the cached bitmap and player state. It then shows SongListItem, and a
 * click runs PlayQueueAction.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

class HomeScreenListItemContent(
    private val items: List<Song>,
    private val musicViewModel: MusicViewModel,
    private val accentColor: Color,
    private val fullLibraryState: State<List<Song>>,
    private val playerService: PlayerService,
    private val onNavigateToPlayer: () -> Unit,
    private val artCacheState: State<Map<Long, Bitmap>>,
    private val playerStateState: State<PlayerState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index]
        // Restarts only when song.id changes, so recomposing the same row does not start
        // loadSongArt again.
        LaunchedEffect(song.id) {
            loadSongArt(musicViewModel, song)
        }
        val bitmap = artCacheState.value[song.id]
        val currentSong = playerStateState.value.currentSong
        // The highlight is false when currentSong is null, when its id differs, or when playback
        // is paused.
        val isCurrent = currentSong?.id == song.id && playerStateState.value.isPlaying
        SongListItem(
            song = song,
            albumArt = bitmap,
            isCurrentlyPlaying = isCurrent,
            accentColor = accentColor
        ) {
            PlayQueueAction(song, playerService, musicViewModel, onNavigateToPlayer, fullLibraryState)()
        }
    }
}
