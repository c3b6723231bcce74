/*
 * Bundles the optional area, length and height fields with the mutable material, wall and
 * groundwork choices.
 */
package com.example.graverholtprisberegner.models

import android.widget.EditText

data class OpmuringInputs(
    val totalAreaInput: EditText?,
    val lengthInput: EditText?,
    val heightInput: EditText?,
    var materialType: String,
    var wallType: String,
    var needsFoundation: Boolean,
    var needsExcavation: Boolean
)
