/*
 * Renders the trip creation form as one scrolling column in which every field value, error, flag
 * and message is read from the view model's uiState, while each edit, the rate fetch, the save and
 * the reset are passed back to the view model as calls. Data flows one way: the view model updates
 * state, this screen collects it, and recomposition redraws the form. Once a save sets
 * savedTripId, a launched effect navigates to the detail screen, and the savedInfo summary with
 * its follow-up buttons appears. The private type card draws one option of the trip type row and
 * is driven only by the selected flag its caller computes.
 */
package com.brivatec.tripexp.feature.tripcreation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.SecondaryButton
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.AppTextField
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Screen for creating a new trip.
 */
@Composable
fun TripCreationScreen(
    viewModel: TripCreationViewModel,
    onNavigateToDetail: (Long) -> Unit,
    onNavigateBack: () -> Unit
) {
    // collectAsState subscribes to the view model's state flow, so each state change recomposes
    // this screen. Nothing below holds local form state; every field reads from this snapshot, so
    // the view model owns the form's content.
    val uiState by viewModel.uiState.collectAsState()
    // Read once into a local so that the launched effect key and the view trip button further down
    // use the same value within one composition.
    val tripId = uiState.savedTripId

    // Navigate to detail when savedTripId is set.
    LaunchedEffect(tripId) {
        // The effect restarts only when tripId changes, so navigation fires once per new non-null
        // id. For example, going from null to 42 navigates to 42, while recompositions that keep
        // 42 do not navigate again. A change back to null restarts the effect, but the let skips
        // the call.
        tripId?.let { onNavigateToDetail(it) }
    }

    // innerPadding is applied before verticalScroll, so the area under the top bar stays fixed and
    // only the content inside it scrolls; the second padding adds the form's own margins inside
    // the scrolled content.
    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "إنشاء رحلة جديدة",
                onNavigateBack = onNavigateBack
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
            horizontalAlignment = Alignment.Start
        ) {

            // ============================================================
            // Trip Details
            // ============================================================

            SectionHeader(title = "بيانات الرحلة")

            // Each text field pairs a value with its error string. isError is true exactly when
            // the error is non-null, and a null error is passed on as an empty message, so
            // clearing the error in state also clears the field's error display.
            AppTextField(
                value = uiState.countryName,
                onValueChange = viewModel::onCountryNameChanged,
                label = "اسم الدولة",
                placeholder = "مثال: مصر، تركيا، الإمارات",
                isError = uiState.countryNameError != null,
                errorMessage = uiState.countryNameError ?: ""
            )

            // Uses the same value and error pairing as the country field, wired to the traveler
            // name handler and error.
            AppTextField(
                value = uiState.travelerName,
                onValueChange = viewModel::onTravelerNameChanged,
                label = "اسم المسافر",
                placeholder = "مثال: سالم",
                isError = uiState.travelerNameError != null,
                errorMessage = uiState.travelerNameError ?: ""
            )

            // ============================================================
            // Trip Type Selector
            // ============================================================

            SectionHeader(title = "نوع الرحلة")

            // Both cards take weight 1f, so they split the row's width equally after the sm gap,
            // whatever the lengths of their labels.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                // Selection comes from comparing uiState.tripType with the literal INDIVIDUAL, and
                // the same literal is passed to onTripTypeChanged, so the value written and the
                // value compared match. A tripType holding any other string leaves this card
                // unselected.
                TripTypeCard(
                    label = "فردية",
                    sublabel = "تسجل مصروفاتك فقط",
                    selected = uiState.tripType == "INDIVIDUAL",
                    onClick = { viewModel.onTripTypeChanged("INDIVIDUAL") },
                    modifier = Modifier.weight(1f)
                )

                // Mirrors the first card with the literal GROUP. If tripType holds neither string,
                // neither card is drawn as selected.
                TripTypeCard(
                    label = "جماعية",
                    sublabel = "مجموعة تتشارك",
                    selected = uiState.tripType == "GROUP",
                    onClick = { viewModel.onTripTypeChanged("GROUP") },
                    modifier = Modifier.weight(1f)
                )
            }

            // ============================================================
            // Currency & Exchange Rate
            // ============================================================

            SectionHeader(title = "العملة وسعر الصرف")

            // Currency code and currency name are separate inputs with separate errors, so each
            // can fail on its own while the other stays valid.
            AppTextField(
                value = uiState.currencyCode,
                onValueChange = viewModel::onCurrencyCodeChanged,
                label = "رمز العملة",
                placeholder = "مثال: SAR, TRY, EGP",
                isError = uiState.currencyCodeError != null,
                errorMessage = uiState.currencyCodeError ?: ""
            )

            AppTextField(
                value = uiState.currencyName,
                onValueChange = viewModel::onCurrencyNameChanged,
                label = "اسم العملة",
                placeholder = "مثال: ريال سعودي، ليرة تركية",
                isError = uiState.currencyNameError != null,
                errorMessage = uiState.currencyNameError ?: ""
            )

            // Exchange rate input
            AppTextField(
                value = uiState.exchangeRateString,
                onValueChange = viewModel::onExchangeRateChanged,
                label = "سعر الصرف مقابل الريال السعودي",
                placeholder = "مثال: 1.0000",
                isError = uiState.exchangeRateError != null,
                errorMessage = uiState.exchangeRateError ?: ""
            )

            // Fetch exchange rate button
            SecondaryButton(
                text = if (uiState.isFetchingRate) "جارٍ الجلب..." else "جلب السعر",
                onClick = { viewModel.fetchExchangeRate() },
                enabled = !uiState.isFetchingRate && !uiState.isSaving
            )

            // Message display after fetching exchange rate
            uiState.rateMessage?.let { message ->
                if (uiState.isRateSet) {
                    // A fetch message is shown only when the fetch is flagged successful. Failures
                    // are reported through rateError below, so a message left over
                    // from a failed fetch stays hidden.
                    Text(
                        text = message,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Fetch error display
            uiState.rateError?.let { error ->
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // ============================================================
            // Create Button + Error Display
            // ============================================================

            Spacer(modifier = Modifier.height(AppSpacing.sm))

            // The create button is disabled only while isSaving, which stops a second createTrip
            // call during a save. The fetch button above is also disabled during saving, but this
            // button stays enabled during a rate fetch.
            PrimaryButton(
                text = if (uiState.isSaving) "جارٍ الحفظ..." else "إنشاء الرحلة",
                onClick = { viewModel.createTrip() },
                enabled = !uiState.isSaving
            )

            // Save-level error drawn under the create button, apart from the per-field errors,
            // which show under their own fields.
            uiState.errorMessage?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppSpacing.sm)
                )
            }

            // ============================================================
            // Saved Trip Summary
            // ============================================================

            uiState.savedInfo?.let { info ->
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                // The summary card is built only after a save produces savedInfo. The two
                // buttons after it share that same condition.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = ComponentShapes.compactCardShape,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    // xxs spacing keeps the heading and the saved info close together inside the
                    // card's md padding.
                    Column(
                        modifier = Modifier.padding(AppSpacing.md),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)
                    ) {
                        Text(
                            text = "تم إنشاء الرحلة",
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // info is shown exactly as the view model supplies it; this screen does no
                        // formatting of the summary.
                        Text(text = info, style = MaterialTheme.typography.bodyMedium)
                    }
                }

                // The view trip button below appears only when tripId is also non-null, so
                // savedInfo on its own yields the card and the reset button. Reset goes through
                // resetForm, so what gets cleared, savedInfo and savedTripId included, is decided
                // by the view model.
                Spacer(modifier = Modifier.height(AppSpacing.md))

                // View Trip Details button
                tripId?.let { id ->
                    PrimaryButton(
                        text = "عرض الرحلة",
                        onClick = { onNavigateToDetail(id) }
                    )
                }

                // Create another trip button
                PrimaryButton(
                    text = "إنشاء رحلة أخرى",
                    onClick = { viewModel.resetForm() }
                )
            }

            // Bottom spacer keeps the last element clear of the end of the scrolled content.
            Spacer(modifier = Modifier.height(AppSpacing.lg))
        }
    }
}

