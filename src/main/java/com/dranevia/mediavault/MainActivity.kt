/*
 * Starts the app: on creation it turns on edge-to-edge drawing, opens the app's private
 * preferences file and passes it to MediaVaultApp as the Compose root.
 */
package com.dranevia.mediavault

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val context = this@MainActivity
            // Opening the file by the shared PREFS_NAME constant means any other code using that
            // name reads the same stored settings.
            val sharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            MediaVaultApp(sharedPreferences)
        }
    }
}
