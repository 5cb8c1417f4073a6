/*
 * A trip member by ID and name; the currency code and note default to empty.
 */
package com.brivatec.tripexp.domain.model

data class TripMember(
    val id: Long,
    val name: String,
    val currencyCode: String = "",
    val note: String = "",
)
