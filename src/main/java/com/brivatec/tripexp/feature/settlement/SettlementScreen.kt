/*
 * Renders a trip's settlement report from the view model's state: each member's balance, the
 * transfers that settle those balances, and controls to mark or unmark the trip as settled.
 * SettlementScreen collects uiState and shows one of four branches: loading, an error with a retry
 * that calls loadData, an empty message when there is no settlement result, or the full report.
 * The report passes each balance and transfer to BalanceCard or SettlementTransferCard, along with
 * the currency code and either the trip's rate as a string or an empty string. Those cards show a
 * SAR line only when the rate string is non-empty. Marking the trip as settled goes through a
 * local confirmation dialog, unmarking calls the view model at once, and both buttons are disabled
 * while state.isSaving is true.
 */
package com.brivatec.tripexp.feature.settlement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.domain.model.Balance
import com.brivatec.tripexp.domain.model.SettlementTransfer
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.EmptyState
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.MoneyCard
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.SecondaryButton
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.format.ArabicMoneyFormatter
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import com.brivatec.tripexp.ui.theme.NegativeRed
import com.brivatec.tripexp.ui.theme.PositiveGreen

/**
 * Holds only the dialog flag itself; the trip data and the settled and saving flags all come from
 * viewModel, and onNavigateBack goes to the top bar unchanged.
 */
