package com.minono.yamada.inaho

import kotlin.jvm.functions.Function1

class PlaylistItemTypeLambda(private val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // Every item has the same (null) content type; the lookup only checks the index
        items[p1]
        // Every index gets the same null content type, so any row can reuse any other's layout.
        return null
    }
}
