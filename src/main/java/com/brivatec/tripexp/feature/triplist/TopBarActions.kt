package com.brivatec.tripexp.feature.triplist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Invoked in a RowScope, so an instance can fill a Compose actions slot.
 */
class TopBarActions(
    private val onNavigateToAbout: () -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Clicking the button only calls onNavigateToAbout.
        IconButton(onClick = onNavigateToAbout) {

        }
    }
}
