/*
 * Maps an index to a key computed from that item alone.
 */
package com.minono.yamada.inaho

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
