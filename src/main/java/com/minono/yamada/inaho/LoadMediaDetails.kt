/*
 * Reads media details from the song's URI via extractMediaDetails and publishes the result into
 * the given state.
 */
package com.minono.yamada.inaho

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * ここはのぅ、楽曲の詳細を取りに行く道じゃよ。
 * 終わったら結果をmediaDetailsに置くのじゃ♪
 */
suspend fun loadMediaDetails(
    context: Context,
    song: Song,
    mediaDetails: MutableState<MediaDetails?>
) {
    mediaDetails.value = extractMediaDetails(context, song.uri)
}
