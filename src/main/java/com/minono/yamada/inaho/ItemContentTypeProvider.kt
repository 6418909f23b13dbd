package com.minono.yamada.inaho

// Reads the item at the index and reports no content type.
class ItemContentTypeProvider(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read still throws for an index outside items.
        items[index]
        return null
    }
}
