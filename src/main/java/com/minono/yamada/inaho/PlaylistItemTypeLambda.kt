package com.minono.yamada.inaho

class PlaylistItemTypeLambda(private val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Every item has the same (null) content type; the lookup only checks the index
        items[index]
        // Every index gets the same null content type, so any row can reuse any other's layout.
        return null
    }
}
