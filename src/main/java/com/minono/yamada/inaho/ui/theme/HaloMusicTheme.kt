/*
 * Applies Material 3's stock dark colour scheme, with default typography and shapes, to everything
 * inside content.
 */
package com.minono.yamada.inaho.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Dark Material theme for the whole app; screens draw their own backgrounds on top of it.
 */
@Composable
fun HaloMusicTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
