/*
 * Builds the body of a dashboard card that invites the user to create a trip: an emoji, an Arabic
 * headline and subtext, and a full-width button, stacked and centred in one padded column. It
 * holds no state; its only input is the click callback, which the button calls directly.
 */
package com.brivatec.tripexp.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Returns a lambda instead of being a composable itself, so calling this function emits nothing.
 * The column appears only when the returned lambda runs with a ColumnScope receiver, and it
 * captures the callback for the button.
 */
internal fun DashboardCardContent(
    onNavigateToTripCreation: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Travel emoji illustration.
        Text(
            text = "\u2708\uFE0F",
            fontSize = 40.sp,
            textAlign = TextAlign.Center
        )

        // Medium gap separates the illustration from the headline.
        Spacer(modifier = Modifier.height(AppSpacing.md))

        // Headline text.
        Text(
            text = "ابدأ مغامرتك",
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )

        // The smaller xs gap keeps the headline and subtext visually grouped.
        Spacer(modifier = Modifier.height(AppSpacing.xs))

        // Subtext.
        Text(
            text = "أنشئ رحلة جديدة لتتبع مصروفات سفرك",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )

        // Medium gap again before the button.
        Spacer(modifier = Modifier.height(AppSpacing.md))

        // Button that opens trip creation.
        Button(
            onClick = onNavigateToTripCreation,
            modifier = Modifier
                .fillMaxWidth()
                .height(AppSpacing.massive),
            shape = ComponentShapes.buttonShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            )
        ) {
            // Bold weight overrides the weight that labelLarge supplies.
            Text(
                text = "إنشاء رحلة جديدة",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
