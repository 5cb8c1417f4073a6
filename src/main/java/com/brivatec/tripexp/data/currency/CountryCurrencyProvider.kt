/*
 * Keeps a fixed in-memory table of Arabic country names paired with currency codes and Arabic
 * currency names, and looks entries up by country name. Callers either read the whole table or
 * pass free text to findByCountryName. That method trims the text, then tries an exact name match
 * before falling back to substring matching in either direction. The table is built once, when the
 * object is first accessed, and nothing here changes it afterwards.
 */
package com.brivatec.tripexp.data.currency

object CountryCurrencyProvider {

    /**
     * Order matters here. Both lookup passes return the first entry that matches, so an earlier
     * entry shadows any later one that also matches.
     */
    private val countries: List<CountryCurrency> = listOf(
        CountryCurrency("السعودية", "SAR", "ريال سعودي"),
        CountryCurrency("الإمارات", "AED", "درهم إماراتي"),
        CountryCurrency("قطر", "QAR", "ريال قطري"),
        CountryCurrency("الكويت", "KWD", "دينار كويتي"),
        CountryCurrency("البحرين", "BHD", "دينار بحريني"),
        CountryCurrency("عمان", "OMR", "ريال عماني"),

        CountryCurrency("مصر", "EGP", "جنيه مصري"),
        CountryCurrency("المغرب", "MAD", "درهم مغربي"),
        CountryCurrency("تركيا", "TRY", "ليرة تركية"),

        CountryCurrency("أذربيجان", "AZN", "مانات أذربيجاني"),
        CountryCurrency("أرمينيا", "AMD", "درام أرميني"),
        CountryCurrency("جورجيا", "GEL", "لاري جورجي"),

        CountryCurrency("أوروبا", "EUR", "يورو"),
        CountryCurrency("أمريكا", "USD", "دولار أمريكي"),
        CountryCurrency("بريطانيا", "GBP", "جنيه إسترليني"),
        CountryCurrency("سويسرا", "CHF", "فرنك سويسري"),
        CountryCurrency("كندا", "CAD", "دولار كندي"),
        CountryCurrency("أستراليا", "AUD", "دولار أسترالي"),

        CountryCurrency("اليابان", "JPY", "ين ياباني"),
        CountryCurrency("الصين", "CNY", "يوان صيني"),
        CountryCurrency("الهند", "INR", "روبية هندية"),
        CountryCurrency("باكستان", "PKR", "روبية باكستانية"),
        CountryCurrency("ماليزيا", "MYR", "رينغيت ماليزي"),
        CountryCurrency("إندونيسيا", "IDR", "روبية إندونيسية"),
        CountryCurrency("تايلاند", "THB", "بات تايلاندي"),

        CountryCurrency("الجزائر", "DZD", "دينار جزائري"),
        CountryCurrency("تونس", "TND", "دينار تونسي"),
        CountryCurrency("ليبيا", "LYD", "دينار ليبي"),
        CountryCurrency("السودان", "SDG", "جنيه سوداني"),
        CountryCurrency("العراق", "IQD", "دينار عراقي"),
        CountryCurrency("الأردن", "JOD", "دينار أردني"),
        CountryCurrency("لبنان", "LBP", "ليرة لبنانية"),
        CountryCurrency("سوريا", "SYP", "ليرة سورية"),
        CountryCurrency("اليمن", "YER", "ريال يمني"),

        CountryCurrency("فلسطين", "ILS", "شيكل إسرائيلي"),

        CountryCurrency("روسيا", "RUB", "روبل روسي"),
        CountryCurrency("أوكرانيا", "UAH", "هريفنا أوكرانية"),

        CountryCurrency("جنوب أفريقيا", "ZAR", "راند جنوب أفريقي"),

        CountryCurrency("البرازيل", "BRL", "ريال برازيلي"),
        CountryCurrency("الأرجنتين", "ARS", "بيزو أرجنتيني"),
        CountryCurrency("المكسيك", "MXN", "بيزو مكسيكي")
    )

    /**
     * Returns the backing list itself rather than a copy.
     */
    fun getAllCountries(): List<CountryCurrency> = countries

    /**
     * For example, "  مصر " trims to "مصر" and matches exactly, giving EGP. Longer text that
     * contains a listed name, or a fragment of one, falls through to the first entry in list order
     * whose name it contains or that contains it.
     */
    fun findByCountryName(countryName: String): CountryCurrency? {
        val normalizedInput = countryName.trim()

        // Input that is blank after trimming returns null and never reaches the substring pass.
        if (normalizedInput.isEmpty()) return null

        // Exact match first, then a partial match in either direction
        return countries.firstOrNull { country ->
            country.countryNameAr == normalizedInput
        } ?: countries.firstOrNull { country ->
            normalizedInput.contains(country.countryNameAr) ||
                    country.countryNameAr.contains(normalizedInput)
        }
    }
}
