package com.example.graverholtprisberegner

import kotlin.math.ceil

object WorkTimeCalculator {

    data class WorkEstimate(val numberOfWorkers: Int, val workDays: Int)

    // Constants for work time calculation.
    private const val SQUARE_METERS_PER_DAY_2_WORKERS = 20.0
    private const val SQUARE_METERS_PER_DAY_3_WORKERS = 30.0
    /**
     * The area must be strictly above 100 m² to use three workers. Exactly 100 m² still gets two.
     */
    private const val THRESHOLD_FOR_3_WORKERS = 100.0

    /**
     * Estimates the number of workers and work days based on the total area.
     *
     * @param totalArea The total area in square meters (m²).
     * @return A WorkEstimate object containing the estimated number of workers and work days.
     */
    fun estimateWorkTime(totalArea: Double): WorkEstimate {
        val numberOfWorkers = if (totalArea > THRESHOLD_FOR_3_WORKERS) 3 else 2

        val squareMetersPerDay = if (numberOfWorkers == 3) {
            SQUARE_METERS_PER_DAY_3_WORKERS
        } else {
            SQUARE_METERS_PER_DAY_2_WORKERS
        }

        // Calculate work days and round up to the nearest whole day.
        val workDays = ceil(totalArea / squareMetersPerDay).toInt()

        return WorkEstimate(numberOfWorkers, workDays)
    }
}
