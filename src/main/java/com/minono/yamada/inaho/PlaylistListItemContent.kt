/*
 * Draws one playlist row of a lazy list from a callable object. The class implements the
 * composable (LazyItemScope, Int) function type, and invoke forwards to the stored itemContent
 * lambda, so PlaylistScreen can call an instance as rows(this, index). Song data and cached art
 * come in as State objects and are read during composition, so a change to either recomposes the
 * row. A click writes the playlist id and the view name into two MutableState values owned by
 * PlaylistScreen, which is how that screen switches to the songs view.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Item renderer for a lazy playlist list: draws the row for items[index] and, when clicked, opens
 * that playlist's songs.
 */
class PlaylistListItemContent(
    private val items: List<PlaylistManager.Playlist>,
    private val musicViewModel: MusicViewModel,
    private val surfaceColor: Color,
    private val loadedSongs: State<List<Song>>,
    private val artCache: State<Map<Long, Bitmap>>,
    private val selectedPlaylistId: MutableState<String?>,
    private val currentView: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * items is fixed at construction, so index must fall inside that list; PlaylistScreen builds a
     * new instance when its playlists or its songs change.
     */
    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        val songsInPlaylist = item.songIds
        val allLoadedSongs = loadedSongs.value
        // First loaded song of the playlist, used for its cover art
        val firstSong = remember(songsInPlaylist, allLoadedSongs) {
            // Only the playlist's first song id is tried. An empty playlist, or a first id that is
            // not among the loaded songs, gives null and the placeholder icon.
            loadedSongs.value.firstOrNull { song -> song.id == item.songIds.firstOrNull() }
        }
        LaunchedEffect(firstSong?.id) {
            // This is keyed on the first song's id, so it runs again only when that song changes.
            // A song with no album id requests no art.
            if (firstSong != null && firstSong.albumId != null) {
                // The call's result is not used; the row reads the bitmap from artCache under the
                // first song's id.
                musicViewModel.ensureArtLoaded(firstSong.albumId, true)
            }
        }
        val artBitmap = if (firstSong != null) artCache.value[firstSong.id] else null
        val itemModifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceColor)
        val onPlaylistClick = remember(item) {
            {
                // The handler is remembered per item, so a different playlist object at this index
                // gets a new handler with its own id.
                selectedPlaylistId.value = item.id
                // PlaylistScreen shows the selected playlist's songs for any view other than
                // "list" or "FAV", so "songs" opens them.
                currentView.value = "songs"
            }
        }
        Row(
            modifier = itemModifier
                .clickable(onClick = onPlaylistClick)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reading artCache.value here recomposes the row when the cache changes, so the
            // placeholder gives way to the art once it is cached. Both are 56dp, so the row height
            // stays the same.
            if (artBitmap != null) {
                // Crop scales the art to fill the whole 56dp square and cuts off whatever
                // overflows.
                Image(
                    bitmap = artBitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Placeholder for a playlist without art, drawn on a dark square.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF2C2C2C)),
                    contentAlignment = Alignment.Center
                ) {
                    // contentDescription is null for both the art and the icon, so screen readers
                    // skip the picture and read the texts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.QueueMusic,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = Color.Gray
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            // The weight gives the text column all the width left after the 56dp art and the 16dp
            // gap.
            Column(
                modifier = Modifier.weight(1.0f)
            ) {
                // The name has no line limit, so a long name wraps and makes the row taller.
                Text(
                    text = item.name,
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(2.dp))
                // This counts the playlist's song ids, including ids that are not among the loaded
                // songs.
                Text(
                    text = "${item.songIds.size} songs",
                    color = Color(0xFFAAAAAA),
                    fontSize = 13.sp
                )
            }
        }
    }

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        itemContent(scope, index)
    }
}
