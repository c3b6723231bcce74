/*
 * Prices mesh plastering by area, with a per-square-metre surcharge for a colour other than
 * "Hvid". setupInputs gets a NetpudsInputs from the helper's Netpuds-specific setup.
 * calculatePrice reads the area field from it when called, but takes the colour choice from the
 * withColor and color fields as they stand at that moment. The result carries the prices without
 * and with VAT, the area, and an HTML breakdown.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.LinearLayout
import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import java.util.Locale

class NetpudsCategory : Category<NetpudsInputs> {
    override val name = "Netpuds"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): NetpudsInputs {
        return uiHelper.setupNetpudsInputs(context, container)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: NetpudsInputs): PriceCalculator.CalculationResult {
        // The area is parsed with a comma accepted as the decimal separator. Text that cannot be
        // parsed counts as 0.0.
        val totalAreal = inputs.totalAreaInput.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // An area of 0 or less, including unparseable text, returns zero amounts and an error
        // message.
        if (totalAreal <= 0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        val prisPerM2 = 350.0
        // The surcharge applies only when withColor is true and color is not exactly "Hvid". A
        // null colour also differs from "Hvid", so it gets the surcharge.
        val farveTillæg = if (inputs.withColor && inputs.color != "Hvid") 50.0 else 0.0
        val prisUdenMoms = totalAreal * (prisPerM2 + farveTillæg)
        // For example, 20 m² with a colour other than "Hvid" gives 20 × (350 + 50) = 8000 kr.
        // before VAT and 10000 kr. after VAT.
        val prisMedMoms = prisUdenMoms * 1.25

        val detailedCalculation = StringBuilder()
        detailedCalculation.append("<b>Areal:</b> ${totalAreal} m²<br>")
        // When withColor is true but no colour is set, the line shows "Ingen farve valgt" in place
        // of a colour name.
        detailedCalculation.append("<b>Med farve:</b> ${if (inputs.withColor) "Ja (${inputs.color ?: "Ingen farve valgt"})" else "Nej"}<br>")

        detailedCalculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">")
        detailedCalculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Post</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\"><td style=\"padding: 8px; border: 1px solid #ddd;\">Netpuds</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisUdenMoms)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisMedMoms)} kr.</td></tr>")
        detailedCalculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\"><td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"1\">Beregnet pris:</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisUdenMoms)} kr.</td><td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", prisMedMoms)} kr.</td></tr>")
        detailedCalculation.append("</table>")

        // The surcharge is already part of prisUdenMoms, so it never appears as a row of its own
        // in the table.
        return PriceCalculator.CalculationResult(prisUdenMoms, prisMedMoms, totalAreal, detailedCalculation.toString())
    }
}
