/*
 * Supplies the three placeholders a screen shows in place of its content: a spinner while loading,
 * a message when loading failed, and a prompt when a list is empty. Each takes a modifier, so the
 * caller decides how much room it fills. Each also adds xxl padding inside and centres what it
 * draws. ErrorState reuses SecondaryButton for its retry, and EmptyState reuses PrimaryButton for
 * its action.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * A spinner centred in the space the modifier gives it.
 */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // The Box fills only what the modifier gives. A caller that wants the spinner in the middle of
    // the screen passes fillMaxSize. With the bare default, the Box wraps just the spinner and its
    // padding.
    Box(
        modifier = modifier.padding(AppSpacing.xxl),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * The error message, centred, with a retry button only when onRetry is given.
 */
@Composable
fun ErrorState(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null
) {
    // spacedBy with CenterVertically puts md between the items and also centres the whole group
    // when the column is given more height than it needs.
    Column(
        modifier = modifier.padding(AppSpacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md, Alignment.CenterVertically)
    ) {
        Text(text = "⚠️", style = MaterialTheme.typography.displaySmall)
        Text(
            text = message,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
        if (onRetry != null) {
            SecondaryButton(text = "إعادة المحاولة", onClick = onRetry)
        }
    }
}

/**
 * Shown when a list has nothing in it: optional emoji, title, optional description, and an action
 * button only when both actionLabel and onAction are given.
 */
@Composable
fun EmptyState(
    title: String,
    modifier: Modifier = Modifier,
    description: String? = null,
    emoji: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    // Unlike the other two, EmptyState always fills the width, so its centred lines line up across
    // the screen whatever modifier is passed.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(AppSpacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm, Alignment.CenterVertically)
    ) {
        if (emoji != null) {
            Text(text = emoji, style = MaterialTheme.typography.displaySmall)
        }
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        if (description != null) {
            Text(
                text = description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
        // The button needs both actionLabel and onAction. The extra top padding separates it from
        // the text above.
        if (actionLabel != null && onAction != null) {
            PrimaryButton(
                text = actionLabel,
                onClick = onAction,
                modifier = Modifier.padding(top = AppSpacing.sm)
            )
        }
    }
}
