/*
 * Handles lyrics outside the UI: it parses LRC text into timed lines, fetches lyrics from the
 * LRCLIB web service and writes lyrics into the audio file's tag with jaudiotagger. Both the
 * network work and the file work switch to the IO dispatcher, so callers can run them from
 * main-thread coroutines.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Matches [mm:ss], [mm:ss.f] or [mm:ss:fff]; metadata such as [ar:Name] fails the digit groups, so
 * it is not taken as a time tag.
 */
private val lrcTimeTag = Regex("""\[(\d+):(\d{1,2})(?:[.:](\d{1,3}))?]""")

/**
 * Parses LRC text into lines sorted by time. A line with several time tags gives one line per
 * tag; lines without a time tag (plain text, [ar:] and other metadata) are left out.
 */
fun parseLrc(text: String): List<LrcLine> = text.lines().flatMap { line ->
    val lyric = line.replace(lrcTimeTag, "").trim()
    lrcTimeTag.findAll(line).map { tag ->
        val (minutes, seconds, fraction) = tag.destructured
        // The fraction is right-padded to three digits and read as milliseconds: [01:02.5] gives
        // 60000 + 2000 + 500 = 62500 ms, and [00:12.34] gives 12340 ms.
        val fractionMs = fraction.padEnd(3, '0').ifEmpty { "0" }.toLong()
        LrcLine(minutes.toLong() * 60_000 + seconds.toLong() * 1000 + fractionMs, lyric)
    }.toList()
}.sortedBy { it.timeMs }

/**
 * LRCLIB's address; the system property lrclib.url points it elsewhere.
 */
internal fun lrclibBaseUrl(): String = System.getProperty("lrclib.url") ?: "https://lrclib.net"

/**
 * Asks LRCLIB for the song; gives its synced lyrics, else its plain lyrics, and null when it
 * has none. Network failures throw.
 */
suspend fun fetchLrclibLyrics(song: Song): String? = withContext(Dispatchers.IO) {
    // Duration is sent in whole seconds, so 215900 ms is sent as 215.
    val query = "track_name=${Uri.encode(song.title)}&artist_name=${Uri.encode(song.artist)}" +
            "&duration=${song.durationMs / 1000}"
    val connection = URL("${lrclibBaseUrl()}/api/get?$query").openConnection() as HttpURLConnection
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    try {
        // A 404 means LRCLIB has no match; other error statuses throw when the body stream is
        // opened.
        if (connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND) return@withContext null
        val body = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        // Synced lyrics win over plain ones; a JSON null or a blank field is skipped, and null is
        // returned when both fields are skipped.
        listOf("syncedLyrics", "plainLyrics").firstOrNull { !body.isNull(it) && body.getString(it).isNotBlank() }
            ?.let { body.getString(it) }
    } finally {
        // Runs on every path, including the early return on 404.
        connection.disconnect()
    }
}

/**
 * Writes the lyrics into the file's LYRICS tag and returns null. When the file can't be written
 * directly (API 30 and later), returns the intent sender that asks the user for write access.
 */
suspend fun saveLyricsToDisk(context: Context, song: Song, lyrics: String): IntentSender? =
    withContext(Dispatchers.IO) {
        val file = File(song.filePath)
        // createWriteRequest exists from API 30, so only there is the write handed to the user for
        // consent.
        if (!file.canWrite() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return@withContext MediaStore.createWriteRequest(context.contentResolver, listOf(song.uri)).intentSender
        }
        val audioFile = AudioFileIO.read(file)
        audioFile.tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, lyrics)
        // commit writes the changed tag back into the audio file itself.
        audioFile.commit()
        null
    }
