package com.example.graverholtprisberegner.categories

import android.widget.EditText

/**
 * The area field is read at calculation time, while the colour values are fixed at construction.
 */
data class NetpudsInputs(
    val totalAreaInput: EditText,
    val withColor: Boolean,
    val color: String?
)
