/*
 * Asks for media read permission when it is missing and shows the app's themed Compose content
 * straight away, whether or not the request has been answered yet.
 */
package com.minono.yamada.inaho

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts

class MainActivity : ComponentActivity() {
    // Once read access is granted the activity is recreated, so the library scan runs again.
    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            if (granted.values.any { it }) recreate()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later split storage access into separate audio and video permissions; older
        // versions use the single external-storage permission.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        } else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Only the missing ones are asked for, so a recreate follows a new grant only.
        val missing = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            permissionRequest.launch(missing.toTypedArray())
        }
        // The content is set without waiting for the permission result, so the UI appears at once.
        setContent(content = ComposableSingletonsMainActivity.themedMainContent)
    }
}
