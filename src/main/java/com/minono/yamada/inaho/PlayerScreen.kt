/*
 * Draws the full-screen player and keeps it in step with the playback service. Playback state is
 * collected from PlayerService.playerState, and commands go to the bound service. While the screen
 * is visible it polls the position into livePositionMs, keeps the display on, follows the system
 * music volume and drives a bar visualizer from the audio session. livePositionMs is shared by the
 * seek slider, the time label and the lyrics panel. The same two content blocks, now-playing and
 * the tabbed panels, sit side by side on wide screens and are stacked on narrow ones.
 */
package com.minono.yamada.inaho

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * The number of visualizer bars; the Animatable list, the bar width on the canvas and the live
 * listener all use this value, so they always agree.
 */
private const val BAR_COUNT = 32
/**
 * The tab names are both the button labels and the keys matched in the panel switch below; any
 * name not matched there shows the details panel.
 */
private val panels = listOf("Queue", "Lyrics", "Equalizer", "Details")

/**
 * Minutes are not wrapped into hours: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
 */
private fun formatTime(ms: Long) = String.format("%02d:%02d", ms / 1000 / 60, ms / 1000 % 60)

/**
 * The full player: the current song with its art and visualizer, position and controls, volume,
 * and panels for the queue, lyrics, equalizer and media details.
 */
