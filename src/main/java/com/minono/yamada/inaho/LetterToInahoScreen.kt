/*
 * Shows a fixed letter below a back button, with the heading tinted in the accent colour that the
 * caller passes in. The whole page scrolls, so the text stays readable on short screens or with
 * large font sizes.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LetterToInahoScreen(onBackClick: () -> Unit, accentColor: Color) {
    // Padding comes after verticalScroll, so it sits inside the scrolling content and moves with
    // the text instead of framing the viewport.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp)) {
        // Going back is left to the caller through onBackClick; this screen keeps no state of its
        // own.
        IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
        Spacer(Modifier.height(16.dp))
        Text("A letter to Inaho", color = accentColor, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        Text(
            "Thank you for listening with me every day.\n\n" +
                "Whatever you play, quiet songs or loud ones, I hope each of them keeps you company " +
                "a little longer.\n\nSee you at the next song.",
            color = Color.White,
            fontSize = 16.sp,
            lineHeight = 24.sp
        )
    }
}
