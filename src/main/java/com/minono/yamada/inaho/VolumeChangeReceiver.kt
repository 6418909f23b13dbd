/*
 * Keeps a float volume state in step with the system music stream. On each volume-changed
 * broadcast, it reads the STREAM_MUSIC level and divides it by maxVolume.
 */
package com.minono.yamada.inaho

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState

/**
 * AndroidなどのOSが、「今のボリューム、これじゃぞ」と教えてくれる
 * 伝令受信機じゃよ。
 * スマホの音量が変わると、アプリの音量UI(スライダー)にも即座に反映じゃよ♪
 */
class VolumeChangeReceiver(
    private val audioManager: AudioManager,
    private val maxVolume: Float,
    private val volumeValue: MutableFloatState
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        // Null intents and any other actions are ignored.
        if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
            // For example, level 7 with a maxVolume of 15 gives about 0.467. A maxVolume of zero
            // would give Infinity or NaN.
            val newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                    maxVolume

            // The write is skipped when the fraction has not changed.
            if (newVolume != volumeValue.floatValue) {
                volumeValue.floatValue = newVolume
            }
        }
    }
}
