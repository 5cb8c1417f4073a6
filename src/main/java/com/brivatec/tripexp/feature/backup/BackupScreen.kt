/*
 * Shows a screen where the user can export all trip data to a JSON file they choose, or import
 * such a file, through the system document picker. Each button launches an activity-result
 * contract. When the picker returns a Uri, its callback starts a coroutine on the composition's
 * scope, which calls the application's backup repository. The BackupResult message from that call
 * is stored in one state variable and shown under the action cards. Export builds the JSON string
 * first and then writes it, while import reads and applies the file in a single call.
 */
package com.brivatec.tripexp.feature.backup

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.data.backup.BackupResult
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.SecondaryButton
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * onNavigateBack is only handed to the top bar's back action, and no other state leaves this
 * function, so the caller learns nothing about backup outcomes.
 */
@Composable
fun BackupScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    // The cast requires the running Application to be TripExpApplication, and any other class
    // throws ClassCastException on first composition. The backup repository is reached through it
    // rather than passed in as a parameter.
    val app = context.applicationContext as TripExpApplication
    // Coroutines started from the picker callbacks belong to this composition and are cancelled
    // when the screen leaves it, so a pending export or import stops with the screen.
    val scope = rememberCoroutineScope()
    // Holds the text of the latest outcome, and null means nothing is shown. Because it uses
    // remember and not rememberSaveable, the message is lost when the composition is recreated,
    // for example on rotation.
    var backupMessage by remember { mutableStateOf<String?>(null) }

    // CreateDocument asks the user where to save a file of type application/json, and the string
    // passed to launch becomes the suggested file name. A null Uri means the user cancelled, so
    // nothing runs and any earlier message stays.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                // Serialisation starts only after a destination is picked, so the file reflects
                // the data at that moment. writeToUri needs the finished string, which fixes the
                // order of these two calls.
                val json = app.backupRepository.exportToJson()
                val result = app.backupRepository.writeToUri(uri, json)
                // The when has no else branch, so Success and Error must cover every BackupResult.
                // Adding a subtype needs a branch here and in the import callback. Both outcomes
                // simply replace the shown text.
                backupMessage = when (result) {
                    is BackupResult.Success -> result.message
                    is BackupResult.Error -> result.message
                }
            }
        }
    }

    // OpenDocument takes an array of MIME types as a filter for which documents the picker offers.
    // A null Uri again means the user cancelled and leaves the state unchanged.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                // Reading and applying happen inside one suspend call, and its message overwrites
                // any earlier export message.
                val result = app.backupRepository.importFromUri(uri)
                backupMessage = when (result) {
                    is BackupResult.Success -> result.message
                    is BackupResult.Error -> result.message
                }
            }
        }
    }

    // The scaffold's inner padding is applied before verticalScroll so content never sits under
    // the top bar. The padding after the scroll adds margins that move with the scrolled content.
    TripExpScaffold(
        topBar = { AppTopBar("النسخ الاحتياطي والاستيراد", onNavigateBack) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // Introductory hint text in the muted onSurfaceVariant colour, with a little extra
            // space below it before the first card.
            Text(
                text = "احفظ نسخة من بيانات رحلاتك أو استعدها عند الحاجة.",
                modifier = Modifier.padding(bottom = AppSpacing.sm),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )

            // Export Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                shape = ComponentShapes.compactCardShape,
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        // The emoji and the icon are both decorative. A null contentDescription
                        // makes accessibility services skip the icon, and the title text beside
                        // them names the action.
                        Text(text = "📤", style = MaterialTheme.typography.titleLarge)
                        Icon(imageVector = Icons.Rounded.Upload, contentDescription = null, modifier = Modifier.size(AppSpacing.xxl), tint = MaterialTheme.colorScheme.primary)
                        Text(
                            text = "تصدير نسخة احتياطية",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    Text(
                        text = "يتم تصدير جميع بيانات رحلاتك إلى ملف JSON يمكنك حفظه على جهازك.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // Locale.US keeps the digits ASCII even on an Arabic device locale. A fresh
                    // SimpleDateFormat per click uses the device time zone, giving names of the
                    // form TripExp_Backup_yyyy-MM-dd.json.
                    SecondaryButton(
                        text = "📤 تصدير",
                        onClick = {
                            val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                            exportLauncher.launch("TripExp_Backup_$dateStr.json")
                        }
                    )
                }
            }

            // Import Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                shape = ComponentShapes.compactCardShape,
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        Text(text = "📥", style = MaterialTheme.typography.titleLarge)
                        // Tinted with the secondary colour where export uses primary, so the two
                        // cards differ at a glance.
                        Icon(imageVector = Icons.Rounded.Download, contentDescription = null, modifier = Modifier.size(AppSpacing.xxl), tint = MaterialTheme.colorScheme.secondary)
                        Text(
                            text = "استيراد نسخة احتياطية",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    Text(
                        text = "يتم استيراد الرحلات كرحلات جديدة ولا يتم حذف البيانات الحالية.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The single-element array limits the picker to documents reported as
                    // application/json.
                    SecondaryButton(
                        text = "📥 استيراد",
                        onClick = { importLauncher.launch(arrayOf("application/json")) }
                    )
                }
            }

            // Status Message
            backupMessage?.let { msg ->
                Text(
                    text = msg,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Separates the action cards and their status message from the informational card
            // below.
            HorizontalDivider()

            // About
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                shape = ComponentShapes.compactCardShape,
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
                ) {
                    // The about card has no actions; these three texts are static and do not
                    // depend on backupMessage.
                    Text(
                        text = "عن التطبيق",
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Text(
                        text = "تطبيق تصنيف مصاريف الرحلات - نسخة محلية بدون خادم ولا تسجيل دخول",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "جميع البيانات تُحفظ على جهازك فقط",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Extra space after the last card so it can scroll clear of the screen's bottom edge.
            Spacer(modifier = Modifier.height(AppSpacing.xxl))
        }
    }
}
