/*
 * Checks that Settings choices re-sort and refilter the library and survive a restart, and that
 * the colour wheel and brightness slider set the accent colour.
 */
package com.minono.yamada.inaho

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest : AppTestBase() {
    private val settings get() = viewModel.settingsManager.settingsFlow.value

    @Test
    fun choicesRescanTheLibraryAndLastAcrossARestart() {
        start()
        click("Settings")
        click("AMOLED black")
        click("Longest first")
        // Longest first is 16, 14, 12 s.
        waitFor("longest first") { titles() == listOf("Charlie", "Bravo", "Alpha") }
        click("Only Music folder")
        // Charlie is in Download/, so limiting to Music drops it, and the longest-first order
        // stays.
        waitFor("Music folder only") { titles() == listOf("Bravo", "Alpha") }
        restart()
        waitFor("rescan") { titles() == listOf("Bravo", "Alpha") }
        // The name and all three choices are read back after the restart.
        assertEquals(AppSettings("Mika", true, SortOption.DURATION_DESC, true), settings)
    }

    @Test
    fun wheelAndSliderSetTheAccentColour() {
        start()
        click("Settings")
        // A quarter of the wheel's width right of its centre: hue 0 (angle 0), saturation 0.5.
        ComposeHarness.press(activity, "Colour wheel", dx = 0.25f)
        // A quarter of the way down the slider: value 0.75.
        ComposeHarness.press(activity, "Brightness", dy = -0.25f)
        // HSV (0, 0.5, 0.75) is the colour the two presses should produce.
        val expected = android.graphics.Color.HSVToColor(floatArrayOf(0f, 0.5f, 0.75f))
        assertEquals(expected, settings.customThemeColor)
        assertEquals(Color(expected), getAppAccentColor(settings))
    }
}
