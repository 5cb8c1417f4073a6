/*
 * Draws a horizontally scrolling row of fixed section cards and reports a tapped card's id back to
 * the caller. TripSectionSelector keeps no selection state of its own. The caller passes
 * selectedSection and must update it from onSectionSelected, or the highlight will not move. Each
 * card is marked selected by comparing that value with its section's id, so SectionCard only
 * switches colours and font weight.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.ui.icons.AppIcons
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * List order sets display order. A selectedSection that matches no id leaves every card
 * unhighlighted, and ids that repeat would highlight more than one card.
 */
private val sections = listOf(
    TripSection(0, "الرحلة", AppIcons.trip),
    TripSection(1, "المصروفات", AppIcons.expenses),
    TripSection(2, "المساهمات", AppIcons.contributions),
    TripSection(3, "التصفية", AppIcons.settlement),
    TripSection(4, "التقرير", AppIcons.report)
)

@Composable
fun TripSectionSelector(
    selectedSection: Int,
    onSectionSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so its size and position rules wrap the scrolling row.
    // horizontalScroll lets the cards run past a narrow screen instead of shrinking.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(
                horizontal = AppSpacing.md,
                vertical = AppSpacing.xs
            ),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        verticalAlignment = Alignment.Top
    ) {
        // The card's id is passed back rather than its position in the list, so selection stays
        // tied to the section if the list is reordered.
        sections.forEach { section ->
            SectionCard(
                section = section,
                isSelected = selectedSection == section.id,
                onClick = { onSectionSelected(section.id) }
            )
        }
    }
}

@Composable
private fun SectionCard(
    section: TripSection,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The selected card uses surface colour so it stands out against the surfaceVariant fill of
    // the others.
    val backgroundColor = if (isSelected)
        MaterialTheme.colorScheme.surface
    else
        MaterialTheme.colorScheme.surfaceVariant

    val contentColor = if (isSelected)
        MaterialTheme.colorScheme.primary
    else
        MaterialTheme.colorScheme.onSurfaceVariant

    // Fixed width and height are applied first, so the 1dp padding for the selected card only
    // insets the content and does not change the card's size. clip comes before background and
    // clickable, so both the fill and the touch ripple follow the chip shape.
    Box(
        modifier = Modifier
            .width(AppSpacing.extraHuge + AppSpacing.xxxl)
            .height(AppSpacing.extraHuge + AppSpacing.sm)
            .clip(ComponentShapes.chipShape)
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .then(
                if (isSelected) {
                    Modifier.padding(1.dp)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppSpacing.sm),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title doubles as the icon's accessible label.
            Icon(
                imageVector = section.icon,
                contentDescription = section.title,
                modifier = Modifier.size(AppSpacing.xl),
                tint = contentColor
            )
            // The heavier weight on the selected card adds a second cue besides colour.
            Text(
                text = section.title,
                color = contentColor,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium
            )
        }
    }
}
