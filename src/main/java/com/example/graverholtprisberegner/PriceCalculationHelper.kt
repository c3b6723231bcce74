/*
 * Routes a selected category and its loosely typed form input to that category's own price
 * calculation, estimates a whole number of work days from an area, and formats a short Danish
 * offer summary. In calculatePrice, Kotlin smart casts let a `when` of `is` checks call each
 * category's typed calculatePrice; the input is first cast with `as?`, and a wrong shape returns a
 * zero CalculationResult carrying an error message rather than throwing. The two other methods
 * share no state and take plain numbers, so they can be called in any order.
 */
package com.example.graverholtprisberegner

import android.util.Log
import android.widget.EditText
import com.example.graverholtprisberegner.categories.Badevue6relseCategory
import com.example.graverholtprisberegner.categories.FacadeisoleringCategory
import com.example.graverholtprisberegner.categories.FundamenterCategory
import com.example.graverholtprisberegner.categories.NetpudsCategory
import com.example.graverholtprisberegner.categories.NetpudsInputs
import com.example.graverholtprisberegner.categories.OmfugningCategory
import com.example.graverholtprisberegner.categories.OpmuringCategory
import com.example.graverholtprisberegner.categories.PudsCategory
import com.example.graverholtprisberegner.categories.RenoveringCategory
import com.example.graverholtprisberegner.categories.StoebeInputs
import com.example.graverholtprisberegner.categories.Stuf8beNytGulvCategory
import com.example.graverholtprisberegner.categories.VandskuringFarveCategory
import com.example.graverholtprisberegner.categories.VandskuringInputs
import com.example.graverholtprisberegner.models.OpmuringInputs
import com.example.graverholtprisberegner.models.TaskInput
import com.example.graverholtprisberegner.models.WallInput

object PriceCalculationHelper {

