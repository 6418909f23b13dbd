/*
 * Item-key function that ignores its item and always returns null.
 */
package com.minono.yamada.inaho

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
