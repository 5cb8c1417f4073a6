/*
 * Shows one trip's contributions from the view model's state flow and sends every user action back
 * to the view model as a call. ContributionScreen picks a loading, error or content view. The
 * content view holds a trip summary card, one ContributionItem per contribution and an add button.
 * The add/edit form and the delete confirmation appear only while flags in the state are set, so
 * only the view model opens or closes them. ContributionFormDialog keeps no field values of its
 * own: each keystroke or chip tap goes out through a callback, and the current values come back in
 * the next state.
 */
package com.brivatec.tripexp.feature.contribution

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.ui.components.AppTextField
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.EmptyState
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.MemberAvatar
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.format.ArabicDateFormatter
import com.brivatec.tripexp.ui.format.ArabicMoneyFormatter
import com.brivatec.tripexp.ui.components.TripTotalSummary
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

@Composable
fun ContributionScreen(
    viewModel: ContributionViewModel,
    onNavigateBack: () -> Unit,
) {
    // Delegating with `by` reads the latest state value, and every new emission recomposes the
    // whole screen, including both dialogs below.
    val state by viewModel.uiState.collectAsState()

    TripExpScaffold(
        topBar = { AppTopBar(title = "المساهمات", onNavigateBack = onNavigateBack) },
        content = { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Branch order matters: loading wins even when an error is also set. The error
                // view replaces the content only when there are no contributions; with an error
                // and a non-empty list, the list is shown and the error text is not displayed
                // anywhere.
                when {
                    state.isLoading -> LoadingState(modifier = Modifier.fillMaxSize())
                    // The elvis fallback only gives the String parameter a value; this branch is
                    // reached only with a non-null error.
                    state.error != null && state.contributions.isEmpty() ->
                        ErrorState(
                            message = state.error ?: "حدث خطأ",
                            modifier = Modifier.fillMaxSize(),
                            onRetry = { viewModel.loadData() },
                        )

                    else -> {
                        // weight(1f) lets the scrolling column take the height left over, so the
                        // add button after it stays at the bottom outside the scroll area.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                        ) {
                            // The summary card is skipped entirely while the trip is null, but the
                            // list below still renders.
                            state.trip?.let { trip ->
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = ComponentShapes.compactCardShape,
                                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                                ) {
                                    TripCardContent(trip = trip, state = state)
                                }
                            }

                            // The header action is an add entry point that is present in both the
                            // empty and the non-empty case.
                            SectionHeader(
                                title = "قائمة المساهمات",
                                actionLabel = "إضافة",
                                onAction = { viewModel.showAddForm() },
                            )

                            // With an empty list, the EmptyState carries its own add action, and
                            // the bottom PrimaryButton is hidden by the check further down. Either
                            // way the screen shows two add actions.
                            if (state.contributions.isEmpty()) {
                                EmptyState(
                                    title = "لا توجد مساهمات",
                                    description = "أضف أول مساهمة للرحلة",
                                    emoji = "💰",
                                    actionLabel = "إضافة مساهمة",
                                    onAction = { viewModel.showAddForm() },
                                )
                            } else {
                                // Each contribution looks its member up by id with a linear search
                                // over members. A memberId that matches no member, for example
                                // before members load, is shown as "?".
                                state.contributions.forEach { contribution ->
                                    val memberName = state.members
                                        .find { it.id == contribution.memberId }?.name ?: "?"
                                    // Every row uses the same code: the trip's currency, or "SAR"
                                    // while the trip is null.
                                    val currencyCode = state.trip?.currencyCode ?: "SAR"

                                    // Edit hands over the whole contribution so the view model can
                                    // fill the form. Delete hands over only the id, which the view
                                    // model holds until the user confirms.
                                    ContributionItem(
                                        contribution = contribution,
                                        memberName = memberName,
                                        currencyCode = currencyCode,
                                        onEdit = { viewModel.showEditForm(contribution) },
                                        onDelete = { viewModel.showDeleteConfirm(contribution.id) },
                                    )
                                }
                            }
                        }

                        // Shown only for a non-empty list, because the EmptyState above already
                        // offers the same action when the list is empty.
                        if (state.contributions.isNotEmpty()) {
                            PrimaryButton(
                                text = "إضافة مساهمة",
                                onClick = { viewModel.showAddForm() },
                                modifier = Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                            )
                        }
                    }
                }
            }
        },
    )

    // Both dialogs sit outside the scaffold and are driven only by state flags. A tap outside the
    // form calls hideForm, just like its cancel button.
    if (state.showAddEditForm) {
        ContributionFormDialog(
            state = state,
            onDismiss = { viewModel.hideForm() },
            onAmountChanged = { viewModel.onFormAmountChanged(it) },
            onMemberChanged = { viewModel.onFormMemberChanged(it) },
            onNoteChanged = { viewModel.onFormNoteChanged(it) },
            onSave = { viewModel.saveContribution() },
        )
    }

    // The dialog itself knows no id. confirmDelete acts on whatever showDeleteConfirm stored, and
    // a tap outside calls cancelDelete, the same as the cancel button.
    if (state.showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { viewModel.cancelDelete() },
            title = { Text("حذف المساهمة", fontWeight = FontWeight.SemiBold) },
            text = { Text("هل أنت متأكد من حذف هذه المساهمة؟") },
            confirmButton = { TextButton(onClick = { viewModel.confirmDelete() }) { Text("حذف", color = MaterialTheme.colorScheme.error) } },
            dismissButton = { TextButton(onClick = { viewModel.cancelDelete() }) { Text("إلغاء") } },
        )
    }
}

