package com.brivatec.tripexp.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// نستخدم DataStore (النسخة الحديثة من SharedPreferences من قبل جوجل)
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "trip_exp_settings")
