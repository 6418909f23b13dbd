/*
 * Shows the greeting and, once the player service is available, every song from the view model's
 * song flow, laid out as a list or as an adaptive grid. Settings, songs, album art and player
 * state are collected as Compose state, so any change to them recomposes the screen. The per-item
 * content is built once for each combination of song list, accent colour and service, and every
 * row or cell reuses it. The screen fades in through an alpha whose played flag lives in
 * ScreenAnimationState.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Greeting and the whole library: a list on narrow screens, a grid at 600dp and wider. Holding the
 * greeting for a second opens the letter.
 */
@Composable
fun HomeScreen(viewModel: MusicViewModel, onOpenPlayerClick: () -> Unit, onLetterClick: () -> Unit) {
    val playerService = rememberPlayerService()
    val settings = viewModel.settingsManager.settingsFlow.collectAsState()
    val songs = viewModel.songs.collectAsState()
    val artCache = viewModel.artCache.collectAsState()
    val playerState = PlayerService.playerState.collectAsState()
    val accentColor = getAppAccentColor(settings.value)
    val scope = rememberCoroutineScope()
    // The stored flag and a callback that sets it are passed in, so whether the fade has played
    // outlives this composable.
    val alpha = rememberEntryAlpha(ScreenAnimationState.homeAnimated) { ScreenAnimationState.homeAnimated = true }
    // 600dp is the switch point: a 411dp-wide phone gets the list, an 800dp-wide tablet gets the
    // grid.
    val isWide = LocalConfiguration.current.screenWidthDp >= 600

    Column(Modifier.fillMaxSize().graphicsLayer { this.alpha = alpha.value }) {
        // The gesture handler is keyed on onLetterClick, so passing a new callback restarts tap
        // detection with it.
        Text(
            "Hello, ${settings.value.userName}",
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .pointerInput(onLetterClick) { awaitPointerEventScope { awaitTaps(scope, onLetterClick) } }
        )
        // Until the service is bound, only the greeting is drawn; the early return skips the song
        // list entirely.
        val service = playerService.value ?: return@Column
        val items = songs.value
        if (isWide) {
            // Remembered so the item lambda isn't rebuilt on every recomposition; it changes only
            // with the songs, the accent colour or the service.
            val content = remember(items, accentColor, service) {
                HomeScreenGridItemContent(items, viewModel, accentColor, songs, service, onOpenPlayerClick, artCache, playerState)
            }
            // Adaptive(320.dp) fits as many columns of at least 320dp as the width allows, so
            // 784dp of usable width gives two columns.
            LazyVerticalGrid(GridCells.Adaptive(320.dp), contentPadding = PaddingValues(8.dp)) {
                // Keys come from song ids, so items keep their state when songs are added or
                // reordered; ids must be unique within the list.
                items(items.size, key = ItemKeyProvider(items) { _, song -> (song as Song).id },
                    contentType = ItemContentTypeProvider(items)) { index -> content(this, index) }
            }
        } else {
            val content = remember(items, accentColor, service) {
                HomeScreenListItemContent(items, viewModel, accentColor, songs, service, onOpenPlayerClick, artCache, playerState)
            }
            LazyColumn(contentPadding = PaddingValues(8.dp)) {
                items(items.size, key = HomeScreenListItemKey({ _, song -> song.id }, items),
                    contentType = HomeScreenListItemContentType(items)) { index -> content(this, index) }
            }
        }
    }
}
