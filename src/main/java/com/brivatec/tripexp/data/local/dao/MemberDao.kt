/*
 * Room access to the trip_members table. It inserts members, reads them by trip or by id, and
 * deletes them one at a time or per trip. Per-trip reads sort by member_name, either as one
 * snapshot or as a Flow that emits again whenever the table changes.
 */
package com.brivatec.tripexp.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brivatec.tripexp.data.local.entity.TripMemberEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MemberDao {

    /**
     * Returns the generated member_id, which expenses, beneficiaries and contributions store as
     * their member foreign key.
     */
    @Insert
    suspend fun insertMember(member: TripMemberEntity): Long

    /**
     * Plain ASC uses SQLite's binary collation, so an uppercase "Zoe" sorts before a lowercase
     * "adam".
     */
    @Query("SELECT * FROM trip_members WHERE trip_id_fk = :tripId ORDER BY member_name ASC")
    suspend fun getMembersByTripId(tripId: Long): List<TripMemberEntity>

    @Query("SELECT * FROM trip_members WHERE member_id = :memberId")
    suspend fun getMemberById(memberId: Long): TripMemberEntity?

    @Query("DELETE FROM trip_members WHERE trip_id_fk = :tripId")
    suspend fun deleteMembersByTripId(tripId: Long)

    /**
     * Fails with a constraint error while any expense payer, beneficiary row or contribution still
     * references this member, because all three foreign keys use RESTRICT.
     */
    @Query("DELETE FROM trip_members WHERE member_id = :memberId")
    suspend fun deleteMember(memberId: Long)

    @Query("SELECT * FROM trip_members WHERE trip_id_fk = :tripId ORDER BY member_name ASC")
    fun getMembersByTripIdFlow(tripId: Long): Flow<List<TripMemberEntity>>
}
