package com.brivatec.tripexp.feature.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * Body of the report screen's card: lists what the generated HTML report holds.
 */
@Composable
internal fun ReportCardContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
    ) {
        Text(
            text = "يتضمن التقرير:",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        listOf(
            "• بيانات الرحلة والعملة وسعر الصرف",
            "• الأعضاء والمصروفات والمساهمات",
            "• ملخص كل عضو والتسويات المقترحة",
            "• الإجماليات"
        ).forEach { line ->
            Text(
                text = line,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
