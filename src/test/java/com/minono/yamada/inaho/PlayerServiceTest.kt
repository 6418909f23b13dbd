/*
 * Drives PlayerService directly, without the UI. The main looper is idled to move playback time
 * forward, and the static playerState flow is compared with the expected song, index and playing
 * flag. Each test starts with the second of three songs playing, after their durations are
 * registered with ShadowMediaPlayer.
 */
package com.minono.yamada.inaho

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    /**
     * Ids 1–3 with durations 10, 20 and 30 s, so song[1] lasts 20 s.
     */
    private val songs = (1..3L).map {
        Song(it, "Song $it", "Artist", 10_000L * it, Uri.parse("content://media/external/audio/media/$it"), "", false, "")
    }
    private lateinit var service: PlayerService
    /**
     * Read from the static flow each time, so it always shows the latest state.
     */
    private val state get() = PlayerService.playerState.value

    @Before
    fun setUp() {
        songs.forEach {
            // The registered durations decide when ShadowMediaPlayer reports completion.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Fixture.app, it.uri), ShadowMediaPlayer.MediaInfo(it.durationMs.toInt(), 0))
        }
        service = Robolectric.buildService(PlayerService::class.java).create().get()
        service.playSong(songs[1], songs, 1)
    }

    /**
     * Idling the main looper moves the clock, and with it the shadow player's position.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsTheChosenSongOfTheQueue() {
        // The session id is copied from the state itself, because its value is not fixed.
        assertEquals(PlayerState(songs[1], true, 1, songs, RepeatMode.OFF, state.audioSessionId), state)
        advance(3_000)
        assertEquals(3_000L, service.currentPosition)
    }

    @Test
    fun pauseResumeAndSeek() {
        advance(1_000)
        service.pause()
        advance(2_000)
        assertFalse(state.isPlaying)
        // Two seconds spent paused leave the position at 1000.
        assertEquals(1_000L, service.currentPosition)
        service.resume()
        assertTrue(state.isPlaying)
        service.seekTo(15_000)
        advance(1_000)
        // 15000 + 1000 ms played = 16000.
        assertEquals(16_000L, service.currentPosition)
    }

    @Test
    fun nextAndPreviousWrapAroundTheQueue() {
        // From index 1, next goes 1 → 2 → 0 (wrapping), and previous goes 0 → 2 → 1.
        service.next()
        assertEquals(songs[2] to 2, state.currentSong to state.currentIndex)
        service.next()
        assertEquals(songs[0] to 0, state.currentSong to state.currentIndex)
        service.previous()
        assertEquals(songs[2], state.currentSong)
        service.previous()
        assertEquals(songs[1], state.currentSong)
    }

    @Test
    fun completionFollowsTheRepeatMode() {
        service.setRepeatMode(RepeatMode.ONE)
        // song[1] is 20 s long, so at 20500 it has restarted and stands at 500 ms.
        advance(20_500)
        assertEquals(songs[1] to true, state.currentSong to state.isPlaying)
        assertEquals(500L, service.currentPosition)
        service.setRepeatMode(RepeatMode.ALL)
        // 500 + 19500 = 20000 ends the second play, and ALL moves on to song[2]. Its 30 s then
        // wrap round to song[0].
        advance(19_500)
        assertEquals(songs[2], state.currentSong)
        advance(30_000)
        assertEquals(songs[0] to true, state.currentSong to state.isPlaying)
        service.setRepeatMode(RepeatMode.OFF)
        service.playSong(songs[2], songs, 2)
        // With OFF, the last song's end stops playback and it stays current.
        advance(30_000)
        assertEquals(songs[2] to false, state.currentSong to state.isPlaying)
    }

    @Test
    fun aSongThatCannotBeOpenedIsNotPlayedAndTheQueueGoesOn() {
        val missing = Song(4, "Gone", "Artist", 10_000L, Uri.parse("content://media/external/audio/media/4"), "", false, "")
        // Opening this source throws IOException, so the song becomes current but does not play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Fixture.app, missing.uri), IOException("file not found"))
        service.playSong(missing, songs + missing, 3)
        assertEquals(missing to false, state.currentSong to state.isPlaying)
        service.pause()
        // From index 3, next wraps to index 0 and starts playing even after the pause.
        service.next()
        assertEquals(songs[0] to true, state.currentSong to state.isPlaying)
    }

    @Test
    fun sleepTimerPausesWhenItsTimeHasPassed() {
        // (0, 1) gives 60 s. With OFF, songs 1 and 2 would end after 50 s; ALL keeps playback
        // going until the timer fires.
        service.setSleepTimer(0, 1)
        service.setRepeatMode(RepeatMode.ALL)
        advance(59_000)
        assertTrue(state.isPlaying)
        advance(1_000)
        assertFalse(state.isPlaying)
        // The timer clears its end time once it has fired.
        assertNull(state.sleepTimerEndMs)
    }
}
