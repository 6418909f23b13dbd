/*
 * Turns a per-item content-type function into an index-based one over a fixed list.
 */
package com.minono.yamada.inaho

// contentType も同じ形で、リストを見て返すだけじゃ。
private class ItemContentTypeFunction<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
