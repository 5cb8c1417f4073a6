/*
 * Supplies the two button styles the screens use: a filled one for the main action and an outlined
 * one for a secondary action. Both fill the width and share the minimum height AppSpacing.massive,
 * so a primary and a secondary button stacked together line up.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Full-width filled button for a screen's main action.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // heightIn sets only a floor, so a label that wraps onto a second line can still make the
    // button taller.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = AppSpacing.massive),
        enabled = enabled,
        shape = ComponentShapes.buttonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        )
    ) {
        Text(text = text, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Full-width outlined button for a secondary action.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The border is built here, so its disabled look is chosen here too: primary while enabled and
    // the outline colour when disabled. Its width is half of AppSpacing.xxs.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = AppSpacing.massive),
        enabled = enabled,
        shape = ComponentShapes.secondaryButtonShape,
        border = BorderStroke(
            width = AppSpacing.xxs / 2,
            color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
        ),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.primary)
    ) {
        // Medium weight, against PrimaryButton's SemiBold, keeps the secondary label lighter.
        Text(text = text, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelLarge)
    }
}
