/*
 * Wraps app content in a light-only Material 3 theme and, at runtime, paints the status bar in the
 * app background color with dark icons. The color scheme maps palette colors onto Material roles,
 * and TripExpTheme applies it together with the app typography and shapes.
 */
package com.brivatec.tripexp.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Each on* color is the content color drawn over its paired role, for example white text on
 * primary; the error containers use inline colors rather than named palette values.
 */
private val LightColorScheme = lightColorScheme(
    primary = AppAccentBlue,
    onPrimary = Color.White,
    primaryContainer = AppAccentBlueSoft,
    onPrimaryContainer = DarkBlue,
    secondary = AppTextSecondary,
    onSecondary = Color.White,
    secondaryContainer = AppSurfaceSecondary,
    onSecondaryContainer = AppTextPrimary,
    tertiary = AppOrange,
    onTertiary = Color.White,
    tertiaryContainer = LightAmber,
    onTertiaryContainer = DarkAmber,
    background = AppBackground,
    onBackground = AppTextPrimary,
    surface = AppSurface,
    onSurface = AppTextPrimary,
    surfaceVariant = AppSurfaceSecondary,
    onSurfaceVariant = AppTextSecondary,
    error = AppRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFE5E5),
    onErrorContainer = Color(0xFF7F1D1D),
    outline = AppDivider,
    outlineVariant = AppSurfaceSecondary
)

@Composable
fun TripExpTheme(
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Skipped in preview/edit mode, where the view's context is not an Activity and the cast below
    // would fail.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the window settings are reapplied
        // each time.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = AppBackground.toArgb()
            // A light status bar appearance means dark icons, which keeps them visible against the
            // light background color.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = appTypography,
        shapes = AppShapes,
        content = content
    )
}
