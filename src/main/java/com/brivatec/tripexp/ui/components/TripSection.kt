/*
 * Holds a section's id, title and icon, with data-class value equality.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TripSection(val id: Int, val title: String, val icon: ImageVector)
