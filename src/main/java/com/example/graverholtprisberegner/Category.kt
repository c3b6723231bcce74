/*
 * Contract for a work category: it builds input views into a container, and calculatePrice turns
 * the returned inputs into a result.
 */
package com.example.graverholtprisberegner

import android.content.Context
import android.widget.LinearLayout

interface Category<T> {
    val name: String
    fun setupInputs(context: Context, uiHelper: InputSetupHelper, container: LinearLayout): T
    fun calculatePrice(priceCalculator: PriceCalculator, inputs: T): PriceCalculator.CalculationResult
}
