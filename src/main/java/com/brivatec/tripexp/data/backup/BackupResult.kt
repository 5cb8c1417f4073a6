/*
 * Outcome of a backup operation: Success or Error, each carrying a message.
 */
package com.brivatec.tripexp.data.backup

sealed class BackupResult {
    data class Success(val message: String) : BackupResult()
    data class Error(val message: String) : BackupResult()
}
