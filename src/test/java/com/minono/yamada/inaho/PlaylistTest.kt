/*
 * Checks playlist creation, renaming and deletion through the dialogs, then playing a playlist,
 * shuffle, tapping a row, removing a song and a reorder that survives a restart, and the
 * Favourites view.
 */
package com.minono.yamada.inaho

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaylistTest : AppTestBase() {
    /**
     * Re-read on each use, so it reflects the manager's current list.
     */
    private val playlists get() = viewModel.playlistManager.playlists.value

    private fun createFromDialog(name: String) {
        click("New playlist")
        ComposeHarness.type(activity, name)
        click("Create")
    }

    @Test
    fun createRenameAndDeleteThroughTheDialogs() {
        start()
        click("Playlists")
        // A blank name creates nothing, and the dialog stays open for the typing that follows.
        createFromDialog(" ")
        assertEquals(emptyList<String>(), playlists.map { it.name })
        ComposeHarness.type(activity, "Road")
        click("Create")
        createFromDialog("Night")
        waitFor("Night") { "Night" in texts() }
        assertShown("Road")
        click("Road")
        click("Playlist options")
        click("Rename Playlist")
        ComposeHarness.type(activity, "Trip")
        click("Rename")
        // The rename keeps the playlist in its place, ahead of Night.
        assertEquals(listOf("Trip", "Night"), playlists.map { it.name })
        click("Playlist options")
        click("Delete Playlist")
        click("Delete")
        assertEquals(listOf("Night"), playlists.map { it.name })
        waitFor("list view") { "Favourites" in texts() }
    }

    @Test
    fun playAllShuffleRowTapRemoveAndAReorderThatLasts() {
        start()
        // Depends on the library coming in title order: Alpha, Bravo, Charlie.
        val (alpha, bravo, charlie) = viewModel.songs.value
        val manager = viewModel.playlistManager
        manager.createPlaylist("Mix")
        val id = playlists.single().id
        listOf(charlie, alpha, bravo).forEach { manager.addSongToPlaylist(id, it.id) }
        click("Playlists")
        click("Mix")
        click("Play All")
        // Play All queues the songs in playlist order and starts at index 0.
        assertEquals(listOf(charlie, alpha, bravo) to 0, service.activeQueue to service.currentIndex)
        assertEquals(charlie, service.currentSong)
        click("Shuffle")
        // Only the members of the shuffled queue are checked, not their order.
        assertEquals(setOf(alpha, bravo, charlie), service.activeQueue.toSet())
        assertEquals(3, service.activeQueue.size)
        click("Close player")
        waitFor("player closed") { !playerOpen() }
        click("Alpha")
        // Tapping a row queues the playlist, so Alpha is index 1 of (Charlie, Alpha, Bravo).
        assertEquals(alpha to 1, service.currentSong to service.currentIndex)
        click("Close player")
        click("Playlist options")
        click("Edit Playlist")
        click("Remove from playlist")
        assertEquals(listOf(charlie.id, alpha.id), playlists.single().songIds)
        // Alpha is moved ahead of Charlie; the restart then checks that the order was saved.
        manager.moveSong(id, alpha.id, charlie.id)
        restart()
        assertEquals(listOf(alpha.id, charlie.id), playlists.single().songIds)
    }

    @Test
    fun favouritesViewListsTheFavourites() {
        start()
        playFromHome("Bravo")
        click("Add to favourites")
        click("Close player")
        click("Playlists")
        click("Favourites")
        // The count text reads "1 songs" for one song.
        waitFor("favourites") { "1 songs" in texts() }
        assertEquals(listOf(viewModel.songs.value[1].id), viewModel.playlistManager.favorites.value)
        assertShown("Bravo")
    }
}
