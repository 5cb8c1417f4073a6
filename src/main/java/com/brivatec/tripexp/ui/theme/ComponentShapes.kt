/*
 * Holds one rounded-corner shape per component kind in a singleton, kept apart from the Material
 * shape scale in AppShapes.
 */
package com.brivatec.tripexp.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object ComponentShapes {
    val cardShape = RoundedCornerShape(20.dp)
    val compactCardShape = RoundedCornerShape(16.dp)
    val bankCardShape = RoundedCornerShape(20.dp)
    val buttonShape = RoundedCornerShape(14.dp)
    val secondaryButtonShape = RoundedCornerShape(14.dp)
    val chipShape = RoundedCornerShape(12.dp)
    val avatarShape = RoundedCornerShape(20.dp)
    /**
     * The corner radius is 20 dp, so the shape is a full circle only when the avatar is at most 40
     * dp on each side.
     */
    val avatarCircleShape = RoundedCornerShape(20.dp)
    val dialogShape = RoundedCornerShape(20.dp)
    val textFieldShape = RoundedCornerShape(14.dp)
    val smallBadgeShape = RoundedCornerShape(20.dp)
    /**
     * Only the top corners are rounded, and the bottom edge stays square.
     */
    val bottomSheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
}
