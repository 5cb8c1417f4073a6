/*
 * Gathers everything a trip report needs into one immutable value: trip details, the member,
 * expense and contribution lists, per-member summaries, settlement transfers and precomputed
 * totals.
 */
package com.brivatec.tripexp.domain.report

import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.SettlementTransfer
import com.brivatec.tripexp.domain.model.TripMember

/**
 * Totals are Long minor units, the exchange rate is kept as text, and showSarEquivalent stays
 * false unless a caller sets it.
 */
data class TripReportData(
    val tripName: String,
    val countryName: String,
    val tripType: String,
    val currencyCode: String,
    val currencyName: String,
    val exchangeRate: String,
    val createdAt: Long,
    val members: List<TripMember>,
    val expenses: List<Expense>,
    val contributions: List<Contribution>,
    val memberSummaries: List<MemberReportSummary>,
    val settlementTransfers: List<SettlementTransfer>,
    val totalExpensesMinorUnits: Long,
    val totalContributionsMinorUnits: Long,
    val showSarEquivalent: Boolean = false
)
