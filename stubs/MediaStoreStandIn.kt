// Stand-in for the system's media provider (authority "media"), for Robolectric runs only: it is not
// shipped with the app. On each query it reads the audio files under `folder` into an in-memory SQLite
// table of MediaStore columns and runs the query's own projection, selection and sort order on it.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    companion object {
        /** The folder that plays the device's storage; files are numbered from 1 in path order. */
        var folder: File? = null
        private val videoExtensions = setOf("mp4", "mkv", "webm", "3gp")
    }

    override fun onCreate() = true

    /**
     * The URI is ignored, so every query returns all files. Unlike the real media provider, an
     * Audio URI also returns video rows, and an id-appended URI returns every row.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER, " +
                "media_type INTEGER, _data TEXT, relative_path TEXT, date_added INTEGER)"
        )
        val root = folder
        root?.walk()?.filter { it.isFile }?.sortedBy { it.path }?.forEachIndexed { index, file ->
            val audio = runCatching { AudioFileIO.read(file) }.getOrNull() ?: return@forEachIndexed
            val tag = audio.tag
            db.insert("files", null, ContentValues().apply {
                put("_id", index + 1L)
                put("title", tag?.getFirst(FieldKey.TITLE)?.ifBlank { null } ?: file.nameWithoutExtension)
                put("artist", tag?.getFirst(FieldKey.ARTIST)?.ifBlank { null })
                put("duration", (audio.audioHeader.preciseTrackLength * 1000).toLong())
                put("media_type", if (file.extension.lowercase() in videoExtensions) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    else MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
                put("_data", file.absolutePath)
                put("relative_path", file.parentFile!!.relativeTo(root).path.let { if (it.isEmpty()) "" else "$it/" })
                put("date_added", file.lastModified() / 1000)
            })
        }
        return object : CursorWrapper(db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
            override fun close() {
                super.close()
                db.close()
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Insert, delete and update always throw here, whereas the real media provider supports them.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()
}
