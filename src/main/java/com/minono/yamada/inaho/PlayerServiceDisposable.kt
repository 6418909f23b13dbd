/*
 * Acts as a DisposableEffect result that unbinds the player connection from the context when the
 * effect leaves composition or restarts.
 */
package com.minono.yamada.inaho

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

/**
 * ============================================================================
 * 作用：离开组合时解绑 PlayerService
 * ============================================================================
 */
class PlayerServiceDisposable(
    private val context: Context,
    private val connection: PlayerServiceConnection
) : DisposableEffectResult {
    override fun dispose() {
        // This must be the same connection object used for binding, or Android throws
        // IllegalArgumentException.
        this.context.unbindService(this.connection)
    }
}
