package com.minono.yamada.inaho

/**
 * Null gives every queue row one shared content type for composition reuse.
 */
class QueueItemType(private val items: List<Song>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
