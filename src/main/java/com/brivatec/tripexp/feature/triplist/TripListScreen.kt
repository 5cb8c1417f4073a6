/*
 * Renders the trip list screen. It builds a state holder from the given repository and the
 * application's settings repository, loads trips once, and then shows a loading indicator, an
 * error with retry, an empty prompt, or a scrollable list of trip cards, depending on the
 * collected UI state. The list ends with a backup and restore section that is fed by two system
 * document launchers. Each picked document is handed to an export or import routine in a
 * coroutine, and the routine's message is stored in local state that the section displays. Each
 * card shows a trip's name, type, country, creation date and currency, and tapping it navigates by
 * trip id.
 */
package com.brivatec.tripexp.feature.triplist

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.EmptyState
import com.brivatec.tripexp.ui.components.ErrorState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.format.ArabicDateFormatter
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import kotlinx.coroutines.launch

/**
 * Trip List screen — shows all trips with create, detail navigation, and backup/restore.
 */
@Composable
fun TripListScreen(
    tripRepository: TripRepository,
    onNavigateToCreation: () -> Unit,
    onNavigateToDetail: (Long) -> Unit,
    onNavigateToAbout: () -> Unit
) {
    val context = LocalContext.current
    // The cast assumes the application class is TripExpApplication; any other application class
    // makes this line throw ClassCastException.
    val app = context.applicationContext as TripExpApplication
    // remember keeps one state holder across recompositions. A new one, with fresh state, is built
    // whenever the screen leaves and re-enters composition or the activity is recreated.
    val viewModel = remember { TripListViewModel(tripRepository, app.appSettingsRepository) }
    // Each value emitted by the holder's state flow recomposes the branches below.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key runs the load once per entry into composition, so recompositions do not reload;
    // later loads come from the retry action.
    LaunchedEffect(Unit) {
        viewModel.loadTrips()
    }

    // ── Backup / Restore launchers ──
    val scope = rememberCoroutineScope()
    // Holds the last export or import result text, starting as null. It lives only as long as this
    // composition, so it is lost when the screen is recreated.
    var backupMessage by remember { mutableStateOf<String?>(null) }

    // The system picker creates a JSON document. The callback receives a null uri when the user
    // cancels, and nothing is exported then.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        uri?.let {
            // Export runs on the screen's coroutine scope, which is cancelled when the screen
            // leaves composition. The lambda stores whatever message the routine reports into
            // backupMessage.
            scope.launch { exportTrips(app, it) { message -> backupMessage = message } }
        }
    }

    // A cancelled pick yields a null uri, which is ignored.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let {
            // Unlike export, import also receives the view model along with the chosen document.
            scope.launch { importTrips(app, it, viewModel) { message -> backupMessage = message } }
        }
    }

    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "رحلاتي",
                actions = {
                    IconButton(onClick = onNavigateToAbout) {
                        Icon(
                            imageVector = Icons.Rounded.Info,
                            contentDescription = null
                        )
                    }
                }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Create trip button
                PrimaryButton(
                    text = "إنشاء رحلة جديدة",
                    onClick = onNavigateToCreation,
                    modifier = Modifier
                        .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm)
                )

                // Copying errorMessage into a local lets the null check below smart-cast it to a
                // non-null String for ErrorState.
                val errorMsg = uiState.errorMessage
                // Branch order sets priority: loading hides any error or trips, and an error hides
                // the list even when trips are present. For example, isLoading false, errorMessage
                // null and an empty trip list give EmptyState.
                when {
                    uiState.isLoading -> LoadingState()
                    errorMsg != null -> ErrorState(
                        message = errorMsg,
                        onRetry = { viewModel.loadTrips() }
                    )
                    uiState.trips.isEmpty() -> EmptyState(
                        title = "لا توجد رحلات بعد",
                        description = "أنشئ رحلة جديدة لبدء تتبع مصروفات سفرك",
                        actionLabel = "إنشاء رحلة جديدة",
                        onAction = onNavigateToCreation
                    )
                    else -> LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = AppSpacing.lg),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                    ) {
                        // Trip ids serve as stable item keys, so they must be unique within the
                        // list; LazyColumn rejects duplicate keys at runtime.
                        items(uiState.trips, key = { it.id }) { trip ->
                            TripCard(
                                trip = trip,
                                onClick = { onNavigateToDetail(trip.id) }
                            )
                        }
                        // Backup & Restore actions at the end of the list
                        item {
                            // BackupSection is given both launchers and the current message, and
                            // the value it returns is invoked with this item scope. It sits only
                            // in the non-empty list branch, so the loading, error and empty states
                            // show no backup controls.
                            BackupSection(exportLauncher, importLauncher, backupMessage)(this)
                        }
                    }
                }
            }
        }
    )
}

@Composable
private fun TripCard(
    trip: Trip,
    onClick: () -> Unit
) {
    // Only the exact string INDIVIDUAL counts as individual. Any other value, including a
    // different letter case, shows the group badge and label.
    val tripTypeBadge = if (trip.tripType == "INDIVIDUAL") "👤" else "👥"
    // The whole card is clickable and reports taps through onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPadding)
        ) {
            // The top row pushes the icon and name group to one side and the trip type label to
            // the other.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Rounded.Home,
                        contentDescription = null,
                        modifier = Modifier.size(AppSpacing.xl),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.width(AppSpacing.sm))
                    // Long names are cut to one line with an ellipsis, so the type label keeps its
                    // place.
                    Text(
                        text = trip.name,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Uses the same INDIVIDUAL test as the badge, so the badge and the label always
                // agree.
                Text(
                    text = "$tripTypeBadge ${if (trip.tripType == "INDIVIDUAL") "فردية" else "جماعية"}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(modifier = Modifier.height(AppSpacing.sm))
            // Metadata
            val displayCountry = trip.countryName
                .ifEmpty { trip.name }
            // When countryName is empty, the trip name is shown instead, so a trip named Summer
            // with no country shows Summer twice on the card.
            Text(
                text = displayCountry,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(AppSpacing.sm))
            // The bottom row puts the creation date on one side and the currency code on the
            // other.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Rounded.DateRange,
                        contentDescription = null,
                        modifier = Modifier.size(AppSpacing.lg),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                    )
                    Spacer(modifier = Modifier.width(AppSpacing.xs))
                    // createdAt is passed unchanged to ArabicDateFormatter, which decides how the
                    // date is rendered.
                    Text(
                        text = ArabicDateFormatter.formatDate(trip.createdAt),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                    )
                }
                // The currency code is shown as stored, with no lookup or formatting.
                Text(
                    text = trip.currencyCode,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
