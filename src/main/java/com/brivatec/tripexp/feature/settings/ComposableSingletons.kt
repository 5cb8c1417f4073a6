/*
 * Provides one ready-made composable lambda that a settings screen can place inside a card's
 * column to show a single fixed line of hint text.
 */
package com.brivatec.tripexp.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivatec.tripexp.ui.theme.AppSpacing

// Card content telling the user where backup and import live.
internal object ComposableSingletons {
    /**
     * Because this is a val on an object, every caller shares the same lambda instance. The text
     * fills the card width, is padded by AppSpacing.cardPadding, and uses the small body style in
     * the theme's onSurfaceVariant colour.
     */
    internal val backupHintContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "\u0627\u0644\u0646\u0633\u062e \u0627\u0644\u0627\u062d\u062a\u064a\u0627\u0637\u064a \u0648\u0627\u0644\u0627\u0633\u062a\u064a\u0631\u0627\u062f \u0645\u062a\u0648\u0641\u0631 \u0645\u0646 \u0634\u0627\u0634\u0629 \u0627\u0644\u0645\u0632\u064a\u062f",
            modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
