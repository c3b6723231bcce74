package com.example.graverholtprisberegner.helpers

import android.content.Context
import com.example.graverholtprisberegner.InputSetupHelper

/**
 * The helper that SpinnerHelper hands the categories with their own forms. Every form is written
 * once, in StandardInputHelper.
 */
class CategoryInputHelper(context: Context) : InputSetupHelper by StandardInputHelper(context)
