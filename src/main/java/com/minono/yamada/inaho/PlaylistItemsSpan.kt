package com.minono.yamada.inaho

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class PlaylistItemsSpan(
    val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    val items: List<*>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        // Adapts an item-based span lambda to the index-based form the grid calls. The index must
        // lie within items.
        return span(scope, items[index])
    }
}
