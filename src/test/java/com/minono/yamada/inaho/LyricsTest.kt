package com.minono.yamada.inaho

import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.LrclibStandIn
import java.io.File

class LyricsTest : AppTestBase() {
    /**
     * Reads the LYRICS tag from the song's file on disk, so the checks see what was written, not
     * what the screen shows.
     */
    private fun tagLyrics(title: String) =
        AudioFileIO.read(File(viewModel.songs.value.first { it.title == title }.filePath)).tag.getFirst(FieldKey.LYRICS)

    @Test
    fun parseLrcReadsEveryTimeTagAndDropsUntimedLines() {
        // "[ar:Someone]" has no time and "plain text" has no tag, so both are dropped.
        // "[00:05.00][01:05]b" gives b twice, at 5000 and 65000 ms. "[01:10.5]" gives 70500 ms
        // with empty text. The result is sorted by time.
        assertEquals(
            listOf(LrcLine(5_000, "b"), LrcLine(12_340, "a"), LrcLine(65_000, "b"), LrcLine(70_500, "")),
            parseLrc("[ar:Someone]\n[00:12.34]a\n[00:05.00][01:05]b\nplain text\n[01:10.5]")
        )
    }

    @Test
    fun tagLyricsShowAndEditsAreSavedToTheFile() {
        start()
        playFromHome("Bravo")
        click("Lyrics")
        waitFor("lyrics") { "Second line" in texts() }
        assertShown("First line")
        click("Edit")
        ComposeHarness.type(activity, "[00:01.00]New words")
        click("Save")
        waitFor("saved") { tagLyrics("Bravo") == "[00:01.00]New words" }
        waitFor("editing closed") { "Edit" in texts() }
        assertShown("New words")
    }

    @Test
    fun fetchFromLrclibSavesFoundLyricsAndReportsMissesAndNetworkErrors() {
        // The file name matches Alpha's artist and title, so only Alpha finds lyrics; Charlie gets
        // the 404.
        val server = LrclibStandIn(temp.newFolder("lrc").apply { File(this, "Yuki - Alpha.lrc").writeText("[00:02.00]Fetched line") })
        System.setProperty("lrclib.url", server.baseUrl)
        start()
        playFromHome("Alpha")
        click("Lyrics")
        assertShown("No lyrics for this song")
        click("Fetch from LRCLIB")
        waitFor("fetched") { "Fetched line" in texts() && tagLyrics("Alpha") == "[00:02.00]Fetched line" }
        click("Charlie")
        waitFor("Charlie") { service.currentSong?.title == "Charlie" && "No lyrics for this song" in texts() }
        click("Fetch from LRCLIB")
        waitFor("not found") { "Lyrics not found on LRCLIB" in texts() }
        // With the server stopped the connection fails, which the screen reports as a network
        // error, not as a miss.
        server.close()
        click("Fetch from LRCLIB")
        waitFor("network error") { "Network error: Connection failed or timed out" in texts() }
    }
}
