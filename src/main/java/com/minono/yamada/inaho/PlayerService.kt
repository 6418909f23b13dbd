/*
 * Plays a queue of songs in a bound service and publishes playback as a single PlayerState. Every
 * change goes through update, which copies the current state into the companion StateFlow, so
 * screens can read it without holding the service; binding is only needed to call the control
 * methods. playSong replaces the single MediaPlayer, and that player's completion listener calls
 * onSongCompleted. onSongCompleted repeats the song, advances through playAt or stops, according
 * to repeatMode. The sleep timer is a Runnable posted on the main looper that pauses playback.
 */
package com.minono.yamada.inaho

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * currentIndex stays -1 and audioSessionId 0 until a song is opened; audioSessionId is also 0
 * after a file fails to open.
 */
data class PlayerState(
    val currentSong: Song? = null,
    val isPlaying: Boolean = false,
    val currentIndex: Int = -1,
    val activeQueue: List<Song> = emptyList(),
    val repeatMode: RepeatMode = RepeatMode.OFF,
    val audioSessionId: Int = 0,
    // Uptime in ms at which the sleep timer pauses playback, or null when it is off.
    val sleepTimerEndMs: Long? = null
)

/**
 * Bound service that plays a queue of songs on one MediaPlayer and publishes every change in
 * playerState.
 */
class PlayerService : Service() {
    /**
     * Returned from onBind; getService hands the bound client this service object itself, so the
     * client calls its methods directly.
     */
    inner class PlayerBinder : Binder() {
        fun getService(): PlayerService = this@PlayerService
    }

    companion object {
        /**
         * Held in the companion, so every service instance and every screen share one flow,
         * readable before any binding.
         */
        private val _playerState = MutableStateFlow(PlayerState())
        val playerState: StateFlow<PlayerState> = _playerState
    }

    private val binder = PlayerBinder()
    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable object is always posted and removed, so removeCallbacks(sleepTimer)
     * cancels exactly the pending timer.
     */
    private val sleepTimer = Runnable {
        pause()
        update { copy(sleepTimerEndMs = null) }
    }

    val currentPosition: Long get() = mediaPlayer?.currentPosition?.toLong() ?: 0L

    private fun update(change: PlayerState.() -> PlayerState) {
        _playerState.value = _playerState.value.change()
    }

    override fun onCreate() {
        super.onCreate()
        _playerState.value = PlayerState()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        handler.removeCallbacks(sleepTimer)
        mediaPlayer?.release()
        mediaPlayer = null
        _playerState.value = PlayerState()
        super.onDestroy()
    }

    fun playSong(song: Song, queue: List<Song>, index: Int) {
        // The previous player is released first, so only one MediaPlayer is held at a time.
        mediaPlayer?.release()
        val player = MediaPlayer()
        // A file that can't be opened or decoded is not played; the queue stays on it, paused.
        mediaPlayer = runCatching {
            player.apply {
                setDataSource(this@PlayerService, song.uri)
                setOnCompletionListener { onSongCompleted() }
                // prepare() is synchronous, so start() runs only once the file is ready; the
                // listener is set before playback begins.
                prepare()
                start()
            }
        }.onFailure { it.printStackTrace(); player.release() }.getOrNull()
        update {
            copy(currentSong = song, isPlaying = mediaPlayer != null, currentIndex = index, activeQueue = queue,
                audioSessionId = mediaPlayer?.audioSessionId ?: 0)
        }
    }

    private fun playAt(index: Int) {
        val queue = _playerState.value.activeQueue
        if (queue.isNotEmpty()) playSong(queue[index], queue, index)
    }

    private fun onSongCompleted() {
        val state = _playerState.value
        when {
            // ONE is tested first, so it wins over advancing; the same player is rewound and
            // restarted without preparing again.
            state.repeatMode == RepeatMode.ONE -> mediaPlayer?.run { seekTo(0); start() }
            // Advances while not on the last index: index 2 of a 5-song queue goes on to index 3.
            state.currentIndex < state.activeQueue.lastIndex -> playAt(state.currentIndex + 1)
            // ALL wraps to the start only after the last song; OFF stops there and keeps the
            // player.
            state.repeatMode == RepeatMode.ALL -> playAt(0)
            else -> update { copy(isPlaying = false) }
        }
    }

    fun pause() {
        // Only a playing player is paused, but the state is set to not playing in every case, also
        // when the sleep timer fires after playback ended.
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
        update { copy(isPlaying = false) }
    }

    fun resume() {
        val player = mediaPlayer ?: return
        player.start()
        update { copy(isPlaying = true) }
    }

    fun next() {
        val state = _playerState.value
        // Wraps around: at the last index of a 4-song queue, (3 + 1) % 4 plays index 0.
        if (state.activeQueue.isNotEmpty()) playAt((state.currentIndex + 1) % state.activeQueue.size)
    }

    fun previous() {
        val state = _playerState.value
        val size = state.activeQueue.size
        // Adding size keeps the value non-negative before the modulo: at index 0 of a 5-song
        // queue, (0 - 1 + 5) % 5 plays index 4.
        if (size > 0) playAt((state.currentIndex - 1 + size) % size)
    }

    fun seekTo(positionMs: Long) {
        mediaPlayer?.seekTo(positionMs.toInt())
    }

    fun setRepeatMode(mode: RepeatMode) = update { copy(repeatMode = mode) }

    /**
     * Pauses playback after the given time; zero hours and minutes turn the timer off.
     */
    fun setSleepTimer(hours: Int, minutes: Int) {
        // Any earlier timer is cancelled first, so at most one is pending.
        handler.removeCallbacks(sleepTimer)
        // 1 hour 30 minutes gives (60 + 30) * 60,000 = 5,400,000 ms.
        val delayMs = (hours * 60L + minutes) * 60_000L
        if (delayMs > 0) handler.postDelayed(sleepTimer, delayMs)
        // The end time uses uptimeMillis, the clock Handler.postDelayed counts in, so it matches
        // when the Runnable runs.
        update { copy(sleepTimerEndMs = if (delayMs > 0) SystemClock.uptimeMillis() + delayMs else null) }
    }
}

/**
 * Binds PlayerService while the caller is composed; the state holds it once connected.
 */
@Composable
fun rememberPlayerService(): MutableState<PlayerService?> {
    val context = LocalContext.current
    val service = remember { mutableStateOf<PlayerService?>(null) }
    // Keyed on the context, so a new context binds again; the result returned below is disposed
    // when the caller leaves composition or the key changes.
    DisposableEffect(context) {
        val connection = PlayerServiceConnection(service)
        context.bindService(Intent(context, PlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        PlayerServiceDisposable(context, connection)
    }
    return service
}