/**
 * Trip name with the contribution count and the total in the trip's currency.
 */
@Composable
private fun TripCardContent(trip: Trip, state: ContributionUiState) {
    // The count is the list size, for example "(3)" for three contributions. The total is not
    // summed here: it comes precomputed as minor units in the state and is formatted with the
    // trip's currency.
    TripTotalSummary(
        tripName = trip.name,
        totalLabel = "إجمالي المساهمات (${state.contributions.size})",
        totalText = ArabicMoneyFormatter.formatWithCurrency(state.totalContributionsMinorUnits, trip.currencyCode),
    )
}

/**
 * Builds one contribution card: avatar, name and date on one side, the amount on the other, an
 * optional note, then a row of edit and delete buttons.
 */
@Composable
private fun ContributionItem(
    contribution: Contribution,
    memberName: String,
    currencyCode: String,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm)) {
            // SpaceBetween pushes the amount to the far end from the member block, whichever
            // layout direction is active.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MemberAvatar(name = memberName)
                    Column {
                        Text(
                            memberName,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
                        ) {
                            // The icon is decorative, so its null contentDescription keeps it out
                            // of the accessibility tree; the date text beside it carries the
                            // meaning.
                            Icon(
                                Icons.Rounded.Payments,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                            )
                            Text(
                                ArabicDateFormatter.formatDate(contribution.contributionDate),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
                // The amount is passed in minor units together with the currency code. Converting
                // to a displayed value is left to ArabicMoneyFormatter.
                Text(
                    ArabicMoneyFormatter.formatWithCurrency(contribution.amount.minorUnits, currencyCode),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }

            // The note line appears only for a non-empty string. A note made only of spaces is not
            // empty, so it still gets a line.
            if (contribution.note.isNotEmpty()) {
                Text(
                    contribution.note,
                    modifier = Modifier.padding(top = AppSpacing.xs),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            HorizontalDivider(
                modifier = Modifier.padding(vertical = AppSpacing.sm),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // The button's touch area is AppSpacing.xxxl square, while the icon inside is
                // drawn at 18dp.
                IconButton(onClick = onEdit, modifier = Modifier.size(AppSpacing.xxxl)) {
                    Icon(Icons.Rounded.Edit, contentDescription = "تعديل", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                IconButton(onClick = onDelete, modifier = Modifier.size(AppSpacing.xxxl)) {
                    Icon(Icons.Rounded.Delete, contentDescription = "حذف", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

/**
 * Form for both adding and editing. Every field shows state values and reports changes through
 * callbacks; validation errors come back as amountError and memberError.
 */
@Composable
private fun ContributionFormDialog(
    state: ContributionUiState,
    onDismiss: () -> Unit,
    onAmountChanged: (String) -> Unit,
    onMemberChanged: (Long) -> Unit,
    onNoteChanged: (String) -> Unit,
    onSave: () -> Unit,
) {
    // Edit mode is decided only by editingContributionId being non-null. Both the title and the
    // confirm label switch on it.
    val isEditing = state.editingContributionId != null

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                if (isEditing) "تعديل المساهمة" else "إضافة مساهمة",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = AppSpacing.sm),
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm), modifier = Modifier.fillMaxWidth()) {
                // The raw text is passed through unparsed. The field is marked as an error only
                // when amountError is non-null, and an empty message is passed otherwise.
                AppTextField(
                    value = state.formAmountText,
                    onValueChange = onAmountChanged,
                    label = "قيمة المساهمة",
                    isError = state.amountError != null,
                    errorMessage = state.amountError ?: "",
                    modifier = Modifier.fillMaxWidth(),
                )

                Text("المساهم:", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
                // The member error is drawn above the chips and only while memberError is
                // non-null.
                state.memberError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                // Horizontal scrolling keeps a long member list on a single row instead of
                // wrapping.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A chip is selected when its id equals formMemberId. If formMemberId matches
                    // no member, no chip is selected.
                    state.members.forEach { member ->
                        FilterChip(
                            selected = state.formMemberId == member.id,
                            onClick = { onMemberChanged(member.id) },
                            label = { Text(member.name, maxLines = 1) },
                            leadingIcon = { Icon(Icons.Rounded.Person, contentDescription = null, modifier = Modifier.size(14.dp)) },
                            shape = ComponentShapes.chipShape,
                        )
                    }
                }

                // Notes go through no validation in this dialog and have no error display.
                AppTextField(
                    value = state.formNote,
                    onValueChange = onNoteChanged,
                    label = "ملاحظة (اختياري)",
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onSave, enabled = !state.isSaving) {
                // The enclosing button is disabled while isSaving is true, so repeated taps cannot
                // start a second save. The label reads "update" in edit mode and "add" otherwise.
                Text(if (isEditing) "تحديث" else "إضافة")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } },
        shape = ComponentShapes.cardShape,
        containerColor = MaterialTheme.colorScheme.surface,
    )
}
