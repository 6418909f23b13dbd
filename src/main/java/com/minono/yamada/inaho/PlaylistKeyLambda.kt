/*
 * Turns an index into a key by passing both the index and its item from items to key.
 */
package com.minono.yamada.inaho

class PlaylistKeyLambda(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
