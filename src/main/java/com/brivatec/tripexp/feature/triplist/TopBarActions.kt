package com.brivatec.tripexp.feature.triplist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Implements the RowScope content lambda, so an instance can fill a Compose actions slot.
 */
class TopBarActions(
    private val onNavigateToAbout: () -> Unit,
): @Composable (RowScope.() -> Unit) {
    @Composable
    override operator fun invoke(scope: RowScope) {
        // Clicking the button only calls onNavigateToAbout.
        IconButton(onClick = onNavigateToAbout) {

        }
    }
}
