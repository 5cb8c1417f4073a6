/*
 * Builds the app's single Room database when the process starts, registers migrations covering
 * schema versions 1 through 6, and then wires repositories over its DAOs. The repositories are
 * exposed as read-only properties. TripRepository and BackupRepository receive the trip, member,
 * expense and contribution DAOs. The expense and contribution repositories take one DAO each, and
 * the settings repository takes only the context. Every property is lateinit, so reading one
 * before onCreate assigns it throws UninitializedPropertyAccessException.
 */
package com.brivatec.tripexp

import android.app.Application
import androidx.room.Room
import com.brivatec.tripexp.data.backup.BackupRepository
import com.brivatec.tripexp.data.local.db.TripExpDatabase
import com.brivatec.tripexp.data.repository.ContributionRepository
import com.brivatec.tripexp.data.repository.ExpenseRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.data.settings.AppSettingsRepository

class TripExpApplication : Application() {

    lateinit var database: TripExpDatabase
        private set

    lateinit var tripRepository: TripRepository
        private set

    lateinit var expenseRepository: ExpenseRepository
        private set

    lateinit var contributionRepository: ContributionRepository
        private set

    lateinit var appSettingsRepository: AppSettingsRepository
        private set

    lateinit var backupRepository: BackupRepository
        private set

    override fun onCreate() {
        super.onCreate()

        // The migrations form a chain from version 1 to 6, and Room applies them in order, so a
        // version-3 install runs 3_4, 4_5 and then 5_6. No fallback is set, so a missing step
        // makes opening the database fail.
        database = Room.databaseBuilder(
            applicationContext,
            TripExpDatabase::class.java,
            "tripexp_database"
        ).addMigrations(
            TripExpDatabase.MIGRATION_1_2,
            TripExpDatabase.MIGRATION_2_3,
            TripExpDatabase.MIGRATION_3_4,
            TripExpDatabase.MIGRATION_4_5,
            TripExpDatabase.MIGRATION_5_6
        ).build()

        tripRepository = TripRepository(
            tripDao = database.tripDao(),
            memberDao = database.memberDao(),
            expenseDao = database.expenseDao(),
            contributionDao = database.contributionDao()
        )

        expenseRepository = ExpenseRepository(
            expenseDao = database.expenseDao()
        )

        contributionRepository = ContributionRepository(
            contributionDao = database.contributionDao()
        )

        appSettingsRepository = AppSettingsRepository(applicationContext)

        backupRepository = BackupRepository(
            context = applicationContext,
            tripDao = database.tripDao(),
            memberDao = database.memberDao(),
            expenseDao = database.expenseDao(),
            contributionDao = database.contributionDao()
        )
    }
}
