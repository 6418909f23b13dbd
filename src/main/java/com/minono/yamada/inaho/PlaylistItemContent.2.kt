package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Row for one song in a playlist. It is wrapped in ReorderableItem so it can be dragged while edit
 * mode is on.
 */
@Composable
private fun LazyItemScope.PlaylistSongItem(
    song: Song,
    songsToDisplay: List<Song>,
    index: Int,
    musicViewModel: MusicViewModel,
    playerService: PlayerService?,
    onNavigateToPlayer: () -> Unit,
    isEditMode: MutableState<Boolean>,
    isFavView: Boolean,
    selectedPlaylist: PlaylistManager.Playlist?,
    lazyListState: ReorderableLazyListState,
    accent: Color,
    artCache: State<Map<Long, Bitmap>>,
    playerState: State<PlayerState>,
) {
    // The key must equal the key given to the lazy list item (song.id), or the drag state won't
    // match this row. Dragging is off outside edit mode and in the favourites view.
    ReorderableItem(
        state = lazyListState,
        key = song.id,
        enabled = isEditMode.value && !isFavView
    ) { isDragging ->
        Row(
            Modifier
                .fillMaxWidth()
                .background(
                    if (isDragging) Color(0xFF2C1A1A) else Color.Transparent
                )
                .clickable(
                    enabled = !isEditMode.value,
                    onClick = {
                        openPlayer(
                            playerService,
                            song,
                            songsToDisplay,
                            index,
                            musicViewModel,
                            onNavigateToPlayer
                        )
                    }
                )
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // --- Drag Handle (only in edit mode) ---
            if (isEditMode.value) {
                // draggableHandle limits drag start to this icon. It only has effect while the
                // enclosing ReorderableItem is enabled.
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

            // The playing highlight is suppressed while editing. The remove action is offered only
            // when editing a selected playlist outside the favourites view. weight(1f) lets the
            // row fill the width left after the handle.
            PlaylistSongRow(
                song = song,
                icon = artCache.value[song.id],
                isPlaying = playerState.value.currentSong?.id == song.id && playerState.value.isPlaying && !isEditMode.value,
                isInSelectedPlaylist = isEditMode.value && !isFavView && selectedPlaylist != null,
                accent = accent,
                onRemoveFromPlaylist = { removeFromPlaylist(selectedPlaylist, musicViewModel, song) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
