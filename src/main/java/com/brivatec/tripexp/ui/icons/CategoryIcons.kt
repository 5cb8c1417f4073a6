/*
 * Gives each expense category an icon, an emoji and an accent colour, bundled in CategoryStyle,
 * and chooses one for a free-text category label by substring search. There are eight fixed
 * styles, and OTHER is the fallback for any label that matches no keyword. Callers pass the label
 * as entered and get a style back; no error case exists.
 */
package com.brivatec.tripexp.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Attractions
import androidx.compose.material.icons.rounded.Category
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Flight
import androidx.compose.material.icons.rounded.Hotel
import androidx.compose.material.icons.rounded.LocalHospital
import androidx.compose.material.icons.rounded.Restaurant
import androidx.compose.material.icons.rounded.ShoppingBag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

object CategoryIcons {
    /**
     * Plain data holder; equality compares icon, emoji and colour, so two styles built from the
     * same values are equal.
     */
    data class CategoryStyle(
        val icon: ImageVector,
        val emoji: String,
        val color: Color
    )

    val FOOD = CategoryStyle(Icons.Rounded.Restaurant, "\uD83C\uDF7D\uFE0F", Color(0xFFFF6B35))
    val TRANSPORT = CategoryStyle(Icons.Rounded.DirectionsCar, "\uD83D\uDE97", Color(0xFF2196F3))
    val HOTEL = CategoryStyle(Icons.Rounded.Hotel, "\uD83C\uDFE8", Color(0xFF9C27B0))
    val FLIGHT = CategoryStyle(Icons.Rounded.Flight, "\u2708\uFE0F", Color(0xFFF44336))
    val SHOPPING = CategoryStyle(Icons.Rounded.ShoppingBag, "\uD83D\uDECD\uFE0F", Color(0xFFE91E63))
    val ENTERTAINMENT = CategoryStyle(Icons.Rounded.Attractions, "\uD83C\uDFA1", Color(0xFFFF9800))
    val HEALTH = CategoryStyle(Icons.Rounded.LocalHospital, "\uD83D\uDC8A", Color(0xFF4CAF50))
    val OTHER = CategoryStyle(Icons.Rounded.Category, "\uD83D\uDCE6", Color(0xFF607D8B))

    // Picks a style by matching keywords in the category label; first match wins
    fun getInfo(label: String): CategoryStyle = when {
        /**
         * Branch order decides mixed labels: a label that holds both a food keyword and a
         * transport keyword resolves to FOOD, because this branch is tested first.
         */
        label.contains("مطاعم") || label.contains("طعام") || label.contains("اكل") -> FOOD
        label.contains("مواصلات") || label.contains("باص") || label.contains("تاكسي") -> TRANSPORT
        /**
         * Matching is case-sensitive, so "hotel" in lower case matches no branch and falls through
         * to OTHER, while any label merely containing "Hotel" becomes HOTEL.
         */
        label.contains("سكن") || label.contains("فندق") || label.contains("Hotel") -> HOTEL
        label.contains("طيران") || label.contains("Flight") || label.contains("سفر") -> FLIGHT
        label.contains("تسوق") || label.contains("هدايا") || label.contains("هدية") -> SHOPPING
        label.contains("ترفيه") || label.contains("Entertainment") -> ENTERTAINMENT
        label.contains("صحة") || label.contains("دواء") || label.contains("علاج") -> HEALTH
        else -> OTHER
    }
}
