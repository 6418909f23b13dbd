/*
 * Suspend callback that receives a coroutine scope and passes firstFavSong to
 * musicViewModel.loadArtIfNeeded.
 */
package com.minono.yamada.inaho

import kotlinx.coroutines.CoroutineScope

class FirstFavArtLoader3(
    private val firstFavSong: Song?,
    private val musicViewModel: MusicViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When firstFavSong is null, nothing is called and the lambda simply returns.
        if (firstFavSong != null) musicViewModel.loadArtIfNeeded(firstFavSong)
    }
}
