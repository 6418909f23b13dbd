/*
 * Builds a list item's key from its index and the item.
 */
package com.minono.yamada.inaho

class ItemKeyProvider(
    private val items: List<Any?>,
    private val key: (Int, Any?) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
