/*
 * Fills the category spinner with a placeholder prompt followed by the names from CategoryManager,
 * and rebuilds the input UI each time a selection is made. Every selection first hides both input
 * containers and clears the wallsInputs and bathroomTasks lists, which come in through the
 * constructor and are therefore emptied for their other holders too. OmfugningCategory then gets
 * the walls container; every other category gets the standard layout, filled by that category's
 * own setupInputs. The chosen category and the value its setup returned are kept together in
 * currentCategory and currentCategoryInputs for later reads.
 */
package com.example.graverholtprisberegner

import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import com.example.graverholtprisberegner.categories.Badevue6relseCategory
import com.example.graverholtprisberegner.categories.FacadeisoleringCategory
import com.example.graverholtprisberegner.categories.FundamenterCategory
import com.example.graverholtprisberegner.categories.NetpudsCategory
import com.example.graverholtprisberegner.categories.OmfugningCategory
import com.example.graverholtprisberegner.categories.OpmuringCategory
import com.example.graverholtprisberegner.categories.PudsCategory
import com.example.graverholtprisberegner.categories.RenoveringCategory
import com.example.graverholtprisberegner.categories.Stuf8beNytGulvCategory
import com.example.graverholtprisberegner.categories.VandskuringFarveCategory
import com.example.graverholtprisberegner.models.TaskInput
import com.example.graverholtprisberegner.models.WallInput

class SpinnerHelper(
    private val activity: MainActivity,
    private val categorySpinner: Spinner,
    private val wallsContainer: LinearLayout,
    private val standardInputsLayout: LinearLayout,
    private val wallsInputs: MutableList<WallInput>,
    private val bathroomTasks: MutableList<TaskInput>,
    private val standardInputHelper: InputSetupHelper,
    private val categoryInputHelper: InputSetupHelper
) {
    /**
     * Null before any selection and whenever the placeholder is chosen; otherwise an element of
     * CategoryManager.categories.
     */
    var currentCategory: Category<*>? = null
    /**
     * Untyped, so a reader must cast it to the input type that matches currentCategory. For
     * OmfugningCategory it is the wallsInputs list itself rather than a copy, so later changes to
     * that list show up here.
     */
    var currentCategoryInputs: Any? = null

    fun setupCategorySpinner() {
        // Position 0 is a placeholder prompt, so every real category sits one position later than
        // its index in CategoryManager.categories. Names and categories must come back in the
        // same order.
        val categoryNames = listOf("Vælg opgave") + CategoryManager.getCategoryNames()
        val categoryAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, categoryNames)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        categorySpinner.adapter = categoryAdapter

        categorySpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>, view: android.view.View?, position: Int, id: Long) {
                // Resets to the same empty state as before anything was chosen, so no stale
                // category or inputs survive a switch back to the prompt.
                if (position == 0) { // "Vælg opgave" valgt
                    currentCategory = null
                    currentCategoryInputs = null
                    wallsContainer.visibility = View.GONE
                    standardInputsLayout.visibility = View.GONE
                    wallsInputs.clear()
                    bathroomTasks.clear()
                    return
                }

                // This relies on getCategoryNames() and categories having the same length and
                // order. Otherwise the wrong category is picked or the index goes out of bounds.
                currentCategory = CategoryManager.categories[position - 1]
                // Clearing happens before any new inputs are built, so entries from the previously
                // selected category cannot mix with the new one's.
                wallsContainer.visibility = View.GONE
                standardInputsLayout.visibility = View.GONE
                wallsInputs.clear()
                bathroomTasks.clear()

                when (currentCategory) {
                    is OmfugningCategory -> {
                        wallsContainer.visibility = View.VISIBLE
                        // The same wallsInputs list is filled here and then exposed through
                        // currentCategoryInputs.
                        standardInputHelper.updateWallsInputs(1, wallsContainer, wallsInputs)
                        currentCategoryInputs = wallsInputs
                    }
                    else -> {
                        standardInputsLayout.visibility = View.VISIBLE
                        // The explicit casts are needed because currentCategory is a mutable
                        // property, which Kotlin will not smart-cast. PudsCategory,
                        // FacadeisoleringCategory and FundamenterCategory receive
                        // standardInputHelper and the rest categoryInputHelper. A category not
                        // listed still gets the standard layout shown, but with null inputs.
                        currentCategoryInputs = when (currentCategory) {
                            is Badevue6relseCategory -> (currentCategory as Badevue6relseCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is RenoveringCategory -> (currentCategory as RenoveringCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is Stuf8beNytGulvCategory -> (currentCategory as Stuf8beNytGulvCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is OpmuringCategory -> (currentCategory as OpmuringCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is PudsCategory -> (currentCategory as PudsCategory).setupInputs(activity, standardInputHelper, standardInputsLayout)
                            is VandskuringFarveCategory -> (currentCategory as VandskuringFarveCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is NetpudsCategory -> (currentCategory as NetpudsCategory).setupInputs(activity, categoryInputHelper, standardInputsLayout)
                            is FacadeisoleringCategory -> (currentCategory as FacadeisoleringCategory).setupInputs(activity, standardInputHelper, standardInputsLayout)
                            is FundamenterCategory -> (currentCategory as FundamenterCategory).setupInputs(activity, standardInputHelper, standardInputsLayout)
                            else -> null
                        }
                    }
                }
            }

            // Nothing is reset here, so the previous category and inputs stay in place.
            override fun onNothingSelected(parent: android.widget.AdapterView<*>) {}
        }
    }
}
