/*
 * Packages one song's lazy art request as a suspend function taking a CoroutineScope, so it can
 * run as an effect block.
 */
package com.minono.yamada.inaho

import kotlinx.coroutines.CoroutineScope

/**
 * ============================================================================
 * 功能：MusicListScreen 的 LaunchedEffect 懒加载协程逻辑
 * ============================================================================
 */
internal class MusicListSongArtLoader1(
    private val musicViewModel: MusicViewModel,
    private val song: Song
) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates entirely to the view model, which decides whether loading is needed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.musicViewModel.loadArtIfNeeded(this.song)
    }
}
