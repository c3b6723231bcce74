/*
 * Makes the start-date field open a date picker set to today, and writes the picked date back into
 * the field as day/month/year text.
 */
package com.example.graverholtprisberegner

import android.app.DatePickerDialog
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar

class DatePickerHelper(private val activity: AppCompatActivity, private val startDateInput: EditText) {

    fun setupDatePicker() {
        startDateInput.setOnClickListener {
            // Each click reads the current date again, so the dialog always opens on today rather
            // than on the last picked date.
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(
                activity,
                { _, selectedYear, selectedMonth, selectedDay ->
                    val selectedDate = "$selectedDay/${selectedMonth + 1}/$selectedYear"
                    startDateInput.setText(selectedDate)
                },
                year, month, day
            ).show()
        }
    }
}
