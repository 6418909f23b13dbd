/*
 * Opens a media Uri on the IO dispatcher with MediaExtractor and turns one track's MediaFormat
 * into four display strings. The finally block releases the extractor even when setDataSource or a
 * format read throws.
 */
package com.minono.yamada.inaho

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * All fields are display-ready text, for example format "MPEG", info1 "44100 Hz", info2 "2 ch" and
 * bitRate "320 kbps".
 */
data class MediaDetails(
    val format: String,
    val info1: String,
    val info2: String,
    val bitRate: String
)

/**
 * Reads the format of the file's first audio track (else its first track): codec, sample rate,
 * channels and bit rate.
 */
suspend fun extractMediaDetails(context: Context, uri: Uri): MediaDetails = withContext(Dispatchers.IO) {
    val extractor = MediaExtractor()
    try {
        extractor.setDataSource(context, uri, null)
        // If no track's MIME type starts with "audio/", track index 0 is used instead.
        val track = (0 until extractor.trackCount)
            .firstOrNull { extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME).orEmpty().startsWith("audio/") } ?: 0
        val format = extractor.getTrackFormat(track)
        // A key missing from the format reads as 0, which shows as "0 Hz", "0 ch" or "0 kbps".
        fun intOf(key: String) = if (format.containsKey(key)) format.getInteger(key) else 0
        // "audio/mp4a-latm" becomes "MP4A-LATM". The bit rate uses integer division, so 128000
        // gives 128 and 999 gives 0.
        MediaDetails(
            format = format.getString(MediaFormat.KEY_MIME).orEmpty().substringAfter('/').uppercase(),
            info1 = "${intOf(MediaFormat.KEY_SAMPLE_RATE)} Hz",
            info2 = "${intOf(MediaFormat.KEY_CHANNEL_COUNT)} ch",
            bitRate = "${intOf(MediaFormat.KEY_BIT_RATE) / 1000} kbps"
        )
    } finally {
        extractor.release()
    }
}
