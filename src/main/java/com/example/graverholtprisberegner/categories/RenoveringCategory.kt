/*
 * Produces a rough renovation estimate from a description field and an area field, which the UI
 * helper supplies as a pair. calculatePrice requires both fields and prices the area at a flat
 * 3250 kr. per square meter. It adds 25 % VAT and returns a plain HTML summary rather than a
 * table. The summary ends with a note that the figure is an estimate.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout

import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator

import java.util.Locale

// RenoveringCategory implementation
class RenoveringCategory : Category<Pair<EditText, EditText>> {
    override val name: String = "Renovering"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): Pair<EditText, EditText> {
        return uiHelper.setupRenoveringInputs(context, container)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: Pair<EditText, EditText>): PriceCalculator.CalculationResult {
        // The order of the pair matters: the first field is read as the description and the second
        // as the area.
        val descriptionInput = inputs.first
        val areaInput = inputs.second

        val description = descriptionInput.text.toString().trim()
        // Commas become dots so "12,5" reads as 12.5, and anything that does not parse becomes 0.
        val totalArea = areaInput.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // The description is checked first, so a blank description is reported even when the area
        // is also invalid.
        if (description.isBlank()) {
             return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Indtast venligst en beskrivelse af renoveringsprojektet.")
        }
         if (totalArea <= 0) {
             return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Indtast venligst et gyldigt areal større end 0 m².")
         }

         val basePricePerSquareMeter = 3250.0
         // Example: 12 m² gives 12 × 3250 = 39000 kr. without VAT and 48750 kr. with VAT.
         val calculatedPriceWithoutVat = totalArea * basePricePerSquareMeter
         val calculatedPriceWithVat = calculatedPriceWithoutVat * 1.25

         val detailedCalculation = StringBuilder()

         detailedCalculation.append("<b>Beskrivelse af renoveringsprojekt:</b> $description<br>")
         detailedCalculation.append("<b>Samlet areal:</b> ${String.format(Locale.getDefault(), "%.2f", totalArea)} m²<br>")
         detailedCalculation.append("<b>Estimeret pris (uden moms):</b> ${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithoutVat)} kr.<br>")
         detailedCalculation.append("<b>Estimeret pris (inkl. moms):</b> ${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithVat)} kr.<br>")
         // The rate in this note is literal text, so changing basePricePerSquareMeter does not
         // update it.
         detailedCalculation.append("<b>Note:</b> Dette er et estimeret bud baseret på en gennemsnitspris på 3.250 kr./m² (uden moms). Du vil blive kontaktet med et præcist tilbud.<br>")

        return PriceCalculator.CalculationResult(calculatedPriceWithoutVat, calculatedPriceWithVat, totalArea, detailedCalculation.toString())
     }
}
