package com.minono.yamada.inaho

class PlaylistItemsContentType(
    val contentType: (Any?) -> Any?,
    val items: List<*>
) : (Int) -> Any? {
    /**
     * Looks up the item at this index, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
