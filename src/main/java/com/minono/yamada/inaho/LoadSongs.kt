/*
 * Queries MediaStore for audio and video files longer than ten seconds, optionally only those in
 * Music folders, sorted by the current setting. It builds a Song for each row and hands the whole
 * list to musicViewModel.recordLoadedSongs. Settings are read once, when the query is built. Any
 * exception is printed, and then nothing is recorded.
 */
package com.minono.yamada.inaho

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.compose.runtime.State

suspend fun loadSongs(context: Context, musicViewModel: MusicViewModel, settings: State<AppSettings>) {
    val songList = mutableListOf<Song>()
    try {
        // The Files collection is used so that one query returns both audio and video rows, and
        // MEDIA_TYPE then tells them apart.
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

        val projection = arrayOf(
            "_id",
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.ARTIST,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DATA
        )

        // This when has no else branch, so a new SortOption needs its own case here.
        val sortOrder = when (settings.value.sortOption) {
            SortOption.TITLE_ASC -> "${MediaStore.MediaColumns.TITLE} ASC"
            SortOption.TITLE_DESC -> "${MediaStore.MediaColumns.TITLE} DESC"
            SortOption.ARTIST_ASC -> "${MediaStore.MediaColumns.ARTIST} ASC"
            SortOption.DATE_ADDED_DESC -> "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            SortOption.DURATION_ASC -> "${MediaStore.MediaColumns.DURATION} ASC"
            SortOption.DURATION_DESC -> "${MediaStore.MediaColumns.DURATION} DESC"
        }

        val pathFilter = if (settings.value.onlyMusicFolder) {
            // RELATIVE_PATH exists only from Android Q, so older versions match the absolute DATA
            // path. Both patterns match anywhere in the path, so "Podcasts/Music/x" also passes.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                " AND ${MediaStore.MediaColumns.RELATIVE_PATH} LIKE '%Music/%'"
            } else {
                " AND ${MediaStore.MediaColumns.DATA} LIKE '%/Music/%'"
            }
        } else ""

        // The parentheses keep the OR grouped, so the duration and path conditions apply to both
        // media types. A clip of exactly 10000 ms is excluded.
        val selection = "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO} OR " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE} = " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})" +
                " AND ${MediaStore.MediaColumns.DURATION} > 10000" +
                pathFilter

        // A null cursor adds no rows, but the empty list is still recorded below.
        val cursor = context.contentResolver.query(
            collection,
            projection,
            selection,
            null,
            sortOrder
        )

        cursor?.use { c ->
            val idColumn = c.getColumnIndexOrThrow("_id")
            // A missing column throws here, and the catch then skips recording.
            val titleColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)
            val artistColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.ARTIST)
            val durationColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)
            val typeColumn = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val dataColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)

            while (c.moveToNext()) {
                val id = c.getLong(idColumn)
                val durationMs = c.getLong(durationColumn)
                val title = c.getString(titleColumn) ?: "Unknown"
                val artist = c.getString(artistColumn) ?: "Unknown"
                val isVideo = c.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

                val contentUri = ContentUris.withAppendedId(
                    if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    id
                )

                // An empty string stands in when DATA is null.
                val filePath = c.getString(dataColumn) ?: ""

                songList.add(
                    Song(
                        id = id,
                        title = title,
                        artist = artist,
                        durationMs = durationMs,
                        uri = contentUri,
                        formattedDuration = String.format(
                            "%02d:%02d",
                            durationMs / 1000 / 60,
                            durationMs / 1000 % 60
                        ),
                        isVideo = isVideo,
                        filePath = filePath
                    )
                )
            }
        }
        // This is reached only if the query and every row succeeded.
        musicViewModel.recordLoadedSongs(songList)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