@Composable
fun PlayerScreen(viewModel: MusicViewModel, isVisible: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val playerService = rememberPlayerService()
    val service = playerService.value
    val playerState = PlayerService.playerState.collectAsState()
    val state = playerState.value
    val song = state.currentSong
    val settings = viewModel.settingsManager.settingsFlow.collectAsState().value
    val accentColor = getAppAccentColor(settings)
    val artCache = viewModel.artCache.collectAsState()
    val favorites = viewModel.playlistManager.favorites.collectAsState().value
    val art = song?.let { artCache.value[it.id] }
    // Written by position polling and by slider drags; read by the slider, the time label and the
    // lyrics panel.
    val livePositionMs = remember { mutableLongStateOf(0L) }
    // Saveable, so the open tab survives rotation.
    val panel = rememberSaveable { mutableStateOf(panels[0]) }
    val showAddToPlaylistDialog = remember { mutableStateOf(false) }
    val showSleepDialog = remember { mutableStateOf(false) }
    val isWide = LocalConfiguration.current.screenWidthDp >= 600

    // Restarts when the song, the play state, the visibility or the service changes; while the
    // player is hidden the effect does nothing, so the position is not polled.
    LaunchedEffect(song, state.isPlaying, isVisible, service) {
        if (isVisible) pollLivePosition(service, livePositionMs, playerState)
    }
    if (isVisible) {
        // The screen is kept on only while the player is visible; the returned disposable runs
        // when the player is hidden or the view changes.
        DisposableEffect(view) {
            view.keepScreenOn = true
            KeepScreenOnDisposable(view)
        }
    }

    // Volume of the music stream, kept in step with the system by VolumeChangeReceiver.
    val audioManager = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Kept as a float so the division below gives a fraction: 7 of 15 steps gives about 0.47.
    val maxVolume = remember { audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat() }
    val volume = remember { mutableFloatStateOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume) }
    if (isVisible) {
        // The receiver is registered only while the player is visible and is released through the
        // returned disposable.
        DisposableEffect(context) {
            val receiver = VolumeChangeReceiver(audioManager, maxVolume, volume)
            ContextCompat.registerReceiver(
                context, receiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"), ContextCompat.RECEIVER_EXPORTED
            )
            ReceiverDisposable(context, receiver)
        }
    }

    // Visualizer bars: live FFT data where a Visualizer can be had, random heights otherwise.
    val barHeights = remember { List(BAR_COUNT) { Animatable(0.01f) } }
    // Null until a colour has been taken from the art; until then the bars use the accent colour.
    val visualizerColor = remember { mutableStateOf<Color?>(null) }
    val hasLiveVisualizer = remember { mutableStateOf(false) }
    // Runs again whenever the displayed art changes, including when it changes to null.
    LaunchedEffect(art) { extractVisualizerColor(art, visualizerColor) }
    DisposableEffect(state.audioSessionId, isVisible) {
        // Session 0 means there is no audio session; any failure to create the Visualizer also
        // gives null, which switches the bars to random animation.
        val visualizer = if (isVisible && state.audioSessionId != 0) runCatching {
            Visualizer(state.audioSessionId).apply {
                // Index 1 of the capture size range is the largest size allowed.
                captureSize = Visualizer.getCaptureSizeRange()[1]
                // Captures at half the maximum rate and asks for FFT data only, without the
                // waveform.
                setDataCaptureListener(LiveVisualizerListener(BAR_COUNT, scope, barHeights), Visualizer.getMaxCaptureRate() / 2, false, true)
                enabled = true
            }
        }.getOrNull() else null
        hasLiveVisualizer.value = visualizer != null
        // A new session, or hiding the player, releases the old Visualizer before a new one is
        // created.
        onDispose { visualizer?.release() }
    }
    // Bars settle when the player is hidden or paused; while playing without a live visualizer
    // they animate randomly; with a live visualizer this effect does nothing and the listener
    // moves the bars.
    LaunchedEffect(state.isPlaying, isVisible, hasLiveVisualizer.value) {
        when {
            !isVisible -> barHeights.forEach { launch { settleBarToMinimumAgain(it) } }
            !state.isPlaying -> barHeights.forEach { launch { settleBarToMinimum(it) } }
            // Each round animates all bars at once and waits for every one to finish before the
            // next round; the loop ends only when a key change cancels the effect.
            !hasLiveVisualizer.value -> while (true) barHeights.map { launch { animateRandomBarHeight(it) } }.joinAll()
        }
    }

    // Shared by both layouts. The seek slider's range is floored at 1 ms, so a missing or zero
    // duration never gives an empty range; dragging only updates livePositionMs, and the seek
    // happens when the drag ends.
    val nowPlaying: @Composable ColumnScope.() -> Unit = {
        SongArt(art, if (isWide) 280 else 220, Modifier.align(Alignment.CenterHorizontally))
        val barColor = visualizerColor.value ?: accentColor
        Canvas(Modifier.fillMaxWidth().height(40.dp).padding(vertical = 4.dp)) {
            // Each bar takes the middle 60% of its slot, with a 20% margin on each side: a 320px
            // canvas gives 10px slots, with each bar running from 2px to 8px inside its slot.
            val width = size.width / BAR_COUNT
            // Height is the bar value doubled and clamped to 2%..100% of the canvas, drawn up from
            // the bottom: 0.3 fills 60%, and the starting 0.01 shows as the 2% minimum.
            barHeights.forEachIndexed { i, bar ->
                val height = size.height * (bar.value * 2f).coerceIn(0.02f, 1f)
                drawRect(barColor, Offset(i * width + width * 0.2f, size.height - height), Size(width * 0.6f, height))
            }
        }
        Text(song?.title ?: "Nothing playing", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(song?.artist.orEmpty(), color = Color(0xFFAAAAAA), fontSize = 15.sp, maxLines = 1)
        val durationMs = (song?.durationMs ?: 0L).coerceAtLeast(1L)
        Slider(
            value = livePositionMs.longValue.coerceIn(0L, durationMs).toFloat(),
            onValueChange = { livePositionMs.longValue = it.toLong() },
            onValueChangeFinished = { service?.seekTo(livePositionMs.longValue) },
            valueRange = 0f..durationMs.toFloat(),
            colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor)
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Shows livePositionMs, so during a drag this is the slider's value.
            Text(formatTime(livePositionMs.longValue), color = Color.Gray, fontSize = 12.sp)
            Text(song?.formattedDuration ?: "00:00", color = Color.Gray, fontSize = 12.sp)
        }
        Controls(
            service, state, accentColor, song != null && song.id in favorites,
            if (isWide) playPauseIcon36 else playPauseIcon40,
            if (isWide) addToPlaylistIconSecondary else addToPlaylistIcon,
            onFavoriteClick = { song?.let { viewModel.playlistManager.toggleFavorite(it.id) } },
            onAddToPlaylistClick = { if (song != null) showAddToPlaylistDialog.value = true }
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Filled.VolumeUp, "Volume", tint = Color.Gray)
            // The slider's default 0..1 range is scaled to stream steps, so 0.5 of 15 rounds to 8;
            // the flags value 0 asks for no volume UI.
            Slider(
                value = volume.floatValue,
                onValueChange = {
                    volume.floatValue = it
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (it * maxVolume).roundToInt(), 0)
                },
                colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor)
            )
        }
    }
    // The tab row and the selected panel; through weight, the panel box takes all the height left
    // in its column.
    val panelContent: @Composable ColumnScope.() -> Unit = {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            panels.forEach { name ->
                TextButton(onClick = { panel.value = name }) {
                    Text(name, color = if (panel.value == name) accentColor else Color.Gray)
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Playing from the queue passes the active queue and the tapped index, so the queue
            // itself is not replaced.
            when (panel.value) {
                "Queue" -> QueuePanel(viewModel, state, artCache, accentColor) { queueSong, index ->
                    service?.playSong(queueSong, state.activeQueue, index)
                }
                "Lyrics" -> LyricsPanel(song, livePositionMs, accentColor)
                "Equalizer" -> EqualizerPanel(state.audioSessionId, accentColor)
                else -> DetailsPanel(song)
            }
        }
    }

    // The background follows the AMOLED setting, like the navigation bars.
    Column(Modifier.fillMaxSize().background(if (settings.amoledBlack) Color.Black else Color(0xFF121212)).padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onDismiss) { Icon(Icons.Filled.KeyboardArrowDown, "Close player", tint = Color.White) }
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { showSleepDialog.value = true }) {
                // The timer icon takes the accent colour while a sleep timer end time is set.
                Icon(Icons.Filled.Timer, "Sleep timer", tint = if (state.sleepTimerEndMs != null) accentColor else Color.White)
            }
        }
        // Wide: now-playing scrolls in the left half beside the panels. Narrow: the two blocks are
        // stacked, and the panel box's weight gives it whatever height now-playing leaves.
        if (isWide) {
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), content = nowPlaying)
                Column(Modifier.weight(1f), content = panelContent)
            }
        } else {
            nowPlaying()
            panelContent()
        }
    }

    // Shown only when there is a current song, since the entries add that song.
    if (showAddToPlaylistDialog.value && song != null) {
        // Playlists are collected only while the dialog is open.
        val playlists = viewModel.playlistManager.playlists.collectAsState().value
        AlertDialog(
            onDismissRequest = { showAddToPlaylistDialog.value = false },
            title = { Text("Add to playlist", color = Color.White) },
            text = {
                if (playlists.isEmpty()) Text("No playlists yet", color = Color.Gray)
                LazyColumn {
                    items(playlists.size, itemContent = playlistItemContent(playlists, viewModel, song, showAddToPlaylistDialog))
                }
            },
            confirmButton = { TextButton(onClick = { showAddToPlaylistDialog.value = false }) { Text("Close") } },
            containerColor = Color(0xFF1E1E1E)
        )
    }
    if (showSleepDialog.value) {
        // Remembered inside the condition, so the fields reset to 0 hours and 30 minutes each time
        // the dialog opens.
        val hours = remember { mutableStateOf("0") }
        val minutes = remember { mutableStateOf("30") }
        AlertDialog(
            onDismissRequest = { showSleepDialog.value = false },
            title = { Text("Sleep timer", color = Color.White) },
            text = {
                Column {
                    // Non-digits are dropped as they are typed; on Set, empty or overflowing text
                    // parses to null and counts as 0, so typing 1 for hours and x5 for minutes
                    // gives 1 h 5 min.
                    OutlinedTextField(hours.value, { hours.value = it.filter(Char::isDigit) }, label = hoursLabel, singleLine = true)
                    OutlinedTextField(minutes.value, { minutes.value = it.filter(Char::isDigit) }, label = minutesLabel, singleLine = true)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    service?.setSleepTimer(hours.value.toIntOrNull() ?: 0, minutes.value.toIntOrNull() ?: 0)
                    showSleepDialog.value = false
                }) { Text("Set") }
            },
            dismissButton = { TextButton(onClick = { showSleepDialog.value = false }) { Text("Cancel") } },
            containerColor = Color(0xFF1E1E1E)
        )
    }
}

