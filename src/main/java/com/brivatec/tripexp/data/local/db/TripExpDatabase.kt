/*
 * Declares the Room database over five entity tables and gives one DAO for each area. The version
 * number has to match the last migration's end version. The companion holds the database file name
 * and one migration per version step. Each migration only adds NOT NULL columns with SQL defaults,
 * so existing rows are filled in without rebuilding any table. With exportSchema false, Room
 * writes no schema file.
 */
package com.brivatec.tripexp.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.brivatec.tripexp.data.local.dao.ContributionDao
import com.brivatec.tripexp.data.local.dao.ExpenseDao
import com.brivatec.tripexp.data.local.dao.MemberDao
import com.brivatec.tripexp.data.local.dao.TripDao
import com.brivatec.tripexp.data.local.entity.ContributionEntity
import com.brivatec.tripexp.data.local.entity.ExpenseBeneficiaryEntity
import com.brivatec.tripexp.data.local.entity.ExpenseEntity
import com.brivatec.tripexp.data.local.entity.TripEntity
import com.brivatec.tripexp.data.local.entity.TripMemberEntity

@Database(
    entities = [
        TripEntity::class,
        TripMemberEntity::class,
        ExpenseEntity::class,
        ExpenseBeneficiaryEntity::class,
        ContributionEntity::class
    ],
    version = 6,
    exportSchema = false
)
/**
 * Room generates the implementation of this class and the DAO getters.
 */
abstract class TripExpDatabase : RoomDatabase() {

    abstract fun tripDao(): TripDao
    abstract fun memberDao(): MemberDao
    abstract fun expenseDao(): ExpenseDao
    abstract fun contributionDao(): ContributionDao

    companion object {
        /**
         * Name of the database file on the device.
         */
        const val DATABASE_NAME = "tripexp_database"

        /**
         * Trips from version 1 get empty country and currency names and the type 'INDIVIDUAL'.
         */
        val MIGRATION_1_2 = Migration(1, 2) { db ->
            db.execSQL("ALTER TABLE trips ADD COLUMN country_name TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE trips ADD COLUMN currency_name TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE trips ADD COLUMN trip_type TEXT NOT NULL DEFAULT 'INDIVIDUAL'")
        }

        /**
         * Older expenses get expense_date 0, the epoch. New entities instead default to the
         * current time in milliseconds.
         */
        val MIGRATION_2_3 = Migration(2, 3) { db ->
            db.execSQL("ALTER TABLE expenses ADD COLUMN expense_date INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE expenses ADD COLUMN note TEXT NOT NULL DEFAULT ''")
        }

        /**
         * Older contributions get contribution_date 0 and an empty note, like the expense
         * migration.
         */
        val MIGRATION_3_4 = Migration(3, 4) { db ->
            db.execSQL("ALTER TABLE contributions ADD COLUMN contribution_date INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE contributions ADD COLUMN note TEXT NOT NULL DEFAULT ''")
        }

        val MIGRATION_4_5 = Migration(4, 5) { db ->
            db.execSQL("ALTER TABLE trip_members ADD COLUMN note TEXT NOT NULL DEFAULT ''")
        }

        /**
         * Every existing trip starts unsettled (0).
         */
        val MIGRATION_5_6 = Migration(5, 6) { db ->
            db.execSQL("ALTER TABLE trips ADD COLUMN is_settled INTEGER NOT NULL DEFAULT 0")
        }
    }
}
