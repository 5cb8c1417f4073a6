/*
 * Holds the app palette as top-level Compose Color constants in 0xAARRGGBB form, all fully opaque
 * except the two shadow colors. A base set of App-prefixed colors carries the values, and most
 * later groups are plain aliases of it, so editing a base color changes every alias with it.
 * Category, member and hero gradient colors are separate literals, so they do not follow base
 * edits even where their values match.
 */
package com.brivatec.tripexp.ui.theme

import androidx.compose.ui.graphics.Color

val AppBackground = Color(0xFFF5F5F7)
val AppSurface = Color(0xFFFFFFFF)
val AppSurfaceElevated = Color(0xFFFFFFFF)
val AppSurfaceSecondary = Color(0xFFF2F2F7)

val AppTextPrimary = Color(0xFF1D1D1F)
val AppTextSecondary = Color(0xFF6E6E73)
val AppTextTertiary = Color(0xFF8E8E93)

val AppAccentBlue = Color(0xFF007AFF)
val AppAccentBlueSoft = Color(0xFFE8F2FF)

val AppGreen = Color(0xFF34C759)
val AppRed = Color(0xFFFF3B30)
val AppOrange = Color(0xFFFF9500)

val AppDivider = Color(0xFFE5E5EA)
val AppSeparator = Color(0xFFC6C6C8)

/**
 * Each alias resolves to the same Color as its base constant, so changing AppGreen, AppRed or
 * AppTextSecondary changes these too.
 */
val PositiveGreen = AppGreen
val NegativeRed = AppRed
val NeutralGray = AppTextSecondary

val CategoryFood = Color(0xFFFF9500)
val CategoryTransport = Color(0xFF007AFF)
val CategoryAccommodation = Color(0xFFAF52DE)
val CategoryFuel = Color(0xFF636366)
val CategoryFlight = Color(0xFFFF3B30)
val CategoryVisa = Color(0xFF55BEC0)
val CategoryEntertainment = Color(0xFFFF6482)
val CategoryShopping = Color(0xFFFF2D55)
/**
 * This shares its value with CategoryHealth, and CategoryFlight shares its value with
 * CategoryEmergency, so each pair looks the same on screen.
 */
val CategoryCommunication = Color(0xFF34C759)
val CategoryGroceries = Color(0xFF30D158)
val CategoryHealth = Color(0xFF34C759)
val CategoryGifts = Color(0xFFFF9F0A)
val CategoryEmergency = Color(0xFFFF3B30)
val CategoryOther = Color(0xFF8E8E93)

/**
 * The list has ten entries, so an index must stay within 0..9; calling get outside that range
 * throws IndexOutOfBoundsException.
 */
val MemberColors = listOf(
    Color(0xFF007AFF),
    Color(0xFF34C759),
    Color(0xFFFF9500),
    Color(0xFFAF52DE),
    Color(0xFFFF3B30),
    Color(0xFF55BEC0),
    Color(0xFFFF9F0A),
    Color(0xFF8E8E93),
    Color(0xFF636366),
    Color(0xFFFF6482)
)

/**
 * An alpha of 0x0A over black is 10/255, about 4% opacity, which gives a faint shadow tint.
 */
val ShadowAmbient = Color(0x0A000000)
val ShadowSpot = Color(0x0A000000)

val BackgroundLight = AppBackground
val SurfaceWhite = AppSurface
val SurfaceGray = AppSurfaceSecondary
val CardBorderLight = AppDivider

val DividerColor = AppDivider

val PrimaryBlue = AppAccentBlue
/**
 * This is its own literal rather than an alias, so editing AppAccentBlue leaves it unchanged; the
 * same holds for DarkEmerald.
 */
val DarkBlue = Color(0xFF0040DD)
val LightBlue = AppAccentBlue

val BlueContainer = AppAccentBlueSoft

val AccentAmber = AppOrange
val LightAmber = Color(0xFFFFF3E0)
val DarkAmber = Color(0xFFC93400)

val TextPrimary = AppTextPrimary
val TextSecondary = AppTextSecondary
val TextTertiary = AppTextTertiary
val TextOnPrimary = Color.White
val TextOnAmber = Color.White

val SuccessGreen = AppGreen
val ErrorRed = AppRed
val WarningOrange = AppOrange
val InfoBlue = AppAccentBlue

/**
 * Despite their names, these resolve to the blue accent values, not a green.
 */
val PrimaryEmerald = AppAccentBlue
val DarkEmerald = Color(0xFF0040DD)
val LightEmerald = AppAccentBlue
val EmeraldContainer = AppAccentBlueSoft

val AccentGold = AppOrange
val LightGold = Color(0xFFFFF3E0)
val DarkGold = Color(0xFFC93400)

val BackgroundCream = AppBackground
val SurfaceBeige = AppSurfaceSecondary
val TextPrimaryLight = AppTextPrimary
val TextSecondaryLight = AppTextSecondary
val TextTertiaryLight = AppTextTertiary
val TextOnPrimaryLight = Color.White

val HeroGradientStart = Color(0xFF0F766E)
val HeroGradientEnd = Color(0xFF007AFF)
val HeroGradientAlternativeStart = Color(0xFF1E3A8A)
val HeroGradientAlternativeEnd = Color(0xFF0EA5E9)
