package com.brivatec.tripexp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.brivatec.tripexp.ui.navigation.MainScreen
import com.brivatec.tripexp.ui.theme.TripExpTheme

/**
 * The launcher activity: shows the main screen with the app's theme.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TripExpTheme {
                MainScreen(app = application as TripExpApplication)
            }
        }
    }
}
