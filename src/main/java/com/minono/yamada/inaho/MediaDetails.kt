package com.minono.yamada.inaho

/**
 * Every field is held as display text, so no numeric bit rate is kept.
 */
data class MediaDetails(
    val format: String,
    val info1: String,
    val info2: String,
    val bitRate: String
)
