/*
 * Holds one wall's length and height fields, its window and door rows, and optional gable fields.
 */
package com.example.graverholtprisberegner.models

import android.widget.EditText
import android.widget.LinearLayout

data class WallInput(
    val lengthInput: EditText,
    val heightInput: EditText,
    val windowsDoorsContainer: LinearLayout,
    val windowsDoorsInputs: MutableList<Triple<EditText, EditText, LinearLayout>>,
    var isGable: Boolean?,
    val heightToGableInput: EditText?,
    val gableLengthInput: EditText?,
    val gableHeightInput: EditText?
)
