package com.minono.yamada.inaho

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Builds the per-index row for a lazy list; index must be below items.size or the lookup throws.
 */
fun playlistItemContent(items: List<PlaylistManager.Playlist>, musicViewModel: MusicViewModel, song: Song, showAddToPlaylistDialog: MutableState<Boolean>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val playlist = items[index]
    val onClick = remember(musicViewModel, playlist, song) { PlaylistClick(musicViewModel, playlist, song, showAddToPlaylistDialog) }
    Text(
        text = playlist.name,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        color = Color.White
    )
}
