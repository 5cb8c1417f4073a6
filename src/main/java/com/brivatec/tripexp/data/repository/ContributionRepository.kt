package com.brivatec.tripexp.data.repository

import com.brivatec.tripexp.data.local.dao.ContributionDao
import com.brivatec.tripexp.data.local.mapper.toDomain
import com.brivatec.tripexp.data.local.mapper.toEntity
import com.brivatec.tripexp.domain.model.Contribution

/**
 * Maps contribution rows of a trip to domain Contributions, newest first as the DAO orders them.
 * Amounts are Long minor units.
 */
class ContributionRepository(private val contributionDao: ContributionDao) {

    suspend fun getContributionsByTripId(tripId: Long): List<Contribution> {
        return contributionDao.getContributionsByTripId(tripId).map { it.toDomain() }
    }

    suspend fun insertContribution(tripId: Long, contribution: Contribution): Long {
        return contributionDao.insertContribution(contribution.toEntity(tripIdFk = tripId))
    }

    suspend fun updateContribution(id: Long, memberId: Long, amount: Long, date: Long, note: String) {
        contributionDao.updateContribution(
            contributionId = id,
            memberIdFk = memberId,
            amountMinorUnits = amount,
            contributionDate = date,
            note = note
        )
    }

    suspend fun deleteContribution(id: Long) {
        contributionDao.deleteContribution(id)
    }
}
