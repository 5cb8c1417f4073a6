package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import com.brivatec.tripexp.ui.theme.MemberColors
import com.brivatec.tripexp.ui.theme.TextOnPrimary

/**
 * Circle sized by size, filled from MemberColors by index, showing the name's first character.
 */
@Composable
fun MemberAvatar(
    name: String,
    backgroundColor: Color = MaterialTheme.colorScheme.primaryContainer,
    textColor: Color = TextOnPrimary,
    modifier: Modifier = Modifier,
    size: Dp = AppSpacing.huge,
    index: Int = 0
) {
    // An empty name has no first character, so "?" keeps the circle from rendering blank.
    val initial = name.firstOrNull()?.toString() ?: "?"
    // With the default index 0, MemberColors[0] wins whenever the list is non-empty, so
    // backgroundColor shows only for negative or out-of-range indexes.
    val avatarColor =
        if (index in MemberColors.indices) MemberColors[index] else backgroundColor
    Box(
        modifier = modifier
            .size(size)
            .clip(ComponentShapes.avatarCircleShape)
            .background(avatarColor, ComponentShapes.avatarCircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = initial,
            color = textColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
