package com.brivatec.tripexp

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import org.junit.Test

class EScratchTest : AppTestBase() {
    @Test
    fun scratch() {
        val (tripId, _) = seedTrip("رحلة أبها", listOf("أحمد"))
        launch()
        openTrip("رحلة أبها")
        compose.onNodeWithContentDescription("حذف الرحلة").performClick()
        compose.onNode(hasText("حذف") and hasAnyAncestor(isDialog())).performClick()
        for (i in 0 until 8) {
            Thread.sleep(300)
            compose.mainClock.advanceTimeBy(1000)
            compose.waitForIdle()
            println("T$i clock=${compose.mainClock.currentTime} trip=${run { app.tripRepository.getTripById(tripId) }}")
            println(compose.onAllNodes(isRoot()).fetchSemanticsNodes().size)
            compose.onAllNodes(isRoot()).let { r -> for (k in 0 until r.fetchSemanticsNodes().size) println(r[k].printToString()) }
        }
    }
}
