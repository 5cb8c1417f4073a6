/*
 * Builds the shared Material3 TopAppBar from a title, an optional back action and an optional
 * actions slot. It is coloured like the screen background, so it blends with the content below.
 * The opt-in is needed because this TopAppBar API is marked experimental.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * The screens' top bar: the title, a back button only when onNavigateBack is given, and optional
 * actions. The back arrow is auto-mirrored, so under RTL it points right.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    onNavigateBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The title is held to one line and cut with an ellipsis, so a long name cannot push the back
    // button or the actions out of the bar.
    TopAppBar(
        title = {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        },
        navigationIcon = {
            if (onNavigateBack != null) {
                // The navigationIcon slot is always passed but draws nothing when onNavigateBack
                // is null. MoreScreen relies on this to show only its title.
                IconButton(onClick = onNavigateBack) {
                    // The description is what accessibility services announce for this icon-only
                    // button.
                    Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "رجوع")
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            titleContentColor = MaterialTheme.colorScheme.onBackground
        )
    )
}
