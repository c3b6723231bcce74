/*
 * Estimates driving time in hours from the base to a customer address. It picks a fixed distance
 * from place names found in the address and divides that distance by an average speed.
 */
package com.example.graverholtprisberegner

object DrivingTimeCalculator {

    private const val BASE_ADDRESS = "Eksempelvej 1, 1234 Eksempelby"

    // Gennemsnitlig kørselshastighed i km/t
    private const val KM_PER_HOUR = 60.0

    fun calculateDrivingTime(customerAddress: String): Double {
        // The comparison trims and ignores case, so only the base address itself returns zero
        // here. A blank address also ends at zero below.
        if (customerAddress.trim().equals(BASE_ADDRESS.trim(), ignoreCase = true)) {
            return 0.0
        }

        // PLACEHOLDER: simuler afstand
        val simulatedDistanceKm = if (customerAddress.isNotBlank()) {
            when {
                // København is checked first, so an address that mentions both cities counts as
                // 180 km.
                customerAddress.contains("København", ignoreCase = true) -> 180.0
                customerAddress.contains("Aarhus", ignoreCase = true) -> 50.0
                else -> 90.0  // Standard ca. distance
            }
        } else {
            0.0
        }

        // For example, an address containing Aarhus gives 50 / 60 ≈ 0.83 hours, and any other
        // non-blank address gives 90 / 60 = 1.5 hours.
        return simulatedDistanceKm / KM_PER_HOUR
    }
}
