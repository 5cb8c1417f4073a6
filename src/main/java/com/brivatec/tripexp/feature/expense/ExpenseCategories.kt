/*
 * Holds the fixed Arabic names offered as expense categories.
 */
package com.brivatec.tripexp.feature.expense

object ExpenseCategories {
    /**
     * Read-only list, so iterating it always yields this exact order.
     */
    val all = listOf(
        "سكن",
        "مطاعم ومقاهي",
        "مواصلات",
        "وقود",
        "طيران",
        "تأشيرات ورسوم",
        "ترفيه",
        "تسوق",
        "اتصالات وإنترنت",
        "بقالة ومستلزمات",
        "صحة وصيدلية",
        "هدايا",
        "طوارئ",
        "أخرى"
    )
}
