/*
 * Holds the result type that every category price calculation returns.
 */
package com.example.graverholtprisberegner

class PriceCalculator {
    /**
     * A null errorMessage means a successful calculation.
     */
    data class CalculationResult(
        val totalPriceWithoutVat: Double,
        val totalPriceWithVat: Double,
        val totalArea: Double,
        val detailedCalculation: String,
        val errorMessage: String? = null
    )

}
