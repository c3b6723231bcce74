package com.example.graverholtprisberegner

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Patterns
import java.io.File

object Utils {

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A path to a readable file with the image's bytes: the file itself for a file Uri (a photo
     * taken by the camera), otherwise a copy in the cache folder (an image picked from the gallery).
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path.orEmpty()
        val copy = File.createTempFile("billede_", ".jpg", context.cacheDir)
        context.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "Kunne ikke læse billedet: $uri" }
            copy.outputStream().use { input.copyTo(it) }
        }
        return copy.absolutePath
    }
}
