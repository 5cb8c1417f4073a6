/*
 * Renders a fixed block of backup notes in Arabic: a header row pairing an info icon with a title,
 * followed by four bullet lines of body text. It takes no parameters and keeps no state. Spacing
 * comes from AppSpacing and colours and type styles from MaterialTheme, so changing those tokens
 * restyles it.
 */
package com.brivatec.tripexp.feature.backup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content block.
 */
@Composable
internal fun ColumnScope.BackupInfoContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            // The content description is null because the title beside the icon already carries
            // the meaning, so accessibility services skip the icon.
            Icon(
                imageVector = Icons.Rounded.Info,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.xxl),
                tint = MaterialTheme.colorScheme.primary
            )
            // Title text reads "Important information".
            Text(
                text = "معلومات مهمة",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Each bullet is a literal "•" typed into the string, not a list widget, and all four
        // share the same muted colour and small body style.
        Text(
            text = "• يتم حفظ البيانات بصيغة JSON قياسية.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = "• لا حاجة لمنح صلاحيات التخزين - يستخدم التطبيق أداة اختيار الملفات.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // This line only tells the user that import adds data without deleting existing data.
        // Nothing here enforces that.
        Text(
            text = "• الاستيراد يضيف بيانات جديدة ولا يحذف البيانات الموجودة.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = "• تأكد من اختيار ملف JSON صالح للاستيراد.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
