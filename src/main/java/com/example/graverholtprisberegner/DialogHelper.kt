/*
 * Wires the feedback and privacy policy buttons to the matching DialogUtils dialogs. Each click
 * opens a new dialog, and calling a setup method again replaces that button's previous listener.
 */
package com.example.graverholtprisberegner

import android.widget.Button

class DialogHelper(private val dialogUtils: DialogUtils) {

    fun setupFeedbackButton(feedbackButton: Button) {
        feedbackButton.setOnClickListener {
            dialogUtils.showFeedbackDialog()
        }
    }

    fun setupPrivacyPolicyButton(privacyPolicyButton: Button) {
        privacyPolicyButton.setOnClickListener {
            dialogUtils.showPrivacyPolicyDialog()
        }
    }
}
