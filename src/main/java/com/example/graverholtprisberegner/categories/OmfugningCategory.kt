/*
 * Computes a repointing price for a list of walls entered through Android text fields and returns
 * it with an HTML table of the breakdown. setupInputs creates the list that describes the walls
 * and gives it to the UI helper along with the container. calculatePrice reads each wall's fields
 * and turns decimal commas into dots. It works out the gable geometry, subtracts door and window
 * openings, and adds up area and prices. The first invalid wall stops the whole calculation and
 * returns an error result with zero totals and no details.
 */
package com.example.graverholtprisberegner.categories

import android.content.Context
import android.widget.LinearLayout
import com.example.graverholtprisberegner.Category
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.PriceCalculator
import com.example.graverholtprisberegner.models.WallInput
import java.util.Locale

// OmfugningCategory class definition
// This class represents a category for calculating the cost of repointing walls, including the ability to handle multiple walls and deductions.

class OmfugningCategory : Category<List<WallInput>> {

    // The name of the category is "Omfugning" (Repointing).
    override val name: String = "Omfugning"

    // setupInputs is a function that initializes the UI elements for input fields.
    override fun setupInputs(
        context: Context,
        uiHelper: InputSetupHelper,
        container: LinearLayout
    ): List<WallInput> {
        // The list starts empty and is returned as the same object, so it holds only what
        // updateWallsInputs adds to it.
        val wallsInputs = mutableListOf<WallInput>()
        uiHelper.updateWallsInputs(1, container, wallsInputs)
        return wallsInputs
    }

