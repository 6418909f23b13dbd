package com.minono.yamada.inaho

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    private val songs = (1..3L).map {
        Song(it, "Song $it", "Artist", 10_000L * it, Uri.parse("content://media/external/audio/media/$it"), "", false, "")
    }
    private lateinit var service: PlayerService
    private val state get() = PlayerService.playerState.value

    @Before
    fun setUp() {
        songs.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Fixture.app, it.uri), ShadowMediaPlayer.MediaInfo(it.durationMs.toInt(), 0))
        }
        service = Robolectric.buildService(PlayerService::class.java).create().get()
        service.playSong(songs[1], songs, 1)
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsTheChosenSongOfTheQueue() {
        assertEquals(PlayerState(songs[1], true, 1, songs, RepeatMode.OFF, state.audioSessionId), state)
        advance(5_000)
        println("POS ${service.currentPosition} ${state.currentSong?.title}")
    }
}
