/*
 * Shows playlists and favourites and plays from them. PlaylistScreen keeps the current view as a
 * saveable string, along with the selected playlist id. It draws either the list or
 * PlaylistSongsView. The list is a grid of PlaylistCard at 600dp and wider, and otherwise a
 * LazyColumn of PlaylistListItemContent rows; clicks in the list write those two values to switch
 * views. Lists come from the PlaylistManager and MusicViewModel flows, and playback state from the
 * PlayerService companion flow. The bound service comes from rememberPlayerService and stays null
 * until connected. Edits go back to PlaylistManager, whose flows then recompose the screen.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Shared by PlaylistCard and, through PlaylistListItemContent, by the list rows, so cards and rows
 * have the same background.
 */
private val cardColor = Color(0xFF1E1E1E)

/**
 * Playlists and favourites. The list view ("list") opens a playlist's songs ("songs" or "CUSTOM")
 * or the favourites ("FAV").
 */
@Composable
fun PlaylistScreen(viewModel: MusicViewModel, onOpenPlayerClick: () -> Unit) {
    val manager = viewModel.playlistManager
    // Read as values, so a new list from the manager recomposes the whole screen.
    val playlists = manager.playlists.collectAsState().value
    val favorites = manager.favorites.collectAsState().value
    // Kept as State objects because PlaylistListItemContent and PlaylistSongsView take them as
    // State and read .value themselves.
    val songs = viewModel.songs.collectAsState()
    val artCache = viewModel.artCache.collectAsState()
    // Readable without a bound service; it holds the default PlayerState until playback starts.
    val playerState = PlayerService.playerState.collectAsState()
    val playerService = rememberPlayerService()
    val accentColor = getAppAccentColor(viewModel.settingsManager.settingsFlow.collectAsState().value)
    // rememberSaveable restores the view and the selection after a configuration change, so an
    // open playlist stays open on rotation.
    val currentView = rememberSaveable { mutableStateOf("list") }
    val selectedPlaylistId = rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, so an open create dialog is not restored.
    val showCreateDialog = remember { mutableStateOf(false) }
    val alpha = rememberEntryAlpha(ScreenAnimationState.playlistAnimated) { ScreenAnimationState.playlistAnimated = true }
    // Filtered from the library, so favourites appear in library order and ids of songs that are
    // not loaded are left out.
    val favSongs = songs.value.filter { it.id in favorites }
    // null when nothing is selected or when the selected playlist no longer exists.
    val selectedPlaylist = playlists.find { it.id == selectedPlaylistId.value }

    Box(Modifier.fillMaxSize().graphicsLayer { this.alpha = alpha.value }) {
        // && binds tighter than ||. "FAV" always shows the favourites. Any view other than "list"
        // shows a playlist only while it still exists, and in every other case the list is drawn.
        if (currentView.value == "FAV" || selectedPlaylist != null && currentView.value != "list") {
            // The !! holds because, outside "FAV", this branch requires selectedPlaylist. Playlist
            // songs keep the playlist's order, and ids with no loaded song are dropped. Back sets
            // the view to "list" and keeps the selected id.
            PlaylistSongsView(
                viewModel, if (currentView.value == "FAV") null else selectedPlaylist,
                if (currentView.value == "FAV") favSongs else selectedPlaylist!!.songIds.mapNotNull { id -> songs.value.find { it.id == id } },
                playerService.value, artCache, playerState, accentColor, onOpenPlayerClick
            ) { currentView.value = "list" }
        } else {
            Column(Modifier.fillMaxSize()) {
                Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Playlists", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = { showCreateDialog.value = true }) { Icon(Icons.Filled.Add, "New playlist", tint = Color.White) }
                }
                val firstFav = favSongs.firstOrNull()
                val favSubtitle = "${favSongs.size} songs"
                // Wide layouts get a grid of cards; narrower ones get a single column.
                if (LocalConfiguration.current.screenWidthDp >= 600) {
                    LaunchedEffect(firstFav) { FirstFavArtLoader4(firstFav, viewModel)(this) }
                    // Adaptive fits as many columns of at least 200dp as the width allows: 700dp
                    // minus 24dp of padding leaves 676dp, and (676 + 12) / (200 + 12) gives 3
                    // columns.
                    LazyVerticalGrid(GridCells.Adaptive(200.dp), contentPadding = PaddingValues(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        item { PlaylistCard("Favourites", favSubtitle, firstFav?.let { artCache.value[it.id] }) { currentView.value = "FAV" } }
                        // Keying by playlist id keeps each card's effects and remembered values
                        // with its playlist when others are added or deleted.
                        items(playlists.size, key = { playlists[it].id }) { index ->
                            val playlist = playlists[index]
                            // Only the first song id is looked up, so an empty playlist or an
                            // unloaded first song leaves the card without art.
                            val firstSong = songs.value.firstOrNull { it.id == playlist.songIds.firstOrNull() }
                            LaunchedEffect(firstSong) { FirstSongArtLoader4(firstSong, viewModel)(this) }
                            // The click handler is remembered per playlist, so it is rebuilt only
                            // when that playlist's data changes.
                            PlaylistCard(playlist.name, "${playlist.songIds.size} songs", firstSong?.let { artCache.value[it.id] },
                                remember(playlist) { SelectCustomPlaylist4(playlist, selectedPlaylistId, currentView) })
                        }
                    }
                } else {
                    LaunchedEffect(firstFav) { FirstFavArtLoader3(firstFav, viewModel)(this) }
                    // PlaylistListItemContent keeps the lists it was given, so it is rebuilt when
                    // playlists or the songs list change; otherwise an index could point into an
                    // old list.
                    val rows = remember(playlists, songs.value) {
                        PlaylistListItemContent(playlists, viewModel, cardColor, songs, artCache, selectedPlaylistId, currentView)
                    }
                    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        item { PlaylistCard("Favourites", favSubtitle, firstFav?.let { artCache.value[it.id] }) { currentView.value = "FAV" } }
                        items(playlists.size, key = { playlists[it].id }, contentType = PlaylistItemsContentType(PlaylistItemsNoContentType, playlists)) { index ->
                            val firstSong = songs.value.firstOrNull { it.id == playlists[index].songIds.firstOrNull() }
                            // LaunchedEffect restarts when the first song changes, so the loader
                            // runs again for a playlist whose first song is replaced.
                            LaunchedEffect(firstSong) { FirstSongArtLoader3(firstSong, viewModel)(this) }
                            // The row is drawn by the shared PlaylistListItemContent, using this
                            // item's scope and index.
                            rows(this, index)
                        }
                    }
                }
            }
        }
        // Drawn after the content inside the Box, on top of whichever view is shown.
        if (showCreateDialog.value) {
            // The dialog opens with an empty name, and only a trimmed, non-blank name reaches
            // createPlaylist.
            NameDialog(ComposableSingletonsPlaylistScreen.createDialogTitle, ComposableSingletonsPlaylistScreen.createDialogPlaceholder,
                ComposableSingletonsPlaylistScreen.createDialogCancel, "", "Create", { showCreateDialog.value = false }) {
                manager.createPlaylist(it)
            }
        }
    }
}

