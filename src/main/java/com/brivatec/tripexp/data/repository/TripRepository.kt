package com.brivatec.tripexp.data.repository

import com.brivatec.tripexp.data.local.dao.ContributionDao
import com.brivatec.tripexp.data.local.dao.ExpenseDao
import com.brivatec.tripexp.data.local.dao.MemberDao
import com.brivatec.tripexp.data.local.dao.TripDao
import com.brivatec.tripexp.data.local.entity.TripMemberEntity
import com.brivatec.tripexp.data.local.mapper.toDomain
import com.brivatec.tripexp.data.local.mapper.toEntity
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.domain.model.TripSortOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TripRepository(
    private val tripDao: TripDao,
    private val memberDao: MemberDao,
    private val expenseDao: ExpenseDao? = null,
    private val contributionDao: ContributionDao? = null
) {

    // --- Trip ops ---
    suspend fun insertTrip(trip: Trip): Long =
        tripDao.insertTrip(trip.toEntity())

    fun getAllTrips(): Flow<List<Trip>> =
        tripDao.getAllTrips().map { entities -> entities.map { it.toDomain() } }

    suspend fun getAllTripsList(): List<Trip> =
        tripDao.getAllTripsList().map { it.toDomain() }

    /**
     * NEWEST_FIRST reuses the same DAO query as the parameterless getAllTripsList, so its order is
     * whatever that query returns.
     */
    suspend fun getAllTripsList(sortOrder: TripSortOrder): List<Trip> {
        return when (sortOrder) {
            TripSortOrder.NEWEST_FIRST ->
                tripDao.getAllTripsList().map { it.toDomain() }
            TripSortOrder.OLDEST_FIRST ->
                tripDao.getAllTripsListOldestFirst().map { it.toDomain() }
            TripSortOrder.BY_NAME ->
                tripDao.getAllTripsListByName().map { it.toDomain() }
        }
    }

    suspend fun getTripById(tripId: Long): Trip? =
        tripDao.getTripById(tripId)?.toDomain()

    /**
     * A missing trip is emitted as null and passes through the mapping unchanged.
     */
    fun getTripByIdFlow(tripId: Long): Flow<Trip?> =
        tripDao.getTripByIdFlow(tripId).map { it?.toDomain() }

    /**
     * Calls only tripDao.deleteTrip; deleteTripWithData is the variant that clears related
     * expenses, contributions and members first.
     */
    suspend fun deleteTrip(tripId: Long) {
        tripDao.deleteTrip(tripId)
    }

    suspend fun updateTrip(
        tripId: Long,
        name: String,
        countryName: String,
        description: String,
        currencyCode: String,
        currencyName: String,
        exchangeRate: String,
        tripType: String
    ) {
        // Every value, including the exchangeRate string, is forwarded as given without parsing or
        // validation.
        tripDao.updateTrip(tripId, name, countryName, description, currencyCode, currencyName, exchangeRate, tripType)
    }

    suspend fun updateTripSettled(tripId: Long, isSettled: Boolean) {
        tripDao.updateTripSettled(tripId, isSettled)
    }

    // --- Member ops ---
    suspend fun insertMember(tripId: Long, member: TripMember): Long =
        memberDao.insertMember(
            TripMemberEntity(
                memberId = member.id,
                tripIdFk = tripId,
                name = member.name,
                currencyCode = member.currencyCode,
                note = member.note
            )
        )

    suspend fun getMembersByTripId(tripId: Long): List<TripMember> =
        memberDao.getMembersByTripId(tripId).map { it.toDomain() }

    fun getMembersByTripIdFlow(tripId: Long): Flow<List<TripMember>> =
        memberDao.getMembersByTripIdFlow(tripId).map { entities -> entities.map { it.toDomain() } }

    suspend fun deleteMember(memberId: Long) {
        memberDao.deleteMember(memberId)
    }

    // --- Member usage checks (false when the DAO is absent) ---
    suspend fun hasMemberExpenses(memberId: Long): Boolean {
        val ed = expenseDao ?: return false
        // A member counts as used if they paid for any expense or benefit from any expense; for
        // example, payer count 0 and beneficiary count 2 gives true.
        val asPayer = ed.getExpenseCountByPayerMemberId(memberId)
        val asBeneficiary = ed.getBeneficiaryCountByMemberId(memberId)
        return asPayer > 0 || asBeneficiary > 0
    }

    suspend fun hasMemberContributions(memberId: Long): Boolean {
        val cd = contributionDao ?: return false
        return cd.getContributionCountByMemberId(memberId) > 0
    }

    /** Cascade-delete all data for a trip, then the trip itself. Does nothing if a DAO is missing. */
    suspend fun deleteTripWithData(tripId: Long) {
        // If either optional DAO is null, the method returns before any delete, so the trip row
        // also stays.
        val ed = expenseDao ?: return
        val cd = contributionDao ?: return
        // Beneficiaries go before expenses, and all child rows go before members and the trip, so
        // no remaining row refers to an already-deleted parent.
        ed.deleteBeneficiariesByTripId(tripId)
        ed.deleteExpensesByTripId(tripId)
        cd.deleteContributionsByTripId(tripId)
        memberDao.deleteMembersByTripId(tripId)
        tripDao.deleteTrip(tripId)
    }
}
