package com.example.graverholtprisberegner.categories

import android.widget.EditText

/**
 * The area field is read at calculation time, and the form's listeners keep the colour values current.
 */
data class NetpudsInputs(
    val totalAreaInput: EditText,
    var withColor: Boolean,
    var color: String?
)
