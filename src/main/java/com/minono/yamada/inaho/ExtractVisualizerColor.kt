/*
 * Picks a visualizer colour from cover art and forces its lightness to at least 0.6. Palette
 * lookup falls back from light vibrant to vibrant, then to dominant, then to gray.
 */
package com.minono.yamada.inaho

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette

/**
 * 楽曲のアルバムアートから、主役となる色を抜き出すのじゃよ。
 * 例外が出たら、色は null に戻すのじゃ。
 */
suspend fun extractVisualizerColor(coverBitmap: Bitmap?, visualizerColor: MutableState<Color?>) {
    try {
        // A null bitmap throws here and ends up in the catch, which sets the colour to null.
        val palette = Palette.from(coverBitmap!!).generate()
        val dominantColor = palette.getDominantColor(android.graphics.Color.GRAY)
        val vibrantColor = palette.getVibrantColor(dominantColor)
        var selectedColor = palette.getLightVibrantColor(vibrantColor)

        val hslArray = FloatArray(3)
        // The array holds hue, saturation and lightness, and index 2 is lightness in 0..1.
        ColorUtils.colorToHSL(selectedColor, hslArray)

        // 暗すぎる色は明度を 0.6 まで持ち上げる
        if (hslArray[2] < 0.6f) {
            // For example, lightness 0.3 becomes 0.6 while hue and saturation stay the same, so
            // dark art still gives a visible bar.
            hslArray[2] = 0.6f
            selectedColor = ColorUtils.HSLToColor(hslArray)
        }

        visualizerColor.value = Color(selectedColor)
    } catch (_: Exception) {
        visualizerColor.value = null
    }
}
