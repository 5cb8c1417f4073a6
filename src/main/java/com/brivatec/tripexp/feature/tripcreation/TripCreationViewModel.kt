/*
 * Runs a trip-creation form. Every field, error and progress flag lives in one immutable state
 * object, exposed as a read-only flow and replaced through update on each change. At startup the
 * form is seeded from the last saved trip defaults. A rate can be fetched for the entered currency
 * code, and SAR is set directly. createTrip validates the fields, then in one coroutine inserts
 * the trip, adds the traveler as a member under the returned id, stores the values as the next
 * defaults, and publishes either a summary or an error message.
 */
package com.brivatec.tripexp.feature.tripcreation

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivatec.tripexp.data.currency.CountryCurrencyProvider
import com.brivatec.tripexp.data.remote.exchange.ExchangeRateResult
import com.brivatec.tripexp.data.repository.ExchangeRateRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.data.settings.AppSettingsRepository
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Only the trip and settings repositories must be supplied. The exchange-rate repository is built
 * here unless another instance is passed in.
 */
class TripCreationViewModel(
    private val tripRepository: TripRepository,
    private val appSettingsRepository: AppSettingsRepository,
    private val exchangeRateRepository: ExchangeRateRepository = ExchangeRateRepository()
) : ViewModel() {

    /**
     * All writes go through update, so a coroutine's read-modify-write of the state is applied
     * atomically against other writers.
     */
    private val _uiState = MutableStateFlow(TripCreationUiState())
    val uiState: StateFlow<TripCreationUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // first() reads the settings once, so later settings changes do not reach this form.
            val settings = appSettingsRepository.settingsFlow.first()
            // Only these four fields are set from the saved defaults. Every other field keeps its
            // current value.
            _uiState.update { current ->
                current.copy(
                    countryName = settings.lastCountryName,
                    currencyCode = settings.lastCurrencyCode,
                    currencyName = settings.lastCurrencyName,
                    exchangeRateString = settings.lastExchangeRate
                )
            }
        }
    }

    fun onCountryNameChanged(value: String) {
        // Each field handler clears that field's own error along with isSaved and savedInfo, so a
        // previous success summary disappears as soon as the form is edited.
        _uiState.update {
            it.copy(
                countryName = value,
                countryNameError = null,
                isSaved = false,
                savedInfo = null
            )
        }

        // Auto-match currency if valid country found
        val matchedCurrency = CountryCurrencyProvider.findByCountryName(value)
        // A recognised country overwrites both currency fields, even ones the user typed. With no
        // match, the currency fields stay as they were.
        if (matchedCurrency != null) {
            _uiState.update {
                it.copy(
                    currencyCode = matchedCurrency.currencyCode,
                    currencyName = matchedCurrency.currencyNameAr
                )
            }
        }
    }

    fun onTravelerNameChanged(value: String) {
        _uiState.update {
            it.copy(
                travelerName = value,
                travelerNameError = null,
                isSaved = false,
                savedInfo = null
            )
        }
    }

    fun onCurrencyCodeChanged(value: String) {
        _uiState.update {
            it.copy(
                currencyCode = value,
                currencyCodeError = null,
                isSaved = false,
                savedInfo = null
            )
        }
    }

    fun onCurrencyNameChanged(value: String) {
        _uiState.update {
            it.copy(
                currencyName = value,
                currencyNameError = null,
                isSaved = false,
                savedInfo = null
            )
        }
    }

    fun onExchangeRateChanged(value: String) {
        // Besides the usual resets, this clears rateError and isRateSet, so a hand-typed rate is
        // no longer shown as fetched.
        _uiState.update {
            it.copy(
                exchangeRateString = value,
                exchangeRateError = null,
                isSaved = false,
                savedInfo = null,
                rateError = null,
                isRateSet = false
            )
        }
    }

    fun onTripTypeChanged(value: String) {
        // Trip type has no error field and is not passed to the validator.
        _uiState.update {
            it.copy(
                tripType = value,
                isSaved = false,
                savedInfo = null
            )
        }
    }

    fun fetchExchangeRate() {
        // The currency code is read once here, and the launched request uses this value even if
        // the field changes meanwhile.
        val code = _uiState.value.currencyCode
        if (code.isBlank()) {
            _uiState.update { it.copy(rateError = "يرجى إدخال رمز العملة أولاً") }
            return
        }

        // The comparison is case-sensitive. "SAR" gets a rate of 1.0000 with no network call,
        // while "sar" goes to the repository like any other code.
        if (code == "SAR") {
            _uiState.update {
                it.copy(
                    isFetchingRate = false,
                    exchangeRateString = "1.0000",
                    rateError = null,
                    isRateSet = true,
                    rateMessage = "تم ضبط سعر الصرف للريال السعودي"
                )
            }
            return
        }

        // The flags are set before the coroutine starts, so the UI shows progress and drops old
        // messages immediately.
        _uiState.update {
            it.copy(
                isFetchingRate = true,
                rateError = null,
                isRateSet = false,
                rateMessage = null
            )
        }

        viewModelScope.launch {
            val result = exchangeRateRepository.getExchangeRate(code)
            when (result) {
                is ExchangeRateResult.Success -> {
                    // The fetched rate string is copied verbatim into the editable rate field.
                    _uiState.update {
                        it.copy(
                            isFetchingRate = false,
                            exchangeRateString = result.rate,
                            rateError = null,
                            isRateSet = true,
                            rateMessage = "تم جلب سعر الصرف بنجاح"
                        )
                    }
                }
                is ExchangeRateResult.Error -> {
                    // The raw error text goes only to the log. The user sees a message chosen by
                    // error type.
                    Log.e("ExchangeRate", "Failed to fetch rate for $code: ${result.message}")
                    // The when is exhaustive over the three error types. Each message invites the
                    // user to enter the rate by hand.
                    val userMsg = when (result.errorType) {
                        ExchangeRateResult.ErrorType.NETWORK -> "تعذر الاتصال بالإنترنت. يمكنك إدخال سعر الصرف يدويًا."
                        ExchangeRateResult.ErrorType.UNSUPPORTED_CURRENCY -> "رمز العملة غير مدعوم حاليًا. يمكنك إدخال سعر الصرف يدويًا."
                        ExchangeRateResult.ErrorType.GENERIC -> "تعذر جلب سعر الصرف. يمكنك إدخاله يدويًا."
                    }
                    _uiState.update {
                        it.copy(
                            isFetchingRate = false,
                            rateError = userMsg,
                            isRateSet = false,
                            rateMessage = null
                        )
                    }
                }
            }
        }
    }

    fun createTrip() {
        // Validation and saving both use this one snapshot, so edits made after the call are not
        // part of the saved trip.
        val state = _uiState.value
        val validation = TripCreationValidator.validate(
            countryName = state.countryName,
            travelerName = state.travelerName,
            currencyCode = state.currencyCode,
            currencyName = state.currencyName,
            exchangeRateString = state.exchangeRateString
        )

        // On failure only the error fields are set, and isSaving and errorMessage keep their values.
        if (!validation.isValid) {
            // Each error field is overwritten with the validator's current result for it,
            // replacing any earlier error on that field.
            _uiState.update {
                it.copy(
                    countryNameError = validation.countryNameError,
                    travelerNameError = validation.travelerNameError,
                    currencyCodeError = validation.currencyCodeError,
                    currencyNameError = validation.currencyNameError,
                    exchangeRateError = validation.exchangeRateError
                )
            }
            return
        }

        // isSaving is set synchronously, before the coroutine starts.
        _uiState.update { it.copy(isSaving = true, errorMessage = null) }

        viewModelScope.launch {
            // Steps run in order. If any step throws, the later steps are skipped; for example, a
            // failed member insert leaves the trip row without saved defaults.
            try {
                // 1. Save Trip
                val trip = Trip(
                    id = 0L,
                    name = state.countryName,
                    countryName = state.countryName,
                    currencyCode = state.currencyCode,
                    currencyName = state.currencyName,
                    exchangeRate = state.exchangeRateString,
                    tripType = state.tripType,
                    description = "",
                    createdAt = System.currentTimeMillis()
                )
                // The trip is passed with id 0L. The id returned here is what links the member and
                // the published savedTripId to the new trip.
                val tripId = tripRepository.insertTrip(trip)

                // 2. Save the traveler as a member of the new trip
                val member = TripMember(
                    0L,
                    name = state.travelerName,
                    currencyCode = state.currencyCode
                )
                // The member takes the trip's currency code.
                tripRepository.insertMember(tripId, member)

                // 3. Remember these values as defaults for the next trip
                appSettingsRepository.saveLastTripDefaults(
                    countryName = state.countryName,
                    currencyCode = state.currencyCode,
                    currencyName = state.currencyName,
                    exchangeRate = state.exchangeRateString
                )

                // The summary starts with a blank line after the heading. The last line uses
                // append, so the text has no trailing newline.
                val savedInfo = buildString {
                    appendLine("✅ تم إنشاء الرحلة بنجاح")
                    appendLine()
                    appendLine("الدولة: ${state.countryName}")
                    appendLine("المسافر: ${state.travelerName}")
                    appendLine("العملة: ${state.currencyCode} (${state.currencyName})")
                    // The rate is shown as Saudi riyals per unit of the entered currency.
                    append("سعر الصرف: ${state.exchangeRateString} ريال سعودي")
                }

                // On success, isSaved and savedTripId tell observers which trip was created.
                // errorMessage was already cleared when saving began.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        isSaved = true,
                        savedInfo = savedInfo,
                        savedTripId = tripId
                    )
                }
            } catch (e: Exception) {
                // Clears isSaving on any failure so the form can be submitted again. isSaved
                // stays unchanged.
                _uiState.update { 
                    // The exception's localized message is shown if present; otherwise a generic
                    // unknown-error text is used.
                    it.copy(
                        isSaving = false,
                        errorMessage = "فشل حفظ الرحلة: ${e.localizedMessage ?: "خطأ غير معروف"}"
                    )
                }
            }
        }
    }

    fun resetForm() {
        // The whole state is replaced with the constructor defaults. Unlike init, the last saved
        // trip defaults are not reapplied.
        _uiState.update {
            TripCreationUiState()
        }
    }
}
