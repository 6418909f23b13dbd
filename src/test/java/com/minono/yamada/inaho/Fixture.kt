/*
 * Builds the test audio library and acts as the device's system around the app under Robolectric.
 * `wav` writes a silent PCM WAV file and tags it with jaudiotagger, and `library` uses it to fill
 * a folder. `launch` serves that folder as the media store through MediaStoreStandIn, and
 * `registerMedia` reports each file's duration to ShadowMediaPlayer. It then builds PlayerService
 * and hands its binder to any bindService call, resets Compose's static dispatcher, and starts
 * MainActivity. The folder must be set before the first query, which `registerMedia` makes
 * straight away; `playerService` is shared state that each launch replaces.
 */
package com.minono.yamada.inaho

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.ContentUris
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModelProvider
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.images.ArtworkFactory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.MediaStoreStandIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Test data and the host's part: what a device's system would do for the app under Robolectric. */
object Fixture {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    // jaudiotagger logs every chunk it reads; held here so the setting is not collected.
    private val tagLog = java.util.logging.Logger.getLogger("org.jaudiotagger").apply { level = java.util.logging.Level.OFF }

    /** A silent 8 kHz WAV file of the given length, tagged with title, artist and optionally lyrics and a picture. */
    fun wav(file: File, seconds: Int, title: String, artist: String, lyrics: String? = null, withArt: Boolean = false): File {
        // One byte per sample at 8000 samples a second, mono, so 14 s gives 112000 data bytes.
        val size = 8000 * seconds
        // The 44 bytes are the RIFF, fmt and data chunk headers that come before the samples.
        val buffer = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its first 8 bytes (36 + size). The fmt fields are
        // PCM format 1, 1 channel, 8000 Hz, byte rate 8000 (rate × channels × 1 byte), block align
        // 1 and 8 bits.
        buffer.put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(size)
        // 128 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
        repeat(size) { buffer.put(128.toByte()) }
        // The file must have a parent folder, which is created if it is missing.
        file.parentFile!!.mkdirs()
        file.writeBytes(buffer.array())
        // The file is read back so jaudiotagger can add a tag, creating a default one when the
        // file has none; `commit` writes the tag into the file.
        val audio = AudioFileIO.read(file)
        audio.tagOrCreateAndSetDefault.apply {
            setField(FieldKey.TITLE, title)
            setField(FieldKey.ARTIST, artist)
            if (lyrics != null) setField(FieldKey.LYRICS, lyrics)
            if (withArt) setField(ArtworkFactory.getNew().apply {
                binaryData = ByteArrayOutputStream().also {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCC3333.toInt()) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }.toByteArray()
                mimeType = "image/png"
                pictureType = 3
            })
        }
        audio.commit()
        return file
    }

    /** Three songs: two in Music/, one elsewhere, and a 5 s clip that the scan leaves out. */
    fun library(dir: File): File {
        // The lengths 14, 12 and 16 s all differ, so a longest-first sort gives Charlie, Bravo,
        // Alpha. Only Bravo has lyrics, timed at 0 and 5 s; only Alpha has art; Charlie sits
        // outside Music/.
        wav(File(dir, "Music/b.wav"), 14, "Bravo", "Zed", lyrics = "[00:00.00]First line\n[00:05.00]Second line")
        wav(File(dir, "Music/a.wav"), 12, "Alpha", "Yuki", withArt = true)
        wav(File(dir, "Download/c.wav"), 16, "Charlie", "Xan")
        wav(File(dir, "Music/short.wav"), 5, "Short", "Clip")
        return dir
    }

    /**
     * Set by each `launch`; reading it before the first launch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerService: PlayerService

    /** Grants the read permission, serves the folder as the media store, binds PlayerService and starts the app. */
    fun launch(musicDir: File?, userName: String? = "Mika", qualifiers: String? = null): ActivityController<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        MediaStoreStandIn.folder = musicDir
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        registerMedia()
        playerService = Robolectric.buildService(PlayerService::class.java).create().get()
        // The app's bindService call for PlayerService receives this instance's binder, so tests
        // and the app share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), playerService.onBind(null))
        // With null no name is saved.
        if (userName != null) SettingsManager(app).updateUserName(userName)
        // Runs before the activity is built, so its compositions use this test's Choreographer.
        freshComposeDispatcher()
        // Frames come at 16 ms steps of the looper clock instead of moving the clock themselves.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        // Applied before the activity is built, so its resources load with these qualifiers.
        if (qualifiers != null) org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ComposeHarness.idle()
        return controller
    }

    /**
     * Compose keeps its main-thread dispatcher in a static, bound to the Choreographer of the first test;
     * Robolectric gives each test a new Choreographer, so each launch binds a new dispatcher to it, and
     * restarts the snapshot-apply loop that runs on it; the view model factory keeps the first test's app.
     */
    private fun freshComposeDispatcher() {
        val type = AndroidUiDispatcher::class.java
        // `single` throws unless exactly one two-argument constructor exists. Any field looked up
        // below that is absent makes getDeclaredField throw NoSuchFieldException, which fails the
        // launch.
        val dispatcher = type.declaredConstructors.single { it.parameterCount == 2 }.apply { isAccessible = true }
            .newInstance(Choreographer.getInstance(), Handler(Looper.getMainLooper())) as AndroidUiDispatcher
        val main = type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null)
        // Main is a CoroutineContext, so it becomes the dispatcher plus its frame clock, the pair
        // the static held before.
        main.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(main, dispatcher + dispatcher.frameClock)
        val snapshots = Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager")
        // Clearing the factory singleton lets the next getInstance build one for this test's
        // Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // Emptying this list stops write observers registered in earlier tests from receiving this
        // test's snapshot writes.
        Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField("globalWriteObservers")
            .apply { isAccessible = true }.set(null, emptyList<Any>())
        // Both flags go back to false, so the snapshot manager treats itself as not started and
        // nothing as sent.
        listOf("started", "sent").forEach {
            (snapshots.getDeclaredField(it).apply { isAccessible = true }.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        }
    }

    /** Tells the shadow MediaPlayer the duration of every file the media store holds. */
    fun registerMedia() {
        // A null cursor skips registration; `use` closes the cursor even if a step throws.
        app.contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf("_id", "duration", "media_type"), null, null, null)?.use {
            while (it.moveToNext()) {
                // Column 2 is media_type. Video rows are keyed by the Video URI and all others by
                // the Audio URI, matching the URI form the app passes to MediaPlayer.
                val base = if (it.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val uri = ContentUris.withAppendedId(base, it.getLong(0))
                // The duration comes from column 1; the second argument is a preparation delay of
                // 0.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(it.getInt(1), 0))
            }
        }
    }
}