/**
 * The transport row. Every action goes through the nullable service, so taps have no effect until
 * the service is bound. The play/pause and add-to-playlist icons come from the caller, which picks
 * them by screen width.
 */
@Composable
private fun Controls(
    service: PlayerService?,
    state: PlayerState,
    accentColor: Color,
    isFavorite: Boolean,
    playPauseIcon: @Composable AnimatedContentScope.(Boolean) -> Unit,
    addToPlaylistIcon: @Composable () -> Unit,
    onFavoriteClick: () -> Unit,
    onAddToPlaylistClick: () -> Unit
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        // Steps to the next RepeatMode entry in declaration order, wrapping from the last entry
        // back to the first.
        IconButton(onClick = { service?.setRepeatMode(RepeatMode.entries[(state.repeatMode.ordinal + 1) % RepeatMode.entries.size]) }) {
            Icon(
                if (state.repeatMode == RepeatMode.ONE) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
                "Repeat ${state.repeatMode.name.lowercase()}",
                tint = if (state.repeatMode == RepeatMode.OFF) Color.Gray else accentColor
            )
        }
        IconButton(onClick = { service?.previous() }) { Icon(Icons.Filled.SkipPrevious, "Previous", tint = Color.White) }
        // Toggles on the state as last collected: pause while playing, resume otherwise.
        IconButton(
            onClick = { if (state.isPlaying) service?.pause() else service?.resume() },
            modifier = Modifier.size(64.dp).clip(CircleShape).background(accentColor)
        ) {
            // Animates between the two icons when isPlaying flips; the icon lambda receives the
            // new value.
            AnimatedContent(state.isPlaying, label = "PlayPause", content = playPauseIcon)
        }
        IconButton(onClick = { service?.next() }) { Icon(Icons.Filled.SkipNext, "Next", tint = Color.White) }
        IconButton(onClick = onFavoriteClick) {
            Icon(
                if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (isFavorite) "Remove from favourites" else "Add to favourites",
                tint = if (isFavorite) accentColor else Color.White
            )
        }
        IconButton(onClick = onAddToPlaylistClick, content = addToPlaylistIcon)
    }
}

