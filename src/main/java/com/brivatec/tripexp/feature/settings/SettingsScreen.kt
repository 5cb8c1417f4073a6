package com.brivatec.tripexp.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brivatec.tripexp.domain.model.TripSortOrder
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * The SAR-equivalent switch and the trip sort order choice; each change goes straight to
 * viewModel, which stores it. A last card points to the backup entry on the More screen.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onNavigateBack: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()

    TripExpScaffold(
        topBar = { AppTopBar(title = "الإعدادات", onNavigateBack = onNavigateBack) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
        ) {
            SectionHeader(title = "العرض")
            SettingsCard {
                // The whole row toggles, so the label is as good a target as the switch itself.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = uiState.showSarEquivalent,
                            role = Role.Switch,
                            onValueChange = viewModel::onShowSarEquivalentChanged
                        )
                        .padding(AppSpacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "عرض المقابل بالريال السعودي",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Text(
                            text = "يظهر المبلغ المقابل بالريال في التصفية حسب سعر صرف الرحلة",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Switch(checked = uiState.showSarEquivalent, onCheckedChange = null)
                }
            }

            SectionHeader(title = "ترتيب الرحلات")
            SettingsCard {
                Column(modifier = Modifier.selectableGroup().padding(vertical = AppSpacing.xs)) {
                    TripSortOrder.entries.forEach { order ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = uiState.tripSortOrder == order,
                                    role = Role.RadioButton,
                                    onClick = { viewModel.onTripSortOrderChanged(order) }
                                )
                                .padding(AppSpacing.cardInnerPadding),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                        ) {
                            RadioButton(selected = uiState.tripSortOrder == order, onClick = null)
                            Text(text = order.displayName, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            }

            SettingsCard(content = ComposableSingletons.backupHintContent)
        }
    }
}

@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = ComponentShapes.compactCardShape,
        elevation = CardDefaults.cardElevation(1.dp),
        content = content
    )
}
