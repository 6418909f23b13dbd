/*
 * Enumerates the three repeat states: off, all and one.
 */
package com.minono.yamada.inaho

// リピート状態
enum class RepeatMode {
    OFF, ALL, ONE
}
