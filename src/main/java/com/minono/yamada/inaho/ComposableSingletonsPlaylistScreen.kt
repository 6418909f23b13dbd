/*
 * Holds fixed pieces of content for a playlist screen's dialogs, options menu and header buttons
 * as composable lambdas, each created once and kept in an object so callers can pass the same
 * instance into a slot. A field is either a plain lambda or one with a RowScope receiver; the
 * RowScope kind fits slots that lay their content out in a row, such as button content. The
 * lambdas share no state and need no call order, since each only emits Text or Icon with
 * hard-coded strings, colors and sizes. @JvmField exposes each property as a plain static field
 * rather than through a getter.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DriveFileRenameOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The create, rename and delete dialogs each get their own cancel and title lambdas, even though
 * all three cancel texts are the same, and the two placeholders are identical too, so a wording
 * change has to be repeated in every copy. The edit and rename icons are 20 dp and pass a null
 * contentDescription, which Compose treats as decorative, so the text beside them has to carry the
 * meaning; the options icon does carry a description. Play All and Shuffle each pair a 16 dp icon
 * and a 4 dp spacer with 13 sp bold text held to one line, which ends in an ellipsis when the
 * button is too narrow.
 */
object ComposableSingletonsPlaylistScreen {
    // Create Dialog: Cancel Button
    @JvmField
    val createDialogCancel: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // Create Dialog Title
    @JvmField
    val createDialogTitle: @Composable () -> Unit = {
        Text("New Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // Create Dialog Input Placeholder
    @JvmField
    val createDialogPlaceholder: @Composable () -> Unit = {
        Text("Playlist name", color = Color(0xFF666666))
    }

    // Rename Dialog: Cancel Button
    @JvmField
    val renameDialogCancel: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // Rename Dialog Title
    @JvmField
    val renameDialogTitle: @Composable () -> Unit = {
        Text("Rename Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // Rename Dialog Input Placeholder
    @JvmField
    val renameDialogPlaceholder: @Composable () -> Unit = {
        Text("Playlist name", color = Color(0xFF666666))
    }

    // Delete Dialog: Cancel Button
    @JvmField
    val deleteDialogCancel: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // Delete Dialog Title
    @JvmField
    val deleteDialogTitle: @Composable () -> Unit = {
        Text("Delete Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // Playlist Options Menu Icon
    @JvmField
    val optionsMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = "Playlist options",
            tint = Color.White
        )
    }

    // Edit Icon
    @JvmField
    val editMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFCCCCCC)
        )
    }

    // Rename Icon
    @JvmField
    val renameMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DriveFileRenameOutline,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFCCCCCC)
        )
    }

    // Rename Text
    @JvmField
    val renameMenuText: @Composable () -> Unit = {
        Text("Rename Playlist", color = Color(0xFFCCCCCC), fontSize = 14.sp)
    }

    // Header Buttons: Play All
    @JvmField
    val playAllButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = "Play All",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }

    // Header Buttons: Shuffle
    @JvmField
    val shuffleButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Shuffle,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = "Shuffle",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
