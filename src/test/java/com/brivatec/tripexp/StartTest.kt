/*
 * Checks two start-up paths through AppTestBase's launch(). The first requires that only the
 * dashboard tab of the bottom bar is selected. The second writes a database file by hand with
 * version 5's tables and one trip, then closes it. It then launches the app, whose open path must
 * upgrade that file. The trip must show on screen and read back from the repository as not
 * settled.
 */
package com.brivatec.tripexp

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import com.brivatec.tripexp.data.local.db.TripExpDatabase
import com.brivatec.tripexp.ui.navigation.BottomNavItem
import org.junit.Assert.assertFalse
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun startActivityOpensOnDashboardWithTheBottomBarsThreeItems() {
        launch()
        // onNode fails unless exactly one node is both selectable and carries the item's title, so
        // each tab must be unique by title.
        BottomNavItem.items.forEach { item ->
            val tab = compose.onNode(isSelectable() and hasText(item.title)).assertIsDisplayed()
            // Right after launch only the dashboard tab may be selected; every other item must
            // report not selected.
            if (item == BottomNavItem.Dashboard) tab.assertIsSelected() else tab.assertIsNotSelected()
        }
    }

    @Test
    fun aVersion5DatabaseIsUpgradedAndItsTripListed() {
        // Version 5's tables: those of version 6 without trips.is_settled.
        val fk = "FOREIGN KEY(trip_id_fk) REFERENCES trips(trip_id)"
        // Clause for columns that point at a member, reused by expenses.paid_by_member_id,
        // expense_beneficiaries.member_id_fk and contributions.member_id_fk. RESTRICT blocks
        // deleting a member who is still referenced.
        val member = "REFERENCES trip_members(member_id) ON UPDATE CASCADE ON DELETE RESTRICT"
        // The file is created at the path the app opens for TripExpDatabase.DATABASE_NAME and is
        // closed by use before launch, so the app finds an existing file rather than creating a
        // new one.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(TripExpDatabase.DATABASE_NAME), null).use { db ->
            listOf(
                "CREATE TABLE trips (trip_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, country_name TEXT NOT NULL, currency_code TEXT NOT NULL, currency_name TEXT NOT NULL, exchange_rate TEXT NOT NULL, trip_type TEXT NOT NULL, description TEXT NOT NULL, start_date INTEGER NOT NULL)",
                "CREATE TABLE trip_members (member_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, trip_id_fk INTEGER NOT NULL, member_name TEXT NOT NULL, currency_code TEXT NOT NULL, note TEXT NOT NULL, $fk ON UPDATE NO ACTION ON DELETE CASCADE)",
                "CREATE INDEX index_trip_members_trip_id_fk ON trip_members (trip_id_fk)",
                "CREATE TABLE expenses (expense_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, trip_id_fk INTEGER NOT NULL, description TEXT NOT NULL, amount_minor_units INTEGER NOT NULL, paid_by_member_id INTEGER NOT NULL, category_name TEXT NOT NULL, expense_date INTEGER NOT NULL, note TEXT NOT NULL, $fk ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(paid_by_member_id) $member)",
                "CREATE INDEX index_expenses_trip_id_fk ON expenses (trip_id_fk)",
                "CREATE INDEX index_expenses_paid_by_member_id ON expenses (paid_by_member_id)",
                "CREATE TABLE expense_beneficiaries (expense_id_fk INTEGER NOT NULL, member_id_fk INTEGER NOT NULL, PRIMARY KEY(expense_id_fk, member_id_fk), FOREIGN KEY(expense_id_fk) REFERENCES expenses(expense_id) ON UPDATE CASCADE ON DELETE CASCADE, FOREIGN KEY(member_id_fk) $member)",
                "CREATE INDEX index_expense_beneficiaries_member_id_fk ON expense_beneficiaries (member_id_fk)",
                "CREATE INDEX index_expense_beneficiaries_expense_id_fk ON expense_beneficiaries (expense_id_fk)",
                "CREATE TABLE contributions (contribution_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, member_id_fk INTEGER NOT NULL, trip_id_fk INTEGER NOT NULL, amount_minor_units INTEGER NOT NULL, contribution_date INTEGER NOT NULL, note TEXT NOT NULL, FOREIGN KEY(member_id_fk) $member, $fk ON UPDATE CASCADE ON DELETE CASCADE)",
                "CREATE INDEX index_contributions_member_id_fk ON contributions (member_id_fk)",
                "CREATE INDEX index_contributions_trip_id_fk ON contributions (trip_id_fk)",
            ).forEach(db::execSQL)
            // Values go in as bind arguments: the rate is stored as TEXT and start_date as an
            // integer, and there is no is_settled column to fill.
            db.execSQL(
                "INSERT INTO trips (name, country_name, currency_code, currency_name, exchange_rate, trip_type, description, start_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("رحلة قديمة", "الأردن", "JOD", "دينار أردني", "5.2900", "GROUP", "", 1_000L),
            )
            // Sets SQLite's user_version to 5, the number the app's database layer compares with
            // its own version when it opens the file.
            db.version = 5
        }

        launch()
        waitForText("رحلة قديمة")
        // single() also fails if the upgrade left zero or several trips; the upgraded row must
        // read isSettled as false.
        assertFalse(run { app.tripRepository.getAllTripsList() }.single().isSettled)
    }
}
