/*
 * Converts Room entities to domain models and back. Domain models hold no trip id, so each
 * toEntity takes the owning trip's id. Expenses are rebuilt from their row plus a separately
 * loaded list of beneficiary member ids.
 */
package com.brivatec.tripexp.data.local.mapper

import com.brivatec.tripexp.data.local.entity.ContributionEntity
import com.brivatec.tripexp.data.local.entity.ExpenseBeneficiaryEntity
import com.brivatec.tripexp.data.local.entity.ExpenseEntity
import com.brivatec.tripexp.data.local.entity.TripEntity
import com.brivatec.tripexp.data.local.entity.TripMemberEntity
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

/**
 * The arguments are positional, so their order must match both constructors exactly. Swapping two
 * String fields would still compile and silently store the wrong data.
 */
fun TripEntity.toDomain() = Trip(tripId, name, countryName, currencyCode, currencyName, exchangeRate, tripType, description, createdAt, isSettled)
fun Trip.toEntity() = TripEntity(id, name, countryName, currencyCode, currencyName, exchangeRate, tripType, description, createdAt, isSettled)

/**
 * The trip link is dropped here, so the reverse mapping below has to be given it again.
 */
fun TripMemberEntity.toDomain() = TripMember(memberId, name, currencyCode, note)
fun TripMember.toEntity(tripIdFk: Long) = TripMemberEntity(id, tripIdFk, name, currencyCode, note)

fun ExpenseEntity.toDomain(beneficiaryIds: List<Long>) = Expense(
    id = expenseId, description = description, amount = Money(amountMinorUnits),
    paidByMemberId = paidByMemberId, beneficiaryIds = beneficiaryIds,
    categoryName = categoryName, expenseDate = expenseDate, note = note
)

/**
 * No beneficiary ids are written here, so any beneficiary rows must be stored separately.
 */
fun Expense.toEntity(tripIdFk: Long) = ExpenseEntity(
    expenseId = id, tripIdFk = tripIdFk, description = description,
    amountMinorUnits = amount.minorUnits, paidByMemberId = paidByMemberId,
    categoryName = categoryName, expenseDate = expenseDate, note = note
)

/**
 * Keeps only the member id from the join row.
 */
fun ExpenseBeneficiaryEntity.toDomainBeneficiary() = memberIdFk

/**
 * Amounts move as integer minor units in both directions, with no conversion.
 */
fun ContributionEntity.toDomain() = Contribution(
    id = contributionId, memberId = memberIdFk, amount = Money(amountMinorUnits),
    contributionDate = contributionDate, note = note
)

fun Contribution.toEntity(tripIdFk: Long) = ContributionEntity(
    contributionId = id, memberIdFk = memberId, tripIdFk = tripIdFk,
    amountMinorUnits = amount.minorUnits, contributionDate = contributionDate, note = note
)
