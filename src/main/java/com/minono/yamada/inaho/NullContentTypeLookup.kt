/*
 * Gives every index a null content type; reading items still rejects out-of-range indices.
 */
package com.minono.yamada.inaho

class NullContentTypeLookup(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