    // calculatePrice is responsible for computing the total price based on the input walls.
    override fun calculatePrice(
        priceCalculator: PriceCalculator,
        inputs: List<WallInput>
    ): PriceCalculator.CalculationResult {
        // Check if no walls are provided and return an empty result with a message.
        if (inputs.isEmpty()) {
            // With no walls, the result carries zero totals and an error message instead of an
            // empty table.
            return PriceCalculator.CalculationResult(
                totalPriceWithoutVat = 0.0,
                totalPriceWithVat = 0.0,
                totalArea = 0.0,
                detailedCalculation = "",
                errorMessage = "Tilføj mindst én væg for at beregne et tilbud."
            )
        }

        // Totals build up wall by wall. The VAT total adds each wall's own VAT price rather than
        // applying VAT once to the final sum.
        var totalPriceWithoutVAT = 0.0
        var totalPriceWithVAT = 0.0
        var totalAreaSum = 0.0

        // Start building a detailed HTML table for displaying the calculation breakdown.
        val detailedCalc = StringBuilder()
        // The header defines five columns. Every later row must supply five cells, or a colspan
        // that adds up to five, to keep the table aligned.
        detailedCalc.append("<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; border: 1px solid #ddd;\">")
        detailedCalc.append("<tr style=\"background-color: #4CAF50; color: white;\">")
        detailedCalc.append("<th style=\"padding: 10px; border: 1px solid #ddd;\">Væg</th>")
        detailedCalc.append("<th style=\"padding: 10px; border: 1px solid #ddd;\">Fratrukket Areal (m²)</th>")
        detailedCalc.append("<th style=\"padding: 10px; border: 1px solid #ddd;\">Areal (m²)</th>")
        detailedCalc.append("<th style=\"padding: 10px; border: 1px solid #ddd;\">Pris (uden moms)</th>")
        detailedCalc.append("<th style=\"padding: 10px; border: 1px solid #ddd;\">Pris (inkl. moms)</th>")
        detailedCalc.append("</tr>")

        // Iterate through each wall input to calculate individual wall prices.
        inputs.forEachIndexed { index, wallInput ->
            val length = wallInput.lengthInput.text?.toString()?.replace(",", ".")?.toFloatOrNull() ?: 0f
            // A comma is turned into a dot, so "2,5" parses as 2.5. Empty or unparsable text
            // becomes 0, which the check below rejects.
            val height = wallInput.heightInput.text?.toString()?.replace(",", ".")?.toFloatOrNull() ?: 0f

            // Ensure valid length and height values.
            if (length <= 0 || height <= 0) {
                // Returning here throws away the totals from earlier walls. The message counts
                // walls from 1.
                return PriceCalculator.CalculationResult(
                    totalPriceWithoutVat = 0.0,
                    totalPriceWithVat = 0.0,
                    totalArea = 0.0,
                    detailedCalculation = "",
                    errorMessage = "Indtast venligst gyldige værdier for længde og højde for væg ${index + 1}."
                )
            }

            // A plain wall is a rectangle, for example 5 m × 2.4 m = 12 m².
            var adjustedWallArea = length * height
            var gableRow = ""
            var deductionRow = ""
            var deductedArea = 0.0

            // Handle gables if the wall has one.
            val isGable = wallInput.isGable ?: false
            if (isGable) {
                val heightToGable = wallInput.heightToGableInput?.text?.toString()?.replace(",", ".")?.toFloatOrNull() ?: 0f
                val gableHeight = wallInput.gableHeightInput?.text?.toString()?.replace(",", ".")?.toFloatOrNull() ?: 0f
                // If the gable length is missing or unparsable, the wall length is used. Missing
                // heights default to 0 and fail validation.
                val gableLength = wallInput.gableLengthInput?.text?.toString()?.replace(",", ".")?.toFloatOrNull() ?: length

                // Ensure valid gable dimensions.
                if (heightToGable <= 0 || gableHeight <= 0 || gableLength <= 0) {
                    return PriceCalculator.CalculationResult(
                        totalPriceWithoutVat = 0.0,
                        totalPriceWithVat = 0.0,
                        totalArea = 0.0,
                        detailedCalculation = "",
                        errorMessage = "Indtast venligst gyldige værdier for højde op til gavlspids, gavlspidshøjde og gavlspidslængde for væg ${index + 1}."
                    )
                }

                // A gable is a rectangle up to the gable base plus a triangle. For example, length
                // 6, height to gable 2.5, gable length 6 and gable height 2 give 15 + 6 = 21 m².
                // The wall's height field is not used in this area, but it still sets the price
                // tier.
                val rectangleArea = length * heightToGable
                val triangleArea = (gableLength * gableHeight) / 2
                adjustedWallArea = rectangleArea + triangleArea

                // This row is stored here and appended only after the wall's main row, so the
                // gable details appear beneath their wall.
                gableRow = "<tr style=\"background-color: #f0f7f0;\"><td style=\"padding: 10px; border: 1px solid #ddd; font-style: italic; color: #555;\" colspan=\"5\">" +
                        "<b>Gavl:</b><br>" +
                        "Rektangulær del: Længde = ${length} m, Højde op til gavlspids = ${heightToGable} m, Areal = ${String.format(Locale.getDefault(), "%.2f", rectangleArea)} m²<br>" +
                        "Gavlspids: Længde = ${gableLength} m, Gavlspidshøjde = ${gableHeight} m, Areal = ${String.format(Locale.getDefault(), "%.2f", triangleArea)} m²" +
                        "</td></tr>"
            }

            // Deduct areas for doors and windows.
            if (wallInput.windowsDoorsInputs.isNotEmpty()) {
                val windowsDoorsDetails = StringBuilder("<b>Fratræk:</b><br>")
                wallInput.windowsDoorsInputs.forEachIndexed { windowIndex, windowDoor ->
                    val widthInput = windowDoor.first
                    val heightInput = windowDoor.second
                    // Openings are entered in centimetres and converted to metres, so 100 × 210 cm
                    // gives 1.0 × 2.1 = 2.1 m². An unparsable opening counts as 0 and raises no
                    // error.
                    val width = widthInput.text?.toString()?.replace(",", ".")?.toFloatOrNull()?.div(100) ?: 0f
                    val height = heightInput.text?.toString()?.replace(",", ".")?.toFloatOrNull()?.div(100) ?: 0f
                    val windowDoorArea = width * height
                    // The deducted area is kept separately for the "Fratrukket Areal" column.
                    deductedArea += windowDoorArea
                    adjustedWallArea -= windowDoorArea
                    // Multiplying back by 100 shows the size in centimetres again as a Float, so
                    // 100 cm prints as 100.0.
                    windowsDoorsDetails.append(
                        "Fratræk ${windowIndex + 1}: Bredde = ${width * 100} cm, Højde = ${height * 100} cm, Areal = ${String.format(Locale.getDefault(), "%.2f", windowDoorArea)} m²<br>"
                    )
                }
                deductionRow = "<tr style=\"background-color: #fff4f4;\"><td style=\"padding: 10px; border: 1px solid #ddd; font-style: italic; color: #555;\" colspan=\"5\">${windowsDoorsDetails}</td></tr>"
                // Openings larger than the wall would give a negative area and price.
                if (adjustedWallArea < 0) {
                    // These positional arguments follow the same order as the named ones
                    // elsewhere: prices, area, details, message.
                    return PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Døre og vinduer fylder mere end arealet af væg ${index + 1}.")
                }
            }

            // The area is added only after the negative-area check, so a rejected wall never
            // reaches the total.
            totalAreaSum += adjustedWallArea

            // Determine price per square meter according to wall height.
            var pricePerSquareMeter = 712.5 // Base price per square meter

            // The tier depends only on the wall's height field and uses a strict comparison. A
            // wall exactly 2 m high stays at 712.5, while 12 m² at 2.4 m costs 850/m² = 10200 kr.
            if (height > 2) {
                pricePerSquareMeter += 137.5 // Additional cost for taller walls
            }

            val priceWithoutVAT = adjustedWallArea * pricePerSquareMeter
            // This adds 25% VAT, so 10200 becomes 12750.
            val priceWithVAT = priceWithoutVAT * 1.25

            totalPriceWithoutVAT += priceWithoutVAT
            totalPriceWithVAT += priceWithVAT

            // Append data for the wall to the detailed HTML table.
            val wallLabel = if (isGable) "Væg ${index + 1} (Gavl)" else "Væg ${index + 1}"
            detailedCalc.append("<tr style=\"background-color: #f9f9f9;\">")
            detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">$wallLabel</td>")
            // Locale.getDefault() controls the decimal separator here. The raw Float values in the
            // gable and opening rows always print with a dot.
            detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", deductedArea)}</td>")
            detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", adjustedWallArea)}</td>")
            detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", priceWithoutVAT)} kr.</td>")
            detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", priceWithVAT)} kr.</td>")
            detailedCalc.append("</tr>")
            // The rows for each wall come in a fixed order: the summary row, then the gable row,
            // then the openings row.
            if (isGable) detailedCalc.append(gableRow)
            if (wallInput.windowsDoorsInputs.isNotEmpty()) detailedCalc.append(deductionRow)
        }

        // Finish the detailed HTML table and append totals for all walls.
        detailedCalc.append("<tr style=\"background-color: #f9f9f9; font-weight: bold; color: #D32F2F;\">")
        // A colspan of 3 covers the label and both area columns, so the two totals line up under
        // the price columns.
        detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\" colspan=\"3\">Beregnet pris:</td>")
        detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", totalPriceWithoutVAT)} kr.</td>")
        detailedCalc.append("<td style=\"padding: 10px; border: 1px solid #ddd;\">${String.format(Locale.getDefault(), "%.2f", totalPriceWithVAT)} kr.</td>")
        detailedCalc.append("</tr>")
        detailedCalc.append("</table>")
        // The total area is net of all openings and includes gable triangles.
        detailedCalc.append("<p style=\"margin-top: 10px;\"><b>Samlet areal:</b> ${String.format(Locale.getDefault(), "%.2f", totalAreaSum)} m²</p>")
        detailedCalc.append("<p style=\"font-style: italic; color: #666;\">* Hvis væggen er en gavl, består arealet af en rektangulær del og en trekantet gavlspids. Fratræk (døre/vinduer) er trukket fra det samlede areal.</p>")

        val detailedCalculation = detailedCalc.toString()

        // errorMessage is left out here, so the constructor's default value is used on success.
        return PriceCalculator.CalculationResult(
            totalPriceWithoutVat = totalPriceWithoutVAT,
            totalPriceWithVat = totalPriceWithVAT,
            totalArea = totalAreaSum,
            detailedCalculation = detailedCalculation
        )
    }
}
