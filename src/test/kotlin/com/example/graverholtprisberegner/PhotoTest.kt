/*
 * Drives photo uploads with Robolectric shadows. The test answers the camera permission request by
 * hand, clicks a source in the chooser dialog, captures the intent that was started, and returns a
 * result for it. Taken and picked photos must show in the RecyclerView and reach the offer mail as
 * attachments, in order. A refused permission must leave no chooser dialog.
 */
package com.example.graverholtprisberegner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import jakarta.mail.internet.MimeMultipart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.startMailServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

// ImageView decodes the photos through ImageDecoder, which needs Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTest : AppTestBase() {
    /**
     * The test builds a 4×4 bitmap, 16 pixels of one colour, as JPEG. Red and blue give different
     * bytes, so each attachment can be matched to its source.
     */
    private fun jpeg(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(IntArray(16) { color }, 4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * These are built lazily, only when a test uses them, under the native graphics mode declared
     * on the class.
     */
    private val cameraBytes by lazy { jpeg(Color.RED) }
    private val galleryBytes by lazy { jpeg(Color.BLUE) }

    private fun answerCameraPermission(granted: Boolean) {
        // Robolectric shows no permission dialog. The test reads the last request and answers it
        // through onRequestPermissionsResult.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // A grant is also recorded on the application, so permission checks agree with the result
        // that is delivered.
        if (granted) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun chooseSource(position: Int): Intent {
        val chooser = latestDialog() as AlertDialog
        // Position 0 is the camera and position 1 is the gallery. idle runs the work the click
        // posted, before the started intent is read.
        chooser.listView.performItemClick(null, position, position.toLong())
        idle()
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun takenAndPickedPhotosAreListedAndAttachedToTheOffer() {
        launch()
        val mail = startMailServer()
        try {
            click(R.id.uploadImageButton)
            answerCameraPermission(granted = true)
            idle()
            val camera = chooseSource(0)
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // The camera intent names an output URI. The test writes the red JPEG there, as a
            // camera would, before it returns RESULT_OK.
            val photoUri = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            activity.contentResolver.openOutputStream(photoUri)!!.use { it.write(cameraBytes) }
            // The data is null because the photo is already at the output URI.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)

            click(R.id.uploadImageButton)
            val gallery = chooseSource(1)
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
            val picked = Uri.parse("content://gallery.example/images/7")
            // This registration makes the content resolver return the blue JPEG for the picked
            // URI.
            shadowOf(activity.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(galleryBytes) }
            shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
            idle()

            val list = view<RecyclerView>(R.id.imageRecyclerView)
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(2, list.adapter!!.itemCount)
            // itemCount checks the adapter. childCount checks that both rows were actually laid
            // out.
            assertEquals(2, list.childCount)

            calculateAnOffer()
            view<CheckBox>(R.id.consentCheckbox).isChecked = true
            click(R.id.sendEmailButton)
            waitUntil { resultText().startsWith("Tilbud sendt!") }
            val parts = mail.receivedMessages.single().content as MimeMultipart
            // Part 0 is the HTML body. The attachments follow, numbered in the order they were
            // added, camera first.
            assertEquals(listOf("billede_1.jpg", "billede_2.jpg"), (1 until parts.count).map { parts.getBodyPart(it).fileName })
            assertEquals(cameraBytes.toList(), parts.getBodyPart(1).inputStream.readBytes().toList())
            assertEquals(galleryBytes.toList(), parts.getBodyPart(2).inputStream.readBytes().toList())
        } finally {
            // This class has no @After hook, so the server is stopped here.
            mail.stop()
        }
    }

    @Test
    fun refusedPermissionOpensNoChooser() {
        launch()
        click(R.id.showImagesLink)
        // Before any upload, the images link only shows this toast.
        assertEquals("Ingen billeder uploadet endnu.", ShadowToast.getTextOfLatestToast())
        click(R.id.uploadImageButton)
        answerCameraPermission(granted = false)
        idle()
        // A denied permission must not open the source chooser, so no dialog exists.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
