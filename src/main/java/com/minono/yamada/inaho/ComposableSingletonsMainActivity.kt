/*
 * Builds the app's root UI as a composable that reads settings and player state, picks a screen
 * and lays a sliding player over it. The settings flow drives the accent color, the background,
 * the first screen and library reloads. The player state drives preloading around the current
 * queue position. The chosen screen lives in saveable state that navigation callbacks replace, and
 * the layout switches between a side rail and a bottom bar at 600dp width. The player is composed
 * on every pass and hidden by moving it down, not by removing it.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.minono.yamada.inaho.ui.theme.HaloMusicTheme

/**
 * Holds composable lambdas: mainContent wraps MainContent, and themedMainContent wraps that same
 * lambda in HaloMusicTheme.
 */
object ComposableSingletonsMainActivity {
    val mainContent = @Composable { MainContent() }
    val themedMainContent = @Composable { HaloMusicTheme(content = mainContent) }
@Composable
private fun MainContent() {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so recomposition
    // and configuration changes reuse the same one.
    val viewModel: MusicViewModel = viewModel()

    // Reading settingsState.value during composition subscribes this function, so every settings
    // emission recomposes it.
    val settingsState = viewModel.settingsManager.settingsFlow
        .collectAsState()

    val accentColor = getAppAccentColor(
        settingsState.value
    )

    // The first screen is decided once, from the settings value at first composition; a blank
    // userName (empty or whitespace) gives SETUP. Later userName changes do not move the screen,
    // because rememberSaveable keeps the stored value across recreation.
    val currentScreen = rememberSaveable {
        mutableStateOf(
            if (settingsState.value.userName.isBlank()) AppScreen.SETUP
            else AppScreen.HOME
        )
    }
    // Visibility of the player overlay is saved the same way and starts hidden.
    val isPlayerVisible = rememberSaveable { mutableStateOf(false) }

    val playerState = PlayerService.playerState
        .collectAsState()

    // Both values are keys, so a change to either cancels the running block and starts a new one.
    LaunchedEffect(
        playerState.value.currentIndex,
        playerState.value.activeQueue
    ) {
        val state = playerState.value

        // Skips preloading when the queue is empty or the index is negative.
        if (state.activeQueue.isNotEmpty() && state.currentIndex >= 0) {
            viewModel.preloadQueueWindow(
                state.activeQueue,
                state.currentIndex
            )
        }
    }

    // Scans the library at start and again whenever the sort order or the folder filter changes.
    val context = LocalContext.current
    // The context is read in composable scope above because CompositionLocals cannot be read
    // inside the effect's coroutine.
    LaunchedEffect(settingsState.value.sortOption, settingsState.value.onlyMusicFolder) {
        loadSongs(context, viewModel, settingsState)
    }

    // The 600dp cut picks the layout; a 411dp-wide screen gets the bottom bar, an 800dp one the
    // rail.
    val isTablet = LocalConfiguration.current.screenWidthDp >= 600
    // With amoledBlack on, the background is pure black; otherwise it is the fixed dark color
    // below.
    val backgroundBrush = if (settingsState.value.amoledBlack) {
        Color.Black
    } else Color(0xFF121212)

    Box(
        modifier = Modifier.fillMaxSize()
            .background(backgroundBrush)
    ) {

        if (isTablet) {
            Row(modifier = Modifier.fillMaxSize()) {
                // SETUP is left out of this list, so the setup screen shows without navigation.
                if (currentScreen.value in listOf(AppScreen.HOME, AppScreen.LIST, AppScreen.PLAYLIST, AppScreen.SETTINGS, AppScreen.LETTER)) {
                    NavRail(
                        currentScreen = currentScreen.value,
                        onScreenChange = { currentScreen.value = it },
                        amoledBlack = settingsState.value.amoledBlack,
                        accentColor = accentColor
                    )
                }
                // weight(1f) gives the content all the width left after the rail.
                Box(modifier = Modifier.weight(1f)) {
                    // The content lambda switches on its own screen parameter rather than
                    // currentScreen.value, so the outgoing screen keeps drawing itself during the
                    // 300ms crossfade.
                    AnimatedContent(
                        targetState = currentScreen.value,
                        transitionSpec = {
                            fadeIn(tween(300)) togetherWith fadeOut(tween(300))
                        },
                        label = "Screen Transition"
                    ) { screen ->
                        when (screen) {
                            // Finishing setup moves to HOME, and the navigation then appears
                            // because HOME is in the list.
                            AppScreen.SETUP -> SetupScreen(
                                viewModel.settingsManager,
                                onSetupComplete = {
                                    currentScreen.value = AppScreen.HOME
                                }
                            )

                            // Opening the player only flips the overlay flag and leaves
                            // currentScreen unchanged, so dismissing the player returns to the
                            // same screen.
                            AppScreen.HOME -> HomeScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true },
                                onLetterClick = { currentScreen.value = AppScreen.LETTER }
                            )

                            AppScreen.LIST -> MusicListScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true }
                            )

                            AppScreen.PLAYLIST -> PlaylistScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true }
                            )

                            // Back always goes to HOME, whatever screen was shown before.
                            AppScreen.SETTINGS -> SettingsScreen(
                                viewModel.settingsManager,
                                onBackClick = { currentScreen.value = AppScreen.HOME }
                            )

                            AppScreen.LETTER -> LetterToInahoScreen(
                                onBackClick = { currentScreen.value = AppScreen.HOME },
                                accentColor = accentColor
                            )
                        }
                    }
                }
            }
        } else {
            // The phone path repeats the same screen switch as the tablet path, so any screen
            // added or changed must be handled in both.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    if (currentScreen.value in listOf(AppScreen.HOME, AppScreen.LIST, AppScreen.PLAYLIST, AppScreen.SETTINGS, AppScreen.LETTER)) {
                        NavBar(
                            currentScreen = currentScreen.value,
                            onScreenChange = { currentScreen.value = it },
                            amoledBlack = settingsState.value.amoledBlack,
                            accentColor = accentColor
                        )
                    }
                },
                containerColor = Color.Transparent
            ) { innerPadding ->
                Box(modifier = Modifier.padding(innerPadding)) {
                    AnimatedContent(
                        targetState = currentScreen.value,
                        transitionSpec = {
                            fadeIn(tween(300)) togetherWith fadeOut(tween(300))
                        },
                        label = "Screen Transition"
                    ) { screen ->
                        when (screen) {
                            AppScreen.SETUP -> SetupScreen(
                                viewModel.settingsManager,
                                onSetupComplete = {
                                    currentScreen.value = AppScreen.HOME
                                }
                            )

                            AppScreen.HOME -> HomeScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true },
                                onLetterClick = { currentScreen.value = AppScreen.LETTER }
                            )

                            AppScreen.LIST -> MusicListScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true }
                            )

                            AppScreen.PLAYLIST -> PlaylistScreen(
                                viewModel,
                                onOpenPlayerClick = { isPlayerVisible.value = true }
                            )

                            AppScreen.SETTINGS -> SettingsScreen(
                                viewModel.settingsManager,
                                onBackClick = { currentScreen.value = AppScreen.HOME }
                            )

                            AppScreen.LETTER -> LetterToInahoScreen(
                                onBackClick = { currentScreen.value = AppScreen.HOME },
                                accentColor = accentColor
                            )
                        }
                    }
                }
            }
        }

        // 0f means fully shown and 1f fully hidden, animated over 400ms whenever isPlayerVisible
        // flips.
        val slideY = animateFloatAsState(
            targetValue = if (isPlayerVisible.value) 0f else 1f,
            animationSpec = tween(400),
            label = "PlayerSlide"
        )

        // The player slides in from below; 1f keeps it a full height off-screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Offset scales with the layer's own height; at 2000px height, slideY 0.5 puts
                    // the player 1000px down mid-animation.
                    translationY = size.height * slideY.value
                    // Clipping keeps the layer's drawing inside its bounds.
                    clip = true
                }
        ) {
            // PlayerScreen stays composed while hidden; isVisible tells it whether it is shown,
            // and onDismiss starts the slide back down.
            PlayerScreen(
                viewModel = viewModel,
                isVisible = isPlayerVisible.value,
                onDismiss = { isPlayerVisible.value = false }
            )
        }
    }
}
}
