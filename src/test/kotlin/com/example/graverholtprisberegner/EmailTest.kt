/*
 * Sends offers and feedback through the app to a local GreenMail SMTPS server and checks the mail
 * that arrives. Each test launches the app, drives the form, waits for the result text, and then
 * reads GreenMail's received messages. startApp keeps the server in mailServer so that the @After
 * method can stop it. unreachableMailServerShowsTheError starts no server, so its send has to
 * fail. The html helper reads the HTML body that the offer and feedback assertions inspect.
 */
package com.example.graverholtprisberegner

import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.icegreen.greenmail.util.GreenMail
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.startMailServer

class EmailTest : AppTestBase() {
    /**
     * This is null in tests that never start a server, such as the unreachable-server test, so the
     * stop below is skipped for them.
     */
    private var mailServer: GreenMail? = null

    @After
    fun stopMailServer() {
        mailServer?.stop()
    }

    private fun startApp(): GreenMail {
        launch()
        // The server is stored in the field as soon as it starts, so it is stopped even if a later
        // assertion fails.
        return startMailServer().also { mailServer = it }
    }

    /**
     * The casts expect a multipart message whose part 0 is the HTML text. PhotoTest shows that
     * attachments follow from part 1, and any other shape fails the test with a
     * ClassCastException.
     */
    private fun html(message: MimeMessage): String = (message.content as MimeMultipart).getBodyPart(0).content as String

    private fun sendOffer() {
        // Consent must be ticked first, because MainScreenTest shows that the send button stays
        // disabled without it.
        view<CheckBox>(R.id.consentCheckbox).isChecked = true
        click(R.id.sendEmailButton)
    }

    @Test
    fun offerGoesToTheOfficeAndTheCustomer() {
        val mail = startApp()
        calculateAnOffer()
        view<CheckBox>(R.id.sendEmailCheckbox).isChecked = true
        view<CheckBox>(R.id.contactMeCheckbox).isChecked = true
        sendOffer()
        // The test polls until the result text reports success, and only then reads the server.
        waitUntil { resultText().startsWith("Tilbud sendt!") }

        val received = mail.receivedMessages
        // GreenMail keeps one copy per recipient mailbox, so a single mail to the office and the
        // customer counts as 2.
        assertEquals(2, received.size)
        val message = received.first()
        // The office comes first and the customer, added by sendEmailCheckbox, comes second.
        assertEquals(listOf("kontor@eksempelbyg.example", "karen@example.com"), message.allRecipients.map { it.toString() })
        assertEquals("prisberegner@eksempelbyg.example", message.from.single().toString())
        assertEquals("Tilbud fra Eksempel Beregner", message.subject)
        val body = html(message)
        assertTrue(body.contains("Karen Hansen") && body.contains("12345678") && body.contains("<b>Kategori:</b> PudsCategory"))
        assertTrue(body.contains("<td style=\"padding: 8px; border: 1px solid #ddd;\">Puds</td>"))
        // With contactMeCheckbox ticked, the body ends with "Ja".
        assertTrue(body.endsWith("Ønsker at blive kontaktet for et uforpligtende tilbud:</strong> Ja"))
        assertEquals("Succes", dialogText(R.id.dialog_title))
        assertEquals("Tilbuddet er sendt! Du vil blive kontaktet inden for 5 hverdage.", dialogText(R.id.dialog_message))
    }

    @Test
    fun offerWithoutSendToMeGoesToTheOfficeOnly() {
        val mail = startApp()
        calculateAnOffer()
        sendOffer()
        waitUntil { resultText().startsWith("Tilbud sendt!") }
        // With sendEmailCheckbox left unticked, single() also proves that there is no customer
        // copy.
        val message = mail.receivedMessages.single()
        assertEquals("kontor@eksempelbyg.example", message.allRecipients.single().toString())
        // With contactMeCheckbox unticked, the same closing line ends with "Nej".
        assertTrue(html(message).endsWith("tilbud:</strong> Nej"))
    }

