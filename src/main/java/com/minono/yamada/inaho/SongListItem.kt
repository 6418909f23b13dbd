/*
 * Renders one row of a song list: album art or a placeholder, the title and artist stacked in the
 * middle, and the duration at the end. When the row is the playing song, it is tinted and its
 * title is coloured with the accent. A tap anywhere on the row calls onClick.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Album art at the given size in dp, or a note icon on a dark square when there is none.
 */
@Composable
fun SongArt(art: Bitmap?, sizeDp: Int, modifier: Modifier = Modifier) {
    // Size and clip come before the caller's modifier, so the first size wins and the caller
    // cannot resize the art this way.
    val shape = Modifier.size(sizeDp.dp).clip(RoundedCornerShape(8.dp)).then(modifier)
    if (art != null) {
        Image(art.asImageBitmap(), "Album art", shape, contentScale = ContentScale.Crop)
    } else {
        // background follows the clip, so the dark fill has the same rounded corners.
        Box(shape.background(Color(0xFF2C2C2C)), contentAlignment = Alignment.Center) {
            // The icon is half the box, using integer division: 48 gives 24dp, and 49 also gives
            // 24dp.
            Icon(Icons.Filled.MusicNote, null, Modifier.size((sizeDp / 2).dp), tint = Color.Gray)
        }
    }
}

@Composable
fun SongListItem(
    song: Song,
    albumArt: Bitmap?,
    isCurrentlyPlaying: Boolean,
    accentColor: Color,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the highlight and the ripple keep the
    // 12dp corners. The highlight is the accent at 15% alpha.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (isCurrentlyPlaying) accentColor.copy(alpha = 0.15f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SongArt(albumArt, 48)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the texts all the width left after the art and the duration, so long
        // titles end in an ellipsis instead of pushing the duration off.
        Column(Modifier.weight(1f)) {
            Text(
                song.title,
                color = if (isCurrentlyPlaying) accentColor else Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(song.artist, color = Color(0xFFAAAAAA), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(song.formattedDuration, color = Color(0xFF888888), fontSize = 12.sp)
    }
}