// ============================================================================
// Trip Type Selector Card (Individual vs Group)
// ============================================================================

@Composable
private fun TripTypeCard(
    label: String,
    sublabel: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // All three colors depend only on the selected flag: a selected card uses the primary
    // container, content and border roles, an unselected one uses surface, onSurface and outline.
    val containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer
        else MaterialTheme.colorScheme.surface
    // The content color tints the icon and both texts; the sublabel uses it at 70 percent alpha.
    val contentColor = if (selected) MaterialTheme.colorScheme.onPrimaryContainer
        else MaterialTheme.colorScheme.onSurface
    // The border color changes with selection while the border width stays fixed, so selecting a
    // card does not shift the layout.
    val borderColor = if (selected) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.outline

    // The icon is picked by matching the label text exactly. Only the individual card's label gets
    // the Person icon; any other label, including a reworded individual label, gets the Group
    // icon.
    val icon: ImageVector = when (label) {
        "فردية" -> Icons.Rounded.Person
        else -> Icons.Rounded.Group
    }

    // The caller's modifier comes first, so the weight from the row applies to the outer box. Clip
    // comes before background and clickable so the fill and the click ripple stay inside
    // cardShape. The border is drawn on the same shape, and padding comes last, so the whole
    // padded area is colored and clickable.
    Box(
        modifier = modifier
            .clip(ComponentShapes.cardShape)
            .border(
                width = AppSpacing.xxs,
                color = borderColor,
                shape = ComponentShapes.cardShape
            )
            .background(color = containerColor)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        contentAlignment = Alignment.Center
    ) {
        // The column is centered inside the box, so the icon and the texts line up on the card's
        // middle even when the two cards differ in content height.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The label doubles as the icon's content description, so the icon is announced with
            // the same text the card shows.
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(AppSpacing.xxxl),
                tint = contentColor
            )
            // Small gap between the icon and the label; the sublabel adds its own top padding
            // below the label.
            Spacer(modifier = Modifier.height(AppSpacing.xs))
            // The label reads in SemiBold at titleSmall size, which sets it apart from the lighter
            // sublabel under it.
            Text(
                text = label,
                color = contentColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // Centered text keeps a sublabel that wraps over several lines aligned under the
            // centered label and icon.
            Text(
                text = sublabel,
                color = contentColor.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = AppSpacing.xxs)
            )
        }
    }
}
