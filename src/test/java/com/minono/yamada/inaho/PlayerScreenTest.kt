/*
 * Drives the player screen through its buttons, the seek slider, the queue, the playlist picker,
 * the volume slider, the sleep-timer dialog and the details panel. Each step is checked against
 * PlayerService or the app's view model.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaFormat
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

class PlayerScreenTest : AppTestBase() {
    @Test
    fun controlsSeekAndQueueDriveTheService() {
        start()
        click("Equalizer")
        // The equalizer cannot start before any song has played.
        assertShown("EQ unavailable \u2014 start playback first")
        playFromHome("Alpha")
        assertShown("Alpha", "Pause")
        click("Pause")
        assertFalse(service.isPlaying)
        click("Play")
        assertTrue(service.isPlaying)
        click("Next")
        assertEquals("Bravo", service.currentSong?.title)
        // Sliding to 9000 ms is checked within 200 ms, because the position comes from a slider
        // drag.
        ComposeHarness.slide(activity, 9_000f)
        assertEquals(9_000f, Fixture.playerService.currentPosition.toFloat(), 200f)
        click("Queue")
        click("Charlie")
        assertEquals("Charlie" to 2, service.currentSong?.title to service.currentIndex)
    }

    @Test
    fun playlistVolumeSleepTimerAndDetails() {
        start()
        val alpha = viewModel.songs.value.first()
        // As in a video, the picture's track comes before the sound's.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, alpha.uri), MediaFormat.createVideoFormat("video/avc", 640, 360), ByteArray(16))
        val format = MediaFormat.createAudioFormat("audio/mpeg", 44_100, 2).apply { setInteger(MediaFormat.KEY_BIT_RATE, 192_000) }
        // Both tracks are registered under Alpha's URI, so the details must pick the audio track
        // even though it is second.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, alpha.uri), format, ByteArray(16))
        viewModel.playlistManager.createPlaylist("Road")
        playFromHome("Alpha")

        click("Add to Playlist")
        click("Road")
        assertEquals(listOf(alpha.id), viewModel.playlistManager.playlists.value.single().songIds)
        assertFalse("Road" in texts())

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        // The broadcast prompts the app to read the volume again, because setStreamVolume alone
        // does not update the slider.
        activity.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        ComposeHarness.idle()
        // Slider 1 shows volume as a fraction of the maximum; with a maximum of 15, a volume of 6
        // gives 0.4.
        assertEquals(6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ComposeHarness.sliderValue(activity, 1), 0.001f)

        click("Sleep timer")
        ComposeHarness.type(activity, "1", 1)
        ComposeHarness.type(activity, "5", 0)
        // The expected end is read from the clock before the tap, so the equality needs the tap
        // not to advance uptime.
        val now = SystemClock.uptimeMillis()
        click("Set")
        // The two fields together must come to 65 minutes.
        assertEquals(now + 65 * 60_000L, service.sleepTimerEndMs)

        click("Details")
        waitFor("details") { "Format: MPEG" in texts() }
        // A bit rate of 192000 is shown as 192 kbps.
        assertShown("Sample rate: 44100 Hz", "Channels: 2 ch", "Bit rate: 192 kbps")
    }
}
