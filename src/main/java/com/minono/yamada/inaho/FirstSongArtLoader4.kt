/*
 * A suspend lambda over a CoroutineScope that forwards firstSong to
 * musicViewModel.loadArtIfNeeded.
 */
package com.minono.yamada.inaho

import kotlinx.coroutines.CoroutineScope

class FirstSongArtLoader4(
    private val firstSong: Song?,
    private val musicViewModel: MusicViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Passing a null song turns the call into a no-op.
        if (firstSong != null) musicViewModel.loadArtIfNeeded(firstSong)
    }
}
