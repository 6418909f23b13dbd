/*
 * Maps vertical drag positions on a slider to the HSV value, keeps hue and saturation from the
 * shared states, and sends each resulting color to settingsManager.
 */
package com.minono.yamada.inaho

import android.graphics.Color
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ValueSliderDragHandler(
    private val settingsManager: SettingsManager,
    private val value: MutableFloatState,
    private val hue: MutableFloatState,
    private val sat: MutableFloatState
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ ->
            value.floatValue = 1.0f - (change.position.y / size.height).coerceIn(0.0f, 1.0f)
            settingsManager.updateCustomThemeColor(
                Color.HSVToColor(floatArrayOf(hue.floatValue, sat.floatValue, value.floatValue))
            )
        }
    }
}
