/*
 * Shows the final trip report screen from the uiState of a ReportViewModel, choosing between a
 * loading view, a full-screen error with retry, and the main content. The main content is a
 * header, a card, and a button that asks the view model to generate and share the report using the
 * current Android context. While generation runs, the button is disabled and its label changes. An
 * error that arrives after a report was generated stays inline below the button instead of
 * replacing the screen.
 */
package com.brivatec.tripexp.feature.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes

@Composable
fun ReportScreen(
    viewModel: ReportViewModel,
    onNavigateBack: () -> Unit
) {
    // collectAsState turns the view model's state stream into Compose state, so each new uiState
    // recomposes this screen and every branch below reads the latest value.
    val uiState by viewModel.uiState.collectAsState()
    // LocalContext can only be read during composition, so it is captured here for the click
    // lambda, which runs outside composition.
    val context = LocalContext.current

    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "التقرير النهائي",
                onNavigateBack = onNavigateBack
            )
        }
    ) { paddingValues ->
        val errorMsg = uiState.errorMessage
        // Branches are tested in order, so loading wins. With isLoading true and errorMessage set,
        // only the loading view appears.
        when {
            uiState.isLoading -> {
                // Neither this view nor the error view applies paddingValues, unlike the content
                // column, so they are not inset by the top bar's padding.
                LoadingState(modifier = Modifier.fillMaxSize())
            }

            // A load error only replaces the screen while no report has been generated yet
            errorMsg != null && !uiState.reportGenerated -> {
                // Retry calls loadData, which is the same call used to load the screen's data.
                ErrorState(
                    message = errorMsg,
                    modifier = Modifier.fillMaxSize(),
                    onRetry = { viewModel.loadData() }
                )
            }

            else -> {
                // Scaffold padding comes first so the content clears the top bar, and the spacing
                // padding is added inside it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null contentDescription makes the icon decorative. Only its height is
                    // fixed.
                    Icon(
                        imageVector = Icons.Rounded.Share,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(bottom = AppSpacing.lg)
                            .height(AppSpacing.extraHuge),
                        tint = MaterialTheme.colorScheme.primary
                    )

                    Text(
                        text = "التقرير النهائي للرحلة",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(AppSpacing.md))

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = ComponentShapes.compactCardShape,
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                    ) {
                        ReportCardContent()
                    }

                    Spacer(Modifier.height(AppSpacing.xxl))

                    // Disabling the button while isGenerating is true stops a second tap from
                    // starting another generate-and-share call before the first one finishes.
                    PrimaryButton(
                        text = if (uiState.isGenerating) "جارٍ إنشاء التقرير..." else "إنشاء ومشاركة التقرير",
                        onClick = { viewModel.generateAndShareReport(context) },
                        enabled = !uiState.isGenerating
                    )

                    // This branch is reached with a message only when reportGenerated is true.
                    // Otherwise the full-screen error above would have been shown instead.
                    if (errorMsg != null) {
                        Spacer(Modifier.height(AppSpacing.md))
                        Text(
                            text = errorMsg,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
