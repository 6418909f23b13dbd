/*
 * Holds reusable Compose UI pieces as top-level lambda values, so every caller gets the same
 * lambda instance instead of building a new one. The play/pause icons have an AnimatedContentScope
 * receiver and a Boolean parameter, so they only fit where that scope is supplied, such as the
 * content slot of AnimatedContent. The rest take no arguments and draw fixed icons, an explanatory
 * box or gray labels.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val addToPlaylistIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.PlaylistAdd, "Add to Playlist", Modifier.size(26.dp), Color.White)
    }

/**
 * The Boolean picks both the glyph and its content description, so while playing it shows Pause
 * and is announced as "Pause", and while stopped it shows PlayArrow and is announced as "Play".
 */
internal val playPauseIcon40: @Composable AnimatedContentScope.(Boolean) -> Unit = { isPlaying ->
        Icon(
            if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
            if (isPlaying) "Pause" else "Play",
            Modifier.size(40.dp),
            Color(0xFF0D0A0A),
        )
    }

/**
 * Same icon, size, tint and description as addToPlaylistIcon.
 */
internal val addToPlaylistIconSecondary: @Composable () -> Unit = {
                                    Icon(Icons.AutoMirrored.Filled.PlaylistAdd,
                                        "Add to Playlist",
                                        Modifier.size(26.dp),
                                        Color.White)
                                }

/**
 * Same as playPauseIcon40 except at 36dp instead of 40dp.
 */
internal val playPauseIcon36: @Composable AnimatedContentScope.(Boolean) -> Unit = { isPlaying ->
            Icon(
                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                if (isPlaying) "Pause" else "Play",
                Modifier.size(36.dp),
                Color(0xFF0D0A0A)
            )
        }

/**
 * Modifier order matters here: clip comes before background, so the fill gets the rounded corners.
 * Padding comes after background, so the 24dp sits inside the filled area.
 */
internal val eqUnavailableBox: @Composable () -> Unit = {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0xFF1A1010))
                            .padding(24.dp), Alignment.Center
                    ) {
                        Text(
                            "EQ unavailable \u2014 start playback first",
                            color = Color(0xFF888888),
                            fontSize = 14.sp
                        )
                    }
                }

/**
 * This label and minutesLabel differ only in their text.
 */
internal val hoursLabel: @Composable () -> Unit = { Text("Hours", color = Color.Gray) }

internal val minutesLabel: @Composable () -> Unit = { Text("Minutes", color = Color.Gray) }
