/*
 * A content-type function that returns null for every item.
 */
package com.minono.yamada.inaho

// 既定の「コンテントタイプ」は Nothing(=nullだけ)を返すのじゃ。
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
