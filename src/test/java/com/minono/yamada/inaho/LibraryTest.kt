package com.minono.yamada.inaho

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryTest : AppTestBase() {
    @Test
    fun scanListsSongsByTitleWithoutShortClipsAndLoadsEmbeddedArt() {
        start()
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), titles())
        assertEquals(listOf("Yuki", "Zed", "Xan"), viewModel.songs.value.map { it.artist })
        val alpha = viewModel.songs.value.first().id
        waitFor("art") { viewModel.artCache.value.keys == setOf(alpha) }
        assertTrue("Album art" in texts())
    }

    @Test
    fun aTapOnHomeOrListPlaysTheLibraryAndOpensThePlayer() {
        start()
        assertShown("Alpha", "Bravo", "Charlie")
        assertFalse(playerOpen())
        playFromHome("Bravo")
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
    fun holdingTheGreetingOpensTheLetter() {
        start()
        ComposeHarness.press(activity, "Hello, Mika", 1600)
        waitFor("letter") { "A letter to Inaho" in texts() }
        click("Back")
        waitFor("home") { "Hello, Mika" in texts() }
    }
}
