/*
 * Reads the lyrics field from a song file's tag, stores it as the original text with its parsed
 * LRC lines, and returns it.
 */
package com.minono.yamada.inaho

import androidx.compose.runtime.MutableState
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

internal suspend fun loadLyricsFromTag(
    song: Song,
    originalLyricsDelegate: MutableState<String>,
    lrcLinesDelegate: MutableState<List<LrcLine>>,
): String =
    try {
        val file = File(song.filePath)
        if (file.exists()) {
            val audioFile = AudioFileIO.read(file)
            val tag = audioFile.tag
            // A missing tag or lyrics field gives an empty string, which is still stored and
            // parsed. A missing file or any exception returns an empty string and leaves the state
            // untouched.
            val rawLyrics: String = tag?.getFirst(FieldKey.LYRICS).orEmpty()

            originalLyricsDelegate.value = rawLyrics
            lrcLinesDelegate.value = parseLrc(rawLyrics)

            rawLyrics
        } else {
            ""
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
