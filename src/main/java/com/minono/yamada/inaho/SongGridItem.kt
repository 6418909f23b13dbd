/*
 * Renders one square, rounded, dark grid tile for songs[index] and draws its cached art when
 * present. The tile reads artCacheDelegate during composition, so it redraws once loadSongArt
 * fills the cache; tapping runs a remembered PlaySongAction.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

@Composable
fun LazyGridItemScope.SongGridItem(
    index: Int,
    songs: List<Song>,
    playerService: PlayerService?,
    fullLibraryDelegate: State<List<Song>>,
    onNavigateToPlayer: () -> Unit,
    musicViewModel: MusicViewModel,
    artCacheDelegate: State<Map<Long, Bitmap?>>
) {
    val song = songs[index]
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF2C2C2C))
            .clickable(onClick = remember(playerService, song, fullLibraryDelegate, onNavigateToPlayer) {
                PlaySongAction(playerService, song, onNavigateToPlayer, fullLibraryDelegate)
            })
    ) {
        // Keyed on song.id, so the load restarts only when this slot shows a different song, not
        // on every recomposition.
        LaunchedEffect(song.id) { loadSongArt(musicViewModel, song) }
        val art = artCacheDelegate.value[song.id]
        // While the cache has no bitmap for this id, or maps it to null, only the empty background
        // box shows.
        if (art != null) {
            Image(
                bitmap = art.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
