/*
 * Stores user settings in a private SharedPreferences file and mirrors them into a StateFlow that
 * screens collect. Every update goes through edit, which writes one key and then rebuilds the
 * whole AppSettings from the preferences, so the flow always matches what is stored.
 * getAppAccentColor turns the optional stored int into the accent colour used across the UI.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class SortOption { TITLE_ASC, TITLE_DESC, ARTIST_ASC, DATE_ADDED_DESC, DURATION_ASC, DURATION_DESC }

data class AppSettings(
    val userName: String = "",
    val amoledBlack: Boolean = false,
    val sortOption: SortOption = SortOption.TITLE_ASC,
    val onlyMusicFolder: Boolean = false,
    val customThemeColor: Int? = null
)

/**
 * The custom colour when one is set, else the app's default accent.
 */
fun getAppAccentColor(settings: AppSettings): Color =
    settings.customThemeColor?.let { Color(it) } ?: Color(0xFFFF6F61)

/**
 * Keeps every setting in SharedPreferences and publishes the current values in settingsFlow.
 */
class SettingsManager(context: Context) {
    // Must be declared before _settingsFlow, because that field's initializer calls read(), which
    // uses prefs.
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val _settingsFlow = MutableStateFlow(read())
    val settingsFlow: StateFlow<AppSettings> = _settingsFlow

    // Missing keys fall back to the AppSettings defaults. sort_option is only ever written from
    // option.name, so valueOf maps it back. The contains check keeps an unset colour apart from a
    // stored 0, and nothing here removes that key once it is set.
    private fun read() = AppSettings(
        userName = prefs.getString("user_name", "").orEmpty(),
        amoledBlack = prefs.getBoolean("amoled_black", false),
        sortOption = SortOption.valueOf(prefs.getString("sort_option", SortOption.TITLE_ASC.name)!!),
        onlyMusicFolder = prefs.getBoolean("only_music_folder", false),
        customThemeColor = if (prefs.contains("custom_theme_color")) prefs.getInt("custom_theme_color", 0) else null
    )

    private fun edit(change: SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply(change).apply()
        // apply() saves to disk in the background but updates the in-memory preferences at once,
        // so read() already sees the new value and collectors get it before edit returns.
        _settingsFlow.value = read()
    }

    fun updateUserName(name: String) = edit { putString("user_name", name) }
    fun updateAmoledBlack(enabled: Boolean) = edit { putBoolean("amoled_black", enabled) }
    fun updateSortOption(option: SortOption) = edit { putString("sort_option", option.name) }
    fun updateOnlyMusicFolder(enabled: Boolean) = edit { putBoolean("only_music_folder", enabled) }
    fun updateCustomThemeColor(color: Int) = edit { putInt("custom_theme_color", color) }
}
