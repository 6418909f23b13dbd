/*
 * start must be called first, because controller, activity, viewModel and the helpers built on
 * them only work after it. The library folder is created lazily inside the rule's temporary
 * folder, which JUnit removes after each test. restart swaps the controller, so later calls reach
 * the new activity while musicDir stays the same.
 */
package com.minono.yamada.inaho

import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as a user would, on a library of three songs, and drives it through its semantics tree. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTestBase {
    @get:Rule
    val temp = TemporaryFolder()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    /**
     * ViewModelProvider returns the activity's existing MusicViewModel on every call, so this
     * reads the live instance.
     */
    val viewModel: MusicViewModel get() = ViewModelProvider(activity)[MusicViewModel::class.java]
    val musicDir: File by lazy { Fixture.library(temp.newFolder("storage")) }
    val service get() = PlayerService.playerState.value

    fun start(userName: String? = "Mika", qualifiers: String? = null) {
        controller = Fixture.launch(musicDir, userName, qualifiers)
        // Waits until the view model has at least one song, which marks the library scan as done.
        waitFor("songs") { viewModel.songs.value.isNotEmpty() }
    }

    // Closes the app, so that its view model is cleared before the next test.
    @After
    fun close() {
        // Skipped when a test never called start.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /** Closes the activity and starts a new one, as after the app is closed and opened again. */
    fun restart() {
        controller.pause().stop().destroy()
        // setup() runs create, start and resume. Unlike start, it does not wait for the song list.
        controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        ComposeHarness.idle()
    }

    fun texts() = ComposeHarness.texts(activity)
    fun click(label: String) = ComposeHarness.click(activity, label)
    fun waitFor(what: String, condition: () -> Boolean) = ComposeHarness.waitUntil(activity, what, condition = condition)
    fun assertShown(vararg labels: String) = labels.forEach { assertTrue("$it in ${texts()}", it in texts()) }
    fun titles() = viewModel.songs.value.map { it.title }

    /** Whether the player has slid up into the window. */
    fun playerOpen() = ComposeHarness.nodes(activity).first { "Close player" in ComposeHarness.texts(it) }
        .positionInWindow.y < activity.window.decorView.height / 2

    /** Plays a song from Home and waits for the player to show it. */
    fun playFromHome(title: String) {
        click(title)
        waitFor("$title playing") { service.currentSong?.title == title }
    }
}
