package com.minono.yamada.inaho

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.LrclibStandIn
import java.io.File

/**
 * Not a check: starts the app so a person can look at it, and writes target/screen.png.
 * -Dmusic.dir=FOLDER  audio files for the library (default: three generated sample songs)
 * -Dname=NAME         a saved user name (default: none, so Setup shows)
 * -Dclick=A,B         texts or content descriptions to tap in turn before the screenshot; "type:X" types X instead
 * -Dqualifiers=Q      Robolectric qualifiers for the screen, e.g. w800dp-h600dp for the wide layout
 * -Dlrc.dir=FOLDER    .lrc files ("Artist - Title.lrc") for the stand-in LRCLIB server
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        // With no music.dir, a fresh sample library is generated; the old folder is deleted first.
        val musicDir = System.getProperty("music.dir")?.takeIf { it.isNotBlank() }?.let(::File)
            ?: Fixture.library(File(ComposeHarness.outDir, "sample-music").apply { deleteRecursively() })
        // Without lrc.dir, .lrc files are looked up in the music folder.
        val lrclib = LrclibStandIn(File(System.getProperty("lrc.dir")?.takeIf { it.isNotBlank() } ?: musicDir.path))
        System.setProperty("lrclib.url", lrclib.baseUrl)
        // A blank or absent name is passed as null, so no name is saved.
        val activity = Fixture.launch(musicDir, System.getProperty("name")?.takeIf { it.isNotBlank() },
            System.getProperty("qualifiers")?.takeIf { it.isNotBlank() }).get()
        ComposeHarness.settle(1500)
        // Items are split on commas and blank ones are skipped, with 800 ms of settling after each
        // step.
        System.getProperty("click").orEmpty().split(',').filter { it.isNotBlank() }.forEach {
            // Only click targets are trimmed; typed text keeps its spaces.
            if (it.startsWith("type:")) ComposeHarness.type(activity, it.removePrefix("type:")) else ComposeHarness.click(activity, it.trim())
            ComposeHarness.settle(800)
        }
        val f = ComposeHarness.capture(activity, File(ComposeHarness.outDir, "screen.png"))
        println("SCREEN: ${f.absolutePath} texts=${ComposeHarness.texts(activity)}")
        lrclib.close()
    }
}
