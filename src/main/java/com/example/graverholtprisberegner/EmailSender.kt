/*
 * Validates the contact fields of the estimate form and sends an estimate or feedback HTML body
 * over authenticated SMTP, with any chosen images attached. validateEmailInputs checks the fields
 * in a fixed order, marks the first failing EditText with an error background and returns its
 * message. sendEmail does not validate the fields itself. sendEmail reads the recipients on the
 * calling thread, then builds and sends the message on a new background thread. It reports success
 * or failure through a dialog and resultText, posted back via MainActivity.runOnUiThread.
 */
package com.example.graverholtprisberegner

import android.content.Context
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.util.Properties
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import kotlin.concurrent.thread

/**
 * companyEmail is both the sender address and the SMTP login, and officeEmail receives every
 * message. The default password is read once, at construction, so a value stored later in the
 * "mail" preferences is only used by a new EmailSender. A missing key gives an empty password.
 */
class EmailSender(
    private val context: Context,
    private val companyEmail: String = "prisberegner@eksempelbyg.example",
    private val officeEmail: String = "kontor@eksempelbyg.example",
    // The mail password is not part of the app: it is read from the device's "mail" settings.
    private val emailPassword: String = context.getSharedPreferences("mail", Context.MODE_PRIVATE).getString("password", "") ?: "",
    private val smtpHost: String = "send.one.com",
    private val smtpPort: String = "465"
) {

    /**
     * errorMessage stays null when isValid is true; otherwise it holds the Danish message for the
     * first check that failed.
     */
    data class EmailValidationResult(
        val isValid: Boolean,
        val errorMessage: String? = null
    )

    /**
     * Validerer e-mail inputfelter og returnerer valideringsresultat
     */
    fun validateEmailInputs(
        addressInput: EditText,
        phoneInput: EditText,
        emailInput: EditText,
        sendToCustomer: Boolean
    ): EmailValidationResult {
        /**
         * Values are trimmed, so a field holding only spaces counts as blank.
         */
        val address = addressInput.text.toString().trim()
        val phone = phoneInput.text.toString().trim()
        val email = emailInput.text.toString().trim()

        /**
         * Checks stop at the first failure, so at most one field is marked per call, in the order
         * address, phone, e-mail. This method never restores a field's normal background.
         */
        if (address.isBlank()) {
            addressInput.setBackgroundResource(R.drawable.edit_text_error_background)
            return EmailValidationResult(false, "Indtast venligst en adresse.")
        }
        if (phone.isBlank()) {
            phoneInput.setBackgroundResource(R.drawable.edit_text_error_background)
            return EmailValidationResult(false, "Indtast venligst et telefonnummer.")
        }
        /**
         * Only the digits 0-9 are accepted, with no length limit: "12345678" passes, while "12 34
         * 56 78" and "+12345" fail.
         */
        if (!phone.matches(Regex("^[0-9]+$"))) {
            phoneInput.setBackgroundResource(R.drawable.edit_text_error_background)
            return EmailValidationResult(false, "Telefonnummeret må kun indeholde tal.")
        }

        // Hvis der sendes til kunden, valider e-mail
        if (sendToCustomer) {
            // The e-mail field is checked only when a copy goes to the customer; otherwise any
            // text in it passes.
            if (email.isBlank()) {
                emailInput.setBackgroundResource(R.drawable.edit_text_error_background)
                return EmailValidationResult(false, "Indtast venligst en e-mailadresse.")
            } else if (!Utils.isValidEmail(email)) {
                emailInput.setBackgroundResource(R.drawable.edit_text_error_background)
                return EmailValidationResult(false, "Indtast venligst en gyldig e-mailadresse.")
            }
        }

        return EmailValidationResult(true)
    }

    /**
     * Sender e-mail med tilbud eller feedback
     */
    fun sendEmail(
        detailedResult: String,
        imageUris: List<Uri>,
        addressInput: EditText,
        phoneInput: EditText,
        emailInput: EditText,
        sendToCustomer: Boolean,
        totalArea: Double,
        resultText: TextView,
        contactMe: Boolean,
        isFeedback: Boolean = false
    ) {
        // The EditText is read here, on the calling thread, before the background thread starts,
        // since views belong to the UI thread.
        val email = emailInput.text.toString().trim()

        val recipients = mutableListOf<String>()
        recipients.add(officeEmail)
        // The customer is added only when requested and the field is non-blank. For example,
        // sendToCustomer=true with an empty field sends to officeEmail alone, without any error.
        if (sendToCustomer && email.isNotBlank()) {
            recipients.add(email)
        }

        // Network calls cannot run on Android's main thread, so the send runs here. The thread is
        // not joined, so sendEmail returns before the mail has gone.
        thread {
            try {
                val props = Properties().apply {
                    put("mail.smtp.auth", "true")
                    put("mail.smtp.starttls.enable", "true")
                    put("mail.smtp.host", smtpHost)
                    put("mail.smtp.port", smtpPort)
                    put("mail.smtp.ssl.enable", "true")
                }

                // Session.getInstance builds a new session on each call, and its authenticator
                // supplies companyEmail and emailPassword as the SMTP credentials.
                val session = Session.getInstance(props, object : Authenticator() {
                    override fun getPasswordAuthentication(): PasswordAuthentication? {
                        return PasswordAuthentication(companyEmail, emailPassword)
                    }
                })

                val message = MimeMessage(session).apply {
                    setFrom(InternetAddress(companyEmail))
                    recipients.forEach {
                        addRecipient(Message.RecipientType.TO, InternetAddress(it))
                    }
                    subject = if (isFeedback) "Feedback fra Eksempel Beregner" else "Tilbud fra Eksempel Beregner"

                    val multipart = MimeMultipart()

                    val contactMeText = if (contactMe) "Ja" else "Nej"
                    val updatedDetailedResult = if (isFeedback) {
                        detailedResult
                    } else {
                        // Estimates get a Ja/Nej line about being contacted appended after the
                        // HTML; feedback bodies are sent unchanged.
                        detailedResult + "<br><strong>Ønsker at blive kontaktet for et uforpligtende tilbud:</strong> $contactMeText"
                    }

                    val htmlPart = MimeBodyPart().apply {
                        setContent(updatedDetailedResult, "text/html; charset=utf-8")
                    }

                    multipart.addBodyPart(htmlPart)

                    // Attachments are named by position (billede_1.jpg, billede_2.jpg, ...)
                    // whatever the source file's name or type. An image that cannot be resolved or
                    // read makes the whole send fail into the error dialog.
                    imageUris.forEachIndexed { index, uri ->
                        val imagePart = MimeBodyPart()
                        val imageFile = File(Utils.getRealPathFromUri(context, uri))
                        imagePart.attachFile(imageFile)
                        imagePart.fileName = "billede_${index + 1}.jpg"
                        multipart.addBodyPart(imagePart)
                    }

                    setContent(multipart)
                }

                // Blocks this background thread until the server accepts the message or an
                // exception is thrown.
                Transport.send(message)
                (context as MainActivity).runOnUiThread {
                    // Dialogs and views may only be touched on the main thread, which is why this
                    // runs inside runOnUiThread; this requires context to be a MainActivity.
                    val dialogBuilder = AlertDialog.Builder(context)
                    val inflater = context.layoutInflater
                    val dialogView = inflater.inflate(R.layout.custom_dialog_success, null)
                    dialogBuilder.setView(dialogView)
                    val alertDialog = dialogBuilder.create()
                    dialogView.findViewById<TextView>(R.id.dialog_title).text = "Succes"
                    // The text depends first on isFeedback and, for estimates, on whether
                    // contactMe was ticked.
                    dialogView.findViewById<TextView>(R.id.dialog_message).text = if (isFeedback) {
                        "Tak for din feedback! Det hjælper os med at forbedre appen."
                    } else {
                        if (contactMe) {
                            "Tilbuddet er sendt! Du vil blive kontaktet inden for 5 hverdage."
                        } else {
                            "Tilbuddet er afsendt, men da du ikke har afkrydset 'Kontakt mig gerne...', så vil du ikke blive kontaktet."
                        }
                    }
                    dialogView.findViewById<Button>(R.id.dialog_button).setOnClickListener { alertDialog.dismiss() }
                    // Not cancelable, so only the button closes the dialog.
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                    // For example, totalArea 12.5 shows "12.50 m²". The format uses the default
                    // locale, so a Danish locale gives "12,50".
                    resultText.text = if (isFeedback) "Feedback sendt!" else "Tilbud sendt!\nSamlet areal: ${"%.2f".format(totalArea)} m²"
                }
            } catch (e: Exception) {
                (context as MainActivity).runOnUiThread {
                    val dialogBuilder = AlertDialog.Builder(context)
                    val inflater = context.layoutInflater
                    val dialogView = inflater.inflate(R.layout.custom_dialog_error, null)
                    dialogBuilder.setView(dialogView)
                    val alertDialog = dialogBuilder.create()
                    dialogView.findViewById<TextView>(R.id.dialog_title).text = "Fejl"
                    // If e.message is null, the text ends in "null".
                    dialogView.findViewById<TextView>(R.id.dialog_message).text = "Fejl ved afsendelse af e-mail: ${e.message}"
                    dialogView.findViewById<Button>(R.id.dialog_button).setOnClickListener { alertDialog.dismiss() }
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                    resultText.text = "Fejl ved afsendelse af e-mail: ${e.message}"
                }
            }
        }
    }
}
