/*
 * Holds the card pieces for money screens. MoneyCard shows a single amount, StatCard a labelled
 * value row, and TripTotalSummary a trip heading with its total. Every one of them takes text the
 * caller has already formatted and only picks layout, colour and type. Amounts use
 * FinancialTypography rather than the Material scale. MoneyCard and StatCard share the surface
 * container and 1 dp elevation, so they match when placed together.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import com.brivatec.tripexp.ui.theme.FinancialTypography
import com.brivatec.tripexp.ui.theme.NegativeRed
import com.brivatec.tripexp.ui.theme.PositiveGreen

/**
 * A titled amount with its currency code. highlighted fills the card with primaryContainer;
 * positive, when given, colours the amount green or red; the SAR line shows only when
 * showSarEquivalent is true and sarEquivalentText is given. isCompact uses the smaller amount
 * style and padding.
 */
@Composable
fun MoneyCard(
    title: String,
    amount: String,
    currencyCode: String,
    modifier: Modifier = Modifier,
    isCompact: Boolean = false,
    highlighted: Boolean = false,
    positive: Boolean? = null,
    showSarEquivalent: Boolean = false,
    sarEquivalentText: String? = null
) {
    // Compact and non-compact differ in three things together. False gives cardShape, lg padding
    // and amountLarge. True gives compactCardShape, md padding and amountMedium.
    Card(
        modifier = modifier,
        shape = if (isCompact) ComponentShapes.compactCardShape else ComponentShapes.cardShape,
        colors = CardDefaults.cardColors(
            containerColor = if (highlighted) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surface
            }
        ),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(if (isCompact) AppSpacing.md else AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // With Bottom alignment, the xs bottom padding on the currency code lifts it a little
            // above the amount's bottom edge, so the smaller code sits nearer the larger digits.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)
            ) {
                Text(
                    text = amount,
                    style = if (isCompact) FinancialTypography.amountMedium else FinancialTypography.amountLarge,
                    color = when (positive) {
                        // positive has three states. True and false pick green and red. Null, the
                        // default, leaves the amount in plain onSurface for figures that are
                        // neither gain nor loss.
                        true -> PositiveGreen
                        false -> NegativeRed
                        null -> MaterialTheme.colorScheme.onSurface
                    }
                )
                Text(
                    text = currencyCode,
                    style = FinancialTypography.currencyCode,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = AppSpacing.xs)
                )
            }
            // A null text and a false flag each hide the line. A caller can therefore always pass
            // the text and toggle only the flag.
            if (showSarEquivalent && sarEquivalentText != null) {
                Text(
                    text = sarEquivalentText,
                    style = FinancialTypography.amountSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * One full-width statistic row: an icon tinted with the primary colour, the label, and the value
 * at the far end.
 */
@Composable
fun StatCard(
    label: String,
    value: String,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        // The second padding adds xs above and below on top of cardInnerPadding, so the row is
        // taller than the inner padding alone would make it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardInnerPadding)
                .padding(vertical = AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // Icon's default tint is LocalContentColor, so providing primary here tints any Icon
            // the caller draws in the slot without the caller passing a tint. An icon given its
            // own tint keeps it.
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.primary) {
                icon()
            }
            // weight(1f) gives the label all the width that is left. This pushes the value to the
            // far end and lets a long label wrap instead of squeezing the value.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = value,
                style = FinancialTypography.amountSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/**
 * A trip's name over one row with a labelled total, as the expense and contribution lists head
 * their trip card.
 */
@Composable
fun TripTotalSummary(tripName: String, totalLabel: String, totalText: String) {
    // SpaceBetween puts the label at the start and the total at the end. Under RTL the two swap
    // sides along with the layout direction.
    Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.md)) {
        Text(tripName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.xs),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                totalLabel,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(totalText, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}
