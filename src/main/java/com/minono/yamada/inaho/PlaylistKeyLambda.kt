package com.minono.yamada.inaho

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class PlaylistKeyLambda(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // The key comes from both the index and its item. An index out of range throws before the
        // key function runs.
        return key.invoke(p1, items[p1])
    }
}
