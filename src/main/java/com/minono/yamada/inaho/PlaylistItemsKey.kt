package com.minono.yamada.inaho

class PlaylistItemsKey(
    val key: (Any?) -> Any?,
    val items: List<*>
) : (Int) -> Any? {
    /**
     * The key comes from the item at this index. An index outside items throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
