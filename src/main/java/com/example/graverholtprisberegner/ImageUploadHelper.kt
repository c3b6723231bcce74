/*
 * Collects offer photos from the camera or the gallery into the shared imageUris list.
 * requestImageUploadPermissions opens DialogUtils' source choice at once when the camera
 * permission is held; otherwise it asks for the permission and opens the choice only on a grant.
 * The two public launchers are for the caller to start. Each successful result is appended to
 * imageUris, and the dialog's image list is refreshed.
 */
package com.example.graverholtprisberegner

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Registers the camera, gallery and permission launchers with the activity (so it must be made in
 * onCreate) and adds each photo's Uri to imageUris.
 */
class ImageUploadHelper(private val activity: AppCompatActivity, private val imageUris: MutableList<Uri>) {
    /**
     * Set through setDialogUtils, which must be called before the launchers answer or the public
     * methods run; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogUtils: DialogUtils

    // The camera writes to the file that DialogUtils created for this capture.
    val takePictureLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) addImage(Uri.fromFile(File(dialogUtils.getCurrentPhotoPath())))
    }

    /**
     * GetContent gives null when the user backs out, and then nothing is added.
     */
    val pickImageLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { addImage(it) }
    }

    private val cameraPermissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            dialogUtils.showImageSourceDialog()
        } else {
            Toast.makeText(activity, "Kameratilladelse er nødvendig for at uploade billeder.", Toast.LENGTH_LONG).show()
        }
    }

    fun setDialogUtils(dialogUtils: DialogUtils) {
        this.dialogUtils = dialogUtils
    }

    fun requestImageUploadPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dialogUtils.showImageSourceDialog()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    fun showImageList() {
        if (imageUris.isEmpty()) {
            Toast.makeText(activity, "Ingen billeder uploadet endnu.", Toast.LENGTH_SHORT).show()
        } else {
            dialogUtils.updateImageList()
        }
    }

    private fun addImage(uri: Uri) {
        imageUris.add(uri)
        dialogUtils.updateImageList()
    }
}
