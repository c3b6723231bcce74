/*
 * Checks parts of the main screen that need no mail server: the category spinner, the privacy link
 * and the consent gate on sending, and the start date picker. The calculators and the address
 * validator are called directly, without the UI.
 */
package com.example.graverholtprisberegner

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainScreenTest : AppTestBase() {

    @Test
    fun opensWithTheCategoriesAndAsksForOneBeforeCalculating() {
        launch()
        val spinner = view<Spinner>(R.id.categorySpinner)
        // Position 0 holds the prompt "Vælg opgave", followed by the ten categories.
        val entries = (0 until spinner.count).map { spinner.getItemAtPosition(it) }
        assertEquals(listOf("Vælg opgave", "Omfugning", "Badeværelse", "Renovering", "Støbe nyt gulv", "Opmuring",
            "Puds", "Vandskuring/Farve", "Netpuds", "Facadeisolering", "Fundamenter"), entries)

        // Calculating while the prompt is still selected brings up the app's dialog asking for a
        // category.
        click(R.id.calculateButton)
        assertEquals("Vælg venligst en kategori.", dialogText(R.id.dialog_message))
    }

    @Test
    fun privacyLinkOpensThePolicyAndConsentEnablesSending() {
        launch()
        val consent = view<CheckBox>(R.id.consentCheckbox)
        // The consent text must hold exactly one ClickableSpan. Its onClick is called directly
        // with the checkbox as the view.
        val link = (consent.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(consent)
        // The policy uses an AppCompat AlertDialog, so its title is read from appcompat's
        // alertTitle id instead of the app's dialog_title.
        assertEquals("Privatlivspolitik", dialogText(androidx.appcompat.R.id.alertTitle))

        assertFalse(view<android.widget.Button>(R.id.sendEmailButton).isEnabled)
        consent.isChecked = true
        assertTrue(view<android.widget.Button>(R.id.sendEmailButton).isEnabled)
        consent.isChecked = false
        assertFalse(view<android.widget.Button>(R.id.sendEmailButton).isEnabled)
    }

    @Test
    fun chosenStartDateIsWrittenAsDayMonthYear() {
        launch()
        click(R.id.startDateInput)
        val picker = latestDialog() as DatePickerDialog
        // DatePicker months start at 0, so 2 is March.
        picker.updateDate(2027, 2, 5)
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        // The date is written without zero padding, as day/month/year.
        assertEquals("5/3/2027", view<android.widget.EditText>(R.id.startDateInput).text.toString())
    }

    @Test
    fun workTimeUsesThreeWorkersAbove100SquareMetres() {
        assertEquals(WorkTimeCalculator.WorkEstimate(2, 5), WorkTimeCalculator.estimateWorkTime(100.0))
        // The boundary is exclusive: 100.0 still gives WorkEstimate(2, 5), and 101.0 gives (3, 4).
        assertEquals(WorkTimeCalculator.WorkEstimate(3, 4), WorkTimeCalculator.estimateWorkTime(101.0))
    }

    @Test
    fun drivingTimeFollowsTheAddress() {
        // A delta of 0.0 requires exact equality. The three addresses differ in town and postcode
        // and give 0.0, 3.0 and 1.5.
        assertEquals(0.0, DrivingTimeCalculator.calculateDrivingTime("Eksempelvej 1, 1234 Eksempelby"), 0.0)
        assertEquals(3.0, DrivingTimeCalculator.calculateDrivingTime("Gade 2, 1000 København"), 0.0)
        assertEquals(1.5, DrivingTimeCalculator.calculateDrivingTime("Vej 3, 5000 Odense"), 0.0)
    }

    @Test
    fun addressValidatorChecksLocallyAndRefusesInApiMode() {
        assertTrue(AddressValidator.validateAddress("Vej 12").isSuccess)
        assertFalse(AddressValidator.validateAddress("Vej").isSuccess)
        // The validation mode is global state on AddressValidator. The finally block restores
        // SIMPLE so that later tests are not affected, even if the assertion fails.
        AddressValidator.setValidationMode(AddressValidator.ValidationMode.API)
        try {
            assertEquals("API-validering er ikke implementeret endnu.", AddressValidator.validateAddress("Vej 12").exceptionOrNull()?.message)
        } finally {
            AddressValidator.setValidationMode(AddressValidator.ValidationMode.SIMPLE)
        }
    }
}
