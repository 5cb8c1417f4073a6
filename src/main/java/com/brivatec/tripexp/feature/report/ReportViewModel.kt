/*
 * Keeps a trip's report screen state in a StateFlow and turns the trip's data into a shareable
 * HTML report. On creation it loads the trip and its members into that state. On request it reads
 * the trip, members, expenses, contributions and display settings, and runs the settlement
 * calculation. It builds a per-member summary, renders the HTML, writes it to the app cache and
 * hands a content URI to the system share chooser.
 */
package com.brivatec.tripexp.feature.report

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.ContributionRepository
import com.brivatec.tripexp.data.repository.ExpenseRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.data.settings.AppSettingsRepository
import com.brivatec.tripexp.domain.report.MemberReportSummary
import com.brivatec.tripexp.domain.report.TripHtmlReportGenerator
import com.brivatec.tripexp.domain.report.TripReportData
import com.brivatec.tripexp.domain.usecase.SettlementUseCase
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportViewModel(
    private val tripId: Long,
    private val tripRepository: TripRepository,
    private val expenseRepository: ExpenseRepository,
    private val contributionRepository: ContributionRepository,
    private val appSettingsRepository: AppSettingsRepository
) : ViewModel() {

    /**
     * The single source of screen state; each change goes through update with copy, so fields not
     * named in a step keep their earlier values.
     */
    private val _uiState = MutableStateFlow(ReportUiState())
    val uiState: StateFlow<ReportUiState> = _uiState.asStateFlow()

    /**
     * Loading starts once, when the ViewModel is created; the screen can call loadData again to
     * refresh.
     */
    init {
        loadData()
    }

    /**
     * A null trip from the repository is stored as is, with no error set; only a thrown exception
     * fills errorMessage, which may itself be null when the exception has no message.
     */
    fun loadData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val trip = tripRepository.getTripById(tripId)
                val members = tripRepository.getMembersByTripId(tripId)
                _uiState.update { it.copy(trip = trip, members = members, isLoading = false, errorMessage = null) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Fetches all data again instead of reusing uiState, so the report reflects the repositories
     * at the moment of the request; clearing errorMessage first stops an earlier failure from
     * showing during this attempt.
     */
    fun generateAndShareReport(context: Context) {
        viewModelScope.launch {
            _uiState.update { it.copy(isGenerating = true, errorMessage = null) }
            try {
                val trip = tripRepository.getTripById(tripId)
                    ?: throw Exception("الرحلة غير موجودة")
                val members = tripRepository.getMembersByTripId(tripId)
                val expenses = expenseRepository.getExpensesByTripId(tripId)
                val contributions = contributionRepository.getContributionsByTripId(tripId)
                
                // جلب إعدادات العرض
                val settings = appSettingsRepository.settingsFlow.first()
                // first() takes only the current settings value, so a later settings change does
                // not alter a report already being built.
                val showSar = settings.showSarEquivalent
                
                // حساب التسويات
                val settlementResult = SettlementUseCase.execute(
                    members = members,
                    expenses = expenses,
                    contributions = contributions
                )
                
                // بناء ملخصات الأعضاء
                val memberSummaries = members.map { member ->
                    val balance = settlementResult.balances[member.id]
                    // Totals stay in minor units, so summing whole numbers avoids rounding inside
                    // the per-member sums.
                    val totalPaid = expenses.filter { it.paidByMemberId == member.id }.sumOf { it.amount.minorUnits }
                    val totalContributed = contributions.filter { it.memberId == member.id }.sumOf { it.amount.minorUnits }
                    // Each expense adds an equal share to each beneficiary using integer division,
                    // so the remainder is dropped: 1000 minor units split among 3 gives 333 each,
                    // and 1 unit goes to nobody. An expense with no beneficiaries produces no
                    // elements, so no division by zero occurs.
                    val totalShare = expenses.flatMap { expense ->
                        expense.beneficiaryIds.map { beneficiaryId ->
                            if (beneficiaryId == member.id) expense.amount.minorUnits / expense.beneficiaryIds.size else 0L
                        }
                    }.sum()
                    
                    // A member with no entry in the settlement balances is reported with a balance
                    // of zero.
                    MemberReportSummary(
                        memberId = member.id,
                        memberName = member.name,
                        paidExpensesMinorUnits = totalPaid,
                        contributedMinorUnits = totalContributed,
                        benefitedMinorUnits = totalShare,
                        balanceMinorUnits = balance?.netBalance?.minorUnits ?: 0L
                    )
                }
                
                // إنشاء بيانات التقرير
                val reportData = TripReportData(
                    tripName = trip.name,
                    countryName = trip.countryName,
                    tripType = trip.tripType,
                    currencyCode = trip.currencyCode,
                    currencyName = trip.currencyName,
                    exchangeRate = trip.exchangeRate,
                    createdAt = trip.createdAt,
                    members = members,
                    expenses = expenses,
                    contributions = contributions,
                    memberSummaries = memberSummaries,
                    settlementTransfers = settlementResult.settlements,
                    totalExpensesMinorUnits = settlementResult.totalExpensesMinorUnits,
                    totalContributionsMinorUnits = settlementResult.totalContributionsMinorUnits,
                    showSarEquivalent = showSar
                )
                
                // إنشاء التقرير
                val htmlContent = TripHtmlReportGenerator.generate(reportData)
                
                // حفظ في ملف مؤقت
                val reportsDir = File(context.cacheDir, "reports")
                // The return value is not checked; an existing directory is fine, and a directory
                // that cannot be created makes writeText throw into the catch.
                reportsDir.mkdirs()
                // The name depends only on tripId, so generating again overwrites the previous
                // report for the same trip.
                val reportFile = File(reportsDir, "trip_report_${tripId}.html")
                reportFile.writeText(htmlContent, Charsets.UTF_8)
                
                // مشاركة الملف
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    reportFile
                )
                
                // State is marked generated before sharing, so if starting the chooser throws, the
                // catch sets an error while reportGenerated and reportUri stay set.
                _uiState.update { it.copy(isGenerating = false, reportGenerated = true, reportUri = uri) }
                shareReport(context, uri, trip.name)
                
            } catch (e: Exception) {
                // Any failure while reading, rendering, writing or sharing ends generation and
                // shows the exception message.
                _uiState.update { it.copy(isGenerating = false, errorMessage = e.message) }
            }
        }
    }
    
    private fun shareReport(context: Context, uri: Uri, tripName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "التقرير النهائي للرحلة: $tripName")
            putExtra(Intent.EXTRA_TEXT, "التقرير النهائي للرحلة: $tripName")
            // Without this grant, the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "مشاركة التقرير")
        // Needed because the supplied Context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