@Composable
fun SettlementScreen(
    viewModel: SettlementViewModel,
    onNavigateBack: () -> Unit
) {
    // collectAsState starts from the flow's current value and recomposes on each new state, so
    // every branch below reads one consistent snapshot.
    val state by viewModel.uiState.collectAsState()
    // remember keeps the flag across recompositions but not when the composition is recreated, for
    // example on a configuration change, so an open dialog closes then.
    var showConfirmDialog by remember { mutableStateOf(false) }

    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "تصفية الحسابات",
                onNavigateBack = onNavigateBack
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The branch order sets priority: loading hides any error or result, and an error
            // hides a result, so the report appears only when both flags are clear and
            // settlementResult is non-null.
            when {
                state.isLoading -> {
                    LoadingState(modifier = Modifier.fillMaxSize())
                }
                // The fallback after ?: is needed because state is a delegated local, so the
                // compiler cannot smart-cast errorMessage to non-null from this check.
                state.errorMessage != null -> {
                    ErrorState(
                        message = state.errorMessage ?: "حدث خطأ",
                        modifier = Modifier.fillMaxSize(),
                        onRetry = { viewModel.loadData() }
                    )
                }
                // Reached only when not loading and there is no error; a missing result shows
                // guidance about members, expenses and contributions instead of zero totals.
                state.settlementResult == null -> {
                    EmptyState(
                        title = "لا توجد بيانات للتصفية",
                        description = "تأكد من وجود أعضاء ومصروفات ومساهمات",
                        modifier = Modifier.fillMaxSize()
                    )
                }
                else -> {
                    // The !! cannot throw here because the previous branch has already caught
                    // null; it is written out for the same smart-cast reason as the error text.
                    val result = state.settlementResult!!
                    // With no trip loaded, amounts are labelled with "SAR" as the currency code.
                    val currencyCode = state.trip?.currencyCode ?: "SAR"
                    // When the trip or its rate is null this string is empty, and every consumer
                    // below tests isNotEmpty() rather than null.
                    val exchangeRate = state.trip?.exchangeRate?.toString() ?: ""
                    // The explanatory note and the cards' SAR lines need both the user preference
                    // and a known rate, so an enabled preference with no rate shows nothing.
                    val showSar = state.showSarEquivalent && exchangeRate.isNotEmpty()

                    // The whole report scrolls as one column, and spacedBy adds the gap between
                    // every child, including the explicit spacers.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(
                                horizontal = AppSpacing.lg,
                                vertical = AppSpacing.md
                            ),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
                    ) {
                        // Settled banner
                        if (state.isSettled) {
                            // The banner uses a low-alpha green container with zero elevation and
                            // appears only while state.isSettled is true.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = ComponentShapes.compactCardShape,
                                colors = CardDefaults.cardColors(
                                    containerColor = PositiveGreen.copy(alpha = 0.08f)
                                ),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                            ) {
                                Text(
                                    text = "✅ تم تصفية الحسابات",
                                    modifier = Modifier.padding(AppSpacing.sm),
                                    color = PositiveGreen,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.labelLarge
                                )
                            }
                        }

                        // Totals
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The totals come straight from the settlement result in minor units
                            // and are formatted by ArabicMoneyFormatter, and weight(1f) on each
                            // card splits the row evenly.
                            MoneyCard(
                                title = "إجمالي المصروفات",
                                amount = ArabicMoneyFormatter.formatAmount(result.totalExpensesMinorUnits),
                                currencyCode = currencyCode,
                                modifier = Modifier.weight(1f),
                                isCompact = true,
                                showSarEquivalent = false,
                                sarEquivalentText = ArabicMoneyFormatter.formatSarEquivalent(
                                    result.totalExpensesMinorUnits, exchangeRate
                                )
                            )
                            MoneyCard(
                                title = "إجمالي المساهمات",
                                amount = ArabicMoneyFormatter.formatAmount(result.totalContributionsMinorUnits),
                                currencyCode = currencyCode,
                                modifier = Modifier.weight(1f),
                                isCompact = true,
                                showSarEquivalent = false,
                                sarEquivalentText = ArabicMoneyFormatter.formatSarEquivalent(
                                    result.totalContributionsMinorUnits, exchangeRate
                                )
                            )
                        }

                        // SAR equivalent note
                        if (showSar) {
                            Text(
                                text = "تم احتساب المقابل بالريال السعودي لأغراض العرض فقط، وفق سعر الصرف المسجل في الرحلة.",
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }

                        // Balances
                        SectionHeader(
                            title = "أرصدة الأعضاء"
                        )

                        // There is one card per map value, in the map's iteration order, and the
                        // rate is blanked when showSar is false, so the SAR line stays hidden even
                        // when the trip has a rate.
                        result.balances.values.forEach { balance ->
                            BalanceCard(
                                balance = balance,
                                currencyCode = currencyCode,
                                exchangeRate = if (showSar) exchangeRate else ""
                            )
                        }

                        // Settlement transfers
                        if (result.settlements.isNotEmpty()) {
                            // The header is emitted only when there is at least one transfer, so
                            // the section never appears empty.
                            SectionHeader(
                                title = "التحويلات المطلوبة"
                            )

                            // Transfers are listed in the order the result holds them, and they
                            // follow the same rate rule as the balance cards.
                            result.settlements.forEach { transfer ->
                                SettlementTransferCard(
                                    transfer = transfer,
                                    currencyCode = currencyCode,
                                    exchangeRate = if (showSar) exchangeRate else ""
                                )
                            }
                        } else {
                            // With no transfers, this card states that all accounts balance,
                            // instead of leaving the section out silently.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = ComponentShapes.compactCardShape,
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.surface
                                ),
                                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(AppSpacing.cardPadding),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "لا توجد تحويلات مطلوبة",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontWeight = FontWeight.Medium,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                    Text(
                                        text = "جميع الحسابات متوازنة",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }

                        // The spacer adds to the column's own spacing to separate the action
                        // button from the cards.
                        Spacer(Modifier.height(AppSpacing.sm))

                        // Action buttons
                        if (state.isSettled) {
                            // Unmarking has no confirmation and calls the view model directly, and
                            // both buttons are disabled while isSaving is true, so a repeat tap
                            // cannot start a second save.
                            SecondaryButton(
                                text = "إلغاء تصفية الحسابات",
                                onClick = { viewModel.unmarkAsSettled() },
                                enabled = !state.isSaving
                            )
                        } else {
                            // This button only opens the dialog; markAsSettled runs only from the
                            // dialog's confirm button.
                            PrimaryButton(
                                text = "تأكيد تصفية الحسابات",
                                onClick = { showConfirmDialog = true },
                                enabled = !state.isSaving
                            )
                        }

                        Spacer(Modifier.height(AppSpacing.lg))
                    }
                }
            }
        }
    }

    // Confirmation dialog
    if (showConfirmDialog) {
        // The dialog is placed outside the scaffold, so it draws over whichever branch is showing.
        // Confirm clears the flag before calling markAsSettled, so the dialog closes without
        // waiting for the save, and dismissing or cancelling only clears the flag.
        AlertDialog(
            onDismissRequest = { showConfirmDialog = false },
            title = { Text("تأكيد تصفية الحسابات") },
            text = { Text("بعد تأكيد تصفية الحسابات لن يتم السماح بتعديل المصروفات أو المساهمات داخل الرحلة إلا بعد فتح الرحلة مرة أخرى.") },
            confirmButton = {
                TextButton(onClick = {
                    showConfirmDialog = false
                    viewModel.markAsSettled()
                }) {
                    Text("تأكيد")
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmDialog = false }) {
                    Text("إلغاء")
                }
            }
        )
    }
}

