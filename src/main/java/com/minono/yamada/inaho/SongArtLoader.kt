/*
 * Packages a song and its view model as a suspending function of a CoroutineScope that asks the
 * view model for that song's art.
 */
package com.minono.yamada.inaho

import kotlinx.coroutines.CoroutineScope

class SongArtLoader(
    private val musicViewModel: MusicViewModel,
    private val song: Song
) : suspend (CoroutineScope) -> Unit {
    /**
     * The song is non-null here, so the art load always runs.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        musicViewModel.loadArtIfNeeded(song)
    }
}
