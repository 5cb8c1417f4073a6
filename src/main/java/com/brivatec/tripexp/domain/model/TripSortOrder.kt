/*
 * Sort choices for trips, each with an Arabic label for display.
 */
package com.brivatec.tripexp.domain.model

enum class TripSortOrder(val displayName: String) {
    NEWEST_FIRST("الأحدث أولاً"),
    OLDEST_FIRST("الأقدم أولاً"),
    BY_NAME("الاسم"),
}
