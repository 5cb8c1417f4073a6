package com.brivatec.tripexp.ui.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/**
 * Consistent spacing values
 */
object AppSpacing {
    // Base spacing units
    val xxs = 2.dp      // Very tight spacing
    val xs = 4.dp       // Tight spacing
    val sm = 8.dp       // Small spacing
    val md = 12.dp      // Medium spacing
    val lg = 16.dp      // Large spacing
    val xl = 20.dp      // Extra large spacing
    val xxl = 24.dp     // Double extra large
    val xxxl = 32.dp    // Triple extra large
    val huge = 40.dp    // Huge spacing
    val massive = 48.dp // Massive spacing
    val extraHuge = 64.dp // Extra huge spacing
    val bottomSpacing = 80.dp

    // Specific component spacing
    val cardPadding = PaddingValues(horizontal = lg, vertical = lg)
    /**
     * Same 16dp sides as cardPadding but half the vertical inset (8dp).
     */
    val cardInnerPadding = PaddingValues(horizontal = lg, vertical = sm)
    val screenPadding = PaddingValues(horizontal = md, vertical = sm)
    /**
     * The 48dp bottom inset leaves room below the last item, where screenPadding leaves only 8dp.
     */
    val screenContentPadding = PaddingValues(start = md, top = sm, end = md, bottom = massive)
}
