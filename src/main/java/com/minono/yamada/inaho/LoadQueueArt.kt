/*
 * Passes the song straight to musicViewModel.loadArtIfNeeded and suspends until it returns.
 */
package com.minono.yamada.inaho

suspend fun loadQueueArt(musicViewModel: MusicViewModel, song: Song) {
    musicViewModel.loadArtIfNeeded(song)
}
