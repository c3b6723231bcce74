/*
 * Builds the main screen's dialogs and photo handling on top of the activity's view binding.
 * Feedback is checked against the form's email field, wrapped in HTML and handed to EmailSender.
 * The image-source dialog either creates a temp file and launches the camera with its content URI,
 * or launches the picker. The photo path is held in currentPhotoPath and read through the getter.
 * imageUris is the caller's list, which updateImageList renders after it changes.
 */
package com.example.graverholtprisberegner

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.graverholtprisberegner.databinding.ActivityMainBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class DialogUtils(
    private val context: Context,
    private val binding: ActivityMainBinding,
    private val emailSender: EmailSender,
    private val imageUris: MutableList<Uri>,
    private var currentPhotoPath: String,
    private val takePictureLauncher: ActivityResultLauncher<Uri>,
    private val pickImageLauncher: ActivityResultLauncher<String>
) {

    // Funktion til at vise feedback-dialog
    fun showFeedbackDialog() {
        // Margin and padding values are given as raw pixels, not dp.
        val feedbackInput = EditText(context).apply {
            hint = "Skriv dit feedback eller forslag her..."
            inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(16, 16, 16, 16)
            }
            setBackgroundResource(R.drawable.edit_text_background)
            setPadding(12, 12, 12, 12)
        }

        AlertDialog.Builder(context)
            .setTitle("Send feedback")
            .setView(feedbackInput)
            .setPositiveButton("Send") { _, _ ->
                val feedbackText = feedbackInput.text.toString().trim()
                // Checks run in order, feedback text first and then the email field, so empty
                // feedback shows only its own message and nothing is sent.
                if (feedbackText.isBlank()) {
                    Toast.makeText(context, "Indtast venligst dit feedback.", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }

                val emailAddress = binding.emailInput.text.toString().trim()
                // The sender address comes from the main form's email field, not from this dialog.
                // It must be non-blank and match Android's EMAIL_ADDRESS pattern.
                if (emailAddress.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                    Toast.makeText(context, "Indtast venligst en gyldig e-mailadresse for at sende feedback.", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }

                // htmlEncode escapes characters such as < and &, so typed markup shows as text
                // instead of changing the email body.
                val htmlContent = """
                    <html>
                    <body style="font-family: Arial, sans-serif; color: #333;">
                    <h2 style="color: #2E7D32; text-align: center;">Feedback fra Eksempel Byg</h2>
                    <p><b>Feedback:</b> ${TextUtils.htmlEncode(feedbackText)}</p>
                    <p><b>App-version:</b> 1.0</p>
                    </body>
                    </html>
                """.trimIndent()

                try {
                    // Sent as feedback with no images, zero area and sendToCustomer off. The
                    // form's address, phone and result views are still passed along.
                    emailSender.sendEmail(
                        detailedResult = htmlContent,
                        imageUris = listOf(),
                        addressInput = binding.addressInput,
                        phoneInput = binding.phoneInput,
                        emailInput = binding.emailInput,
                        sendToCustomer = false,
                        totalArea = 0.0,
                        resultText = binding.resultText,
                        contactMe = false,
                        isFeedback = true
                    )
                    // Shown as soon as sendEmail returns without throwing. Any exception from it
                    // goes to the log and to a long toast instead.
                    Toast.makeText(context, "Feedback sendt!", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Log.e("DialogUtils", "Fejl ved afsendelse af feedback: ${e.message}", e)
                    Toast.makeText(context, "Fejl ved afsendelse af feedback: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton("Annuller") { _, _ -> }
            .create()
            .show()
    }

    // Funktion til at vise privatlivspolitik-dialog
    fun showPrivacyPolicyDialog() {
        AlertDialog.Builder(context)
            .setTitle("Privatlivspolitik")
            .setMessage(PrivacyPolicy.POLICY_TEXT)
            .setPositiveButton("OK") { _, _ -> }
            .create()
            .show()
    }

    // Funktion til at vise billedvalg-dialog
    fun showImageSourceDialog() {
        val options = arrayOf("Tag billede", "Vælg fra galleri")
        AlertDialog.Builder(context)
            .setTitle("Vælg billede")
            .setItems(options) { _, which ->
                when (which) {
                    // which is the index into options, so 0 is the camera entry and 1 the gallery
                    // entry. Reordering options requires changing these branches.
                    0 -> takePicture()
                    1 -> pickImageLauncher.launch("image/*")
                }
            }
            .setNegativeButton("Annuller") { _, _ -> }
            .show()
    }

    // Funktion til at tage billede
    fun takePicture() {
        try {
            // Failures from file creation or getUriForFile, such as an IOException or a file
            // outside the FileProvider's configured paths, reach the catch and show as a toast.
            val photoFile = createImageFile()
            if (photoFile == null) {
                Toast.makeText(context, "Kunne ikke oprette billedfil.", Toast.LENGTH_LONG).show()
                return
            }
            // The authority string must match the FileProvider declared in the app manifest,
            // otherwise getUriForFile throws.
            val photoURI = FileProvider.getUriForFile(
                context,
                "com.example.graverholtprisberegner.fileprovider",
                photoFile
            )
            takePictureLauncher.launch(photoURI)
        } catch (ex: Exception) {
            Toast.makeText(context, "Fejl ved oprettelse af billedfil: ${ex.message}", Toast.LENGTH_LONG).show()
        }
    }

    // Funktion til at oprette billedfil
    private fun createImageFile(): File? {
        // The timestamp is precise only to the second. createTempFile adds its own random part, so
        // two photos taken in the same second still get separate files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis())
        // context must be a MainActivity, otherwise this cast throws, and takePicture reports that
        // as an error toast. getExternalFilesDir returns null when that storage is unavailable,
        // which leads to the null branch.
        val storageDir = (context as MainActivity).getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return if (storageDir != null) {
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir).apply {
                // Overwrites the stored path with each new file, so only the most recent capture
                // target is remembered.
                currentPhotoPath = absolutePath
            }
        } else {
            null
        }
    }

    // Funktion til at opdatere billedlisten
    fun updateImageList() {
        val recyclerView = binding.imageRecyclerView
        // An empty list only hides the view and leaves any previous adapter attached.
        if (imageUris.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            // Each call installs a new layout manager and an ImageAdapter over the same imageUris
            // list, so the view shows the list's current contents.
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = ImageAdapter(imageUris)
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the path from the last createImageFile or setCurrentPhotoPath call, or the
     * constructor value if neither has run.
     */
    fun getCurrentPhotoPath(): String {
        return currentPhotoPath
    }

    fun setCurrentPhotoPath(path: String) {
        currentPhotoPath = path
    }
}
