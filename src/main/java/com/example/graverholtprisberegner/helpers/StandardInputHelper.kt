/*
 * Most of the forms are assembled from small private builders (addField, addButton, addCheckBox,
 * addChoice), each appending to a LinearLayout, so the order of calls is the order on screen. The
 * category setups begin with setupStandardInputs, which clears the container, and then append
 * further fields below it. Walls work differently. updateWallsInputs builds count walls in an
 * inner layout and adds a button that appends one more wall to the same layout and list, so
 * wallsInputs can grow while the form is shown.
 */
package com.example.graverholtprisberegner.helpers

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.example.graverholtprisberegner.InputSetupHelper
import com.example.graverholtprisberegner.R
import com.example.graverholtprisberegner.categories.NetpudsInputs
import com.example.graverholtprisberegner.categories.StoebeInputs
import com.example.graverholtprisberegner.categories.VandskuringInputs
import com.example.graverholtprisberegner.models.OpmuringInputs
import com.example.graverholtprisberegner.models.TaskInput
import com.example.graverholtprisberegner.models.WallInput

/**
 * Builds every category's form. Each setup empties the container first, so nothing from an
 * earlier category is left on screen. Choices made later are written into the inputs object by
 * the listeners, so calculatePrice always reads the current choice.
 */
class StandardInputHelper(private val context: Context) : InputSetupHelper {

    /**
     * Views and list are both cleared, so wallsInputs[i] always belongs to the wall labelled i+1.
     * With count 0, only the add button appears. A negative count makes repeat do nothing.
     */
    override fun updateWallsInputs(count: Int, container: LinearLayout, wallsInputs: MutableList<WallInput>) {
        container.removeAllViews()
        wallsInputs.clear()
        // Walls go into this inner layout instead of the container, so walls added later still
        // land above the add-wall button, which sits after it in the container.
        val walls = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        container.addView(walls)
        repeat(count) { addWall(walls, wallsInputs) }
        addButton(container, "Tilføj væg") { addWall(walls, wallsInputs) }
    }

    private fun addWall(walls: LinearLayout, wallsInputs: MutableList<WallInput>) {
        // The number is taken before the wall joins the list: with two walls present, the next one
        // is labelled Væg 3.
        walls.addView(TextView(context).apply { text = "Væg ${wallsInputs.size + 1}" })
        // Inflated with walls as parent only for layout params. It is attached at the end, after
        // the gable fields and the window/door container have been appended to it.
        val wallView = LayoutInflater.from(context).inflate(R.layout.layout_wall_dimensions, walls, false) as LinearLayout
        // Every wall gets gable fields. They stay GONE, taking no space, until the checkbox is
        // ticked, but their EditTexts are part of WallInput either way.
        val gableFields = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE }
        val heightToGableInput = addField(gableFields, "Højde op til gavlspids (m)")
        val gableLengthInput = addField(gableFields, "Gavlspidslængde (m)")
        val gableHeightInput = addField(gableFields, "Gavlspidshøjde (m)")
        wallView.addView(gableFields)
        val windowsDoorsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        wallView.addView(windowsDoorsContainer)

        // isGable starts false to match the unticked checkbox, and the listener below keeps the
        // two in step.
        val wall = WallInput(
            wallView.findViewById(R.id.lengthInput),
            wallView.findViewById(R.id.heightInput),
            windowsDoorsContainer,
            mutableListOf(),
            false,
            heightToGableInput,
            gableLengthInput,
            gableHeightInput
        )
        wallView.findViewById<CheckBox>(R.id.isGableCheckbox).setOnCheckedChangeListener { _, isChecked ->
            wall.isGable = isChecked
            gableFields.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Each press appends one width/height row in cm and keeps the row view in the triple
        // together with its two fields.
        addButton(wallView, "Tilføj vindue/dør") {
            val row = LinearLayout(context)
            val widthInput = addField(row, "Bredde (cm)")
            val heightInput = addField(row, "Højde (cm)")
            windowsDoorsContainer.addView(row)
            wall.windowsDoorsInputs.add(Triple(widthInput, heightInput, row))
        }
        walls.addView(wallView)
        // Appended after its views are in place, so the wall's index in the list is its label
        // number minus one.
        wallsInputs.add(wall)
    }

    /**
     * Clears the container and adds one numeric field. Each category setup below begins here,
     * which is how the previous form disappears.
     */
    override fun setupStandardInputs(context: Context, container: LinearLayout, label: String): EditText {
        container.removeAllViews()
        return addField(container, label)
    }

    override fun setupBathroomInputs(context: Context, container: LinearLayout, bathroomTasks: MutableList<TaskInput>): Pair<EditText, List<TaskInput>> {
        val areaInput = setupStandardInputs(context, container, "Samlet areal (m²)")
        // The caller's list is refilled in place, and that same list is returned.
        bathroomTasks.clear()
        // Each task gets its checkbox followed by its own area field, so the nth task-area field
        // belongs to BATHROOM_TASKS[n]; for example, index 7 belongs to Fliser på gulv.
        BATHROOM_TASKS.forEach { task ->
            val checkBox = CheckBox(context).apply { text = task }
            container.addView(checkBox)
            bathroomTasks.add(TaskInput(checkBox, addField(container, "Areal for opgaven (m²)")))
        }
        return Pair(areaInput, bathroomTasks)
    }

