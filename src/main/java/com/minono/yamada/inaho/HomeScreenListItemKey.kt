/*
 * Builds a lazy-list key from the index and its song through key.
 */
package com.minono.yamada.inaho

class HomeScreenListItemKey(
    private val key: (Int, Song) -> Any,
    private val items: List<Song>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val song = items[index]
        return key(index, song)
    }
}
