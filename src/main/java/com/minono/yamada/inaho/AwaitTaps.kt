/*
 * Runs a one-second long-press detector: each press starts a timer in the given scope, and lifting
 * or cancelling before then stops it, so onNavigateToLetter never fires.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun AwaitPointerEventScope.awaitTaps(
    scope: CoroutineScope,
    onNavigateToLetter: (() -> Unit)?
) {
    while (true) {
        awaitFirstDown()
        val job = scope.launch {
            delay(1000)
            onNavigateToLetter?.invoke()
        }
        waitForUpOrCancellation()
        job.cancel()
    }
}