    override fun setupRenoveringInputs(context: Context, container: LinearLayout): Pair<EditText, EditText> {
        val descriptionInput = setupStandardInputs(context, container, "Beskrivelse af projektet")
        // Replaces the numeric type that addField set, so the description takes free text over
        // several lines.
        descriptionInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        return Pair(descriptionInput, addField(container, "Areal (m²)"))
    }

    override fun setupStøbeInputs(context: Context, container: LinearLayout): StoebeInputs {
        // Arguments are evaluated in order, which fixes the on-screen order; setupStandardInputs
        // has to come first because it clears the container.
        val inputs = StoebeInputs(
            setupStandardInputs(context, container, "Areal (m²)"),
            addField(container, "Tykkelse af betonplade (mm)"),
            addField(container, "Tykkelse af isolering (mm)"),
            PROJECT_TYPES[0]
        )
        // The radio button equal to the starting projectType is pre-checked, so the screen and the
        // object agree before any tap.
        addChoice(container, "Projekttype", PROJECT_TYPES, inputs.projectType) { inputs.projectType = it }
        return inputs
    }

    override fun setupOpmuringInputs(context: Context, container: LinearLayout): OpmuringInputs {
        val inputs = OpmuringInputs(
            setupStandardInputs(context, container, "Areal (m²), eller længde og højde herunder"),
            addField(container, "Længde (m)"),
            addField(container, "Højde (m)"),
            MATERIALS[0],
            WALL_TYPES[0],
            needsFoundation = false,
            needsExcavation = false
        )
        // Material and wall type start as the first entry of their lists, and those buttons start
        // checked.
        addChoice(container, "Materiale", MATERIALS, inputs.materialType) { inputs.materialType = it }
        addChoice(container, "Murtype", WALL_TYPES, inputs.wallType) { inputs.wallType = it }
        // Both flags start false, matching their unticked checkboxes.
        addCheckBox(container, "Sokkelstøbning") { inputs.needsFoundation = it }
        addCheckBox(container, "Udgravning til sokkel") { inputs.needsExcavation = it }
        return inputs
    }

    override fun setupVandskuringInputs(context: Context, container: LinearLayout): VandskuringInputs {
        // Starts on the first colour, with that button checked.
        val inputs = VandskuringInputs(setupStandardInputs(context, container, "Areal (m²)"), COLORS[0])
        addChoice(container, "Farve", COLORS, inputs.color) { inputs.color = it }
        return inputs
    }

    override fun setupNetpudsInputs(context: Context, container: LinearLayout): NetpudsInputs {
        // color starts null, so no colour button is checked, and the inputs carry no colour until
        // one is tapped. The colour choice is stored whether or not Med farve is ticked.
        val inputs = NetpudsInputs(setupStandardInputs(context, container, "Areal (m²)"), withColor = false, color = null)
        addCheckBox(container, "Med farve") { inputs.withColor = it }
        addChoice(container, "Farve", COLORS, inputs.color) { inputs.color = it }
        return inputs
    }

    /**
     * Fields made here accept decimal numbers only; a caller wanting text changes inputType
     * afterwards, as the renovation description does.
     */
    private fun addField(parent: LinearLayout, hint: String): EditText {
        val field = EditText(context).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        parent.addView(field)
        return field
    }

    private fun addButton(parent: LinearLayout, label: String, onClick: () -> Unit) {
        parent.addView(Button(context).apply {
            text = label
            setOnClickListener { onClick() }
        })
    }

    /**
     * The callback gets every new checked state, so the target flag follows both ticks and
     * unticks.
     */
    private fun addCheckBox(parent: LinearLayout, label: String, onChange: (Boolean) -> Unit) {
        parent.addView(CheckBox(context).apply {
            text = label
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        })
    }

    private fun addChoice(parent: LinearLayout, label: String, options: List<String>, selected: String?, onChoose: (String) -> Unit) {
        parent.addView(TextView(context).apply { text = label })
        val group = RadioGroup(context)
        options.forEach { option ->
            group.addView(RadioButton(context).apply {
                // RadioGroup needs distinct ids to keep a single choice and to report which button
                // was checked.
                id = View.generateViewId()
                text = option
                // Only the button whose label equals selected starts checked; a null selected
                // leaves none checked.
                isChecked = option == selected
            })
        }
        // The listener is attached after the pre-check, so the initial state does not call
        // onChoose. It passes the label, not the id, so the inputs hold the option text.
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            onChoose(radioGroup.findViewById<RadioButton>(checkedId).text.toString())
        }
        parent.addView(group)
    }

    /**
     * Where a setup starts on a default, it is the first entry of the relevant list here.
     */
    private companion object {
        // The labels are the keys of Badevue6relseCategory's price table.
        val BATHROOM_TASKS = listOf(
            "Opbygning af skillevæg i letbeton",
            "Fjern gamle fliser på væg",
            "Reparation af eksisterende murværk",
            "Pudsning af vægge",
            "Vådrumssikring",
            "Fliser på vægge",
            "Fjern gamle klinker fra gulv",
            "Fliser på gulv",
            "Opretning af gulv",
            "Komplet renovering (inkl. alt ovenstående)"
        )
        val PROJECT_TYPES = listOf("Med forarbejde (brække op, grave ud osv.)", "Uden forarbejde")
        val MATERIALS = listOf("Mursten", "Lego blokker", "Fundablokker", "Andet")
        val WALL_TYPES = listOf("Havemur", "Indvendig væg", "Bærende væg")
        val COLORS = listOf("Hvid", "Grå", "Sand")
    }
}
