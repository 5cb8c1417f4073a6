/*
 * Draws a full-width column of trip members, each row pairing an avatar with the member's name in
 * semibold, and places a faded divider between consecutive rows. It reads the shared members state
 * on every pass, so recomposition follows updates to that list.
 */
package com.brivatec.tripexp.feature.tripdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.ui.components.MemberAvatar
import com.brivatec.tripexp.ui.theme.AppSpacing

@Composable
fun ColumnScope.MembersList(members: MutableState<List<TripMember>>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        horizontalAlignment = Alignment.Start
    ) {
        members.value.forEachIndexed { index, member ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                MemberAvatar(name = member.name)
                Text(
                    text = member.name,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Skips the divider after the last row: with three members, dividers follow indices 0
            // and 1 only; an empty list draws nothing.
            if (index < members.value.size - 1) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
                )
            }
        }
    }
}
