/*
 * Checks the contact fields through EmailSender and, only if that check passes, hands the detailed
 * result, the photo Uris, the contact fields, the send-to-customer choice, the total area and the
 * contact wish to EmailSender.sendEmail, which also writes its outcome into resultText.
 */
package com.example.graverholtprisberegner

import android.content.Context
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

/**
 * Sends the calculated offer once MainActivity's own checks have passed: EmailSender's checks
 * first, whose message lands in resultText, then the mail itself.
 */
class EmailSenderHelper(
    context: Context,
    private val emailSender: EmailSender,
    private val imageUris: List<Uri>,
    private val addressInput: EditText,
    private val phoneInput: EditText,
    private val emailInput: EditText,
    private val sendEmailCheckbox: CheckBox,
    consentCheckbox: CheckBox,
    private val resultText: TextView
) {

    fun setupSendEmailButton(lastResult: String, detailedResult: String, totalArea: Double, contactMe: Boolean) {
        // The checkbox is read at call time, so a tick made after this helper was built still
        // counts.
        val validation = emailSender.validateEmailInputs(addressInput, phoneInput, emailInput, sendEmailCheckbox.isChecked)
        // A failed check returns before anything is sent.
        if (!validation.isValid) {
            resultText.text = validation.errorMessage
            return
        }
        emailSender.sendEmail(
            detailedResult,
            imageUris,
            addressInput,
            phoneInput,
            emailInput,
            sendEmailCheckbox.isChecked,
            totalArea,
            resultText,
            contactMe
        )
    }
}
