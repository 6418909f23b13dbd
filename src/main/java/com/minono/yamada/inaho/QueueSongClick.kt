/*
 * Binds a song and its queue index into a no-argument click callback.
 */
package com.minono.yamada.inaho

internal class QueueSongClick(private val onSongClick: (Song, Int) -> Unit, private val qSong: Song, private val index: Int) : Function0<Unit> {
    override fun invoke() {
        onSongClick(qSong, index)
    }
}
