/*
 * Renders one lazy-grid cell for the song at an index. It calls loadSongArt for that song, reads
 * its bitmap from the art cache state, and passes it to SongListItem with a playing flag. A click
 * builds a PlayQueueAction and runs it.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

class HomeScreenGridItemContent(
    private val items: List<Song>,
    private val musicViewModel: MusicViewModel,
    private val accentColor: Color,
    private val fullLibraryState: State<List<Song>>,
    private val playerService: PlayerService,
    private val onNavigateToPlayer: () -> Unit,
    private val artCacheState: State<Map<Long, Bitmap>>,
    private val playerStateState: State<PlayerState>
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val song = items[index]
        // Keyed on song.id, so the load reruns only when the cell shows a different song, not on
        // every recomposition.
        LaunchedEffect(song.id) {
            loadSongArt(musicViewModel, song)
        }
        val bitmap = artCacheState.value[song.id]
        val currentSong = playerStateState.value.currentSong
        // Needs both an id match and isPlaying, so a paused current song gets no highlight.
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
