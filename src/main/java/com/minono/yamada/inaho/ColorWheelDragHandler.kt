/*
 * Turns drag positions on a circular wheel into a hue and a saturation, writes both into the
 * shared Compose states, and on every drag event sends settingsManager the HSV color built with
 * the unchanged value state.
 */
package com.minono.yamada.inaho

import android.graphics.Color
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2
import kotlin.math.hypot

class ColorWheelDragHandler(
    private val settingsManager: SettingsManager,
    private val hue: MutableFloatState,
    private val sat: MutableFloatState,
    private val value: MutableFloatState
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ ->
            val center = Offset(size.width / 2f, size.height / 2f)
            val x = change.position.x - center.x
            val y = change.position.y - center.y
            // Screen y grows downward, so the angle runs clockwise: right of center is 0 and
            // straight below is 90.
            var angleDeg = Math.toDegrees(atan2(y.toDouble(), x.toDouble())).toFloat()

            // atan2 returns -180 to 180, so a point up-left of center gives -135, which becomes
            // 225.
            if (angleDeg < 0) {
                angleDeg += 360f
            }

            val distance = hypot(x.toDouble(), y.toDouble()).toFloat()
            val radius = distance / (size.width / 2f)

            hue.floatValue = angleDeg
            sat.floatValue = radius.coerceIn(0f, 1f)
            settingsManager.updateCustomThemeColor(
                Color.HSVToColor(floatArrayOf(hue.floatValue, sat.floatValue, value.floatValue))
            )
        }
    }
}
