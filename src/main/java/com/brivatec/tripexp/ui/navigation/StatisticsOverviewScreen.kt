/*
 * Renders only static Arabic text: a title in the scaffold's top bar and a notice centered in its
 * content area.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * Placeholder screen for the statistics overview destination, built on TripExpScaffold.
 */
@Composable
fun StatisticsOverviewScreen(app: TripExpApplication) {
    // The top bar slot gets a bare Text, so it gets lg (16dp) padding and the titleLarge style
    // here.
    TripExpScaffold(
        topBar = { Text("إحصائيات عامة", modifier = Modifier.padding(AppSpacing.lg), style = MaterialTheme.typography.titleLarge) }
    ) {
        // fillMaxSize gives contentAlignment the whole content area to center in; without it the
        // Box would wrap the text and centering would have no effect.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = "سيتم إضافة الإحصائيات الشاملة هنا في المرحلة القادمة (Phase 21)",
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
