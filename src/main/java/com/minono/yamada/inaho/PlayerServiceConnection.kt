/*
 * Connects Android service binding to Compose state. A successful bind stores the PlayerService
 * taken from its binder in the shared MutableState, and a lost connection resets that state to
 * null, so composables reading it recompose either way.
 */
package com.minono.yamada.inaho

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.MutableState

/**
 * ============================================================================
 * 作用：将绑定的 PlayerService 写入 Compose 状态，断开时清空
 * ============================================================================
 */
class PlayerServiceConnection internal constructor(
    private val playerServiceState: MutableState<PlayerService?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // The cast requires the service to return a PlayerService.PlayerBinder. Any other binder
        // throws ClassCastException here.
        this.playerServiceState.value = (binder as PlayerService.PlayerBinder).getService()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Android calls this when the service's process is lost, not when unbindService is called.
        this.playerServiceState.value = null
    }
}
