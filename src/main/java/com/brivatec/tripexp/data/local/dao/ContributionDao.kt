/*
 * Room access to the contributions table: inserts return the generated contribution_id, per-trip
 * reads sort newest contribution_date first, and updates and deletes target one row by id or every
 * row of one trip. Each per-trip read comes in two forms: a suspend call that returns one
 * snapshot, and a Flow that emits again whenever the table changes. The per-member count supports
 * checking references before a member is deleted, because the member foreign key uses RESTRICT.
 */
package com.brivatec.tripexp.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brivatec.tripexp.data.local.entity.ContributionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ContributionDao {

    /**
     * With no conflict strategy this uses ABORT, so a member_id_fk or trip_id_fk that matches no
     * parent row throws instead of inserting.
     */
    @Insert
    suspend fun insertContribution(contribution: ContributionEntity): Long

    @Query("SELECT * FROM contributions WHERE trip_id_fk = :tripId ORDER BY contribution_date DESC")
    suspend fun getContributionsByTripId(tripId: Long): List<ContributionEntity>

    @Query("SELECT * FROM contributions WHERE trip_id_fk = :tripId ORDER BY contribution_date DESC")
    fun getContributionsByTripIdFlow(tripId: Long): Flow<List<ContributionEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM contributions WHERE contribution_id = :contributionId")
    suspend fun getContributionById(contributionId: Long): ContributionEntity?

    @Query("UPDATE contributions SET member_id_fk = :memberIdFk, amount_minor_units = :amountMinorUnits, contribution_date = :contributionDate, note = :note WHERE contribution_id = :contributionId")
    suspend fun updateContribution(contributionId: Long, memberIdFk: Long, amountMinorUnits: Long, contributionDate: Long, note: String)

    /**
     * Deleting an id that does not exist affects no rows and does not throw.
     */
    @Query("DELETE FROM contributions WHERE contribution_id = :contributionId")
    suspend fun deleteContribution(contributionId: Long)

    @Query("DELETE FROM contributions WHERE trip_id_fk = :tripId")
    suspend fun deleteContributionsByTripId(tripId: Long)

    /**
     * A result above zero means deleting that member would hit the RESTRICT foreign key on
     * contributions.
     */
    @Query("SELECT COUNT(*) FROM contributions WHERE member_id_fk = :memberId")
    suspend fun getContributionCountByMemberId(memberId: Long): Int
}
