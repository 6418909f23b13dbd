package com.minono.yamada.inaho

/** LRU bitmap cache. access-order=true makes LinkedHashMap a proper LRU. */
class LruBitmapCache(private val maxSize: Int) : LinkedHashMap<Long, android.graphics.Bitmap>(maxSize + 1, 0.75f, true) {
    /**
     * Runs after each put. With access order, gets also refresh entries, so the least recently
     * used one is dropped. A maxSize of 0 keeps nothing.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, android.graphics.Bitmap>?) = size > maxSize
}