    @Test
    fun contactFieldsFilledInAfterCalculatingAreInTheOffer() {
        val mail = startApp()
        chooseCategory("Puds")
        fill("Areal (m²)", "20")
        click(R.id.calculateButton)
        // The fields are typed after calculating, so the test expects the offer to take them from
        // the form when it is sent.
        type(R.id.nameInput, "Karen Hansen")
        type(R.id.addressInput, "Vej 1, 5000 Odense")
        type(R.id.phoneInput, "12345678")
        sendOffer()
        waitUntil { resultText().startsWith("Tilbud sendt!") }
        val body = html(mail.receivedMessages.single())
        assertTrue(body.contains("Karen Hansen") && body.contains("Vej 1, 5000 Odense") && body.contains("12345678"))
    }

    @Test
    fun missingOrWrongFieldsAreNamedBeforeSending() {
        startApp()
        calculateAnOffer()
        type(R.id.nameInput, "")
        type(R.id.addressInput, "")
        sendOffer()
        assertEquals("Manglende felter", dialogText(R.id.dialog_title))
        // Two missing fields give the plural "felter", with the names joined by a comma.
        assertEquals("Du mangler at udfylde følgende felter: Navn, Adresse", dialogText(R.id.dialog_message))

        type(R.id.nameInput, "Karen Hansen")
        type(R.id.addressInput, "Vej 1")
        // The space makes the phone number fail the digits-only rule. One failing field gives the
        // singular "felt".
        type(R.id.phoneInput, "12 34")
        // Consent is still ticked from sendOffer above, so a plain click is enough.
        click(R.id.sendEmailButton)
        assertEquals("Du mangler at udfylde følgende felt: Telefon (må kun indeholde tal)", dialogText(R.id.dialog_message))
    }

    @Test
    fun unreachableMailServerShowsTheError() {
        // No mail server is started here, so sending fails and the result text carries the error
        // prefix.
        launch()
        calculateAnOffer()
        sendOffer()
        waitUntil { resultText().startsWith("Fejl ved afsendelse af e-mail: ") }
        assertEquals("Fejl", dialogText(R.id.dialog_title))
    }

    private fun writeFeedback(text: String) {
        val dialog = latestDialog() as AlertDialog
        // single() fails unless the feedback dialog holds exactly one EditText.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun feedbackIsCheckedAndMailedEscaped() {
        val mail = startApp()
        click(R.id.feedbackButton)
        // Whitespace alone counts as empty feedback.
        writeFeedback("  ")
        assertEquals("Skriv venligst din feedback.", dialogText(R.id.dialog_message))

        click(R.id.feedbackButton)
        writeFeedback("<b>Fin app</b>")
        waitUntil { resultText() == "Feedback sendt!" }
        val message = mail.receivedMessages.single()
        assertEquals("Feedback fra Eksempel Beregner", message.subject)
        // The tags arrive as HTML entities, so the user's text cannot add markup to the mail.
        assertTrue(html(message).contains("<p>&lt;b&gt;Fin app&lt;/b&gt;</p>"))
        assertEquals("Tak for din feedback! Det hjælper os med at forbedre appen.", dialogText(R.id.dialog_message))
    }

    @Test
    fun feedbackDialogOfDialogUtilsSendsTheFeedbackMail() {
        val mail = startApp()
        // The private dialogHelper field is read by reflection and wired to a new Button. This
        // covers setupFeedbackButton apart from the layout's feedbackButton.
        val dialogHelper = MainActivity::class.java.getDeclaredField("dialogHelper").apply { isAccessible = true }.get(activity) as DialogHelper
        val button = Button(activity)
        dialogHelper.setupFeedbackButton(button)
        type(R.id.emailInput, "karen@example.com")
        press(button)
        writeFeedback("Mere farve")
        // The toast is already shown while the mail may still be on its way, so the test waits for
        // the server afterwards.
        assertEquals("Feedback sendt!", ShadowToast.getTextOfLatestToast())
        waitUntil { mail.receivedMessages.isNotEmpty() }
        assertEquals("Feedback fra Eksempel Beregner", mail.receivedMessages.single().subject)
        assertTrue(html(mail.receivedMessages.single()).contains("<b>Feedback:</b> Mere farve"))
    }
}
