/*
 * Sets the HSV value from a single tap's height on the slider, then sends settingsManager the
 * color built with the shared hue and saturation.
 */
package com.minono.yamada.inaho

import android.graphics.Color
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ValueSliderTapHandler(
    private val settingsManager: SettingsManager,
    private val value: MutableFloatState,
    private val hue: MutableFloatState,
    private val sat: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { offset ->
            value.floatValue = 1.0f - (offset.y / size.height).coerceIn(0.0f, 1.0f)
            settingsManager.updateCustomThemeColor(
                Color.HSVToColor(floatArrayOf(hue.floatValue, sat.floatValue, value.floatValue))
            )
        }
    }
}
