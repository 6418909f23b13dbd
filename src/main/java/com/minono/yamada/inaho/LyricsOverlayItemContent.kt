/*
 * Adds one centered bold text row to a lazy list for each lyric line. The row whose index equals
 * currentIndex is tinted with accentColor, and all other rows are half-transparent white. Each
 * row's color change animates over 600 ms with FastOutSlowInEasing, so moving currentIndex fades
 * the old line out while the new line fades in.
 */
package com.minono.yamada.inaho

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ============================================================================
 * 功能：歌词浮层 LazyColumn + items capture
 *
 * Summary:
 *   - Captures lyrics list, current index, and accent color
 *   - Dims non-active lyric lines and highlights the active one
 * ============================================================================
 */
internal fun LazyListScope.LyricsOverlayItemContent(
    items: List<LrcLine>,
    currentIndex: Int,
    accentColor: Color
) {
    // The position from itemsIndexed is compared directly with currentIndex. A value such as -1,
    // or one past the last line, therefore highlights nothing and leaves every row dimmed.
    itemsIndexed(items) { index, line ->
        val animatedColor by animateColorAsState(
            targetValue = if (index == currentIndex) accentColor else Color.White.copy(alpha = 0.5f),
            animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing),
            label = "textColor"
        )
        // animatedColor starts at its target on first composition and then trails each new target
        // during the tween. Each row keeps its own animation state.
        Text(
            text = line.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable { },
            color = animatedColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp
        )
    }
}
