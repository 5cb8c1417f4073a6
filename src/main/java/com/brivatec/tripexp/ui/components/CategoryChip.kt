/*
 * Draws one expense category as a Material 3 filter chip, looking up its icon, color and emoji
 * from the label text itself. The caller owns the selected state and the click handler. Each
 * visual property switches between two fixed values depending on whether the chip is selected.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brivatec.tripexp.ui.icons.CategoryIcons
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Category chip with icon and color for expense categories.
 */
@Composable
fun CategoryChip(
    label: String,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    showEmoji: Boolean = false
) {
    // The visible label doubles as the lookup key, so the label must match the category names
    // CategoryIcons knows.
    val categoryInfo = CategoryIcons.getInfo(label)
    
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = categoryInfo.icon,
                    contentDescription = label,
                    tint = if (selected) {
                        // A selected chip sits on primaryContainer, so the icon uses the matching
                        // on-color for contrast instead of the category color.
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        categoryInfo.color
                    },
                    modifier = Modifier.size(AppSpacing.lg)
                )
                // Adds a fixed sm gap between the lg-sized icon and the text.
                Spacer(modifier = Modifier.size(AppSpacing.sm))
                // The emoji is an optional extra after the icon; its trailing space separates it
                // from the label.
                if (showEmoji) {
                    Text(
                        text = "${categoryInfo.emoji} ",
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // The label weight steps up from Medium to SemiBold when selected.
                Text(
                    text = label,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        },
        shape = ComponentShapes.chipShape,
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surface,
            selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
        ),
        elevation = FilterChipDefaults.filterChipElevation(
            elevation = if (selected) 1.dp else 0.dp
        ),
        border = if (selected) {
            // Both border states use the same 0.5dp width, so toggling selection changes only the
            // color, not the chip's size.
            BorderStroke(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
            )
        } else {
            BorderStroke(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            )
        },
        modifier = modifier
    )
}
