/*
 * Builds the app's navigation from one destination table: a bottom bar for narrow screens and a
 * side rail for wide ones, both with the same items, selection and colours. The caller chooses
 * which one to show and owns the current screen; a click only reports the chosen AppScreen through
 * onScreenChange. SETUP and LETTER have no entry, so no item is selected while either of them is
 * showing.
 */
package com.minono.yamada.inaho

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The order here is the order of the items in both the bar and the rail; adding a destination here
 * adds it to both.
 */
private val navDestinations: List<Triple<AppScreen, ImageVector, String>> = listOf(
    Triple(AppScreen.HOME, Icons.Filled.Home, "Home"),
    Triple(AppScreen.LIST, Icons.Filled.LibraryMusic, "Songs"),
    Triple(AppScreen.PLAYLIST, Icons.AutoMirrored.Filled.QueueMusic, "Playlists"),
    Triple(AppScreen.SETTINGS, Icons.Filled.Settings, "Settings")
)

/**
 * Pure black in AMOLED mode, otherwise a very dark grey.
 */
private fun barColor(amoledBlack: Boolean) = if (amoledBlack) Color.Black else Color(0xFF1A1A1A)

/**
 * Bottom navigation for narrow screens.
 */
@Composable
fun NavBar(currentScreen: AppScreen, onScreenChange: (AppScreen) -> Unit, amoledBlack: Boolean, accentColor: Color) {
    // An item is selected when its screen equals currentScreen; its icon and label then take the
    // accent colour over a pill of the accent colour at 20% opacity, while unselected items stay
    // grey.
    NavigationBar(containerColor = barColor(amoledBlack)) {
        navDestinations.forEach { (screen, icon, label) ->
            NavigationBarItem(
                selected = currentScreen == screen,
                onClick = { onScreenChange(screen) },
                icon = { Icon(icon, null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = accentColor, selectedTextColor = accentColor,
                    indicatorColor = accentColor.copy(alpha = 0.2f),
                    unselectedIconColor = Color.Gray, unselectedTextColor = Color.Gray
                )
            )
        }
    }
}

/**
 * Side navigation for screens 600dp and wider.
 */
@Composable
fun NavRail(currentScreen: AppScreen, onScreenChange: (AppScreen) -> Unit, amoledBlack: Boolean, accentColor: Color) {
    // Mirrors NavBar with the rail components, so a change to one usually needs the same change
    // here.
    NavigationRail(containerColor = barColor(amoledBlack)) {
        navDestinations.forEach { (screen, icon, label) ->
            NavigationRailItem(
                selected = currentScreen == screen,
                onClick = { onScreenChange(screen) },
                icon = { Icon(icon, null) },
                label = { Text(label) },
                colors = NavigationRailItemDefaults.colors(
                    selectedIconColor = accentColor, selectedTextColor = accentColor,
                    indicatorColor = accentColor.copy(alpha = 0.2f),
                    unselectedIconColor = Color.Gray, unselectedTextColor = Color.Gray
                )
            )
        }
    }
}
