package com.minono.yamada.inaho

import android.net.Uri

/**
 * One MediaStore entry; formattedDuration is mm:ss and filePath is the file's absolute path.
 */
data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val durationMs: Long,
    val uri: Uri,
    val formattedDuration: String,
    val isVideo: Boolean,
    val filePath: String,
    val albumId: Long? = null
)