/**
 * Shows one member's net balance, with a sign, colour and status label all taken from isCreditor
 * and isDebtor, followed by the paid, benefited and contributed totals.
 */
@Composable
private fun BalanceCard(
    balance: Balance,
    currencyCode: String,
    exchangeRate: String
) {
    // The amount is formatted from its absolute value and netPrefix supplies the sign. For
    // example, a net of -2500 minor units is formatted as 2500 and gets "- ", the red colour and
    // the debtor label.
    val netDisplay = ArabicMoneyFormatter.formatAmount(kotlin.math.abs(balance.netBalance.minorUnits))
    // isCreditor is tested before isDebtor in all three whens, so prefix, colour and label always
    // agree. A member who is neither gets no prefix, the default text colour and the balanced
    // label.
    val netPrefix = when {
        balance.isCreditor -> "+ "
        balance.isDebtor -> "- "
        else -> ""
    }
    val netColor = when {
        balance.isCreditor -> PositiveGreen
        balance.isDebtor -> NegativeRed
        else -> MaterialTheme.colorScheme.onSurface
    }
    val statusLabel = when {
        balance.isCreditor -> "دائن"
        balance.isDebtor -> "مدين"
        else -> "متوازن"
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // SpaceBetween puts the member name and the status label at opposite ends of the
                // row.
                Text(
                    text = balance.memberName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = statusLabel,
                    color = netColor,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // The label and the signed amount stack on the start side, and the optional SAR
                // text sits at the far end, aligned to the row's bottom.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "صافي الرصيد",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(
                        text = "$netPrefix$netDisplay $currencyCode",
                        color = netColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // Shown whenever a rate string is passed; the screen passes none when the SAR
                // setting is off.
                if (exchangeRate.isNotEmpty()) {
                    // Unlike the main figure, this call receives the signed minor units, so how a
                    // negative balance appears depends on formatSarEquivalent.
                    Text(
                        text = ArabicMoneyFormatter.formatSarEquivalent(balance.netBalance.minorUnits, exchangeRate),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            HorizontalDivider(
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Paid and benefited share one row at opposite ends, and the contributed total
                // gets its own line below them.
                Text(
                    text = "دفع: ${ArabicMoneyFormatter.formatAmount(balance.totalPaid.minorUnits)} $currencyCode",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "استفاد: ${ArabicMoneyFormatter.formatAmount(balance.totalBenefited.minorUnits)} $currencyCode",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Text(
                text = "ساهم: ${ArabicMoneyFormatter.formatAmount(balance.totalContributed.minorUnits)} $currencyCode",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Shows one transfer as the payer's and receiver's names, the amount in the trip's currency, and a
 * SAR line when a rate string is passed.
 */
@Composable
private fun SettlementTransferCard(
    transfer: SettlementTransfer,
    currencyCode: String,
    exchangeRate: String
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The payer's name comes first, then the connecting Arabic word, then the receiver,
            // centred across the full width.
            Text(
                text = "${transfer.fromMemberName} إلى ${transfer.toMemberName}",
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            // Bottom alignment, plus the small bottom padding on the currency code, keeps the
            // smaller code level with the base of the larger amount.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = ArabicMoneyFormatter.formatAmount(transfer.amount.minorUnits),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.width(AppSpacing.xs))
                Text(
                    text = currencyCode,
                    modifier = Modifier.padding(bottom = AppSpacing.xxs),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // Shown whenever a rate string is passed; the screen passes none when the SAR
            // setting is off.
            if (exchangeRate.isNotEmpty()) {
                Text(
                    text = ArabicMoneyFormatter.formatSarEquivalent(transfer.amount.minorUnits, exchangeRate),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
