/*
 * Draws the settings page: two toggles, a sort-order radio list and an HSV colour picker. Each
 * control reads the AppSettings that the manager publishes and writes back through one of its
 * update methods. Every update replaces the flow's value, which recomposes the screen with the new
 * settings. The picker keeps hue, saturation and brightness as local float states, seeded once
 * from the current accent, and hands them to pointer handlers on the wheel and the brightness bar.
 * The wheel's darkening and the bar's top colour are drawn from those states.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Labels for the radio list. getValue below throws for an option with no entry, so a new
 * SortOption needs a label here.
 */
private val sortLabels = mapOf(
    SortOption.TITLE_ASC to "Title (A-Z)",
    SortOption.TITLE_DESC to "Title (Z-A)",
    SortOption.ARTIST_ASC to "Artist (A-Z)",
    SortOption.DATE_ADDED_DESC to "Recently added",
    SortOption.DURATION_ASC to "Shortest first",
    SortOption.DURATION_DESC to "Longest first"
)

@Composable
fun SettingsScreen(settingsManager: SettingsManager, onBackClick: () -> Unit) {
    val settings = settingsManager.settingsFlow.collectAsState().value
    val accentColor = getAppAccentColor(settings)
    // remember has no key, so this runs once each time the screen enters composition, and a colour
    // saved later does not reseed hue, sat and value. The ARGB int splits into hue in 0..360 and
    // saturation and value in 0..1.
    val hsv = remember {
        FloatArray(3).also { android.graphics.Color.colorToHSV(settings.customThemeColor ?: accentColor.toArgb(), it) }
    }
    val hue = remember { mutableFloatStateOf(hsv[0]) }
    val sat = remember { mutableFloatStateOf(hsv[1]) }
    val value = remember { mutableFloatStateOf(hsv[2]) }
    val alpha = rememberEntryAlpha(ScreenAnimationState.settingsAnimated) { ScreenAnimationState.settingsAnimated = true }

    // The alpha is read inside the graphicsLayer block, so changes to it only redraw the layer
    // instead of recomposing the column.
    Column(
        Modifier.fillMaxSize().graphicsLayer { this.alpha = alpha.value }
            .verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
            Text("Settings", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
        SettingSwitch("AMOLED black", settings.amoledBlack, accentColor, settingsManager::updateAmoledBlack)
        SettingSwitch("Only Music folder", settings.onlyMusicFolder, accentColor, settingsManager::updateOnlyMusicFolder)
        SectionTitle("Sort songs by")
        // Both the Row and the RadioButton select the option, so a tap on the label works as well
        // as a tap on the button.
        SortOption.entries.forEach { option ->
            Row(
                Modifier.fillMaxWidth().clickable { settingsManager.updateSortOption(option) }.padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = settings.sortOption == option,
                    onClick = { settingsManager.updateSortOption(option) },
                    colors = RadioButtonDefaults.colors(selectedColor = accentColor)
                )
                Text(sortLabels.getValue(option), color = Color.White)
            }
        }
        SectionTitle("Accent colour")
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Keying pointerInput on Unit installs each handler once. The handlers receive the
            // state objects, not their values, so they work with the current hue, sat and value.
            Canvas(
                Modifier.size(200.dp).semantics { contentDescription = "Colour wheel" }
                    .pointerInput(Unit, ColorWheelTapHandler(settingsManager, hue, sat, value))
                    .pointerInput(Unit, ColorWheelDragHandler(settingsManager, hue, sat, value))
            ) {
                // Hues 0, 60, and so on up to 300, then 0 again (360 % 360), so the sweep ends on
                // the colour it starts with and leaves no seam.
                val hues = List(7) { Color.hsv(it * 60f % 360f, 1f, 1f) }
                drawCircle(Brush.sweepGradient(hues))
                // White fading to transparent toward the rim lowers saturation toward the centre.
                drawCircle(Brush.radialGradient(listOf(Color.White, Color.Transparent)))
                // Darkens the wheel to the chosen brightness: a value of 0.25 lays black at alpha
                // 0.75 over it.
                drawCircle(Color.Black.copy(alpha = 1f - value.floatValue))
            }
            // The top of the bar is the current hue and saturation at full brightness, and the
            // bottom is black. clip comes before background, so the gradient is rounded.
            Box(
                Modifier.width(32.dp).height(200.dp).clip(RoundedCornerShape(16.dp)).semantics { contentDescription = "Brightness" }
                    .background(Brush.verticalGradient(listOf(Color.hsv(hue.floatValue, sat.floatValue, 1f), Color.Black)))
                    .pointerInput(Unit, ValueSliderTapHandler(settingsManager, value, hue, sat))
                    .pointerInput(Unit, ValueSliderDragHandler(settingsManager, value, hue, sat))
            )
            // A swatch of the accent from settings, not of the local hue, sat and value states.
            Box(Modifier.size(48.dp).clip(CircleShape).background(accentColor))
        }
    }
}

/**
 * A heading with 16dp above it and 8dp below it to separate groups.
 */
@Composable
private fun SectionTitle(text: String) {
    Spacer(Modifier.height(16.dp))
    Text(text, color = Color(0xFFAAAAAA), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}

/**
 * The whole row is one toggleable target that passes the flipped state to onChange. The Switch
 * gets a null callback, so it only shows the state and takes no taps itself.
 */
@Composable
private fun SettingSwitch(label: String, checked: Boolean, accentColor: Color, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Color.White, fontSize = 16.sp)
        Switch(checked, null, colors = SwitchDefaults.colors(checkedTrackColor = accentColor))
    }
}
