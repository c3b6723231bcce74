package com.example.graverholtprisberegner

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.startMailServer

/**
 * The app's start (see README): brings up the stand-ins, opens MainActivity under Robolectric, lets
 * the version check answer and prints what the screen shows. -Dstub.version sets the version that
 * the backend stand-in announces. Not a test: surefire runs it only when asked for by name.
 */
class AppStart : AppTestBase() {

    @Test
    fun start() {
        backend.latestVersion = System.getProperty("stub.version", "1.0")
        val mailServer = startMailServer()
        try {
            launch()
            val spinner = view<Spinner>(R.id.categorySpinner)
            println("== ${activity.title} ==")
            views().filterIsInstance<EditText>().forEach { println("[${it.hint}]") }
            println("Opgave: " + (0 until spinner.count).joinToString(" | ") { spinner.getItemAtPosition(it).toString() })
            views().filterIsInstance<Button>().filter { it.isShown }.forEach { println("(${it.text})") }
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                println("Dialog: ${dialogText(R.id.dialog_title)}: ${dialogText(R.id.dialog_message)}")
            } else {
                println("Toast: ${ShadowToast.getTextOfLatestToast()}")
            }
        } finally {
            mailServer.stop()
        }
    }
}
