/*
 * Turns the view's keep-screen-on flag off once the owning Compose effect is disposed.
 */
package com.minono.yamada.inaho

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
