/*
 * Prices a brick-laying job from the fields the UI helper returns. calculatePrice first works out
 * an area and rejects any area that is not positive. It then multiplies a per-square-meter
 * material rate by a wall-type multiplier, and optional foundation and excavation surcharges are
 * added per square meter on top. Alongside the sums it builds an HTML table with one row per cost
 * item, and each row multiplies by 1.25 to show the price including VAT. The OpmuringInputs passed
 * to calculatePrice come from setupInputs, and only those fields are read.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.LinearLayout

import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import com.example.graverholtprisberegner.models.OpmuringInputs

import java.util.Locale

/**
 * Category implementation for brick-laying contracting.
 */
class OpmuringCategory : Category<OpmuringInputs> {
    override val name: String = "Opmuring"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): OpmuringInputs {
        return uiHelper.setupOpmuringInputs(context, container)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: OpmuringInputs): PriceCalculator.CalculationResult {
        // A filled-in total area takes precedence, and length times height is used only when the
        // total field is absent or blank. Commas are swapped for dots so Danish-style entries such
        // as "12,5" parse as 12.5, and text that does not parse becomes 0.
        val totalArea = if (inputs.totalAreaInput != null && inputs.totalAreaInput.text.isNotBlank()) {
            val areaText = inputs.totalAreaInput.text.toString().replace(",", ".")
            areaText.toDoubleOrNull() ?: 0.0
        } else {
            // A missing field yields "null", which parses to 0
            val lengthText = inputs.lengthInput?.text.toString().replace(",", ".")
            val heightText = inputs.heightInput?.text.toString().replace(",", ".")
            val calculatedLength = lengthText.toDoubleOrNull() ?: 0.0
            val calculatedHeight = heightText.toDoubleOrNull() ?: 0.0
            calculatedLength * calculatedHeight
        }

        // Zero, negative or unparsable input ends here with a zero result, an empty breakdown and
        // the Danish error text, so none of the pricing below runs on a non-positive area.
        if (totalArea <= 0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        // Only "Mursten" gets the higher 650 kr. rate, and every other material, including unknown
        // or empty values, falls to 550.
        val materialPrice = when (inputs.materialType) {
            "Mursten" -> 650.0
            "Lego blokker" -> 550.0
            "Fundablokker" -> 550.0
            "Andet" -> 550.0
            else -> 550.0 // Default to Lego blokker price
        }
        // Only "Bærende væg" raises the price, by half again, and any other wall type leaves the
        // material price unchanged.
        val wallMultiplier = when (inputs.wallType) {
            "Havemur" -> 1.0
            "Indvendig væg" -> 1.0
            "Bærende væg" -> 1.5
            else -> 1.0
        }
        val foundationPricePerSquareMeter = 350.0
        val excavationPricePerSquareMeter = 250.0

        // Worked example: 10 m² of Mursten in a Bærende væg gives 650 × 10 × 1.5 = 9750 kr.
        // without VAT.
        val calculatedPriceWithoutVat = materialPrice * totalArea * wallMultiplier
        val detailedCalculation = StringBuilder()
        detailedCalculation.append("<b>Areal:</b> $totalArea m²<br>")
        detailedCalculation.append("<b>Murtype:</b> ${inputs.wallType}<br>")
        detailedCalculation.append("<b>Materiale:</b> ${inputs.materialType}<br>")

        detailedCalculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">") // Start table
        detailedCalculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")

        // This uses the same formula as calculatedPriceWithoutVat, so the main-work row always
        // equals the starting total before surcharges.
        val mainWorkCost = materialPrice * totalArea * wallMultiplier
        val priceWithVatMainWork = mainWorkCost * 1.25
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Opmuring (${inputs.materialType}, ${inputs.wallType})</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", mainWorkCost)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", priceWithVatMainWork)} kr.</td></tr>")

        var totalPriceWithoutVat = calculatedPriceWithoutVat

        // Continuing the example, foundation adds 350 × 10 = 3500 and excavation adds 250 × 10 =
        // 2500, for a total of 15750 kr. without VAT, and each surcharge gets its own table row.
        if (inputs.needsFoundation) {
            val foundationPrice = foundationPricePerSquareMeter * totalArea
            totalPriceWithoutVat += foundationPrice
            val foundationPriceWithVat = foundationPrice * 1.25
            detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Sokkelstøbning</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", foundationPrice)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", foundationPriceWithVat)} kr.</td></tr>")
        }
        // This is checked on its own, apart from needsFoundation, so excavation can be priced with
        // or without a foundation.
        if (inputs.needsExcavation) {
            val excavationPrice = excavationPricePerSquareMeter * totalArea
            totalPriceWithoutVat += excavationPrice
            val excavationPriceWithVat = excavationPrice * 1.25
            detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Udgravning til sokkel</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", excavationPrice)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", excavationPriceWithVat)} kr.</td></tr>")
        }

        // VAT is applied once to the summed total, here 15750 × 1.25 = 19687.50 kr. Amounts are
        // formatted with the device locale, so the decimal separator follows the phone's settings.
        val calculatedPriceWithVat = totalPriceWithoutVat * 1.25
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", totalPriceWithoutVat)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", calculatedPriceWithVat)} kr.</td></tr>")
        detailedCalculation.append("</table>") // End table

        // The area returned is the one actually used, whether typed in directly or derived from
        // length and height.
        return PriceCalculator.CalculationResult(totalPriceWithoutVat, calculatedPriceWithVat, totalArea, detailedCalculation.toString())
    }
}
