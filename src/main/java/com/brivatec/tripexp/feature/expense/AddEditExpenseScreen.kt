/*
 * Renders one trip's expense list and the dialogs for adding, editing and deleting an expense, all
 * driven by ExpenseViewModel. The screen collects a single ExpenseUiState and picks loading, error
 * or list content from it. Each user action is forwarded as a view model call, and the resulting
 * state flows back and redraws the screen. ExpenseItem draws one expense card, TripSummary and
 * SettledLabel draw the header cards, and ExpenseFormDialog shows the form values held in that
 * state. Only the category menu's open flag lives in the composables, so saveExpense and
 * confirmDelete take no arguments and rely on what the view model already holds.
 */
package com.brivatec.tripexp.feature.expense

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.ui.components.AppTextField
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.EmptyState
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.format.ArabicDateFormatter
import com.brivatec.tripexp.ui.format.ArabicMoneyFormatter
import com.brivatec.tripexp.ui.icons.AppIcons
import com.brivatec.tripexp.ui.icons.CategoryIcons
import com.brivatec.tripexp.ui.components.TripTotalSummary
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Full expense screen for a trip. The two dialogs are placed after the scaffold, so they are drawn
 * over the list. Each dialog is controlled only by its own flag in the state.
 */
@Composable
fun AddEditExpenseScreen(
    viewModel: ExpenseViewModel,
    onNavigateBack: () -> Unit,
) {
    // collectAsState with no initial value requires a StateFlow, so the current state is available
    // at once. Every new emission recomposes the screen, and all branches below read that same
    // snapshot.
    val uiState by viewModel.uiState.collectAsState()

    TripExpScaffold(
        topBar = { AppTopBar(title = "المصروفات", onNavigateBack = onNavigateBack) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The branches are checked in order and only the first match is drawn. Example:
            // isLoading false, error set, two expenses loaded, which falls through to the list.
            when {
                // Loading is checked first, so it hides both the error screen and the list even
                // when error or expenses are also set.
                uiState.isLoading -> {
                    // While loading, the trip header, list and bottom button are all absent, but
                    // the form and delete dialogs can still appear because they sit outside this
                    // when.
                    LoadingState(modifier = Modifier.fillMaxSize())
                }

                // The full-screen error replaces the list only when there is nothing to show. If
                // expenses are already loaded, a non-null error is ignored here and the
                // existing list stays on screen.
                uiState.error != null && uiState.expenses.isEmpty() -> {
                    // uiState is a delegated local, so its error cannot be smart-cast after the
                    // null check. The elvis supplies a non-null String. In practice the branch
                    // condition already guarantees error is not null. Retry calls loadData, and
                    // the screen follows whatever state that produces.
                    ErrorState(
                        message = uiState.error ?: "حدث خطأ",
                        modifier = Modifier.fillMaxSize(),
                        onRetry = { viewModel.loadData() },
                    )
                }

                else -> {
                    // weight(1f) gives this scrolling column all the height left over after the
                    // bottom button. The button therefore stays pinned below the list instead of
                    // scrolling with it.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                    ) {
                        // ── Trip summary header ──
                        uiState.trip?.let { trip ->
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = ComponentShapes.compactCardShape,
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                ),
                                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                            ) {
                                // The summary card appears only when a trip is present. The list
                                // below still renders without a trip and uses the currency
                                // fallback.
                                TripSummary(trip = trip, uiState = uiState)
                            }
                        }

                        // ── Settled banner ──
                        if (uiState.trip?.isSettled == true) {
                            // Comparing with true treats both a null trip and an unsettled trip as
                            // not settled, so the banner shows only for a loaded, settled trip.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = ComponentShapes.compactCardShape,
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
                                ),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                            ) {
                                SettledLabel()
                            }
                        }

                        // ── Expenses list header ──
                        SectionHeader(
                            title = "قائمة المصروفات",
                            actionLabel = "إضافة",
                            onAction = { viewModel.showAddForm() },
                        )

                        // In the empty case, adding is reachable from the header action and from
                        // this EmptyState. The bottom button is hidden, so the screen never shows
                        // both large add buttons at once.
                        if (uiState.expenses.isEmpty()) {
                            EmptyState(
                                title = "لا توجد مصروفات",
                                description = "أضف أول مصروف للرحلة",
                                actionLabel = "إضافة مصروف",
                                onAction = { viewModel.showAddForm() },
                                emoji = "🧾",
                            )
                        } else {
                            // A plain Column composes every expense on each pass, unlike a lazy
                            // list. All cards share the trip's currency code, or the fixed code
                            // "SAR" when no trip is loaded. Delete passes only the id.
                            // confirmDelete later takes none, so the view model must keep the id
                            // passed to showDeleteConfirm.
                            uiState.expenses.forEach { expense ->
                                ExpenseItem(
                                    expense = expense,
                                    currencyCode = uiState.trip?.currencyCode ?: "SAR",
                                    members = uiState.members,
                                    onEdit = { viewModel.showEditForm(expense) },
                                    onDelete = { viewModel.showDeleteConfirm(expense.id) },
                                )
                            }
                        }
                    }

                    // ── Fixed bottom add button ──
                    if (uiState.expenses.isNotEmpty()) {
                        // Shown only when at least one expense exists, which complements the
                        // EmptyState action above.
                        PrimaryButton(
                            text = "إضافة مصروف",
                            onClick = { viewModel.showAddForm() },
                            modifier = Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                        )
                    }
                }
            }
        }
    }

    // ── Add/Edit Form Dialog ──
    if (uiState.isFormVisible) {
        // The dialog is stateless about field values. Every edit goes to the view model and comes
        // back through state, so a field changes on screen only after the view model updates the
        // matching value.
        ExpenseFormDialog(
            state = uiState,
            onDismiss = { viewModel.hideForm() },
            onAmountChanged = { viewModel.onFormAmountChanged(it) },
            onCategoryChanged = { viewModel.onFormCategoryChanged(it) },
            onPayerChanged = { viewModel.onFormPayerChanged(it) },
            onBeneficiaryToggled = { viewModel.onFormBeneficiaryToggled(it) },
            onSelectAllBeneficiaries = { viewModel.selectAllBeneficiaries() },
            onNoteChanged = { viewModel.onFormNoteChanged(it) },
            onSave = { viewModel.saveExpense() },
        )
    }

    // ── Delete Confirmation Dialog ──
    if (uiState.showDeleteConfirm) {
        // Dismissing by tapping outside and pressing the cancel button both call cancelDelete, so
        // the two ways out behave the same.
        AlertDialog(
            onDismissRequest = { viewModel.cancelDelete() },
            confirmButton = {
                TextButton(onClick = { viewModel.confirmDelete() }) {
                    Text("حذف")
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.cancelDelete() }) {
                    Text("إلغاء")
                }
            },
            title = { Text("حذف المصروف", style = MaterialTheme.typography.titleLarge) },
            text = { Text("هل أنت متأكد من حذف هذا المصروف؟") },
        )
    }
}

