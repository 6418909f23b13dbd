/*
 * PlaylistScreen passes this to PlaylistItemsContentType as the lookup for playlist rows.
 */
package com.minono.yamada.inaho

// Default content type for items(): every item has none.
object PlaylistItemsNoContentType : (Any?) -> Any? {
    /**
     * The item is ignored. Every call returns null, whatever the input.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
