/*
 * Draws the heading line above a group of items, with the title at the start and an optional text
 * button at the end.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * A section's title, with a text action at the far end only when both actionLabel and onAction
 * are given.
 */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onBackground
        )
        // The weighted Spacer takes the leftover width, so the button sits at the far end even
        // when the title is short. With no button, the spacer simply fills the row.
        Spacer(modifier = Modifier.weight(1f))
        // A label without a callback, or a callback without a label, shows no button at all rather
        // than a blank or inert one.
        if (actionLabel != null && onAction != null) {
            TextButton(onClick = onAction) {
                Text(text = actionLabel, fontWeight = FontWeight.Medium)
            }
        }
    }
}
