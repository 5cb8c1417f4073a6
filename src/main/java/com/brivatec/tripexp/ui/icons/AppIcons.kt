/*
 * Maps each UI role to a Material icon, so screens ask for a role rather than a concrete vector.
 * The roles cover bottom-navigation entries, trip sections, generic actions, form-field icons and
 * settings entries. Each member is a computed getter, so the object stores nothing itself. Several
 * roles share one vector: trip and navHome both return Home, settlement and checkCircle both
 * return CheckCircle, and user and memberName both return Person. Pointing one of these at a new
 * icon leaves its partner unchanged.
 */
package com.brivatec.tripexp.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.CardTravel
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.CurrencyExchange
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.FilterList
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Luggage
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.Star
import androidx.compose.ui.graphics.vector.ImageVector

object AppIcons {
    val navHome: ImageVector get() = Icons.Rounded.Home
    val navTrips: ImageVector get() = Icons.Rounded.Luggage
    val navSettings: ImageVector get() = Icons.Rounded.Settings
    val navMore: ImageVector get() = Icons.Rounded.GridView

    /**
     * Same vector as navHome; giving trip its own icon means editing only this line.
     */
    val trip: ImageVector get() = Icons.Rounded.Home
    /**
     * Only expenses comes from the AutoMirrored Filled set, which flips horizontally in
     * right-to-left layouts, unlike the Rounded icons around it.
     */
    val expenses: ImageVector get() = Icons.AutoMirrored.Filled.List
    val contributions: ImageVector get() = Icons.Rounded.Star
    val settlement: ImageVector get() = Icons.Rounded.CheckCircle
    val report: ImageVector get() = Icons.Rounded.DateRange

    /**
     * Generic action icons not tied to one screen; arrowBack comes from the Rounded set, so it
     * does not flip for right-to-left text the way the AutoMirrored expenses icon does.
     */
    val edit: ImageVector get() = Icons.Rounded.Edit
    val delete: ImageVector get() = Icons.Rounded.Delete
    val info: ImageVector get() = Icons.Rounded.Info
    val user: ImageVector get() = Icons.Rounded.Person
    val checkCircle: ImageVector get() = Icons.Rounded.CheckCircle
    val search: ImageVector get() = Icons.Rounded.Search
    val filter: ImageVector get() = Icons.Rounded.FilterList
    val share: ImageVector get() = Icons.Rounded.Share
    val moreVert: ImageVector get() = Icons.Rounded.MoreVert
    val add: ImageVector get() = Icons.Rounded.Add
    val arrowBack: ImageVector get() = Icons.Rounded.ArrowBack

    /**
     * Icons for form inputs, named after the field they decorate rather than after the picture
     * they show.
     */
    val tripName: ImageVector get() = Icons.Rounded.CardTravel
    val amount: ImageVector get() = Icons.Rounded.Payments
    val notes: ImageVector get() = Icons.Rounded.Notes
    val calendar: ImageVector get() = Icons.Rounded.CalendarMonth
    val currency: ImageVector get() = Icons.Rounded.CurrencyExchange
    val memberName: ImageVector get() = Icons.Rounded.Person

    val backup: ImageVector get() = Icons.Rounded.CloudUpload
    val language: ImageVector get() = Icons.Rounded.Language
}
