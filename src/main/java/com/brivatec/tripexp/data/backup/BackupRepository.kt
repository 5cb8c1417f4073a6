/*
 * Exports every trip with its members, expenses, expense beneficiaries and contributions as one
 * pretty-printed JSON document, and imports such a document back as new rows. Export reads each
 * table trip by trip through the DAOs, maps each entity to a backup record that keeps its original
 * ids, and writeToUri then writes the string out. Import reads the text, parses it with Gson, runs
 * BackupImportValidator and inserts the records parent first, so that old ids can be turned into
 * new generated ids through maps built along the way. Failures are returned as BackupResult.Error
 * with an Arabic message instead of being thrown.
 */
package com.brivatec.tripexp.data.backup

import android.content.Context
import android.net.Uri
import com.brivatec.tripexp.data.local.dao.ContributionDao
import com.brivatec.tripexp.data.local.dao.ExpenseDao
import com.brivatec.tripexp.data.local.dao.MemberDao
import com.brivatec.tripexp.data.local.dao.TripDao
import com.brivatec.tripexp.data.local.entity.ContributionEntity
import com.brivatec.tripexp.data.local.entity.ExpenseBeneficiaryEntity
import com.brivatec.tripexp.data.local.entity.ExpenseEntity
import com.brivatec.tripexp.data.local.entity.TripEntity
import com.brivatec.tripexp.data.local.entity.TripMemberEntity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class BackupRepository(
    private val context: Context,
    private val tripDao: TripDao,
    private val memberDao: MemberDao,
    private val expenseDao: ExpenseDao,
    private val contributionDao: ContributionDao
) {

    /**
     * One Gson instance serves both directions; pretty printing only shapes the exported text, and
     * parsing accepts compact JSON as well.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Exports all data to a JSON string.
     */
    suspend fun exportToJson(): String {
        val trips = tripDao.getAllTripsList()
        val allMembers = mutableListOf<TripMemberEntity>()
        val allExpenses = mutableListOf<ExpenseEntity>()
        val allBeneficiaries = mutableListOf<ExpenseBeneficiaryEntity>()
        val allContributions = mutableListOf<ContributionEntity>()

        // Child rows are gathered per listed trip, so a member, expense or contribution is
        // exported only if its trip is among those returned by getAllTripsList.
        for (trip in trips) {
            allMembers.addAll(memberDao.getMembersByTripId(trip.tripId))
            val tripExpenses = expenseDao.getExpensesByTripId(trip.tripId)
            allExpenses.addAll(tripExpenses)
            for (expense in tripExpenses) {
                // Beneficiaries are fetched expense by expense, so only links of exported expenses
                // are written.
                allBeneficiaries.addAll(expenseDao.getBeneficiariesByExpenseId(expense.expenseId))
            }
            allContributions.addAll(contributionDao.getContributionsByTripId(trip.tripId))
        }

        val backupData = BackupData(
            trips = trips.map { it.toBackupTrip() },
            members = allMembers.map { it.toBackupMember() },
            expenses = allExpenses.map { it.toBackupExpense() },
            expenseBeneficiaries = allBeneficiaries.map { it.toBackupBeneficiary() },
            contributions = allContributions.map { it.toBackupContribution() }
        )

        return gson.toJson(backupData)
    }

    suspend fun writeToUri(uri: Uri, json: String): BackupResult {
        return try {
            // use closes the stream after writing, also when write throws; that exception then
            // reaches the catch below.
            context.contentResolver.openOutputStream(uri)?.use { stream ->
                stream.write(json.toByteArray(Charsets.UTF_8))
            }
            BackupResult.Success("تم تصدير النسخة الاحتياطية بنجاح.")
        } catch (e: Exception) {
            // localizedMessage can be null, in which case a fixed fallback text is appended
            // instead.
            BackupResult.Error("فشل تصدير النسخة الاحتياطية: ${e.localizedMessage ?: "خطأ غير معروف"}")
        }
    }

    /**
     * Imports data from a URI and merges/saves it to the database.
     */
    suspend fun importFromUri(uri: Uri): BackupResult {
        return try {
            val json = readJsonFromUri(uri)
            // A read error, malformed JSON or a type mismatch throws here and is turned into an
            // Error by the catch, before anything is inserted.
            val backupData = gson.fromJson(json, BackupData::class.java)

            // Validation runs before any insert, so a rejected file leaves the database unchanged.
            val validationError = BackupImportValidator.validate(backupData)
            if (validationError != null) {
                return BackupResult.Error(validationError)
            }

            importBackupData(backupData)
            BackupResult.Success("تم استيراد النسخة الاحتياطية بنجاح.")
        } catch (e: Exception) {
            BackupResult.Error("فشل استيراد النسخة الاحتياطية: ${e.localizedMessage ?: "ملف غير صالح"}")
        }
    }

    @Throws(IOException::class)
    private suspend fun readJsonFromUri(uri: Uri): String {
        // The whole stream is read into one string in memory before parsing.
        return BufferedReader(InputStreamReader(context.contentResolver.openInputStream(uri))).use { reader ->
            reader.readText()
        }
    }

    private suspend fun importBackupData(data: BackupData) {
        // Each map goes from an id as stored in the file to the id the insert just produced; later
        // steps look up parents here.
        val tripIdMapping = mutableMapOf<Long, Long>()
        val memberIdMapping = mutableMapOf<Long, Long>()
        val expenseIdMapping = mutableMapOf<Long, Long>()

        // 1. Trips
        for (bTrip in data.trips) {
            // Give the imported trip a name that no existing trip already uses.
            var importedName = bTrip.name
            var suffix = 1
            // The list is reloaded for every imported trip, so names given earlier in this same
            // loop are also avoided.
            val existingTrips = tripDao.getAllTripsList()
            // Example: with "Rome" and "Rome (مستوردة)" already present, the first pass gives
            // "Rome (مستوردة)" with suffix 2, the second gives "Rome (مستوردة 2)" with suffix 3,
            // which is free and is kept.
            while (existingTrips.any { it.name == importedName }) {
                importedName = if (suffix == 1) "${bTrip.name} (مستوردة)" else "${bTrip.name} (مستوردة $suffix)"
                suffix++
            }

            // tripId is set to 0, and the id returned by insertTrip is taken as the trip's new
            // key.
            val newTrip = TripEntity(
                tripId = 0,
                name = importedName,
                countryName = bTrip.countryName,
                currencyCode = bTrip.currencyCode,
                currencyName = bTrip.currencyName,
                exchangeRate = bTrip.exchangeRate,
                tripType = bTrip.tripType,
                description = bTrip.description,
                createdAt = bTrip.createdAt,
                isSettled = bTrip.isSettled
            )
            val newId = tripDao.insertTrip(newTrip)
            // If two trips in the file share an originalId, the later one wins and children map to
            // it.
            tripIdMapping[bTrip.originalId] = newId
        }

        // 2. Members
        for (bMember in data.members) {
            // A member whose trip was not imported is skipped without an error.
            val mappedTripId = tripIdMapping[bMember.originalTripId] ?: continue
            val newMember = TripMemberEntity(
                memberId = 0,
                tripIdFk = mappedTripId,
                name = bMember.name,
                currencyCode = bMember.currencyCode,
                note = bMember.note
            )
            val newId = memberDao.insertMember(newMember)
            memberIdMapping[bMember.originalId] = newId
        }

        // 3. Expenses
        for (bExpense in data.expenses) {
            val mappedTripId = tripIdMapping[bExpense.originalTripId] ?: continue
            // An expense is dropped when its trip or its payer has no mapping; its beneficiaries
            // then find no expense id in step 4 and are dropped too.
            val mappedPayerId = memberIdMapping[bExpense.originalPaidByMemberId] ?: continue
            val newExpense = ExpenseEntity(
                expenseId = 0,
                tripIdFk = mappedTripId,
                description = bExpense.description,
                amountMinorUnits = bExpense.amountMinorUnits,
                paidByMemberId = mappedPayerId,
                categoryName = bExpense.categoryName,
                expenseDate = bExpense.expenseDate,
                note = bExpense.note
            )
            val newId = expenseDao.insertExpense(newExpense)
            expenseIdMapping[bExpense.originalId] = newId
        }

        // 4. Beneficiaries
        for (bBen in data.expenseBeneficiaries) {
            // Beneficiaries come after expenses and members because both new ids are needed for
            // the link row.
            val mappedExpenseId = expenseIdMapping[bBen.originalExpenseId] ?: continue
            val mappedMemberId = memberIdMapping[bBen.originalMemberId] ?: continue
            expenseDao.insertBeneficiary(
                ExpenseBeneficiaryEntity(
                    expenseIdFk = mappedExpenseId,
                    memberIdFk = mappedMemberId
                )
            )
        }

        // 5. Contributions
        for (bContrib in data.contributions) {
            // Contributions need both the trip and the member mapped; otherwise they are skipped.
            val mappedTripId = tripIdMapping[bContrib.originalTripId] ?: continue
            val mappedMemberId = memberIdMapping[bContrib.originalMemberId] ?: continue
            contributionDao.insertContribution(
                ContributionEntity(
                    contributionId = 0,
                    memberIdFk = mappedMemberId,
                    tripIdFk = mappedTripId,
                    amountMinorUnits = bContrib.amountMinorUnits,
                    contributionDate = bContrib.contributionDate,
                    note = bContrib.note
                )
            )
        }
    }

    // Entity Mappers
    private fun TripEntity.toBackupTrip() = BackupTrip(
        originalId = tripId,
        name = name,
        countryName = countryName,
        currencyCode = currencyCode,
        currencyName = currencyName,
        exchangeRate = exchangeRate,
        tripType = tripType,
        description = description,
        createdAt = createdAt,
        isSettled = isSettled
    )

    /**
     * Original ids are kept in the backup records so that import can reconnect members, expenses
     * and contributions to their parents.
     */
    private fun TripMemberEntity.toBackupMember() = BackupMember(
        originalId = memberId,
        originalTripId = tripIdFk,
        name = name,
        currencyCode = currencyCode,
        note = note
    )

    private fun ExpenseEntity.toBackupExpense() = BackupExpense(
        originalId = expenseId,
        originalTripId = tripIdFk,
        description = description,
        amountMinorUnits = amountMinorUnits,
        originalPaidByMemberId = paidByMemberId,
        categoryName = categoryName,
        expenseDate = expenseDate,
        note = note
    )

    /**
     * A beneficiary link has no id of its own and is identified only by its expense and member
     * ids.
     */
    private fun ExpenseBeneficiaryEntity.toBackupBeneficiary() = BackupExpenseBeneficiary(
        originalExpenseId = expenseIdFk,
        originalMemberId = memberIdFk
    )

    private fun ContributionEntity.toBackupContribution() = BackupContribution(
        originalId = contributionId,
        originalMemberId = memberIdFk,
        originalTripId = tripIdFk,
        amountMinorUnits = amountMinorUnits,
        contributionDate = contributionDate,
        note = note
    )
}
