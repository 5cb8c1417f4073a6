/*
 * Disposable-effect result whose dispose step does nothing.
 */
package com.brivatec.tripexp.feature.dashboard

import androidx.compose.runtime.DisposableEffectResult

/**
 * No-op DisposableEffectResult.
 */
internal class DashboardDisposeEffect : DisposableEffectResult {
    override fun dispose() {}
}
