/*
 * The single screen of a price calculator: onCreate builds the helpers around the view binding and
 * a few shared lists, wires up the inputs and three buttons, and starts a version check. Calculate
 * checks the input, asks PriceCalculationHelper for a price, adds 25% VAT, shows a summary, keeps
 * a builder for the detailed offer text and posts the offer to a server. Send offer needs a shown
 * result, the consent box and valid contact fields, then passes the stored texts to
 * EmailSenderHelper. The helpers must be built in the order onCreate uses, and all network
 * requests share one Volley queue.
 */
package com.example.graverholtprisberegner

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.example.graverholtprisberegner.categories.FacadeisoleringCategory
import com.example.graverholtprisberegner.categories.FundamenterCategory
import com.example.graverholtprisberegner.categories.PudsCategory
import com.example.graverholtprisberegner.databinding.ActivityMainBinding
import com.example.graverholtprisberegner.helpers.CategoryInputHelper
import com.example.graverholtprisberegner.helpers.StandardInputHelper
import com.example.graverholtprisberegner.models.TaskInput
import com.example.graverholtprisberegner.models.WallInput
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var priceCalculator: PriceCalculator
    private lateinit var emailSender: EmailSender
    private lateinit var categoryInputHelper: InputSetupHelper
    private lateinit var queue: RequestQueue
    /**
     * Set by each successful Calculate and read again when the offer is sent.
     */
    private var totalWorkDays: Int = 0
    private var totalArea: Double = 0.0
    /**
     * Summary text from the most recent successful Calculate; Send offer hands it on unchanged.
     */
    private var lastResult: String = ""
    /**
     * Replaced on each successful Calculate; until then it yields an empty string.
     */
    private var detailedResult: () -> String = { "" }
    /**
     * DialogUtils gets this String's value when it is built, so later assignments to this field do
     * not reach it.
     */
    private var currentPhotoPath: String = ""
    /**
     * These lists are vals because the same list objects are given to the helpers; replacing them
     * here would split the state.
     */
    private val wallsInputs = mutableListOf<WallInput>()
    private val imageUris = mutableListOf<Uri>()
    private val bathroomTasks = mutableListOf<TaskInput>()
    private lateinit var standardInputHelper: InputSetupHelper
    private lateinit var consentHelper: ConsentHelper
    private lateinit var dialogHelper: DialogHelper
    private lateinit var emailSenderHelper: EmailSenderHelper
    private lateinit var datePickerHelper: DatePickerHelper
    private lateinit var imageUploadHelper: ImageUploadHelper
    private lateinit var dialogUtils: DialogUtils
    private lateinit var spinnerHelper: SpinnerHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize helpers
        priceCalculator = PriceCalculator()
        emailSender = EmailSender(this)
        // Both input helpers are typed as InputSetupHelper, so SpinnerHelper can take either one.
        standardInputHelper = StandardInputHelper(this)
        categoryInputHelper = CategoryInputHelper(this)

        // Must exist before DialogUtils is built, because DialogUtils reads this helper's two
        // launchers.
        imageUploadHelper = ImageUploadHelper(this, imageUris)

        // DialogUtils needs the image launchers, and ImageUploadHelper needs DialogUtils back
        dialogUtils = DialogUtils(
            context = this,
            binding = binding,
            emailSender = emailSender,
            imageUris = imageUris,
            currentPhotoPath = currentPhotoPath,
            takePictureLauncher = imageUploadHelper.takePictureLauncher,
            pickImageLauncher = imageUploadHelper.pickImageLauncher
        )
        // This finishes the two-way link, before the upload button gets its listener further down.
        imageUploadHelper.setDialogUtils(dialogUtils)

        // Setup spinner
        spinnerHelper = SpinnerHelper(
            activity = this,
            categorySpinner = binding.categorySpinner,
            wallsContainer = binding.wallsContainer,
            standardInputsLayout = binding.standardInputsLayout,
            wallsInputs = wallsInputs,
            bathroomTasks = bathroomTasks,
            standardInputHelper = standardInputHelper,
            categoryInputHelper = categoryInputHelper
        )

        datePickerHelper = DatePickerHelper(this, binding.startDateInput)
        emailSenderHelper = EmailSenderHelper(
            context = this,
            emailSender = emailSender,
            imageUris = imageUris,
            addressInput = binding.addressInput,
            phoneInput = binding.phoneInput,
            emailInput = binding.emailInput,
            sendEmailCheckbox = binding.sendEmailCheckbox,
            consentCheckbox = binding.consentCheckbox,
            resultText = binding.resultText
        )
        dialogHelper = DialogHelper(dialogUtils)
        // The consent helper receives a callback that opens the privacy policy dialog.
        consentHelper = ConsentHelper { dialogUtils.showPrivacyPolicyDialog() }

        // The queue must exist before checkAppVersion at the end of onCreate and before any
        // Calculate click, since both add requests to it.
        queue = Volley.newRequestQueue(this)

        // Setup UI and listeners
        spinnerHelper.setupCategorySpinner()
        InputValidationHelper.setupPhoneValidation(binding.phoneInput, binding.resultText)
        InputValidationHelper.setupEmailValidation(binding.emailInput, binding.resultText)
        datePickerHelper.setupDatePicker()
        binding.uploadImageButton.setOnClickListener { imageUploadHelper.requestImageUploadPermissions() }
        binding.showImagesLink.setOnClickListener { imageUploadHelper.showImageList() }
        consentHelper.setupConsentCheckbox(binding.consentCheckbox, binding.sendEmailButton)

        // Calculate button listener
        binding.calculateButton.setOnClickListener {
            Log.d("CalculateButton", "Calculate button clicked")
            // With no category chosen, an error dialog is shown and nothing else happens.
            val category = spinnerHelper.currentCategory ?: run {
                Log.d("CalculateButton", "No category selected")
                showErrorDialog("Vælg venligst en kategori.")
                return@setOnClickListener
            }
            val inputs = spinnerHelper.currentCategoryInputs

            // For these three categories the inputs are taken to be one EditText holding an area.
            if (category is PudsCategory || category is FacadeisoleringCategory || category is FundamenterCategory) {
                // The safe cast gives null for any other input type, and null skips the area check
                // instead of stopping the calculation.
                val areaInput = inputs as? EditText
                if (areaInput != null && !InputValidationHelper.validateAreaInput(areaInput, binding.resultText)) {
                    Log.d("CalculateButton", "Invalid area input")
                    return@setOnClickListener
                }
            }

            // A null input set is passed on as an empty string.
            val result = PriceCalculationHelper.calculatePrice(
                selectedCategory = category,
                inputs = inputs ?: "",
                priceCalculator = priceCalculator,
                wallsInputs = wallsInputs
            )

            // A failed calculation returns before any field is touched, so the previous result,
            // area and detailed text are kept.
            result.errorMessage?.let {
                Log.d("CalculateButton", "Calculation error: $it")
                showErrorDialog(it)
                return@setOnClickListener
            }

            totalArea = result.totalArea
            totalWorkDays = PriceCalculationHelper.calculateWorkAndDrivingTime(totalArea, category)
            val priceWithoutVAT = result.totalPriceWithoutVat
            // Adds 25% VAT; for example 1000.0 without VAT gives 1000.0 + 250.0 = 1250.0.
            val priceWithVAT = priceWithoutVAT + (priceWithoutVAT * 0.25)

            lastResult = PriceCalculationHelper.generateLastResult(category, priceWithVAT, totalArea, totalWorkDays)
            Log.d("CalculateButton", "Last result set: '$lastResult'")

            // Name, start date, address, phone, email and remarks are read when the offer is sent,
            // so edits made after Calculate are in it.
            detailedResult = {
                EmailContentHelper.generateDetailedResult(
                    selectedCategory = category,
                    result = result,
                    totalWorkDays = totalWorkDays,
                    name = binding.nameInput.text.toString(),
                    startDate = binding.startDateInput.text.toString(),
                    address = binding.addressInput.text.toString(),
                    phone = binding.phoneInput.text.toString(),
                    email = binding.emailInput.text.toString(),
                    remark = binding.remarksInput.text.toString()
                )
            }

            // The result shown here is what Send offer checks for later, and the send button
            // becomes visible only after a successful Calculate.
            binding.resultText.text = lastResult
            binding.sendEmailButton.visibility = View.VISIBLE
            Log.d("CalculateButton", "Button visibility set to VISIBLE")

            // The server gets the category's class name, for example "PudsCategory".
            val categoryName = category::class.java.simpleName
            // Every successful Calculate posts one offer record, even if the offer is never sent.
            saveOfferToServer(categoryName, totalArea, priceWithoutVAT, priceWithVAT)
        }

        // Send offer button listener
        binding.sendEmailButton.setOnClickListener {
            Log.d("SendTilbud", "Send tilbud button clicked - starting validation")

            // The check uses the text on screen, not lastResult.
            if (binding.resultText.text.isBlank()) {
                Log.d("SendTilbud", "No offer calculated in resultText")
                showErrorDialog("Beregn venligst et tilbud først.")
                return@setOnClickListener
            }

            if (!binding.consentCheckbox.isChecked) {
                Log.d("SendTilbud", "Consent not checked")
                showErrorDialog("Du skal acceptere privatlivspolitiken for at sende tilbuddet.")
                return@setOnClickListener
            }

            Log.d("SendTilbud", "Name: '${binding.nameInput.text}', Address: '${binding.addressInput.text}', Phone: '${binding.phoneInput.text}', Email: '${binding.emailInput.text}'")
            // An e-mail address is required only when the send-by-email box is checked.
            val (isValid, missingFields) = validateInputs(binding.sendEmailCheckbox.isChecked)
            Log.d("SendTilbud", "Validation result: isValid=$isValid, missingFields=$missingFields")

            if (!isValid) {
                Log.d("SendTilbud", "Showing missing fields dialog with fields: $missingFields")
                showMissingFieldsDialog(missingFields)
                return@setOnClickListener
            }

            Log.d("SendTilbud", "All validations passed, sending offer")
            // The price and area are those of the most recent Calculate; the contact fields are
            // the current ones.
            emailSenderHelper.setupSendEmailButton(
                lastResult = lastResult,
                detailedResult = detailedResult(),
                totalArea = totalArea,
                contactMe = binding.contactMeCheckbox.isChecked
            )
        }

        // Send feedback button listener
        binding.feedbackButton.setOnClickListener {
            sendFeedback()
        }

        checkAppVersion()
    }

    override fun onDestroy() {
        // Each onCreate starts its own queue, so this one's dispatcher threads end with the screen.
        queue.stop()
        super.onDestroy()
    }

    private fun checkAppVersion() {
        // A short toast is shown at every start, before the request is even queued.
        Toast.makeText(this, "Tjekker version...", Toast.LENGTH_SHORT).show()
        // The current time as a query value makes each request URL unique, so a cache keyed by URL
        // cannot return an older file.
        val versionUrl = "https://backend.example/api/version.json?ts=${System.currentTimeMillis()}"
        // The installed version name is read once here and used later inside the response
        // callback.
        val currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        Log.d("VersionCheck", "Current version: $currentVersion")

        val versionRequest = JsonObjectRequest(
            Request.Method.GET, versionUrl, null,
            { response ->
                Log.d("VersionCheck", "Response received: $response")
                // "version" is read with getString, so the response must contain it; the notes and
                // download link fall back to defaults through optString.
                val latestVersion = response.getString("version")
                val releaseNotes = response.optString("release_notes", "Ingen noter tilgængelige.")
                val downloadUrl = response.optString("download_url", "https://builder.example/download-app/")

                Log.d("VersionCheck", "Latest version: $latestVersion")
                // A dialog appears only when the server's version is strictly higher; an equal or
                // lower version shows a toast instead.
                if (isNewerVersion(currentVersion!!, latestVersion)) {
                    showVersionDialog(latestVersion, releaseNotes, downloadUrl)
                } else {
                    Log.d("VersionCheck", "No newer version available")
                    Toast.makeText(this, "Ingen ny version tilgængelig", Toast.LENGTH_SHORT).show()
                }
            },
            { error ->
                Log.e("VersionCheck", "Fejl ved hentning af version: ${error.message}")
                // A failure is only reported in a toast; the app stays usable.
                Toast.makeText(this, "Kunde ikke tjekke version: ${error.message}", Toast.LENGTH_LONG).show()
            }
        )
        queue.add(versionRequest)
    }

    /**
     * Compares dot-separated versions number by number, treating a part that is not a number as 0
     * and padding the shorter version with zeros. For example "1.2" against "1.10" gives [1,2] and
     * [1,10], and since 10 > 2 the result is true; "1.2.0" against "1.2" are equal and give false.
     */
    private fun isNewerVersion(currentVersion: String, latestVersion: String): Boolean {
        val currentParts = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val latestParts = latestVersion.split(".").map { it.toIntOrNull() ?: 0 }

        val maxLength = maxOf(currentParts.size, latestParts.size)
        for (i in 0 until maxLength) {
            val current = currentParts.getOrElse(i) { 0 }
            val latest = latestParts.getOrElse(i) { 0 }
            if (latest > current) return true
            if (latest < current) return false
        }
        // Every part is equal, so the versions count as the same.
        return false
    }

    /**
     * Shows the update notice in a custom layout; the download button opens downloadUrl with
     * ACTION_VIEW so the system picks the app that handles it.
     */
    private fun showVersionDialog(latestVersion: String, releaseNotes: String, downloadUrl: String) {
        Log.d("VersionCheck", "Showing version dialog for $latestVersion")
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.custom_dialog_version, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.dialog_title).text = "Ny version tilgængelig!"
        dialogView.findViewById<TextView>(R.id.dialog_message).text =
            "En ny version ($latestVersion) er klar til dig!\nFå en forbedret brugeroplevelse og de seneste fejlrettelser.\nOpdater nu for at få den bedste oplevelse!"
        dialogView.findViewById<Button>(R.id.dialog_button_later).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.dialog_button_download).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            startActivity(intent)
            dialog.dismiss()
        }

        // A dialog that cannot be cancelled closes only through its two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Saves the offer in two steps: it first asks a public IP lookup service for the device's IP,
     * then posts the offer JSON with that IP. If the lookup fails, the same record is still posted
     * with "Ukendt" as the IP, so an offer is never lost because of the lookup alone.
     */
    private fun saveOfferToServer(category: String, totalArea: Double, priceWithoutVat: Double, priceWithVat: Double) {
        val url = "https://www.backend.example/api/api.php"
        val ipUrl = "https://api.ipify.org?format=json"

        val ipRequest = JsonObjectRequest(
            Request.Method.GET, ipUrl, null,
            { response ->
                val ip = response.getString("ip")
                // The contact fields are read when the IP response arrives, not when Calculate was
                // pressed, so edits made in between are in the record.
                val data = JSONObject().apply {
                    put("category", category)
                    put("total_area", totalArea)
                    put("price_without_vat", priceWithoutVat)
                    put("price_with_vat", priceWithVat)
                    put("customer_name", binding.nameInput.text.toString())
                    put("customer_address", binding.addressInput.text.toString())
                    put("customer_phone", binding.phoneInput.text.toString())
                    put("customer_email", binding.emailInput.text.toString())
                    put("ip_address", ip)
                }
                // The success callback does nothing; only a failed save shows a toast.
                val request = JsonObjectRequest(
                    Request.Method.POST, url, data,
                    { /* Gem succes */ },
                    { error: VolleyError -> Toast.makeText(this, "Fejl ved gemning: ${error.message}", Toast.LENGTH_SHORT).show() }
                )
                queue.add(request)
            },
            { error: VolleyError ->
                Toast.makeText(this, "Fejl ved hentning af IP: ${error.message}", Toast.LENGTH_LONG).show()
                // This record matches the one in the success branch in every field except
                // ip_address.
                val data = JSONObject().apply {
                    put("category", category)
                    put("total_area", totalArea)
                    put("price_without_vat", priceWithoutVat)
                    put("price_with_vat", priceWithVat)
                    put("customer_name", binding.nameInput.text.toString())
                    put("customer_address", binding.addressInput.text.toString())
                    put("customer_phone", binding.phoneInput.text.toString())
                    put("customer_email", binding.emailInput.text.toString())
                    put("ip_address", "Ukendt")
                }
                val request = JsonObjectRequest(
                    Request.Method.POST, url, data,
                    { /* Gem succes */ },
                    { gemError: VolleyError -> Toast.makeText(this, "Fejl ved gemning: ${gemError.message}", Toast.LENGTH_SHORT).show() }
                )
                queue.add(request)
            }
        )
        // Only the IP request is queued here; the POST is queued from inside its callbacks.
        queue.add(ipRequest)
    }

    /**
     * Asks for feedback in a plain dialog and e-mails it as HTML together with the current contact
     * fields.
     */
    private fun sendFeedback() {
        val input = EditText(this).apply {
            hint = "Skriv din feedback her..."
            setPadding(16, 16, 16, 16)
        }

        AlertDialog.Builder(this)
            .setTitle("Send feedback")
            .setView(input)
            .setPositiveButton("Send") { _, _ ->
                val feedback = input.text.toString().trim()
                // Feedback that is blank after trimming is not sent; an error dialog is shown
                // instead.
                if (feedback.isBlank()) {
                    showErrorDialog("Skriv venligst din feedback.")
                    return@setPositiveButton
                }

                // Every user-typed value is HTML-encoded before it goes into the markup, and a
                // blank contact field is shown as "Ikke angivet".
                val feedbackText = """
                    <h2>Feedback fra Nordmur Prisberegner</h2>
                    <p><strong>Navn:</strong> ${binding.nameInput.text.takeIf { it.isNotBlank() }?.let { TextUtils.htmlEncode(it.toString()) } ?: "Ikke angivet"}</p>
                    <p><strong>Adresse:</strong> ${binding.addressInput.text.takeIf { it.isNotBlank() }?.let { TextUtils.htmlEncode(it.toString()) } ?: "Ikke angivet"}</p>
                    <p><strong>Telefon:</strong> ${binding.phoneInput.text.takeIf { it.isNotBlank() }?.let { TextUtils.htmlEncode(it.toString()) } ?: "Ikke angivet"}</p>
                    <p><strong>E-mail:</strong> ${binding.emailInput.text.takeIf { it.isNotBlank() }?.let { TextUtils.htmlEncode(it.toString()) } ?: "Ikke angivet"}</p>
                    <p><strong>Feedback:</strong></p>
                    <p>${TextUtils.htmlEncode(feedback)}</p>
                """.trimIndent()

                // The feedback goes out with an empty image list and 0.0 as the area; the boolean
                // arguments keep their meaning as EmailSender defines it.
                emailSender.sendEmail(
                    feedbackText,
                    emptyList(),
                    binding.addressInput,
                    binding.phoneInput,
                    binding.emailInput,
                    false,
                    0.0,
                    binding.resultText,
                    false,
                    true
                )
            }
            .setNegativeButton("Annuller") { _, _ -> }
            .show()
    }

    /**
     * Checks the contact fields in a fixed order (name, address, phone, then e-mail if asked for)
     * and returns whether all passed, with a label for each failure. For example, an empty name
     * and the phone "12a" give (false, ["Navn", "Telefon (må kun indeholde tal)"]).
     */
    fun validateInputs(requireEmail: Boolean): Pair<Boolean, List<String>> {
        val missingFields = mutableListOf<String>()

        if (binding.nameInput.text.toString().trim().isBlank()) {
            missingFields.add("Navn")
        }
        if (binding.addressInput.text.toString().trim().isBlank()) {
            missingFields.add("Adresse")
        }
        // An empty phone and a phone that is not all digits give different labels, and only one of
        // them is added.
        if (binding.phoneInput.text.toString().trim().isBlank()) {
            missingFields.add("Telefon")
        } else if (!Regex("^[0-9]+$").matches(binding.phoneInput.text.toString().trim())) {
            missingFields.add("Telefon (må kun indeholde tal)")
        }
        // Without requireEmail the e-mail field is not checked at all, even when it holds an
        // invalid address.
        if (requireEmail) {
            if (binding.emailInput.text.toString().trim().isBlank()) {
                missingFields.add("E-mail")
            } else if (!Utils.isValidEmail(binding.emailInput.text.toString().trim())) {
                missingFields.add("E-mail (skal være gyldig)")
            }
        }

        // The list is empty exactly when the first value is true.
        return Pair(missingFields.isEmpty(), missingFields)
    }

    /**
     * Picks the singular wording for one field and joins several fields with commas; the caller
     * shows it only when validation failed, so the list is not empty.
     */
    fun showMissingFieldsDialog(missingFields: List<String>) {
        val message = if (missingFields.size == 1) {
            "Du mangler at udfylde følgende felt: ${missingFields[0]}"
        } else {
            "Du mangler at udfylde følgende felter: ${missingFields.joinToString(", ")}"
        }
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.custom_dialog_error, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.dialog_title).text = "Manglende felter"
        dialogView.findViewById<TextView>(R.id.dialog_message).text = message
        dialogView.findViewById<Button>(R.id.dialog_button).setOnClickListener {
            dialog.dismiss()
        }

        // Like the other dialogs, it can be closed only with its button.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Uses the same error layout as the missing-fields dialog, with a fixed title and the given
     * message.
     */
    fun showErrorDialog(errorMessage: String) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.custom_dialog_error, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.dialog_title).text = "Fejl"
        dialogView.findViewById<TextView>(R.id.dialog_message).text = errorMessage
        dialogView.findViewById<Button>(R.id.dialog_button).setOnClickListener {
            dialog.dismiss()
        }

        // Not cancelable, so the user must press the button to close it.
        dialog.setCancelable(false)
        dialog.show()
    }

}
