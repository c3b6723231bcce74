/*
 * Prices a bathroom renovation from an overall area field and a list of checkable tasks.
 * setupInputs hands a new task list to the helper's setupBathroomInputs and returns the area field
 * and task list as a pair. calculatePrice reads that pair back, parses the overall area and each
 * checked task's own area, and looks up a fixed price per m² from the checkbox label. It
 * multiplies and sums these, adds 25% VAT, and writes per-task and total rows into an HTML table.
 * Invalid input returns zero totals with a Danish message instead.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout

import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import com.example.graverholtprisberegner.models.TaskInput

import java.util.Locale

class Badevue6relseCategory : Category<Pair<EditText, List<TaskInput>>> {
    override val name = "Badeværelse"

    override fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): Pair<EditText, List<TaskInput>> {
        // A new list on every call, so tasks from an earlier setup are not carried into this one.
        val bathroomTasks = mutableListOf<TaskInput>()
        return uiHelper.setupBathroomInputs(context, container, bathroomTasks)
    }

    override fun calculatePrice(priceCalculator: PriceCalculator, inputs: Pair<EditText, List<TaskInput>>): PriceCalculator.CalculationResult {
        val (areaInput, bathroomTasks) = inputs
        // Replacing the comma lets Danish input such as "12,5" parse as 12.5. Empty or unparseable
        // text becomes 0.0 and is rejected just below.
        val area = areaInput.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // The overall area must be positive even when only per-task areas end up being priced.
        if (area <= 0.0) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Arealet skal være større end 0 m².")
        }

        // Valider og beregn priser for hver opgave
        val selectedTasks = bathroomTasks.mapNotNull { task ->
            if (task.checkBox.isChecked) {
                val taskName = task.checkBox.text.toString()
                // The price is keyed on the exact checkbox text. Any other label gets 0.0, yet it
                // still yields a 0 kr row if its area is positive.
                val pricePerSqM = when (taskName) {
                    "Opbygning af skillevæg i letbeton" -> 575.0
                    "Fjern gamle fliser på væg" -> 200.0
                    "Reparation af eksisterende murværk" -> 350.0
                    "Pudsning af vægge" -> 250.0
                    "Vådrumssikring" -> 500.0
                    "Fliser på vægge" -> 675.0
                    "Fjern gamle klinker fra gulv" -> 250.0
                    "Fliser på gulv" -> 650.0
                    "Opretning af gulv" -> 350.0 // Samme pris som reparation af murværk
                    "Komplet renovering (inkl. alt ovenstående)" -> 2150.0
                    else -> 0.0
                }
                // Complete renovation ignores its own area field and is priced on the overall
                // area.
                val areaForTask = if (taskName == "Komplet renovering (inkl. alt ovenstående)") {
                    area // For komplet renovering bruges det overordnede arealfelt
                } else {
                    // If areaInput is null, the safe call plus toString() gives the text "null",
                    // which fails to parse and becomes 0.0.
                    task.areaInput?.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
                }
                // Other tasks with no positive area are dropped silently, e.g. "Fliser på gulv"
                // checked with a blank area. Complete renovation is always kept, since its area
                // was already validated above.
                if (!(areaForTask <= 0.0) || taskName == "Komplet renovering (inkl. alt ovenstående)") {
                    Triple(taskName, pricePerSqM, areaForTask)
                } else {
                    null
                }
            } else {
                null
            }
        }

        // Reached when nothing is checked or when every checked task was dropped for lacking a
        // positive area.
        if (selectedTasks.isEmpty()) {
            return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Vælg mindst én opgave for badeværelsesrenoveringen, og indtast et gyldigt areal for hver opgave.")
        }

        var totalPriceWithoutVat = 0.0
        val detailedCalculation = StringBuilder()

        // The area is printed as a raw Double, e.g. 12.5, unlike the table cells, which use two
        // decimals.
        detailedCalculation.append("<b>Samlet areal:</b> $area m²<br>")
        detailedCalculation.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px;\">")
        detailedCalculation.append("<tr style=\"background-color: #4CAF50; color: white;\"><th style=\"padding: 8px; border: 1px solid #ddd;\">Opgave</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Areal (m²)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (uden moms)</th><th style=\"padding: 8px; border: 1px solid #ddd;\">Pris (inkl. moms)</th></tr>")

        for ((taskName, pricePerSqM, areaForTask) in selectedTasks) {
            // Example: "Fliser på vægge" at 8 m² gives 8 × 675 = 5400.00, VAT 1350.00 and 6750.00
            // including VAT.
            val taskPriceWithoutVat = areaForTask * pricePerSqM
            val taskVat = taskPriceWithoutVat * 0.25
            val taskPriceWithVat = taskPriceWithoutVat + taskVat

            detailedCalculation.append("<tr style=\"background-color: #f9f9f9;\">")
            detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">$taskName</td>")
            // Formatting follows the device locale, so a Danish locale shows "5400,00" while
            // parsing above expects a dot.
            detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", areaForTask)}</td>")
            detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", taskPriceWithoutVat)} kr.</td>")
            detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", taskPriceWithVat)} kr.</td>")
            detailedCalculation.append("</tr>")
            totalPriceWithoutVat += taskPriceWithoutVat
        }

        // VAT on the summed total equals the sum of the per-row VAT amounts, up to floating-point
        // rounding.
        val totalVat = totalPriceWithoutVat * 0.25
        val totalPriceWithVat = totalPriceWithoutVat + totalVat

        detailedCalculation.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\">")
        detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\" colspan=\"2\">Beregnet pris:</td>")
        detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", totalPriceWithoutVat)} kr.</td>")
        detailedCalculation.append("<td style=\"padding: 8px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", totalPriceWithVat)} kr.</td>")
        detailedCalculation.append("</tr>")

        detailedCalculation.append("</table>")

        // The area returned is the overall field, not the sum of the per-task areas that were
        // actually priced.
        return PriceCalculator.CalculationResult(totalPriceWithoutVat, totalPriceWithVat, area, detailedCalculation.toString())
    }
}
