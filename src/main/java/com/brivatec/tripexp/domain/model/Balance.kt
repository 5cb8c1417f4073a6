package com.brivatec.tripexp.domain.model

// ─────────────────────────────────────────────────
// Computed / Derived Models (read-only views)
// ─────────────────────────────────────────────────

/**
 * Per-member balance summary within a trip.
 *
 * Net balance formula:
 *   net = totalContributed + totalPaid - totalBenefited
 *
 * Interpretation:
 *   > 0 → member is owed money (creditor)
 *   < 0 → member owes money (debtor)
 *   = 0 → fully settled
 */
data class Balance(
    val memberId: Long,
    val memberName: String,
    val totalContributed: Money,
    val totalPaid: Money,
    val totalBenefited: Money
) {
    /**
     * Recomputed on every access. Example: contributed 500.00, paid 300.00 and benefited 600.00
     * give +200.00, so the member is owed.
     */
    val netBalance: Money get() = totalContributed + totalPaid - totalBenefited
    /**
     * Exactly one of the three flags is true for any balance.
     */
    val isCreditor: Boolean get() = netBalance.isPositive()
    val isDebtor: Boolean get() = netBalance.isNegative()
    val isBalanced: Boolean get() = netBalance.isZero()
}
