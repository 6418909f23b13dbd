/*
 * Adapts an (index, song) key function into an index-only lazy-list key lookup.
 */
package com.minono.yamada.inaho

class QueueItemKey(private val key: (Int, Song) -> Any, private val items: List<Song>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
