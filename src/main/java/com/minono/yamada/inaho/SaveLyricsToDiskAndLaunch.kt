/*
 * Saves the edited lyrics for a song to disk, launching the returned IntentSender through
 * writeLauncher when one comes back. The status is cleared and loading is flagged before the
 * write. Loading is cleared after it, whether the write finished, launched a sender or threw.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.IntentSender
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState

internal suspend fun saveLyricsToDiskAndLaunch(
    song: Song?,
    context: Context,
    writeLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    isLoadingDelegate: MutableState<Boolean>,
    saveStatusDelegate: MutableState<String>,
    lyricsDelegate: MutableState<String>,
    originalLyricsDelegate: MutableState<String>,
    isEditingDelegate: MutableState<Boolean>,
    lrcLinesDelegate: MutableState<List<LrcLine>>,
) {
    isLoadingDelegate.value = true
    saveStatusDelegate.value = ""
    try {
        // A null song skips the write entirely and only toggles the loading flag.
        song?.let {
            val intentSender: IntentSender? =
                saveLyricsToDisk(context, it, lyricsDelegate.value)
            // A null sender is treated as a finished write, so the edited text becomes the new
            // baseline, its LRC lines are re-parsed and editing ends. Otherwise the result comes
            // back through writeLauncher.
            if (intentSender == null) {
                saveStatusDelegate.value = ""
                originalLyricsDelegate.value = lyricsDelegate.value
                isEditingDelegate.value = false
                lrcLinesDelegate.value = parseLrc(lyricsDelegate.value)
            } else {
                writeLauncher.launch(
                    IntentSenderRequest.Builder(intentSender).build(),
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // The exception message is shown, while the editing state and the baseline text are left
        // unchanged.
        saveStatusDelegate.value = "Failed to save: ${e.message}"
    }
    isLoadingDelegate.value = false
}
