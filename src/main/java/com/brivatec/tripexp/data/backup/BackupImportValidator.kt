package com.brivatec.tripexp.data.backup

import java.math.BigDecimal

/**
 * Validates imported backup data for consistency before importing.
 */
object BackupImportValidator {

    /**
     * Compared exactly, case-sensitively, with data.app; any other value rejects the file.
     */
    private const val SUPPORTED_APP = "Trip Exp"
    /**
     * Only this version is accepted, so older and newer files are both rejected.
     */
    private const val SUPPORTED_VERSION = 1

    /**
     * Returns an error message if validation fails, null if valid.
     */
    fun validate(data: BackupData): String? {
        // App identity check
        if (data.app != SUPPORTED_APP) {
            return "ملف النسخة الاحتياطية غير صالح: تطبيق غير معروف."
        }

        // Version check
        if (data.version != SUPPORTED_VERSION) {
            return "ملف النسخة الاحتياطية غير صالح: إصدار غير مدعوم."
        }

        // At least one trip
        if (data.trips.isEmpty()) {
            return "ملف النسخة الاحتياطية لا يحتوي على رحلات."
        }

        // Build lookup sets from original IDs
        val tripOriginalIds = data.trips.map { it.originalId }.toSet()
        val memberOriginalIds = data.members.map { it.originalId }.toSet()
        val expenseOriginalIds = data.expenses.map { it.originalId }.toSet()

        // All members must reference valid trips
        for (member in data.members) {
            if (member.originalTripId !in tripOriginalIds) {
                return "العضو '${member.name}' مرتبط برحلة غير موجودة."
            }
        }

        // All expenses must reference valid trips and valid payers
        for (expense in data.expenses) {
            if (expense.originalTripId !in tripOriginalIds) {
                return "المصروف '${expense.description}' مرتبط برحلة غير موجودة."
            }
            if (expense.originalPaidByMemberId !in memberOriginalIds) {
                return "المصروف '${expense.description}' مرتبط بعضو دافع غير موجود."
            }
            // Zero amounts pass; only negatives are rejected.
            if (expense.amountMinorUnits < 0) {
                return "المصروف '${expense.description}' يحتوي على مبلغ سالب."
            }
        }

        // All beneficiaries must reference valid expenses and members
        for (beneficiary in data.expenseBeneficiaries) {
            if (beneficiary.originalExpenseId !in expenseOriginalIds) {
                return "مستفيد مرتبط بمصروف غير موجود."
            }
            if (beneficiary.originalMemberId !in memberOriginalIds) {
                return "مستفيد مرتبط بعضو غير موجود."
            }
        }

        // All contributions must reference valid trips and members
        for (contribution in data.contributions) {
            if (contribution.originalTripId !in tripOriginalIds) {
                return "مساهمة مرتبطة برحلة غير موجودة."
            }
            if (contribution.originalMemberId !in memberOriginalIds) {
                return "مساهمة مرتبطة بعضو غير موجود."
            }
            if (contribution.amountMinorUnits < 0) {
                return "مساهمة تحتوي على مبلغ سالب."
            }
        }

        // Exchange rates must be valid
        for (trip in data.trips) {
            // Only parseability is checked and the value is discarded, e.g. "3.75" passes while ""
            // or "abc" throws and fails.
            try {
                BigDecimal(trip.exchangeRate)
            } catch (_: Exception) {
                return "الرحلة '${trip.name}' تحتوي على سعر صرف غير صالح."
            }
        }

        // Each check returns on its first failure, so callers get one message even when several
        // problems exist.
        return null // Valid
    }
}
