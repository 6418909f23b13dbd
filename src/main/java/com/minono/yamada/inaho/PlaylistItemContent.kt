/*
 * Supplies lazy-list item content for playlist screens: a clickable playlist name whose handler is
 * an AddSongToPlaylistAction, and a song row that can be reordered. The list calls
 * PlaylistItemContent with a scope and index. It launches a per-song art loader, wraps the row in
 * ReorderableItem keyed by song id, and hands off to PlaylistSongItemContent. That function picks
 * tap, drag or remove behaviour from edit mode, the favourites flag and the selected playlist,
 * then PlaylistSongRow draws art, title and artist. Art and playback come from shared State
 * objects read during composition, so rows recompose when either changes.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sh.calvin.reorderable.ReorderableCollectionItemScope
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Returns the content lambda for a list of playlists, and each index must lie within items. The
 * click handler is remembered per view model, playlist and song, so a new showAddToPlaylistDialog
 * state object on its own does not produce a new handler.
 */
fun playlistItemContent(items: List<PlaylistManager.Playlist>, musicViewModel: MusicViewModel, song: Song, showAddToPlaylistDialog: MutableState<Boolean>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val playlist = items[index]
    val onClick = remember(musicViewModel, playlist, song) { AddSongToPlaylistAction(musicViewModel, playlist, song, showAddToPlaylistDialog) }
    Text(
        text = playlist.name,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        color = Color.White
    )
}

/**
 * Song-list item content as an object of the composable (LazyItemScope, Int) function type. The
 * list supplies only the scope and index, and every other input is fixed at construction.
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
    private val accentColor: Color,
    private val artCache: State<Map<Long, Bitmap>>,
    private val playerState: State<PlayerState>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items; the same i is later passed with songsToDisplay to
        // the play action and is not re-derived from that list.
        val song = items[i]
        val songId = song.id
        // Effect is re-created when the view model or song changes, and relaunched per song id
        val artLoader = remember(musicViewModel, song) { SongArtLoader(musicViewModel, song) }
        // artLoader is the effect's suspend block and songId its only key, so the loader restarts
        // only when the id changes; a new loader instance for a song with the same id does not
        // restart the running one.
        LaunchedEffect(songId, artLoader)
        // Song ids serve as reorder keys, so they must be unique within the list and equal the key
        // given to the lazy list item. Dragging is off outside edit mode and in the favourites view.
        scope.ReorderableItem(
            state = reorderableState,
            key = songId,
            enabled = isEditMode.value && !isFavView
        ) { isDragging ->
            PlaylistSongItemContent(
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
                playerState,
                isDragging
            )
        }
    }
}

/**
 * Row for one song in a playlist, drawn inside its ReorderableItem so it can be dragged while edit
 * mode is on.
 */
@Composable
fun ReorderableCollectionItemScope.PlaylistSongItemContent(
    playerService: PlayerService?,
    song: Song,
    songsToDisplay: List<Song>,
    index: Int,
    musicViewModel: MusicViewModel,
    onNavigateToPlayer: () -> Unit,
    isEditMode: MutableState<Boolean>,
    isFavView: Boolean,
    selectedPlaylist: PlaylistManager.Playlist?,
    accent: Color,
    artCache: State<Map<Long, Bitmap>>,
    playerState: State<PlayerState>,
    isDragging: Boolean,
) {
    // Row taps are off in edit mode, which leaves the drag handle and remove button as the row's
    // controls. Each tap builds a PlayAndNavigate from the song, the display list and this index,
    // then invokes it at once. A dragged row gets an opaque dark background.
    Row(
        Modifier
            .fillMaxWidth()
            .background(
                if (isDragging) Color(0xFF2C1A1A) else Color.Transparent
            )
            .clickable(
                enabled = !isEditMode.value,
                onClick = {
                    PlayAndNavigate(
                        playerService,
                        song,
                        songsToDisplay,
                        index,
                        musicViewModel,
                        onNavigateToPlayer
                    )()
                }
            )
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // --- Drag Handle (only in edit mode) ---
        if (isEditMode.value) {
            // draggableHandle comes from the ReorderableCollectionItemScope receiver, so drags
            // start from this icon. The icon shows in edit mode even though ReorderableItem stays
            // disabled in the favourites view.
            Icon(
                Icons.Filled.DragIndicator,
                contentDescription = "Drag to reorder",
                tint = Color(0xFF888888),
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
                    .draggableHandle()
            )
        }

        // icon stays null until the art cache has an entry for this song id. isPlaying needs the
        // current song id to match and playback to be active, and it is false in edit mode. For
        // example, current id 7, playing, row id 7 and edit off gives true, while the same with
        // edit on gives false.
        PlaylistSongRow(
            song = song,
            icon = artCache.value[song.id],
            isPlaying = playerState.value.currentSong?.id == song.id && playerState.value.isPlaying && !isEditMode.value,
            isInSelectedPlaylist = isEditMode.value && !isFavView && selectedPlaylist != null,
            accent = accent,
            onRemoveFromPlaylist = RemoveSongFromSelectedPlaylist(selectedPlaylist, musicViewModel, song),
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Art, title and artist of a playlist song; the remove control shows only for a selected
 * playlist in edit mode.
 */
@Composable
fun PlaylistSongRow(
    song: Song,
    icon: Bitmap?,
    isPlaying: Boolean,
    isInSelectedPlaylist: Boolean,
    accent: Color,
    onRemoveFromPlaylist: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        SongArt(icon, 44)
        Spacer(Modifier.width(12.dp))
        // The text column takes the width left between the art and the optional remove button.
        // Long titles end in an ellipsis, while the artist line is cut at one line without one.
        Column(Modifier.weight(1f)) {
            Text(song.title, color = if (isPlaying) accent else Color.White, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = Color(0xFFAAAAAA), fontSize = 12.sp, maxLines = 1)
        }
        // PlaylistSongItemContent passes true here only in edit mode for a selected,
        // non-favourites playlist.
        if (isInSelectedPlaylist) {
            IconButton(onClick = onRemoveFromPlaylist) {
                Icon(Icons.Filled.RemoveCircleOutline, "Remove from playlist", tint = Color(0xFFFF6B6B))
            }
        }
    }
}
