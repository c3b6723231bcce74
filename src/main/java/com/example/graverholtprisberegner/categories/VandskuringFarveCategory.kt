/*
 * Prices water scouring or colouring from an area field and a chosen colour. The rate is 350
 * kr/m², plus 50 kr/m² for any colour other than "Hvid". It applies 25% VAT and returns both
 * totals with a one-item HTML table. setupInputs delegates field creation to the helper, and
 * calculatePrice reads the resulting VandskuringInputs.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.LinearLayout
import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import java.util.Locale

class VandskuringFarveCategory : Category<VandskuringInputs> {
    override val name: String = "Vandskuring/Farve"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): VandskuringInputs {
        return uiHelper.setupVandskuringInputs(context, container)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: VandskuringInputs): PriceCalculator.CalculationResult {
        // A comma is accepted as the decimal separator. Empty or invalid text becomes 0.0 and
        // triggers the error result below.
        val totalArea = inputs.totalAreaInput.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // Zero or negative area returns zero amounts, an empty breakdown and a Danish message as
        // the fifth argument.
        if (totalArea <= 0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        // Calculate the total price: 350 kr per m² + 50 kr per m² for non-white color
        var pricePerSquareMeter = 350.0

        // The match is exact and case-sensitive, so any other spelling, such as "hvid", also gets
        // the surcharge. For example, 20 m² in another colour costs 400 × 20 = 8000 kr net.
        if (inputs.color != "Hvid") {
            pricePerSquareMeter += 50.0 // Add 50 kr/m² if color is not white
        }

        val totalPrice = pricePerSquareMeter * totalArea
        // This holds the gross amount including VAT. Continuing the example, 8000 becomes 10000.
        val vat = totalPrice * 1.25

        // Format the calculation for the HTML table
        val detailedCalculation = "<b>Areal:</b> $totalArea m²<br>" +
                "<b>Farve:</b> ${inputs.color}<br>" +
                "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">" +
                "<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>" +
                "<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Vandskuring/Farve</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPrice)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), vat)} kr.</td></tr>" +
                "<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), totalPrice)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${"%.2f".format(Locale.getDefault(), vat)} kr.</td></tr>" +
                "</table>"

        return PriceCalculator.CalculationResult(totalPrice, vat, totalArea, detailedCalculation)
    }
}