    /**
     * Every failure path returns zero prices, zero area and an empty detailedCalculation with a
     * non-null errorMessage, so callers can test errorMessage to tell a failure from a real price.
     */
    fun calculatePrice(
        selectedCategory: Category<*>,
        inputs: Any,
        priceCalculator: PriceCalculator,
        wallsInputs: MutableList<WallInput>
    ): PriceCalculator.CalculationResult {
        return when {
            selectedCategory is OmfugningCategory -> {
                // Generic arguments are erased at runtime, so this cast only checks that inputs is
                // a list; a list of other element types passes here and fails only when an element
                // is used as a WallInput.
                @Suppress("UNCHECKED_CAST")
                val wallsInputs = inputs as? MutableList<WallInput>
                if (wallsInputs != null) {
                    // Logs each wall's raw length and height text under the tag "MainActivity",
                    // numbered from 1, before the price is calculated.
                    wallsInputs.forEachIndexed { index, wall ->
                        val length = wall.lengthInput.text
                        val height = wall.heightInput.text
                        Log.d("MainActivity", "Væg ${index + 1}: length=$length, height=$height")
                    }
                    selectedCategory.calculatePrice(priceCalculator, wallsInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Omfugning.")
                }
            }
            selectedCategory is Badevue6relseCategory -> {
                // Only the Pair itself is checked at runtime; its EditText and List<TaskInput>
                // components are unchecked because of erasure.
                @Suppress("UNCHECKED_CAST")
                val pairInputs = inputs as? Pair<EditText, List<TaskInput>>
                if (pairInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, pairInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Badeværelse.")
                }
            }
            selectedCategory is RenoveringCategory -> {
                @Suppress("UNCHECKED_CAST")
                val pairInputs = inputs as? Pair<EditText, EditText>
                if (pairInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, pairInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Renovering.")
                }
            }
            selectedCategory is Stuf8beNytGulvCategory -> {
                val stoebeInputs = inputs as? StoebeInputs
                if (stoebeInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, stoebeInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Støbe nyt gulv.")
                }
            }
            selectedCategory is OpmuringCategory -> {
                val opmuringInputs = inputs as? OpmuringInputs
                if (opmuringInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, opmuringInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Opmuring.")
                }
            }
            selectedCategory is PudsCategory -> {
                // Puds, Facadeisolering and Fundamenter each take a single EditText as their whole
                // input.
                val areaInput = inputs as? EditText
                if (areaInput != null) {
                    selectedCategory.calculatePrice(priceCalculator, areaInput)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Puds.")
                }
            }
            selectedCategory is VandskuringFarveCategory -> {
                val vandskuringInputs = inputs as? VandskuringInputs
                if (vandskuringInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, vandskuringInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Vandskuring/Farve.")
                }
            }
            selectedCategory is NetpudsCategory -> {
                val netpudsInputs = inputs as? NetpudsInputs
                if (netpudsInputs != null) {
                    selectedCategory.calculatePrice(priceCalculator, netpudsInputs)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Netpuds.")
                }
            }
            selectedCategory is FacadeisoleringCategory -> {
                val areaInput = inputs as? EditText
                if (areaInput != null) {
                    selectedCategory.calculatePrice(priceCalculator, areaInput)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Facadeisolering.")
                }
            }
            selectedCategory is FundamenterCategory -> {
                val areaInput = inputs as? EditText
                if (areaInput != null) {
                    selectedCategory.calculatePrice(priceCalculator, areaInput)
                } else {
                    PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ugyldige input for Fundamenter.")
                }
            }
            else -> PriceCalculator.CalculationResult(0.0, 0.0, 0.0, "", "Ukendt kategori.")
        }
    }

    /**
     * Divides the area by a per-category rate, truncates toward zero with toInt, then raises the
     * result to a floor of one day, or two for Badeværelse. For example, 30 m² of Omfugning gives
     * 30 / 12 = 2.5, truncated to 2; 8 m² of Puds gives 0.8, truncated to 0 and raised to 1; 6 m²
     * of Badeværelse gives 1.2, truncated to 1 and raised to 2. A zero or negative area also ends
     * at the floor.
     */
    fun calculateWorkAndDrivingTime(totalArea: Double, category: Category<*>): Int {
        return when (category) {
            is OmfugningCategory -> (totalArea / 12.0).toInt().coerceAtLeast(1)
            is PudsCategory -> (totalArea / 10.0).toInt().coerceAtLeast(1)
            is FacadeisoleringCategory -> (totalArea / 10.0).toInt().coerceAtLeast(1)
            is NetpudsCategory -> (totalArea / 10.0).toInt().coerceAtLeast(1)
            is VandskuringFarveCategory -> (totalArea / 10.0).toInt().coerceAtLeast(1)
            is FundamenterCategory -> (totalArea / 5.0).toInt().coerceAtLeast(1)
            is OpmuringCategory -> (totalArea / 5.0).toInt().coerceAtLeast(1)
            is Stuf8beNytGulvCategory -> (totalArea / 5.0).toInt().coerceAtLeast(1)
            is Badevue6relseCategory -> (totalArea / 5.0).toInt().coerceAtLeast(2)
            else -> (totalArea / 10.0).toInt().coerceAtLeast(1)
        }
    }

    /**
     * Builds a three-line summary of price, area and estimated days, plus a fourth line for
     * Renovering only.
     */
    fun generateLastResult(
        selectedCategory: Category<*>,
        totalPriceWithVat: Double,
        totalArea: Double,
        totalWorkDays: Int
    ): String {
        val lastResult = StringBuilder()
        // toInt truncates rather than rounds, so 12345.9 kr. is shown as 12345.
        lastResult.append("Tilbud for ${selectedCategory.name}: ca. ${totalPriceWithVat.toInt()} kr. inkl. moms\n")
        // String.format uses the device's default locale, so the decimal separator may be a comma
        // or a point.
        lastResult.append("Samlet areal: %.2f m²\n".format(totalArea))
        // The singular wording "en dag" is used only when totalWorkDays is exactly 1; any other
        // value, including 0, uses the plural form.
        lastResult.append("Estimeret arbejdstid: ${if (totalWorkDays == 1) "en dag" else "$totalWorkDays dage"} (1 murer og 1 arbejdsmand)\n")
        // This matches on the display name, so renaming the category in name silently drops
        // this note.
        if (selectedCategory.name == "Renovering") {
            lastResult.append("Du vil blive kontaktet med et tilbud baseret på din beskrivelse.")
        }
        return lastResult.toString()
    }
}
