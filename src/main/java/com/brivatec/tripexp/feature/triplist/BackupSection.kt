/*
 * Draws a backup block for a lazy list: a divider, a heading, a short note, two equal-width
 * buttons that start the export and import launchers, and an optional status message. The class
 * itself is the item content, since it implements a composable function of LazyItemScope and can
 * be passed wherever such a lambda is expected. The caller supplies the launchers and the message.
 * This code holds no state: it only launches the launchers and shows whatever message it is given.
 */
package com.brivatec.tripexp.feature.triplist

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.brivatec.tripexp.ui.components.SecondaryButton
import com.brivatec.tripexp.ui.theme.AppSpacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackupSection(
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val backupMessage: String?,
): @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // The spacer, divider and spacer set this block apart from the list items rendered above
        // it.
        Spacer(Modifier.height(AppSpacing.md))
        HorizontalDivider()
        Spacer(Modifier.height(AppSpacing.md))
        Text(
            text = "النسخ الاحتياطي",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = AppSpacing.sm)
        )
        Text(
            text = "يتم الاستيراد كرحلات جديدة ولا يتم حذف البيانات الحالية.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = AppSpacing.sm)
        )
        // Both buttons take weight(1f), so they split the row width evenly after the sm gap
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            // The date is formatted with Locale.US so the yyyy-MM-dd digits stay ASCII under any
            // default locale. The launcher's input is the suggested file name, built as
            // TripExp_Backup_ plus that date plus .json.
            SecondaryButton(
                text = "تصدير نسخة احتياطية",
                onClick = {
                    val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                    exportLauncher.launch("TripExp_Backup_$dateStr.json")
                },
                modifier = Modifier.weight(1f)
            )
            // The array is the import launcher's input and lists one MIME type, application/json.
            SecondaryButton(
                text = "استيراد نسخة احتياطية",
                onClick = { importLauncher.launch(arrayOf("application/json")) },
                modifier = Modifier.weight(1f)
            )
        }
        // Only a null message hides this part. An empty string still adds the spacer and a blank
        // line of text.
        if (backupMessage != null) {
            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                text = backupMessage,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The larger bottom gap separates the block from whatever follows it in the list.
        Spacer(Modifier.height(AppSpacing.lg))
    }
}
