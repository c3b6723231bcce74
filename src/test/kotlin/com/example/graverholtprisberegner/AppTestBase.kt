/*
 * Robolectric test base. Each test gets a fresh BackendStub before it runs, and that stub is
 * stopped after it. launch builds MainActivity through its lifecycle, and small helpers then
 * click, type, choose a spinner entry or tick a button, flushing the main looper so that listeners
 * and posted work have run before the next assertion. Form fields built by the helpers have no
 * ids, so they are found by hint or label, plus their index among equal ones.
 */
package com.example.graverholtprisberegner

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.android.volley.RequestQueue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub

/** Starts the backend stand-in, then MainActivity as a user opens it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var backend: BackendStub
    lateinit var activity: MainActivity

    @Before
    fun startBackend() {
        backend = BackendStub()
    }

    /**
     * Runs even when the test fails. Only a launched test has an activity. Its private queue field
     * is read by reflection, so renaming that field breaks this teardown.
     */
    @After
    fun stopBackend() {
        // The offer saves still in flight are cancelled, so that none answers into the next test.
        if (::activity.isInitialized) {
            (MainActivity::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(activity) as RequestQueue).cancelAll { true }
        }
        backend.stop()
    }

    /** Opens the app and waits until its version check has answered. */
    fun launch(): MainActivity {
        // setup() drives create, start, resume and the rest of the lifecycle until the activity is
        // visible.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Done once the checking toast has been replaced by another toast, or once a dialog such
        // as the new-version offer has appeared.
        waitUntil { ShadowToast.getTextOfLatestToast() != "Tjekker version..." || ShadowDialog.getLatestDialog() != null }
        return activity
    }

    /**
     * Runs everything queued on the paused main looper; callbacks posted there, including Volley
     * responses, run only through this.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls: it idles the looper, tests the condition, and sleeps 20 ms, for up to 15 seconds
     * while the server thread answers.
     */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (condition()) return
            // The condition is tested before the deadline, so a condition met at the last pass
            // still succeeds. On timeout, check throws IllegalStateException.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * setText fires the field's TextWatchers synchronously, so live checks have run when it
     * returns.
     */
    fun type(id: Int, text: String) = view<EditText>(id).setText(text)
    fun click(id: Int) = press(view(id))
    fun press(button: View) {
        button.performClick()
        idle()
    }

    fun chooseCategory(name: String) {
        val spinner = view<Spinner>(R.id.categorySpinner)
        // Selects by displayed label; a name the spinner lacks makes first throw
        // NoSuchElementException.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == name })
        idle()
    }

    /** Every view under the root, for the form fields that the helpers build without ids. */
    fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * index counts equal hints in layout order, so index 1 of Længde (m) is the second wall's
     * length field.
     */
    fun field(hint: String, index: Int = 0): EditText = views().filterIsInstance<EditText>().filter { it.hint == hint }[index]
    fun fill(hint: String, text: String, index: Int = 0) = field(hint, index).setText(text)
    /**
     * CheckBox and RadioButton are Button subclasses, so this ticks them too.
     */
    fun tick(label: String, index: Int = 0) = press(views().filterIsInstance<Button>().filter { it.text == label }[index])

    /** A customer fills in the contact fields and prices 20 m² of Puds. */
    fun calculateAnOffer() {
        type(R.id.nameInput, "Karen Hansen")
        type(R.id.addressInput, "Vej 1, 5000 Odense")
        type(R.id.phoneInput, "12345678")
        type(R.id.emailInput, "karen@example.com")
        chooseCategory("Puds")
        fill("Areal (m²)", "20")
        click(R.id.calculateButton)
    }

    fun resultText(): String = view<TextView>(R.id.resultText).text.toString()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
    fun dialogText(viewId: Int): String = latestDialog().findViewById<TextView>(viewId).text.toString()
    fun dialogButton(viewId: Int): Button = latestDialog().findViewById(viewId)
}
