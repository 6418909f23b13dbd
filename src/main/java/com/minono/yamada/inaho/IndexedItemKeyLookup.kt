/*
 * Turns an index into a key from both index and item.
 */
package com.minono.yamada.inaho

private class IndexedItemKeyLookup(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
