/*
 * Defines the app's text styles. It takes Material3's default Typography and sets each style named
 * below to the bundled font, leaving sizes, weights and line heights as Material gives them.
 */
package com.brivatec.tripexp.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.brivatec.tripexp.R

/**
 * The app's one font family, bundled as res/font/cairo.ttf.
 */
val cairoFontFamily = FontFamily(Font(R.font.cairo))

/**
 * Used only as a source of defaults. A fresh Typography() carries Material's baseline values, and
 * each copy below changes only fontFamily. Any style left out of the constructor call below would
 * fall back to Material's default font instead of cairoFontFamily.
 */
private val defaultTypography = Typography()

/**
 * Material's default sizes and weights, each set in cairoFontFamily.
 */
val appTypography = Typography(
    displayLarge = defaultTypography.displayLarge.copy(fontFamily = cairoFontFamily),
    displayMedium = defaultTypography.displayMedium.copy(fontFamily = cairoFontFamily),
    displaySmall = defaultTypography.displaySmall.copy(fontFamily = cairoFontFamily),
    headlineLarge = defaultTypography.headlineLarge.copy(fontFamily = cairoFontFamily),
    headlineMedium = defaultTypography.headlineMedium.copy(fontFamily = cairoFontFamily),
    headlineSmall = defaultTypography.headlineSmall.copy(fontFamily = cairoFontFamily),
    titleLarge = defaultTypography.titleLarge.copy(fontFamily = cairoFontFamily),
    titleMedium = defaultTypography.titleMedium.copy(fontFamily = cairoFontFamily),
    titleSmall = defaultTypography.titleSmall.copy(fontFamily = cairoFontFamily),
    bodyLarge = defaultTypography.bodyLarge.copy(fontFamily = cairoFontFamily),
    bodyMedium = defaultTypography.bodyMedium.copy(fontFamily = cairoFontFamily),
    bodySmall = defaultTypography.bodySmall.copy(fontFamily = cairoFontFamily),
    labelLarge = defaultTypography.labelLarge.copy(fontFamily = cairoFontFamily),
    labelMedium = defaultTypography.labelMedium.copy(fontFamily = cairoFontFamily),
    labelSmall = defaultTypography.labelSmall.copy(fontFamily = cairoFontFamily)
)
