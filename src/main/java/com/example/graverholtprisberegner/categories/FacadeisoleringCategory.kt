/*
 * Prices facade insulation by area at a flat rate per square metre. setupInputs asks the helper
 * for one area field and returns that EditText, which the caller later passes into calculatePrice,
 * so setupInputs has to run first. calculatePrice parses the area, stops on non-positive values,
 * works out the price without and with VAT, and returns both amounts with the area and an HTML
 * breakdown.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import java.util.Locale

class FacadeisoleringCategory : Category<EditText> {
    override val name = "Facadeisolering"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): EditText {
        return uiHelper.setupStandardInputs(context, container, "Areal (m²)")
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: EditText): PriceCalculator.CalculationResult {
        // A comma decimal separator is swapped for a dot. Blank or unparseable text becomes 0.0,
        // which the check below then rejects.
        val areal = inputs.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // A zero, negative or unparseable area returns zero amounts, an empty breakdown and a
        // Danish error message as the fifth argument, instead of a price.
        if (areal <= 0) return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")

        val prisPerM2 = 800.0
        val prisUdenMoms = areal * prisPerM2
        // This adds 25 % VAT. For example, 12.5 m² gives 12.5 × 800 = 10000 kr. without VAT and
        // 12500 kr. with VAT.
        val prisMedMoms = prisUdenMoms * 1.25

        val detailedCalculation = StringBuilder()
        detailedCalculation.append("<b>Areal:</b> $areal m²<br>")
        detailedCalculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">")
        detailedCalculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")
        // The amounts use the device locale, so their decimal separator can differ from the area
        // line above, which uses Kotlin's plain Double text.
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Facadeisolering</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisUdenMoms)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisMedMoms)} kr.</td></tr>")
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisUdenMoms)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisMedMoms)} kr.</td></tr>")
        detailedCalculation.append("</table>")

        return PriceCalculator.CalculationResult(prisUdenMoms, prisMedMoms, areal, detailedCalculation.toString())
    }
}
