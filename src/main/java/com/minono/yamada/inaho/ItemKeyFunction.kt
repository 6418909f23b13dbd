package com.minono.yamada.inaho

// LazyColumn::items が受け取る key は (Int)->Any の関数なんじゃ。
// ここは“指標 i を見て key(items[i]) を返す”だけの薄い箱じゃ。
private class ItemKeyFunction<T>(
    private val items: List<T>,
    private val key: (T) -> Any?
) : (Int) -> Any? {
    /**
     * i must be a valid index into items. The key is read from the item at call time.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
