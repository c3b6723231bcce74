package com.example.graverholtprisberegner.categories

import android.widget.EditText

/**
 * Data class to hold the input fields for a casting project.
 */
data class StoebeInputs(
    val totalAreaInput: EditText,
    val concreteThicknessInput: EditText,
    val insulationThicknessInput: EditText,
    var projectType: String // Store the project type
) {
    /**
     * This lists the same four fields as the generated toString, but under the label StøbeInputs.
     */
    override fun toString(): String {
        return "StøbeInputs(totalAreaInput=$totalAreaInput, concreteThicknessInput=$concreteThicknessInput, " +
            "insulationThicknessInput=$insulationThicknessInput, projectType=$projectType)"
    }
}
