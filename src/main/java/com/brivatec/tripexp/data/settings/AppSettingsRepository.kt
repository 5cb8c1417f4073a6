/*
 * Persists the user's settings in a Preferences DataStore and exposes them as a Flow of
 * AppSettings. Each emission maps the stored keys to an AppSettings, and any missing key takes a
 * default matching the data class's own. Each suspend setter writes its keys in one edit, after
 * which settingsFlow emits the updated snapshot.
 */
package com.brivatec.tripexp.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.brivatec.tripexp.domain.model.TripSortOrder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// نستخدم DataStore (النسخة الحديثة من SharedPreferences من قبل جوجل)
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "trip_exp_settings")

class AppSettingsRepository(
    private val context: Context
) {
    private val KEY_LAST_COUNTRY_NAME = stringPreferencesKey("last_country_name")
    private val KEY_LAST_CURRENCY_CODE = stringPreferencesKey("last_currency_code")
    private val KEY_LAST_CURRENCY_NAME = stringPreferencesKey("last_currency_name")
    private val KEY_LAST_EXCHANGE_RATE = stringPreferencesKey("last_exchange_rate")
    private val KEY_SHOW_SAR_EQUIVALENT = booleanPreferencesKey("show_sar_equivalent")

    private val KEY_HAS_SEEN_INTRO = booleanPreferencesKey("has_seen_intro")

    // Holds TripSortOrder.name as text; parseSortOrder turns it back into the enum.
    private val KEY_TRIP_SORT_ORDER = stringPreferencesKey("trip_sort_order")

    // These fallbacks repeat AppSettings's defaults, so they must be changed together. With
    // nothing stored, the flow emits code "SAR" at rate "1.0000" and the SAR equivalent shown.
    val settingsFlow: Flow<AppSettings> = context.settingsDataStore.data.map { prefs ->
        AppSettings(
            lastCountryName = prefs[KEY_LAST_COUNTRY_NAME].orEmpty(),
            lastCurrencyCode = prefs[KEY_LAST_CURRENCY_CODE] ?: "SAR",
            lastCurrencyName = prefs[KEY_LAST_CURRENCY_NAME] ?: "ريال سعودي",
            lastExchangeRate = prefs[KEY_LAST_EXCHANGE_RATE] ?: "1.0000",
            showSarEquivalent = prefs[KEY_SHOW_SAR_EQUIVALENT] ?: true,
            hasSeenIntro = prefs[KEY_HAS_SEEN_INTRO] ?: false,
            tripSortOrder = parseSortOrder(prefs[KEY_TRIP_SORT_ORDER])
        )
    }

    // Null, unknown and "NEWEST_FIRST" values all give NEWEST_FIRST. A missing key or a renamed
    // constant therefore falls back to the default instead of throwing, as valueOf would.
    private fun parseSortOrder(value: String?): TripSortOrder = when (value) {
        "OLDEST_FIRST" -> TripSortOrder.OLDEST_FIRST
        "BY_NAME"      -> TripSortOrder.BY_NAME
        else           -> TripSortOrder.NEWEST_FIRST
    }

    suspend fun saveLastTripDefaults(
        countryName: String,
        currencyCode: String,
        currencyName: String,
        exchangeRate: String
    ) {
        // The four keys change in one atomic edit, so collectors never see a new country paired
        // with the previous currency. The rate is stored exactly as passed, with no check that it
        // parses as a number.
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_LAST_COUNTRY_NAME] = countryName
            prefs[KEY_LAST_CURRENCY_CODE] = currencyCode
            prefs[KEY_LAST_CURRENCY_NAME] = currencyName
            prefs[KEY_LAST_EXCHANGE_RATE] = exchangeRate
        }
    }

    suspend fun setShowSarEquivalent(enabled: Boolean) {
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_SHOW_SAR_EQUIVALENT] = enabled
        }
    }

    suspend fun setHasSeenIntro(value: Boolean) {
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_HAS_SEEN_INTRO] = value
        }
    }

    suspend fun setTripSortOrder(order: TripSortOrder) {
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_TRIP_SORT_ORDER] = order.name
        }
    }
}
