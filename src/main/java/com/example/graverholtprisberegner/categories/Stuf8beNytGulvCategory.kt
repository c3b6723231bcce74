/*
 * Prices a new cast floor from three text fields: area, concrete thickness and insulation
 * thickness. calculatePrice reads the StoebeInputs built by setupInputs through the helper. It
 * scales the concrete and insulation rates per square metre against 120 mm and 50 mm baselines.
 * Break-up, disposal and capillary-layer costs are added only for the preparatory-work project
 * type. It returns the net total, the total including 25% VAT, the area and an HTML table
 * breakdown.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.LinearLayout
import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import java.util.Locale

class Stuf8beNytGulvCategory : Category<StoebeInputs> {
    override val name: String = "Støbe nyt gulv"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): StoebeInputs {
        return uiHelper.setupStøbeInputs(context, container)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: StoebeInputs): PriceCalculator.CalculationResult {
        // A comma is replaced with a dot, so "12,5" parses as 12.5. Empty or unparseable text
        // becomes 0.0 and is caught by the area check below.
        val totalArea = inputs.totalAreaInput.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
        // Empty or invalid thickness falls back to the 120 mm and 50 mm baselines, which gives a
        // scaling factor of exactly 1.
        val concreteThickness = inputs.concreteThicknessInput.text.toString().replace(",", ".").toFloatOrNull() ?: 120f
        val insulationThickness = inputs.insulationThicknessInput.text.toString().replace(",", ".").toFloatOrNull() ?: 50f

        // Zero or negative area returns all-zero amounts, an empty breakdown and a Danish message
        // as the fifth argument. No rows are built in that case.
        if (totalArea <= 0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        // Prices per square meter for each operation
        val pricePerSquareMeterBreakUp = 400.0
        val pricePerSquareMeterDisposal = 200.0
        val pricePerSquareMeterCapillary = 150.0
        val pricePerSquareMeterInsulation = 150.0
        val pricePerSquareMeterConcrete = 350.0

        // Adjust pricing for thickness
        val concreteThicknessFactor = concreteThickness / 120f
        // For example, 100 mm of insulation doubles the base rate to 300 kr/m².
        val insulationPricePerSquareMeter = pricePerSquareMeterInsulation * (insulationThickness / 50f)
        val concretePricePerSquareMeter = pricePerSquareMeterConcrete * concreteThicknessFactor

        // Calculate total prices based on the project type
        var totalPriceBreakUp = 0.0
        var totalPriceDisposal = 0.0
        var totalPriceCapillary = 0.0

        // This is an exact string comparison. Any other project type text leaves these three
        // totals at 0.0 and also omits their table rows below.
        if (inputs.projectType == "Med forarbejde (brække op, grave ud osv.)") {
            totalPriceBreakUp = pricePerSquareMeterBreakUp * totalArea
            totalPriceDisposal = pricePerSquareMeterDisposal * totalArea
            totalPriceCapillary = pricePerSquareMeterCapillary * totalArea
        }

        val totalPriceInsulation = insulationPricePerSquareMeter * totalArea
        val totalPriceConcrete = concretePricePerSquareMeter * totalArea

        // Build HTML-style calculation breakdown
        val calculation = StringBuilder()

        calculation.append("<b>Areal:</b> $totalArea m²<br>")
        // Area and thicknesses are printed with plain Kotlin toString, such as "120.0 mm", not
        // with locale formatting like the money columns.
        calculation.append("<b>Tykkelse af betonplade:</b> $concreteThickness mm<br>")
        calculation.append("<b>Tykkelse af isolering:</b> $insulationThickness mm<br>")
        calculation.append("<b>Projekt type:</b> ${inputs.projectType}<br><br>")

        // Use HTML for table formatting in the detailed calculation string
        calculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">")
        calculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")

        // Add rows for operations with vertical lines for each column
        if (inputs.projectType == "Med forarbejde (brække op, grave ud osv.)") {
            // Each row shows the amount without VAT and with VAT (×1.25), using two decimals in
            // the device locale, so the decimal separator follows that locale.
            calculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Brække op</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceBreakUp)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceBreakUp * 1.25)} kr.</td></tr>")
            calculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Bortskaffelse</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceDisposal)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceDisposal * 1.25)} kr.</td></tr>")
            calculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Kapillærbrydende lag</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceCapillary)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceCapillary * 1.25)} kr.</td></tr>")
        }

        calculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Isolering</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceInsulation)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceInsulation * 1.25)} kr.</td></tr>")
        calculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Støbning</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceConcrete)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPriceConcrete * 1.25)} kr.</td></tr>")

        // Calculate total price and add it as a row at the end
        val totalPrice = if (inputs.projectType == "Med forarbejde (brække op, grave ud osv.)") {
            totalPriceBreakUp + totalPriceDisposal + totalPriceCapillary + totalPriceInsulation + totalPriceConcrete
        } else {
            totalPriceInsulation + totalPriceConcrete
        }

        // Despite its name, vat holds the gross amount including 25% VAT, not the VAT alone. For
        // example, 1000 becomes 1250.
        val vat = totalPrice * 1.25
        calculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPrice)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), vat)} kr.</td></tr>")

        // Close the table
        calculation.append("</table>")

        // Worked example with preparatory work, 10 m² and the default thicknesses: 4000 + 2000 +
        // 1500 + 1500 + 3500 = 12500 kr net and 15625 kr including VAT.
        return PriceCalculator.CalculationResult(totalPrice, vat, totalArea, calculation.toString())
    }
}
