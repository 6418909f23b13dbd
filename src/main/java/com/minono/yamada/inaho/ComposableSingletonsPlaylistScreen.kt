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

object ComposableSingletonsPlaylistScreen {
    // 1. Create Dialog: Cancel Button
    @JvmField
    val lambda_171168461: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // 2. Create Dialog Title
    @JvmField
    val lambda_1917165902: @Composable () -> Unit = {
        Text("New Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // 3. Create Dialog Input Placeholder
    @JvmField
    val lambda_2079098220: @Composable () -> Unit = {
        Text("Playlist name", color = Color(0xFF666666))
    }

    // 4. Rename Dialog: Cancel Button
    @JvmField
    val lambda_1743836778: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // 5. Rename Dialog Title
    @JvmField
    val lambda_1411534907: @Composable () -> Unit = {
        Text("Rename Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // 6. Rename Dialog Input Placeholder
    @JvmField
    val lambda_2120593525: @Composable () -> Unit = {
        Text("Playlist name", color = Color(0xFF666666))
    }

    // 7. Delete Dialog: Cancel Button
    @JvmField
    val lambda_1420343893: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.LightGray)
    }

    // 8. Delete Dialog Title
    @JvmField
    val lambda_280748282: @Composable () -> Unit = {
        Text("Delete Playlist", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // 9. Playlist Options Menu Icon
    @JvmField
    val lambda_1050534415: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = "Playlist options",
            tint = Color.White
        )
    }

    // 10. Edit Icon
    @JvmField
    val lambda_2065658054: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFCCCCCC)
        )
    }

    // 11. Rename Icon
    @JvmField
    val lambda_1820909615: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DriveFileRenameOutline,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFCCCCCC)
        )
    }

    // 12. Rename Text
    @JvmField
    val lambda_1539852654: @Composable () -> Unit = {
        Text("Rename Playlist", color = Color(0xFFCCCCCC), fontSize = 14.sp)
    }

    // 13. Header Buttons: Play All
    @JvmField
    val lambda_587792204: @Composable RowScope.() -> Unit = {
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

    // 14. Header Buttons: Shuffle
    @JvmField
    val lambda_1364039381: @Composable RowScope.() -> Unit = {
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
