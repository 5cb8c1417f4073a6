/*
 * Route patterns, some with a {tripId} placeholder, plus builders that produce concrete paths for
 * the patterns that take an id; each builder must keep the same prefix as its pattern.
 */
package com.brivatec.tripexp.ui.navigation

object NavRoutes {
    const val ABOUT = "about"
    const val BACKUP = "backup"
    /**
     * Routes without a placeholder, such as ABOUT or TRIP_LIST, are used as-is and have no
     * builder.
     */
    const val CONTRIBUTIONS = "contributions/{tripId}"
    const val EXPENSES = "expenses/{tripId}"
    const val MEMBER_MANAGEMENT = "memberManagement/{tripId}"
    const val REPORT = "report/{tripId}"
    const val SETTINGS = "settings"
    const val SETTLEMENT = "settlement/{tripId}"
    const val STATISTICS = "statistics/{tripId}"
    const val TRIP_CREATION = "tripCreation"
    const val TRIP_DETAIL = "tripDetail/{tripId}"
    const val TRIP_LIST = "tripList"

    /**
     * For example, tripDetail(7) gives "tripDetail/7", which matches TRIP_DETAIL with tripId bound
     * to 7.
     */
    fun tripDetail(tripId: Long): String = "tripDetail/$tripId"
    fun expenses(tripId: Long): String = "expenses/$tripId"
    fun contributions(tripId: Long): String = "contributions/$tripId"
    fun statistics(tripId: Long): String = "statistics/$tripId"
    fun report(tripId: Long): String = "report/$tripId"
    fun memberManagement(tripId: Long): String = "memberManagement/$tripId"
    fun settlement(tripId: Long): String = "settlement/$tripId"
}