/**
 * Lists the active queue and marks the current item by position, so a song queued twice is marked
 * only in the slot that is playing.
 */
@Composable
private fun QueuePanel(
    viewModel: MusicViewModel,
    state: PlayerState,
    artCache: State<Map<Long, android.graphics.Bitmap>>,
    accentColor: Color,
    onSongClick: (Song, Int) -> Unit
) {
    val queue = state.activeQueue
    LazyColumn {
        // Keys combine index and id, for example 3-42, so a song that appears twice still gets
        // unique keys; duplicate keys make a lazy list throw.
        items(queue.size, key = QueueItemKey({ index, song -> "$index-${song.id}" }, queue), contentType = QueueItemType(queue)) { index ->
            val queueSong = queue[index]
            // The art load restarts only when the song in this slot changes.
            LaunchedEffect(queueSong.id) { loadQueueArt(viewModel, queueSong) }
            SongListItem(queueSong, artCache.value[queueSong.id], index == state.currentIndex, accentColor,
                remember(queueSong, index) { QueueSongClick(onSongClick, queueSong, index) })
        }
    }
}

/**
 * Pairs an Equalizer with its level range, [min, max] in millibels, and the band levels read when
 * it was created.
 */
private class EqualizerBands(val equalizer: Equalizer, val range: ShortArray, val levels: List<Short>)

@Composable
private fun EqualizerPanel(audioSessionId: Int, accentColor: Color) {
    // An equalizer whose bands can't be read counts as unavailable.
    val bands = remember(audioSessionId) {
        // Created with priority 0 on the session; session 0 or a failed constructor leaves the
        // panel showing as unavailable.
        val equalizer = if (audioSessionId == 0) null else runCatching { Equalizer(0, audioSessionId) }.getOrNull()
        equalizer?.let {
            runCatching {
                // Enabled before the bands are read; if enabling or reading fails, the equalizer
                // is released rather than kept.
                it.enabled = true
                EqualizerBands(it, it.bandLevelRange, List(it.numberOfBands.toInt()) { band -> it.getBandLevel(band.toShort()) })
            }.onFailure { _ -> it.release() }.getOrNull()
        }
    }
    /**
     * Releases the equalizer when the session changes or the panel leaves composition.
     */
    DisposableEffect(bands) { onDispose { bands?.equalizer?.release() } }
    if (bands == null) {
        eqUnavailableBox()
        return
    }
    LazyColumn {
        items(bands.levels.size) { index ->
            val band = index.toShort()
            // Keyed on bands, so a new session resets each slider to the level read from the new
            // equalizer.
            val level = remember(bands) { mutableFloatStateOf(bands.levels[index].toFloat()) }
            // getCenterFreq reports milliHertz, so a value of 60000 shows as 60 Hz.
            Text("${bands.equalizer.getCenterFreq(band) / 1000} Hz", color = Color.White, fontSize = 13.sp)
            // Levels are truncated to whole millibels, so -149.7 is sent as -149.
            Slider(
                value = level.floatValue,
                onValueChange = {
                    level.floatValue = it
                    bands.equalizer.setBandLevel(band, it.toInt().toShort())
                },
                valueRange = bands.range[0].toFloat()..bands.range[1].toFloat(),
                colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor)
            )
        }
    }
}

/**
 * Loads the details again for each song; remember(song) clears the previous ones, and failures are
 * swallowed, so the panel shows No details.
 */
