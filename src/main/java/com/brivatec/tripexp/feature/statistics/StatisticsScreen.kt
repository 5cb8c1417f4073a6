/*
 * Builds the trip statistics screen from the state a StatisticsViewModel exposes, choosing between
 * a loading view, an error view with retry, the full statistics list, and a fallback message. The
 * figures come ready-made in a StatisticsEngine result together with the trip, which supplies the
 * currency code used by every money label. The main list shows two money cards, a column of stat
 * cards, then one card per category and one per member, drawn by the two private item composables.
 * Amounts are passed around in minor units and only turned into text through ArabicMoneyFormatter
 * at display time.
 */
package com.brivatec.tripexp.feature.statistics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.domain.calculator.StatisticsEngine
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.MoneyCard
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.StatCard
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.format.ArabicMoneyFormatter
import com.brivatec.tripexp.ui.icons.CategoryIcons
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import com.brivatec.tripexp.ui.theme.NegativeRed
import com.brivatec.tripexp.ui.theme.PositiveGreen

/**
 * Stateless apart from scroll position: everything shown is read from viewModel.uiState, and the
 * only calls back into the view model are the retry on the error branch and the back navigation
 * passed to the top bar.
 */
@Composable
fun StatisticsScreen(
    viewModel: StatisticsViewModel,
    onNavigateBack: () -> Unit,
) {
    // collectAsState without an initial value reads the flow's current value, so the screen
    // recomposes with each new state the view model publishes.
    val uiState by viewModel.uiState.collectAsState()

    // The scaffold's content padding is applied only in the statistics branch; the loading and
    // error views fill the whole size without it.
    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "الإحصائيات",
                onNavigateBack = onNavigateBack,
            )
        },
    ) { padding ->
        when {
            // Branch order decides priority: a loading state wins even when an error or data is
            // also set, and an error wins over data.
            uiState.isLoading -> LoadingState(Modifier.fillMaxSize())
            // The null check above does not smart-cast a property read through the delegated
            // state, so the elvis fallback only satisfies the String type here.
            uiState.errorMessage != null -> ErrorState(
                message = uiState.errorMessage ?: "حدث خطأ",
                onRetry = { viewModel.loadData() },
                modifier = Modifier.fillMaxSize(),
            )
            // Both pieces are needed because the statistics supply the numbers and the trip
            // supplies the currency code; if either is null the else branch shows the no-data
            // message instead.
            uiState.statistics != null && uiState.trip != null -> {
                // The !! operators rely on the null checks in this branch's condition and copy the
                // values into locals so later smart casts, such as on topPayer, can work.
                val stats = uiState.statistics!!
                val trip = uiState.trip!!
                // Scaffold padding sits outside verticalScroll so content never scrolls under the
                // top bar, while the inner padding scrolls with the content.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                ) {
                    // Top summary cards
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Equal weight on both cards splits the row width in half; formatAmount
                        // leaves the currency to the card, which receives it separately.
                        MoneyCard(
                            title = "إجمالي المصروفات",
                            amount = ArabicMoneyFormatter.formatAmount(stats.totalExpensesMinorUnits),
                            currencyCode = trip.currencyCode,
                            highlighted = true,
                            modifier = Modifier.weight(1f),
                        )
                        // Zero counts as positive here, so only a negative contributions total
                        // turns the positive flag off.
                        MoneyCard(
                            title = "إجمالي المساهمات",
                            amount = ArabicMoneyFormatter.formatAmount(stats.totalContributionsMinorUnits),
                            currencyCode = trip.currencyCode,
                            positive = stats.totalContributionsMinorUnits >= 0,
                            modifier = Modifier.weight(1f),
                        )
                    }

                    // Quick stats
                    StatCard(
                        label = "عدد المصروفات",
                        value = "${stats.expenseCount}",
                        icon = { Icon(Icons.Default.ShoppingCart, contentDescription = null) },
                    )
                    // Counts are shown as plain integers through string templates, without the
                    // money formatter.
                    StatCard(
                        label = "عدد المساهمات",
                        value = "${stats.contributionCount}",
                        icon = { Icon(Icons.Default.AddCircle, contentDescription = null) },
                    )
                    // Unlike the summary cards, stat cards take a single string, so
                    // formatWithCurrency builds amount and currency together.
                    StatCard(
                        label = "متوسط المصروف",
                        value = ArabicMoneyFormatter.formatWithCurrency(stats.averagePerExpenseMinorUnits, trip.currencyCode),
                        icon = { Icon(Icons.Default.Info, contentDescription = null) },
                    )
                    StatCard(
                        label = "متوسط نصيب الفرد",
                        value = ArabicMoneyFormatter.formatWithCurrency(stats.averagePerMemberMinorUnits, trip.currencyCode),
                        icon = { Icon(Icons.Default.Person, contentDescription = null) },
                    )
                    // The daily average and the duration below are precomputed by the engine; the
                    // screen does no division of its own.
                    StatCard(
                        label = "المتوسط اليومي",
                        value = ArabicMoneyFormatter.formatWithCurrency(stats.dailyAverageMinorUnits, trip.currencyCode),
                        icon = { Icon(Icons.Default.DateRange, contentDescription = null) },
                    )
                    // The day suffix is appended to the raw number, so a duration of 0 shows as a
                    // zero-day trip rather than being hidden.
                    StatCard(
                        label = "مدة الرحلة",
                        value = "${stats.tripDurationDays} يوم",
                        icon = { Icon(Icons.Default.LocationOn, contentDescription = null) },
                    )

                    // The card is left out entirely when no top payer exists, and the same applies
                    // to the top spender below.
                    if (stats.topPayer != null) {
                        // The value joins the name and the formatted total with a dash, for
                        // example a member who paid 12500 minor units shows the name, a dash, then
                        // that amount with the trip currency.
                        StatCard(
                            label = "أعلى دافع",
                            value = "${stats.topPayer.memberName} - ${ArabicMoneyFormatter.formatWithCurrency(stats.topPayer.totalPaidMinorUnits, trip.currencyCode)}",
                            icon = { Icon(Icons.Default.Star, contentDescription = null) },
                        )
                    }
                    // The spender card shows the benefited total rather than a paid total, so it
                    // ranks members by the share of expenses they received.
                    if (stats.topSpender != null) {
                        StatCard(
                            label = "أعلى مستفيد",
                            value = "${stats.topSpender.memberName} - ${ArabicMoneyFormatter.formatWithCurrency(stats.topSpender.totalBenefitedMinorUnits, trip.currencyCode)}",
                            icon = { Icon(Icons.Default.Favorite, contentDescription = null) },
                        )
                    }

                    // Category breakdown
                    SectionHeader(title = "توزيع المصروفات حسب التصنيف")
                    // Categories are drawn in the order the engine's list provides; an empty list
                    // leaves the section header with nothing under it.
                    stats.categoryBreakdown.forEach { cat ->
                        CategoryStatItem(
                            category = cat,
                            currencyCode = trip.currencyCode,
                        )
                    }

                    // Member breakdown
                    SectionHeader(title = "ملخص الأعضاء")
                    // One card per member in list order, each formatted with the same trip
                    // currency.
                    stats.memberBreakdown.forEach { member ->
                        MemberStatItem(
                            memberStat = member,
                            currencyCode = trip.currencyCode,
                        )
                    }

                    // Adds to the column's item spacing so the last member card is not flush with
                    // the bottom edge when scrolled to the end.
                    Spacer(Modifier.height(AppSpacing.lg))
                }
            }
            else -> {
                // Reached when loading has finished without an error but statistics or trip is
                // missing; no retry callback is given here.
                ErrorState(
                    message = "لا توجد بيانات إحصائية متاحة",
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

/**
 * Renders one category as a card with an emoji badge, its total, its count and share, and a
 * progress bar for that share.
 */
@Composable
private fun CategoryStatItem(
    category: StatisticsEngine.CategoryStat,
    currencyCode: String,
) {
    // Emoji and color are looked up by category name, so the same name always gets the same badge
    // and bar color.
    val categoryInfo = CategoryIcons.getInfo(category.categoryName)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.cardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Clip comes before background so the tinted fill is drawn inside the circle
                    // instead of as a square.
                    Box(
                        modifier = Modifier
                            .size(AppSpacing.xxxl)
                            .clip(CircleShape)
                            .background(categoryInfo.color.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = categoryInfo.emoji,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Text(
                        text = category.categoryName,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(category.totalMinorUnits, currencyCode),
                    color = categoryInfo.color,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(AppSpacing.xs))
            // String.format uses the default locale and rounds to one decimal, so 3 expenses at
            // 37.46 percent display as 3, the expense word, a bar, then 37.5%.
            Text(
                text = "${category.count} مصروف | ${String.format("%.1f", category.percentage)}%",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            // The percentage is on a 0 to 100 scale and the indicator expects 0 to 1, so 37.5
            // becomes a progress of 0.375.
            LinearProgressIndicator(
                progress = { category.percentage / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = categoryInfo.color,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        }
    }
}

/**
 * Renders one member as a card with an initial badge, paid, contributed and benefited amounts, and
 * a colored balance line below a divider.
 */
@Composable
private fun MemberStatItem(
    memberStat: StatisticsEngine.MemberStat,
    currencyCode: String,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.cardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPadding)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(AppSpacing.xxxl)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // Requires a non-empty member name, since first() throws on an empty string;
                    // the badge shows only the first character of the name.
                    Text(
                        text = memberStat.memberName.first().toString(),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                Text(
                    text = memberStat.memberName,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            Spacer(Modifier.height(AppSpacing.sm))
            // SpaceBetween pushes each label to one edge and its amount to the other, and the
            // three rows share this layout so the amounts line up.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("دفع:", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(memberStat.paidMinorUnits, currencyCode),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("ساهم:", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(memberStat.contributedMinorUnits, currencyCode),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("استفاد:", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(memberStat.benefitedMinorUnits, currencyCode),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The divider separates the three inputs above from the resulting balance, which is
            // styled larger and bold.
            HorizontalDivider(modifier = Modifier.padding(vertical = AppSpacing.sm))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("الرصيد:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                // The amount is shown without its sign and the color carries the direction: a
                // balance of -2500 shows 2500 in red, while 2500 or 0 show in green.
                Text(
                    text = ArabicMoneyFormatter.formatWithCurrency(kotlin.math.abs(memberStat.balanceMinorUnits), currencyCode),
                    color = if (memberStat.balanceMinorUnits >= 0) PositiveGreen else NegativeRed,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
