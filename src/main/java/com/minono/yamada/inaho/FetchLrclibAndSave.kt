/*
 * Fetches lyrics for a song from LRCLIB and, when some are found, loads them into the editor
 * state, parses their LRC lines and writes them to disk. If the write returns an IntentSender, it
 * is launched through writeLauncher. Loading is flagged for the whole call and cleared at its end.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.IntentSender
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState

internal suspend fun fetchLrclibAndSave(
    song: Song?,
    context: Context,
    writeLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    isLoadingDelegate: MutableState<Boolean>,
    lyricsDelegate: MutableState<String>,
    originalLyricsDelegate: MutableState<String>,
    lrcLinesDelegate: MutableState<List<LrcLine>>,
    saveStatusDelegate: MutableState<String>,
) {
    isLoadingDelegate.value = true
    try {
        // A null result means no lyrics were found, so only the status message changes and nothing
        // is written.
        when (val remoteLyrics = fetchLrclibLyrics(song!!)) {
            null -> {
                saveStatusDelegate.value = "Lyrics not found on LRCLIB"
            }
            else -> {
                lyricsDelegate.value = remoteLyrics
                // Setting both copies to the same text makes the fetched lyrics the unedited
                // baseline.
                originalLyricsDelegate.value = remoteLyrics
                lrcLinesDelegate.value = parseLrc(remoteLyrics)
                saveStatusDelegate.value = ""
                val intentSender: IntentSender? =
                    saveLyricsToDisk(context, song, remoteLyrics)
                if (intentSender != null) {
                    writeLauncher.launch(
                        IntentSenderRequest.Builder(intentSender).build(),
                    )
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        saveStatusDelegate.value = "Network error: Connection failed or timed out"
    }
    isLoadingDelegate.value = false
}
