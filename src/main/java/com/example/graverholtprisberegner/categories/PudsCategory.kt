/*
 * Prices plastering at a flat 350 kr. per square meter from a single area field created by the UI
 * helper. calculatePrice parses that field with the device locale and rejects an area that is not
 * positive. It then multiplies by the rate, and by 1.25 for the price including VAT. Last it
 * builds an HTML table with a header row, one Puds row and a total row.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout

import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator

import java.text.NumberFormat
import java.util.Locale

/**
 * Category implementation for plastering contracting.
 */
class PudsCategory : Category<EditText> {
    override val name: String = "Puds"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): EditText {
        return uiHelper.setupStandardInputs(context, container, "Areal (m²)")
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: EditText): PriceCalculator.CalculationResult {
        val areaText = inputs.text.toString().trim()

        // Unlike the other categories, this parses with the locale's NumberFormat instead of
        // swapping commas for dots, so the decimal and grouping separators accepted depend on the
        // device settings. NumberFormat.parse reads the longest leading number, ignores trailing
        // text and throws on input with no leading number.
        val format = NumberFormat.getNumberInstance(Locale.getDefault())
        var area: Double = 0.0
        try {
            val number = format.parse(areaText)
            area = number?.toDouble() ?: 0.0
        } catch (e: Exception) {
            // Empty or non-numeric text lands here and becomes 0, which the area check below turns
            // into the error result.
            area = 0.0
        }

        // A zero or negative area returns a zero result with an empty breakdown and the Danish
        // error message.
        if (area <= 0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        val pricePerSquareMeter = 350.0
        // Example: 20 m² gives 20 × 350 = 7000 kr. without VAT and 8750 kr. with VAT.
        val calculatedPriceWithoutVat = area * pricePerSquareMeter
        val calculatedPriceWithVat = calculatedPriceWithoutVat * 1.25

        val detailedCalculation = StringBuilder()
        // The area is printed in Double's default string form, such as 20.0, not in the
        // two-decimal locale format used for the prices.
        detailedCalculation.append("<b>Areal:</b> $area m²<br>")

        detailedCalculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">")
        detailedCalculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")

        detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Puds</td>" +
                                   "<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithoutVat)} kr.</td>" +
                                   "<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithVat)} kr.</td></tr>")

        // With only one cost item, the total row repeats the Puds row's amounts.
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td>" +
                                   "<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithoutVat)} kr.</td>" +
                                   "<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithVat)} kr.</td></tr>")
        detailedCalculation.append("</table>") // End table

        return PriceCalculator.CalculationResult(calculatedPriceWithoutVat, calculatedPriceWithVat, area, detailedCalculation.toString())
    }
}
