package com.minono.yamada.inaho

/**
 * Delegates entirely to MusicViewModel.loadArtIfNeeded for the given song.
 */
suspend fun loadWindowArt(musicViewModel: MusicViewModel, song: Song) {
    musicViewModel.loadArtIfNeeded(song)
}
