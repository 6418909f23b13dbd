/*
 * Writes the current lyrics text to disk again. A null IntentSender is taken as success: the text
 * becomes the saved baseline, editing ends and its LRC lines are re-parsed. Any sender is reported
 * as another failure and is not launched.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState

internal suspend fun retrySaveLyrics(
    context: Context,
    song: Song?,
    isLoadingDelegate: MutableState<Boolean>,
    saveStatusDelegate: MutableState<String>,
    lyricsDelegate: MutableState<String>,
    isEditingDelegate: MutableState<Boolean>,
    originalLyricsDelegate: MutableState<String>,
    lrcLinesDelegate: MutableState<List<LrcLine>>,
) {
    isLoadingDelegate.value = true
    saveStatusDelegate.value = ""
    try {
        val intentSender: IntentSender? =
            saveLyricsToDisk(context, song!!, lyricsDelegate.value)
        if (intentSender == null) {
            saveStatusDelegate.value = ""
            isEditingDelegate.value = false
            originalLyricsDelegate.value = lyricsDelegate.value
            lrcLinesDelegate.value = parseLrc(lyricsDelegate.value)
        } else {
            saveStatusDelegate.value = "Failed again!"
        }
    } catch (e: Exception) {
        // Exceptions are shown with their message, and loading is still cleared afterwards.
        saveStatusDelegate.value = "Failed: ${e.message}"
    }
    isLoadingDelegate.value = false
}
