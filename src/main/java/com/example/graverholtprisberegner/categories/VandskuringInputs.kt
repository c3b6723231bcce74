/*
 * Holds the area field and the colour string that VandskuringFarveCategory reads when pricing.
 */
package com.example.graverholtprisberegner.categories

import android.widget.EditText

data class VandskuringInputs(
    val totalAreaInput: EditText,
    var color: String
)
