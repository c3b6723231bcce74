package com.example.graverholtprisberegner

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * Live checks of the contact fields and the area check of the single-field categories. A field
 * that fails gets the error background and its message in resultText, with the same texts as
 * EmailSender.validateEmailInputs.
 */
object InputValidationHelper {

    fun setupPhoneValidation(phoneInput: EditText, resultText: TextView) {
        validateWhileTyping(phoneInput, resultText) { phone ->
            when {
                phone.isBlank() -> "Indtast venligst et telefonnummer."
                !phone.matches(Regex("^[0-9]+$")) -> "Telefonnummeret må kun indeholde tal."
                else -> null
            }
        }
    }

    // The e-mail field may stay empty: it is needed only when the offer is sent to the customer.
    fun setupEmailValidation(emailInput: EditText, resultText: TextView) {
        validateWhileTyping(emailInput, resultText) { email ->
            if (email.isNotBlank() && !Utils.isValidEmail(email)) "Indtast venligst en gyldig e-mailadresse." else null
        }
    }

    fun validateAreaInput(areaInput: EditText, resultText: TextView): Boolean {
        val area = areaInput.text.toString().trim().replace(",", ".").toDoubleOrNull() ?: 0.0
        return mark(areaInput, resultText, if (area > 0) null else "Arealet skal være større end 0 m².")
    }

    private fun validateWhileTyping(input: EditText, resultText: TextView, check: (String) -> String?) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mark(input, resultText, check(s.toString().trim()))
            }
        })
    }

    // Marks the field, shows the message, and removes an earlier message of its own once it is fixed.
    private fun mark(input: EditText, resultText: TextView, message: String?): Boolean {
        if (message != null) {
            input.setBackgroundResource(R.drawable.edit_text_error_background)
            input.tag = message
            resultText.text = message
        } else {
            input.setBackgroundResource(R.drawable.edit_text_background)
            if (input.tag != null && resultText.text.toString() == input.tag) resultText.text = ""
            input.tag = null
        }
        return message == null
    }
}
