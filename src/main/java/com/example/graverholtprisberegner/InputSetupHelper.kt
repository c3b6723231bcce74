/*
 * Declares one form builder per category group. StandardInputHelper implements all of them, and
 * CategoryInputHelper delegates to it. Methods that take a list (walls, bathroom tasks) clear and
 * refill that list, so the caller's reference stays current. The others return the fields they
 * created, either as a pair or as a category's inputs object.
 */
package com.example.graverholtprisberegner

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.example.graverholtprisberegner.categories.NetpudsInputs
import com.example.graverholtprisberegner.categories.StoebeInputs
import com.example.graverholtprisberegner.categories.VandskuringInputs
import com.example.graverholtprisberegner.models.OpmuringInputs
import com.example.graverholtprisberegner.models.TaskInput
import com.example.graverholtprisberegner.models.WallInput

/**
 * Builds a category's form in the container handed in, replacing what was there, and returns the
 * inputs object that the category's calculatePrice reads.
 */
interface InputSetupHelper {
    fun updateWallsInputs(count: Int, container: LinearLayout, wallsInputs: MutableList<WallInput>)
    fun setupStandardInputs(context: Context, container: LinearLayout, label: String): EditText
    fun setupBathroomInputs(context: Context, container: LinearLayout, bathroomTasks: MutableList<TaskInput>): Pair<EditText, List<TaskInput>>
    fun setupRenoveringInputs(context: Context, container: LinearLayout): Pair<EditText, EditText>
    fun setupStøbeInputs(context: Context, container: LinearLayout): StoebeInputs
    fun setupOpmuringInputs(context: Context, container: LinearLayout): OpmuringInputs
    fun setupVandskuringInputs(context: Context, container: LinearLayout): VandskuringInputs
    fun setupNetpudsInputs(context: Context, container: LinearLayout): NetpudsInputs
}
