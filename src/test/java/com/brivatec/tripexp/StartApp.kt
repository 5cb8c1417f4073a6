package com.brivatec.tripexp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import com.brivatec.tripexp.stubs.ExchangeRateStubServer
import org.junit.Test
import java.io.File

/**
 * The README's start command (not part of the test run): starts the exchange-rate stub, points the
 * app at it, launches the start activity, prints the first screen's texts and saves a screenshot.
 */
class StartApp : AppTestBase() {

    @Test
    fun start() {
        val stub = ExchangeRateStubServer().start()
        System.setProperty(ExchangeRateStubServer.BASE_URL_PROPERTY, stub.baseUrl)
        println("Exchange-rate stub: ${stub.baseUrl}")
        val scenario = launch()
        compose.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("screen text: $it") }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
        stub.stop()
    }
}
