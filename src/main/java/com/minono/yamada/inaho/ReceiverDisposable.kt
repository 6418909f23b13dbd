/*
 * Unregisters the VolumeChangeReceiver from context when the Compose effect is disposed; it must
 * already be registered there.
 */
package com.minono.yamada.inaho

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposable(private val context: Context, private val receiver: VolumeChangeReceiver) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
