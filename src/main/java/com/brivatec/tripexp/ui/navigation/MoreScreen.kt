/*
 * Lays out the More tab as a scrolling column of tappable cards, each built by the private
 * MoreItem from an icon, a title and a subtitle. Each tap goes straight to the callback the caller
 * supplied, so navigation stays with the caller and this screen holds no state. Adding an entry
 * takes one more MoreItem call in the column.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.icons.AppIcons
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * The More tab: one card each for Settings, Backup and About. The screens themselves are opened
 * by the callbacks; app is not read here.
 */
@Composable
fun MoreScreen(
    app: TripExpApplication,
    onAboutClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onBackupClick: () -> Unit
) {
    // AppTopBar gets no onNavigateBack, so this tab shows only its title. In the column below, the
    // scaffold padding comes before verticalScroll and the horizontal and vertical margins after
    // it. The content therefore stays clear of the bars, while the margins scroll along with the
    // cards.
    TripExpScaffold(
        topBar = { AppTopBar(title = "المزيد") }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // The cards appear in the order of these calls, Settings, then Backup, then About,
            // whatever order the parameters take.
            MoreItem(
                icon = AppIcons.navSettings,
                title = "الإعدادات",
                subtitle = "المقابل بالريال وترتيب الرحلات",
                onClick = onSettingsClick
            )
            MoreItem(
                icon = AppIcons.backup,
                title = "النسخ الاحتياطي والاستيراد",
                subtitle = "تصدير بياناتك أو استيرادها بصيغة JSON",
                onClick = onBackupClick
            )
            MoreItem(
                icon = AppIcons.info,
                title = "عن التطبيق",
                subtitle = "معلومات التطبيق والإصدار",
                onClick = onAboutClick
            )
        }
    }
}

/**
 * One tappable card. clickable comes before padding in the row's chain, so the whole row, padding
 * included, responds to the tap.
 */
@Composable
private fun MoreItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // The surface colour, compact shape and 1 dp elevation are the same as StatCard's, so these
    // cards match the other list cards.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = ComponentShapes.compactCardShape,
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(AppSpacing.cardPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            // The icon has no description because the title text beside it already names the
            // entry. It is drawn at the xxl spacing size in the primary colour.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.xxl),
                tint = MaterialTheme.colorScheme.primary
            )
            // Title and subtitle stack with an xxs gap between them.
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
                Text(
                    text = title,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
