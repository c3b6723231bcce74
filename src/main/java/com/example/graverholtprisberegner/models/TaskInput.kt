/*
 * Pairs a task's checkbox with an area field that may be null.
 */
package com.example.graverholtprisberegner.models

import android.widget.CheckBox
import android.widget.EditText

data class TaskInput(val checkBox: CheckBox, val areaInput: EditText?)
