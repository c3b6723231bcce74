/*
 * Holds a fixed, ordered set of category instances and exposes their names as a string array in
 * that same order.
 */
package com.example.graverholtprisberegner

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

object CategoryManager {
    /**
     * List order is also the order of getCategoryNames, so an index into the names array picks the
     * same element here. Reordering entries changes which category each position maps to. The star
     * projection means callers cannot pass inputs to calculatePrice without handling each
     * category's own input type.
     */
    val categories: List<Category<*>> = listOf(
        OmfugningCategory(),
        Badevue6relseCategory(),
        RenoveringCategory(),
        Stuf8beNytGulvCategory(),
        OpmuringCategory(),
        PudsCategory(),
        VandskuringFarveCategory(),
        NetpudsCategory(),
        FacadeisoleringCategory(),
        FundamenterCategory()
    )




    /**
     * Builds a new array on every call from each category's name, and duplicate names are kept as
     * separate entries.
     */
    fun getCategoryNames(): Array<String> {
        return categories.map { it.name }.toTypedArray()
    }
}
