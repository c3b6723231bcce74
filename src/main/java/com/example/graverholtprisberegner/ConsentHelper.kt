/*
 * Turns a consent checkbox into a gate for the send-email button. The word "privatlivspolitiken"
 * in the label becomes a blue, underlined link that runs the given callback. The button is enabled
 * only while the box is checked.
 */
package com.example.graverholtprisberegner

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.core.content.ContextCompat

class ConsentHelper(private val onPrivacyPolicyClick: () -> Unit) {

    fun setupConsentCheckbox(consentCheckbox: CheckBox, sendEmailButton: Button) {
        val consentText = "Jeg accepterer privatlivspolitiken"
        val spannableString = SpannableString(consentText)
        // indexOf finds the word at offset 15, and its 19 characters end at 34, the end of the
        // text. If the word were missing from consentText, indexOf would give -1 and setSpan would
        // throw.
        val linkStart = consentText.indexOf("privatlivspolitiken")
        val linkEnd = linkStart + "privatlivspolitiken".length

        // All three spans cover the same range, and exclusive-exclusive means text inserted at
        // either edge is not styled.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPrivacyPolicyClick()
            }
        }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(consentCheckbox.context, android.R.color.holo_blue_dark)),
            linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            UnderlineSpan(),
            linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        consentCheckbox.text = spannableString
        // Without LinkMovementMethod the ClickableSpan never receives taps. The button is then
        // disabled whatever the box's current state, so a box already checked before this call
        // leaves the button off until it is toggled.
        consentCheckbox.movementMethod = LinkMovementMethod.getInstance()

        // Deaktiver sendEmailButton som standard
        sendEmailButton.isEnabled = false

        // Aktivér sendEmailButton kun, når checkbox er checked
        consentCheckbox.setOnCheckedChangeListener { _, isChecked ->
            sendEmailButton.isEnabled = isChecked
        }
    }
}
