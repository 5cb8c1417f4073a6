/*
 * Builds the About screen as composable lambdas held in vals, so each lambda is created once and
 * the same instance is reused on every recomposition. screenContent is the entry point. It takes
 * the padding values from its caller and lays out a centred, vertically scrolling column of logo,
 * titles and two icon rows. It then hands the three ColumnScope lambdas to InfoCard as card
 * bodies. Those lambdas share no state and only read the theme when composed, so they can be
 * reordered or reused freely.
 */
package com.brivatec.tripexp.feature.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.ColumnScope
import com.brivatec.tripexp.R
import com.brivatec.tripexp.ui.theme.AppSpacing

/**
 * Compose lambda holder for [AboutScreen].
 */
internal object ComposableSingletons {

    /**
     * Callers reach these lambdas through the nested path, as in
     * ComposableSingletons.AboutScreenKt.screenContent.
     */
    internal object AboutScreenKt {

        /**
         * The ColumnScope receiver means this lambda can only run inside a column-like scope,
         * which InfoCard must provide for its content slot. TextAlign.Start follows layout
         * direction, so under RTL the paragraph aligns to the right edge.
         */
        internal val aboutDescriptionContent: @Composable ColumnScope.() -> Unit =
            {
                Text(
                    text = "Trip Exp هو تطبيق عربي لإدارة مصروفات السفر الفردية والجماعية، يساعدك على تسجيل المصروفات، متابعة المساهمات، وحساب التصفية النهائية بين المسافرين بوضوح ودقة.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Start,
                )
            }

        /**
         * Each FeatureItem call becomes one entry in the card, in source order. Adding or removing
         * a feature means adding or removing a call here; no count of features is kept anywhere
         * else.
         */
        internal val featureListContent: @Composable ColumnScope.() -> Unit =
            {
                FeatureItem("إدارة رحلات متعددة بعملات مختلفة")
                FeatureItem("تسجيل المصروفات وتحديد الدافع والمستفيدين")
                FeatureItem("تسجيل المساهمات والقطة لكل عضو")
                FeatureItem("حساب التصفية النهائية تلقائيًا")
                FeatureItem("عرض المقابل بالريال السعودي عند الحاجة")
                FeatureItem("إنشاء تقرير HTML عربي ومشاركته")
                FeatureItem("نسخ احتياطي واستيراد البيانات بصيغة JSON")
                FeatureItem("واجهة عربية كاملة بتخطيط RTL")
            }

        /**
         * The four InfoRow calls render label and value pairs in this order. The version value is
         * a hard-coded string, not read from build configuration, so a release bump must change it
         * here as well as in the header label.
         */
        internal val versionInfoContent: @Composable ColumnScope.() -> Unit =
            {
                InfoRow(
                    label = "اسم التطبيق",
                    value = "Trip Exp",
                )

                InfoRow(
                    label = "المطوّر",
                    value = "سامي الناصر",
                )

                InfoRow(
                    label = "رقم الإصدار",
                    value = "2.1",
                )

                InfoRow(
                    label = "واجهة التطبيق",
                    value = "عربية RTL",
                )
            }

        /**
         * Modifier order matters. padding(paddingValues) comes before verticalScroll, so the
         * caller's insets stay fixed outside the scrolling area. The second padding comes after
         * verticalScroll, so it scrolls with the content as an inner margin. rememberScrollState
         * keeps the scroll position across recompositions, but the position is lost once this
         * lambda leaves composition.
         */
        internal val screenContent: @Composable (PaddingValues) -> Unit =
            { paddingValues ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .verticalScroll(rememberScrollState())
                        .padding(
                            horizontal = AppSpacing.lg,
                            vertical = AppSpacing.md,
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                ) {
                    // spacedBy(md) already puts a gap between children, so this spacer adds to
                    // that gap. The space above the logo is the md vertical padding, plus sm from
                    // this spacer, plus the md gap after it.
                    Spacer(
                        modifier = Modifier.height(AppSpacing.sm),
                    )

                    // ContentScale.Fit scales the drawable to fit inside the extraHuge square
                    // without cropping and keeps its aspect ratio. A non-square logo therefore
                    // leaves empty bands along one axis.
                    Image(
                        painter = painterResource(id = R.drawable.logo_trip_exp),
                        contentDescription = "شعار التطبيق",
                        modifier = Modifier.size(
                            AppSpacing.extraHuge,
                        ),
                        contentScale = ContentScale.Fit,
                    )

                    Text(
                        text = "Trip Exp",
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )

                    Text(
                        text = "تطبيق عربي لإدارة مصروفات السفر",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement =
                            Arrangement.spacedBy(AppSpacing.sm),
                    ) {
                        // contentDescription is null because the icon only decorates the text
                        // beside it, so accessibility services read just the label.
                        Icon(
                            imageVector = Icons.Rounded.Info,
                            contentDescription = null,
                            modifier = Modifier.size(AppSpacing.lg),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )

                        // This version label must match the "2.1" value in versionInfoContent; both
                        // are literals, and nothing ties them together.
                        Text(
                            text = "الإصدار 2.1",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // This row repeats the layout of the version row above. Its icon is tinted
                    // primary instead of onSurfaceVariant, and its text uses onSurface with
                    // SemiBold, so it stands out more than the version line.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement =
                            Arrangement.spacedBy(AppSpacing.sm),
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Code,
                            contentDescription = null,
                            modifier = Modifier.size(AppSpacing.lg),
                            tint = MaterialTheme.colorScheme.primary,
                        )

                        Text(
                            text = "تطوير: سامي الناصر",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                        )
                    }

                    Spacer(
                        modifier = Modifier.height(AppSpacing.sm),
                    )

                    // Passing the stored val, not a new lambda literal, means InfoCard gets an
                    // equal content argument on each recomposition.
                    InfoCard(
                        title = "عن التطبيق",
                        content = aboutDescriptionContent,
                    )

                    InfoCard(
                        title = "ما الذي يقدمه التطبيق؟",
                        content = featureListContent,
                    )

                    InfoCard(
                        title = "معلومات الإصدار",
                        content = versionInfoContent,
                    )

                    // This trailing spacer, added to the md gap before it, leaves extra room below
                    // the last card when scrolled to the end.
                    Spacer(
                        modifier = Modifier.height(AppSpacing.lg),
                    )
                }
            }
    }
}
