package com.minono.yamada.inaho

class HomeScreenListItemContentType(
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still enforces the same bounds as the key and content lambdas.
        items[index]
        // No content type is set for song rows.
        return null
    }
}