/**
 * Trip name with the expense count and the total in the trip's currency.
 */
@Composable
private fun TripSummary(trip: Trip, uiState: ExpenseUiState) {
    // The count in the label is expenses.size, so three loaded expenses show "(3)". The total is
    // not summed here. It is taken ready-made from totalExpensesMinorUnits and formatted in the
    // trip's currency.
    TripTotalSummary(
        tripName = trip.name,
        totalLabel = "إجمالي المصروفات (${uiState.expenses.size})",
        totalText = ArabicMoneyFormatter.formatWithCurrency(uiState.totalExpensesMinorUnits, trip.currencyCode),
    )
}

/**
 * Static banner text tinted with the primary colour. It is drawn only inside the settled card
 * above.
 */
@Composable
private fun SettledLabel() {
    Text(
        text = "✅ تم تصفية الحسابات",
        modifier = Modifier.fillMaxWidth().padding(AppSpacing.sm),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge,
    )
}

@Composable
private fun ExpenseItem(
    expense: Expense,
    currencyCode: String,
    members: List<TripMember>,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Linear lookup of the payer among the trip members by id. If no member has the expense's
    // paidByMemberId, payer is null and the fallback name below is used.
    val payer = members.find { it.id == expense.paidByMemberId }
    // The fallback label is shown instead of an empty row when the payer id matches no member.
    val payerName = payer?.name ?: "غير معروف"
    // The result of getInfo is used without a null check, so every categoryName yields some colour
    // and emoji.
    val catInfo = CategoryIcons.getInfo(expense.categoryName)

    // One card per expense, in three parts: category, date and amount on top, an optional note,
    // then the payer with the edit and delete buttons.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
        ) {
            // ── Row 1: Category icon + name + amount ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    // The circle uses the category colour at 12% alpha as a light backdrop, with
                    // the category emoji drawn on top at body text size.
                    Box(
                        modifier = Modifier
                            .size(AppSpacing.xxxl)
                            .clip(CircleShape)
                            .background(catInfo.color.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = catInfo.emoji,
                            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                        )
                    }
                    Column {
                        Text(
                            text = expense.categoryName,
                            style = MaterialTheme.typography.titleSmall,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.CalendarMonth,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                            )
                            // The date text comes from the expense's own expenseDate, formatted by
                            // ArabicDateFormatter, next to a small decorative calendar icon that
                            // has no content description.
                            Text(
                                text = ArabicDateFormatter.formatDate(expense.expenseDate),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
                // The amount is passed in minor units together with the currency code from the
                // caller. All conversion and currency display happen in ArabicMoneyFormatter, not
                // in this card.
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(expense.amount.minorUnits, currencyCode),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                )
            }

            // ── Row 2: Note (optional) ──
            if (expense.note.isNotEmpty()) {
                // Drawn only for a non-empty note, so an empty note adds no blank line to the
                // card.
                Text(
                    text = expense.note,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = AppSpacing.xs),
                )
            }

            // ── Divider ──
            HorizontalDivider(
                modifier = Modifier.padding(vertical = AppSpacing.sm),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
            )

            // ── Row 3: Payer + Actions ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                ) {
                    Icon(
                        imageVector = AppIcons.user,
                        contentDescription = null,
                        modifier = Modifier.size(AppSpacing.lg),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    )
                    Text(
                        text = payerName,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Medium,
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both action buttons are sized like the category circle. They only call the
                    // lambdas handed in by the screen, which open the edit form or the delete
                    // confirmation.
                    IconButton(onClick = onEdit, modifier = Modifier.size(AppSpacing.xxxl)) {
                        Icon(
                            imageVector = AppIcons.edit,
                            contentDescription = "تعديل",
                            modifier = Modifier.size(AppSpacing.lg),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The delete icon uses the theme's error colour. Tapping it only asks for
                    // confirmation and deletes nothing by itself.
                    IconButton(onClick = onDelete, modifier = Modifier.size(AppSpacing.xxxl)) {
                        Icon(
                            imageVector = AppIcons.delete,
                            contentDescription = "حذف",
                            modifier = Modifier.size(AppSpacing.lg),
                            tint = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The opt-ins cover ExposedDropdownMenuBox from Material 3 and FlowRow from the foundation layout
 * API, both used inside this dialog.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun ExpenseFormDialog(
    state: ExpenseUiState,
    onDismiss: () -> Unit,
    onAmountChanged: (String) -> Unit,
    onCategoryChanged: (String) -> Unit,
    onPayerChanged: (Long) -> Unit,
    onBeneficiaryToggled: (Long) -> Unit,
    onSelectAllBeneficiaries: () -> Unit,
    onNoteChanged: (String) -> Unit,
    onSave: () -> Unit,
) {
    // A non-null editingExpenseId switches the title and confirm label to edit wording. The same
    // fields and callbacks serve both adding and editing.
    val isEditing = state.editingExpenseId != null
    // The menu's open flag is local UI state. It is reset whenever the dialog leaves composition,
    // and the view model never sees it.
    val categoryExpanded = remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave, enabled = !state.isSaving) {
                // The confirm button is disabled while isSaving is true, which blocks repeat saves
                // during a save in progress. Cancel stays enabled throughout.
                Text(if (isEditing) "حفظ التعديلات" else "إضافة")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("إلغاء")
            }
        },
        title = {
            Text(
                text = if (isEditing) "تعديل المصروف" else "إضافة مصروف",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = AppSpacing.sm),
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                // Amount
                AppTextField(
                    value = state.formAmountText,
                    onValueChange = onAmountChanged,
                    label = "المبلغ",
                    modifier = Modifier.fillMaxWidth(),
                    isError = state.amountError != null,
                    errorMessage = state.amountError ?: "",
                )

                // ── Category row: dropdown with emoji always visible ──
                ExposedDropdownMenuBox(
                    expanded = categoryExpanded.value,
                    onExpandedChange = { categoryExpanded.value = it },
                ) {
                    // getInfo falls back to the generic style when formCategory matches no keyword.
                    val selectedCat = CategoryIcons.getInfo(state.formCategory)
                    // The field is read-only with a no-op onValueChange, so formCategory can
                    // change only through a menu item click. menuAnchor ties the menu's position
                    // to this field.
                    OutlinedTextField(
                        value = state.formCategory,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("التصنيف") },
                        singleLine = true,
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded.value)
                        },
                        modifier = Modifier
                            .menuAnchor()
                            .fillMaxWidth(),
                        leadingIcon = {
                            Text(
                                text = selectedCat.emoji,
                                modifier = Modifier.padding(start = AppSpacing.sm),
                            )
                        },
                        shape = ComponentShapes.textFieldShape,
                    )

                    // Items come from ExpenseCategories.all in its own order. The menu closes on
                    // an outside tap or right after a choice.
                    ExposedDropdownMenu(
                        expanded = categoryExpanded.value,
                        onDismissRequest = { categoryExpanded.value = false },
                    ) {
                        // A category counts as selected by exact name match with formCategory.
                        // Any other text leaves every item unhighlighted.
                        ExpenseCategories.all.forEach { name ->
                            val preset = CategoryIcons.getInfo(name)
                            // Example: if formCategory equals the third name in
                            // ExpenseCategories.all, only that item is bold and tinted. A saved
                            // category outside the list still shows in the field, but no item is
                            // highlighted.
                            val isSelected = name == state.formCategory
                            // Clicking an item first reports the name to the view model, then
                            // closes the menu. The new value shows once the state comes back.
                            DropdownMenuItem(
                                text = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(preset.emoji, modifier = Modifier.padding(end = AppSpacing.sm))
                                        Text(
                                            name,
                                            style = MaterialTheme.typography.bodyLarge,
                                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                        )
                                    }
                                },
                                onClick = {
                                    onCategoryChanged(name)
                                    categoryExpanded.value = false
                                },
                                colors = if (isSelected) {
                                    // The selected item's text and trailing icon use that
                                    // category's own preset colour.
                                    MenuDefaults.itemColors(
                                        textColor = preset.color,
                                        trailingIconColor = preset.color,
                                    )
                                } else {
                                    // Unselected items keep the default menu colours.
                                    MenuDefaults.itemColors()
                                },
                            )
                        }
                    }
                }

                // ── Note: shown via animation ──
                AnimatedVisibility(visible = state.showNoteField) {
                    // The note field shows only while showNoteField is true, with enter and exit
                    // animations. The note value stays in formNote while the field is hidden. Its
                    // error text comes from descriptionError.
                    AppTextField(
                        value = state.formNote,
                        onValueChange = onNoteChanged,
                        label = "ملاحظة",
                        modifier = Modifier.fillMaxWidth(),
                        isError = state.descriptionError != null,
                        errorMessage = state.descriptionError ?: "",
                        minLines = 2,
                    )
                }

                // Payer selection
                Text(
                    text = "الدافع:",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = AppSpacing.xs),
                )
                // Inside this branch payerError is smart-cast to non-null on the stable parameter,
                // so it can be passed straight to Text.
                if (state.payerError != null) {
                    Text(
                        text = state.payerError,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Single selection: a chip is marked only when its member id equals formPayerId.
                // Whether tapping the selected chip again clears it is up to onPayerChanged. With
                // no members, no chips are drawn.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    state.members.forEach { member ->
                        FilterChip(
                            selected = state.formPayerId == member.id,
                            onClick = { onPayerChanged(member.id) },
                            label = { Text(member.name) },
                            leadingIcon = {
                                Icon(
                                    imageVector = AppIcons.user,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            },
                        )
                    }
                }

                // Beneficiaries
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "المستفيدون:",
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Asks the view model to mark every member as a beneficiary, so users need not
                    // toggle each chip one by one.
                    TextButton(onClick = onSelectAllBeneficiaries) {
                        Text(
                            text = "الجميع",
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
                // Shown above the chips, mirroring the payer error, so a missing or invalid
                // beneficiary choice is visible next to the chips it concerns.
                if (state.beneficiaryError != null) {
                    Text(
                        text = state.beneficiaryError,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    // Multiple selection: each chip is marked when its member id is in
                    // formBeneficiaryIds, and a tap toggles just that id through the view model.
                    // The same member list feeds the payer chips, so both rows show the same
                    // members in the same order.
                    state.members.forEach { member ->
                        FilterChip(
                            selected = member.id in state.formBeneficiaryIds,
                            onClick = { onBeneficiaryToggled(member.id) },
                            label = { Text(member.name) },
                            leadingIcon = {
                                Icon(
                                    imageVector = AppIcons.user,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            },
                        )
                    }
                }
            }
        },
        shape = ComponentShapes.cardShape,
        containerColor = MaterialTheme.colorScheme.surface,
    )
}