@Composable
private fun PlaylistCard(title: String, subtitle: String, art: Bitmap?, onClick: () -> Unit) {
    // Order matters: clip comes before background and clickable so the colour and the touch ripple
    // follow the rounded corners, and padding comes after clickable so the whole card, padding
    // included, takes clicks.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(cardColor).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SongArt(art, 56)
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = Color(0xFFAAAAAA), fontSize = 13.sp)
        }
    }
}

/**
 * A dialog with one name field; a blank name is not taken.
 */
@Composable
private fun NameDialog(
    title: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
    cancel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    initialName: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Remembered without a key, so initialName is read only when the dialog first appears; hiding
    // the dialog drops this state, so reopening starts from initialName again.
    val name = remember { mutableStateOf(initialName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = { OutlinedTextField(name.value, { name.value = it }, placeholder = placeholder, singleLine = true) },
        confirmButton = {
            TextButton(onClick = {
                if (name.value.isNotBlank()) {
                    // A name of "  Road trip " is saved as "Road trip", and onDismiss then closes
                    // the dialog; a blank name leaves it open.
                    onConfirm(name.value.trim())
                    onDismiss()
                }
            }) { Text(confirmLabel) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancel) },
        containerColor = Color(0xFF1E1E1E)
    )
}

/**
 * The songs of one playlist (or of the favourites when playlist is null): Play All, Shuffle,
 * rows that play from themselves, and for a playlist an edit mode to reorder and remove.
 */
@Composable
private fun PlaylistSongsView(
    viewModel: MusicViewModel,
    playlist: PlaylistManager.Playlist?,
    songsToDisplay: List<Song>,
    playerService: PlayerService?,
    artCache: State<Map<Long, Bitmap>>,
    playerState: State<PlayerState>,
    accentColor: Color,
    onOpenPlayerClick: () -> Unit,
    onBack: () -> Unit
) {
    val isFavView = playlist == null
    // Keyed on the playlist id, so edit mode is off again when a different playlist, or the
    // favourites with key null, is shown.
    val isEditMode = remember(playlist?.id) { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val showRename = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // The item keys are song ids (see the key in items below), so the casts to Long hold. The
    // favourites view ignores moves. moveSong updates the manager's flow, which recomposes the
    // list in the new order.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        if (playlist != null) viewModel.playlistManager.moveSong(playlist.id, from.key as Long, to.key as Long)
    }
    val firstSong = songsToDisplay.firstOrNull()
    // With no first song, the effect returns at once and no art is loaded.
    LaunchedEffect(firstSong) { SongArtLoader(viewModel, firstSong ?: return@LaunchedEffect)(this) }

    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
            Text(playlist?.name ?: "Favourites", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The Done button appears only in edit mode, and it only turns edit mode off.
            if (isEditMode.value) {
                IconButton(onClick = { isEditMode.value = false }) { Icon(Icons.Filled.Check, "Done", tint = accentColor) }
            }
            // The menu for editing, renaming and deleting exists only for a real playlist.
            if (playlist != null) {
                Box {
                    IconButton(onClick = { showMenu.value = true }, content = ComposableSingletonsPlaylistScreen.optionsMenuIcon)
                    DropdownMenu(showMenu.value, { showMenu.value = false }) {
                        DropdownMenuItem(text = { Text("Edit Playlist", color = Color(0xFFCCCCCC), fontSize = 14.sp) },
                            onClick = { isEditMode.value = true; showMenu.value = false },
                            leadingIcon = ComposableSingletonsPlaylistScreen.editMenuIcon)
                        DropdownMenuItem(text = ComposableSingletonsPlaylistScreen.renameMenuText,
                            onClick = { showRename.value = true; showMenu.value = false },
                            leadingIcon = ComposableSingletonsPlaylistScreen.renameMenuIcon)
                        DropdownMenuItem(text = { Text("Delete Playlist", color = Color(0xFFFF6B6B), fontSize = 14.sp) },
                            onClick = { showDelete.value = true; showMenu.value = false })
                    }
                }
            }
        }
        Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            SongArt(firstSong?.let { artCache.value[it.id] }, 72)
            Spacer(Modifier.width(16.dp))
            Text("${songsToDisplay.size} songs", color = Color(0xFFAAAAAA), fontSize = 14.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val colors = ButtonDefaults.buttonColors(containerColor = accentColor, contentColor = Color.Black)
            // Plays the first song with the whole displayed list, from index 0; an empty list does
            // nothing.
            Button(onClick = {
                if (songsToDisplay.isNotEmpty()) {
                    PlayAndNavigate(playerService, songsToDisplay[0], songsToDisplay, 0, viewModel, onOpenPlayerClick)()
                }
            }, Modifier.weight(1f), colors = colors, content = ComposableSingletonsPlaylistScreen.playAllButtonContent)
            // shuffled() returns a new list and leaves songsToDisplay in its order; the shuffled
            // list is passed in its place, starting at index 0.
            Button(onClick = {
                val shuffled = songsToDisplay.shuffled()
                if (shuffled.isNotEmpty()) PlayAndNavigate(playerService, shuffled[0], shuffled, 0, viewModel, onOpenPlayerClick)()
            }, Modifier.weight(1f), colors = colors, content = ComposableSingletonsPlaylistScreen.shuffleButtonContent)
        }
        // Built on each composition with the current list, modes and states; each row is drawn by
        // calling it with its scope and index.
        val content = PlaylistItemContent(
            songsToDisplay, viewModel, reorderState, isEditMode, playerService, songsToDisplay, onOpenPlayerClick,
            isFavView, playlist, accentColor, artCache, playerState
        )
        LazyColumn(Modifier.weight(1f), state = listState) {
            // The song ids used as keys are also what the reorder callback receives;
            // addSongToPlaylist never adds an id twice, so a playlist's keys are unique.
            items(songsToDisplay.size, key = { songsToDisplay[it].id }, contentType = ItemContentTypeLookup(NullContentType, songsToDisplay)) { index ->
                content(this, index)
            }
        }
    }
    // The rename dialog starts with the playlist's current name.
    if (playlist != null && showRename.value) {
        NameDialog(ComposableSingletonsPlaylistScreen.renameDialogTitle, ComposableSingletonsPlaylistScreen.renameDialogPlaceholder,
            ComposableSingletonsPlaylistScreen.renameDialogCancel, playlist.name, "Rename", { showRename.value = false }) {
            viewModel.playlistManager.renamePlaylist(playlist.id, it)
        }
    }
    // Confirming turns the dialog off and goes back to the list before the playlist is removed
    // from the manager's flow.
    if (playlist != null && showDelete.value) {
        AlertDialog(
            onDismissRequest = { showDelete.value = false },
            title = ComposableSingletonsPlaylistScreen.deleteDialogTitle,
            text = { Text("Delete \"${playlist.name}\"?", color = Color(0xFFCCCCCC)) },
            confirmButton = {
                TextButton(onClick = {
                    showDelete.value = false
                    onBack()
                    viewModel.playlistManager.deletePlaylist(playlist.id)
                }) { Text("Delete", color = Color(0xFFFF6B6B)) }
            },
            dismissButton = { TextButton(onClick = { showDelete.value = false }, content = ComposableSingletonsPlaylistScreen.deleteDialogCancel) },
            containerColor = Color(0xFF1E1E1E)
        )
    }
}
