/*
 * Lists every song in a single lazy grid whose column count follows a list/grid toggle and the
 * screen width. Songs, art and player state come from the view model and the player service as
 * Compose state. When an item enters composition it starts a loader chosen for the current layout,
 * then shows either a grid tile or a list row. The toggle survives recreation, and the entry fade
 * uses a flag in ScreenAnimationState, in the same way as Home.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every song, as rows or as an art grid; a tap plays the library from that song.
 */
@Composable
fun MusicListScreen(viewModel: MusicViewModel, onOpenPlayerClick: () -> Unit) {
    val playerService = rememberPlayerService()
    val settings = viewModel.settingsManager.settingsFlow.collectAsState()
    val songs = viewModel.songs.collectAsState()
    val artCache = viewModel.artCache.collectAsState()
    val playerState = PlayerService.playerState.collectAsState()
    val accentColor = getAppAccentColor(settings.value)
    // rememberSaveable keeps the chosen view across rotation and activity recreation; the screen
    // starts in list view.
    val isGrid = rememberSaveable { mutableStateOf(false) }
    val isWide = LocalConfiguration.current.screenWidthDp >= 600
    val alpha = rememberEntryAlpha(ScreenAnimationState.listAnimated) { ScreenAnimationState.listAnimated = true }
    val items = songs.value

    Column(Modifier.fillMaxSize().graphicsLayer { this.alpha = alpha.value }) {
        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("All Songs", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                // Counts the song flow's current list, so it reads 0 until a song list has been
                // recorded.
                Text("${items.size} songs", color = Color(0xFFAAAAAA), fontSize = 13.sp)
            }
            IconButton(onClick = { isGrid.value = !isGrid.value }) {
                if (isGrid.value) Icon(Icons.AutoMirrored.Filled.ViewList, "List view", tint = Color.White)
                else Icon(Icons.Filled.GridView, "Grid view", tint = Color.White)
            }
        }
        // Both views share one grid: grid view has 3 columns, or 6 at 600dp and wider; list view
        // has 1 column, or 2 side by side when the screen is wide.
        val columns = when {
            isGrid.value -> if (isWide) 6 else 3
            else -> if (isWide) 2 else 1
        }
        LazyVerticalGrid(
            GridCells.Fixed(columns),
            contentPadding = PaddingValues(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(if (isGrid.value) 8.dp else 0.dp)
        ) {
            // Song ids are the keys, so items keep their state when the list is reordered; ids
            // must be unique, because duplicate keys make a lazy grid throw.
            items(items.size, key = { items[it].id }, contentType = NullContentTypeLookup(items)) { index ->
                val song = items[index]
                // The loader is rebuilt when the song, the view mode or the width class changes,
                // so each of the four layouts gets its own loader.
                val loader = remember(song, isGrid.value, isWide) {
                    when {
                        !isGrid.value && !isWide -> MusicListSongArtLoader1(viewModel, song)
                        !isGrid.value -> MusicListSongArtLoader2(viewModel, song)
                        !isWide -> MusicListSongArtLoader3(viewModel, song)
                        else -> MusicListSongArtLoader4(viewModel, song)
                    }
                }
                // Keyed on the loader, the effect restarts when the layout switches and is
                // cancelled when the item scrolls out of composition.
                LaunchedEffect(loader) { loader(this) }
                if (isGrid.value) {
                    // Grid tiles receive the index and the whole list rather than the song alone.
                    SongGridItem(index, items, playerService.value, songs, onOpenPlayerClick, viewModel, artCache)
                } else {
                    SongListItem(
                        song = song,
                        albumArt = artCache.value[song.id],
                        isCurrentlyPlaying = playerState.value.currentSong?.id == song.id,
                        accentColor = accentColor,
                        onClick = PlaySongAction(playerService.value, song, onOpenPlayerClick, songs)
                    )
                }
            }
        }
    }
}
