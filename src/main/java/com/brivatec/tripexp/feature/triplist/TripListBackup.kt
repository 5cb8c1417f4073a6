package com.brivatec.tripexp.feature.triplist

import android.net.Uri
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.data.backup.BackupResult

/**
 * Writes every trip as a backup JSON document to uri and hands the outcome's message to onMessage.
 */
internal suspend fun exportTrips(app: TripExpApplication, uri: Uri, onMessage: (String) -> Unit) {
    val json = app.backupRepository.exportToJson()
    onMessage(app.backupRepository.writeToUri(uri, json).message)
}

/**
 * Imports the backup document at uri as new trips, hands the outcome's message to onMessage and,
 * after a successful import, reloads the list so the new trips show.
 */
internal suspend fun importTrips(
    app: TripExpApplication,
    uri: Uri,
    viewModel: TripListViewModel,
    onMessage: (String) -> Unit
) {
    val result = app.backupRepository.importFromUri(uri)
    onMessage(result.message)
    if (result is BackupResult.Success) viewModel.loadTrips()
}

private val BackupResult.message: String
    get() = when (this) {
        is BackupResult.Success -> message
        is BackupResult.Error -> message
    }
