/*
 * Shows the first-start prompt. Once a non-blank name is entered, it saves the name trimmed
 * through the settings manager and then hands control back to the caller.
 */
package com.minono.yamada.inaho

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * First start: asks for the user's name; a blank name is not taken.
 */
@Composable
fun SetupScreen(settingsManager: SettingsManager, onSetupComplete: () -> Unit) {
    // rememberSaveable keeps the typed text across configuration changes such as rotation.
    val name = rememberSaveable { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Welcome", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("What should I call you?", color = Color(0xFFAAAAAA), fontSize = 16.sp)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            placeholder = { Text("Your name") },
            singleLine = true
        )
        Spacer(Modifier.height(24.dp))
        // Blankness is tested before trimming. A name of only spaces fails isNotBlank and the tap
        // does nothing, while "  a b  " passes and is stored as "a b".
        Button(onClick = {
            if (name.value.isNotBlank()) {
                // The save comes first: edit publishes the new settings synchronously, so whatever
                // onSetupComplete shows already sees the name.
                settingsManager.updateUserName(name.value.trim())
                onSetupComplete()
            }
        }) { Text("Continue") }
    }
}
