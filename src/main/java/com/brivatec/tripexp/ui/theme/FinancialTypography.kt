/*
 * Text styles for money amounts in three sizes plus a currency code label, all in cairoFontFamily;
 * each lineHeight sits 4 to 8 sp above its fontSize.
 */
package com.brivatec.tripexp.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object FinancialTypography {
    /**
     * The negative letterSpacing pulls the large digits 0.5 sp closer per glyph.
     */
    val amountLarge = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = cairoFontFamily,
        letterSpacing = (-0.5).sp,
        lineHeight = 32.sp
    )

    val amountMedium = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = cairoFontFamily,
        lineHeight = 26.sp
    )

    val amountSmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = cairoFontFamily,
        lineHeight = 18.sp
    )

    /**
     * The positive spacing spreads the small code letters apart.
     */
    val currencyCode = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = cairoFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 16.sp
    )
}
