/*
 * Screens the app can show; navigation switches between these values.
 */
package com.minono.yamada.inaho

enum class AppScreen { SETUP, HOME, LIST, PLAYLIST, SETTINGS, LETTER }
