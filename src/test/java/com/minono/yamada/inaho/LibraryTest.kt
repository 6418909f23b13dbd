/*
 * Checks the library scan, starting playback from Home and from the song list, that the service
 * stays bound through a rotation, and the long press on the greeting. These checks depend on the
 * sample library: Alpha, Bravo and Charlie, with the 5 s clip left out.
 */
package com.minono.yamada.inaho

import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LibraryTest : AppTestBase() {
    @Test
    fun scanListsSongsByTitleWithoutShortClipsAndLoadsEmbeddedArt() {
        start()
        // Titles come out in alphabetical order and the 5 s "Short" clip is absent.
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), titles())
        // Artists follow the title order, not their own alphabetical order.
        assertEquals(listOf("Yuki", "Zed", "Xan"), viewModel.songs.value.map { it.artist })
        val alpha = viewModel.songs.value.first().id
        // Only Alpha carries embedded art, so the cache settles on exactly its id.
        waitFor("art") { viewModel.artCache.value.keys == setOf(alpha) }
        assertTrue("Album art" in texts())
    }

    @Test
    fun aTapOnHomeOrListPlaysTheLibraryAndOpensThePlayer() {
        start()
        assertShown("Alpha", "Bravo", "Charlie")
        assertFalse(playerOpen())
        playFromHome("Bravo")
        // The queue is the whole library, and index 1 is Bravo.
        assertEquals(viewModel.songs.value to 1, service.activeQueue to service.currentIndex)
        waitFor("player open") { playerOpen() }
        click("Close player")
        waitFor("player closed") { !playerOpen() }
        click("Songs")
        waitFor("list") { "All Songs" in texts() }
        click("Charlie")
        waitFor("Charlie playing") { service.currentSong?.title == "Charlie" && playerOpen() }
        assertEquals(viewModel.songs.value to 2, service.activeQueue to service.currentIndex)
    }

    @Test
    fun turningTheScreenKeepsThePlayerServiceBound() {
        start()
        playFromHome("Alpha")
        val first = activity
        // The connections are copied before the change, so the check below compares them with the
        // set that exists after it.
        val connections = shadowOf(Fixture.app).boundServiceConnections.toList()
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
            screenWidthDp = 891
            screenHeightDp = 411
        })
        ComposeHarness.idle()
        // On a device the bound PlayerService is destroyed, and its song stopped, once no connection holds it.
        assertSame(first, activity)
        assertTrue(connections.any { it in shadowOf(Fixture.app).boundServiceConnections })
        assertEquals("Alpha" to true, service.currentSong?.title to service.isPlaying)
    }

    @Test
    fun holdingTheGreetingOpensTheLetter() {
        start()
        // The greeting is held for 1600 ms.
        ComposeHarness.press(activity, "Hello, Mika", 1600)
        waitFor("letter") { "A letter to Inaho" in texts() }
        click("Back")
        waitFor("home") { "Hello, Mika" in texts() }
    }
}
