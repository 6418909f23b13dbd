/*
 * Pairs a line of text with a time in milliseconds.
 */
package com.minono.yamada.inaho

data class LrcLine(val timeMs: Long, val text: String)