@Composable
private fun DetailsPanel(song: Song?) {
    val context = LocalContext.current
    val mediaDetails = remember(song) { mutableStateOf<MediaDetails?>(null) }
    LaunchedEffect(song) { if (song != null) runCatching { loadMediaDetails(context, song, mediaDetails) } }
    val details = mediaDetails.value
    Column(Modifier.padding(8.dp)) {
        if (details == null) {
            Text("No details", color = Color.Gray)
        } else {
            // The fields are always shown in this order with these labels.
            listOf("Format" to details.format, "Sample rate" to details.info1, "Channels" to details.info2, "Bit rate" to details.bitRate)
                .forEach { (label, value) -> Text("$label: $value", color = Color.White, fontSize = 15.sp) }
        }
    }
}

/**
 * Lyrics from the file's tag: synced lines follow the position, plain text shows as it is. They
 * can be edited and saved to the file, or fetched from LRCLIB.
 */
@Composable
private fun LyricsPanel(song: Song?, livePositionMs: MutableLongState, accentColor: Color) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lyrics = remember { mutableStateOf("") }
    // The text as last loaded or saved; Cancel restores it.
    val originalLyrics = remember { mutableStateOf("") }
    val lrcLines = remember { mutableStateOf<List<LrcLine>>(emptyList()) }
    val isEditing = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    // Error or status text, shown in red whenever it is not empty.
    val saveStatus = remember { mutableStateOf("") }
    // Once the user grants write access, the save is tried again with the current text.
    val writeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            scope.launch { retrySaveLyrics(context, song, isLoading, saveStatus, lyrics, isEditing, originalLyrics, lrcLines) }
        }
    }
    // On every song change, editing ends and the old lyrics are cleared before the tag is read on
    // the IO dispatcher; the reader also receives originalLyrics and lrcLines to fill.
    LaunchedEffect(song) {
        isEditing.value = false
        saveStatus.value = ""
        originalLyrics.value = ""
        lrcLines.value = emptyList()
        lyrics.value = if (song == null) "" else withContext(Dispatchers.IO) { loadLyricsFromTag(song, originalLyrics, lrcLines) }
    }
    Column(Modifier.fillMaxSize()) {
        Row {
            if (isEditing.value) {
                TextButton(onClick = {
                    scope.launch { saveLyricsToDiskAndLaunch(song, context, writeLauncher, isLoading, saveStatus, lyrics, originalLyrics, isEditing, lrcLines) }
                }) { Text("Save", color = accentColor) }
                TextButton(onClick = { lyrics.value = originalLyrics.value; isEditing.value = false }) { Text("Cancel", color = Color.Gray) }
            } else {
                // Editing needs a current song.
                TextButton(onClick = { isEditing.value = true }, enabled = song != null) { Text("Edit", color = accentColor) }
                // Disabled while loading, so fetches never overlap.
                TextButton(onClick = {
                    scope.launch { fetchLrclibAndSave(song, context, writeLauncher, isLoading, lyrics, originalLyrics, lrcLines, saveStatus) }
                }, enabled = song != null && !isLoading.value) { Text("Fetch from LRCLIB", color = accentColor) }
            }
        }
        if (isLoading.value) Text("Loading…", color = Color.Gray)
        if (saveStatus.value.isNotEmpty()) Text(saveStatus.value, color = Color(0xFFFF6B6B))
        // Editing comes first, then synced lines, then plain text, then the empty message.
        when {
            isEditing.value -> OutlinedTextField(lyrics.value, { lyrics.value = it }, Modifier.fillMaxSize())
            lrcLines.value.isNotEmpty() -> {
                // parseLrc keeps lines sorted, so the last line at or before the position is the
                // active one: lines at 0, 5000 and 9000 ms with the position at 6200 give index 1,
                // and a position before the first line gives -1.
                val currentIndex = lrcLines.value.indexOfLast { it.timeMs <= livePositionMs.longValue }
                val listState = rememberLazyListState()
                // Scrolls only when the active line changes, and not while it is -1.
                LaunchedEffect(currentIndex) { if (currentIndex >= 0) listState.animateScrollToItem(currentIndex) }
                LazyColumn(state = listState) { LyricsOverlayItemContent(lrcLines.value, currentIndex, accentColor) }
            }
            lyrics.value.isNotBlank() -> Text(lyrics.value, Modifier.verticalScroll(rememberScrollState()), color = Color.White)
            else -> Text("No lyrics for this song", color = Color.Gray)
        }
    }
}
