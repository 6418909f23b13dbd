/*
 * Holds a view model and a song, and runs the view model's conditional art load when invoked as a
 * suspend (CoroutineScope) -> Unit.
 */
package com.minono.yamada.inaho

import kotlinx.coroutines.CoroutineScope

/**
 * ============================================================================
 * 功能：MusicListScreen 的 LaunchedEffect 懒加载协程逻辑
 * ============================================================================
 */
internal class MusicListSongArtLoader3(
    private val musicViewModel: MusicViewModel,
    private val song: Song
) : suspend (CoroutineScope) -> Unit {
    /**
     * Finishes when loadArtIfNeeded returns. Cancelling the calling coroutine cancels this call
     * too.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.musicViewModel.loadArtIfNeeded(this.song)
    }
}
