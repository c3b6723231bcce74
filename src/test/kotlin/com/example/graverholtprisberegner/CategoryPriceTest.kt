/*
 * Prices an offer for each category through its real form. It checks the three-line result header
 * and that the send button is visible. calculate chooses the category, fills its form by hint and
 * label, presses calculate and returns the result text. Each test starts from a freshly launched
 * activity, and some recalculate after changing one choice to see the price move. The last tests
 * cover rejected input and the live phone and e-mail checks.
 */
package com.example.graverholtprisberegner

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CategoryPriceTest : AppTestBase() {

    @Before
    fun open() {
        launch()
    }

    /**
     * Choosing a category rebuilds the form, so fillForm has to run after it.
     */
    private fun calculate(category: String, fillForm: () -> Unit): String {
        chooseCategory(category)
        fillForm()
        click(R.id.calculateButton)
        return resultText()
    }

    private fun assertOffer(category: String, priceWithVat: Int, area: String, days: String, result: String) {
        val lines = result.lines()
        // The lines are price with VAT, area with two decimals, and work time.
        assertEquals("Tilbud for $category: ca. $priceWithVat kr. inkl. moms", lines[0])
        assertEquals("Samlet areal: $area m²", lines[1])
        assertEquals("Estimeret arbejdstid: $days (1 murer og 1 arbejdsmand)", lines[2])
        assertEquals(View.VISIBLE, view<Button>(R.id.sendEmailButton).visibility)
    }

    @Test
    fun omfugningPricesOneWall() {
        // 4 × 2,5 gives 10 m², which also shows that a comma decimal is accepted; 10625 with VAT
        // is 8500 without.
        assertOffer("Omfugning", 10625, "10.00", "en dag", calculate("Omfugning") {
            fill("Længde (m)", "4")
            fill("Højde (m)", "2,5")
        })
    }

    @Test
    fun omfugningAddsAGableWallAndDeductsAWindow() {
        // Wall 1 is 5 × 2 = 10 m², less the 100 × 100 cm window, giving 9 m². Wall 2's fields have
        // index 1 because wall 1's come first, and together the walls make 41 m².
        val result = calculate("Omfugning") {
            fill("Længde (m)", "5")
            fill("Højde (m)", "2")
            tick("Tilføj vindue/dør")
            fill("Bredde (cm)", "100")
            fill("Højde (cm)", "100")
            tick("Tilføj væg")
            fill("Længde (m)", "8", 1)
            fill("Højde (m)", "3", 1)
            // Ticking reveals the second wall's hidden gable fields, which the next line checks
            // before they are filled.
            tick("Væggen har en gavl", 1)
            assertEquals(View.VISIBLE, field("Højde op til gavlspids (m)", 1).visibility)
            fill("Højde op til gavlspids (m)", "2.5", 1)
            fill("Gavlspidslængde (m)", "8", 1)
            fill("Gavlspidshøjde (m)", "3", 1)
        }
        // 9 m² at 712,50 and 20 + 12 m² of gable wall at 850, plus 25 % VAT.
        assertOffer("Omfugning", 42015, "41.00", "3 dage", result)
    }

    @Test
    fun badeværelsePricesTheTickedTasksByTheirOwnArea() {
        // Index 7 is the Fliser på gulv area and index 4 the Vådrumssikring area, in
        // BATHROOM_TASKS order. The header shows the 6 m² total, although one task has 10 m².
        assertOffer("Badeværelse", 11125, "6.00", "2 dage", calculate("Badeværelse") {
            fill("Samlet areal (m²)", "6")
            tick("Fliser på gulv")
            fill("Areal for opgaven (m²)", "6", 7)
            tick("Vådrumssikring")
            fill("Areal for opgaven (m²)", "10", 4)
        })
    }

    @Test
    fun renoveringPricesTheAreaAndPromisesContact() {
        val result = calculate("Renovering") {
            fill("Beskrivelse af projektet", "Nyt køkken")
            fill("Areal (m²)", "10")
        }
        assertOffer("Renovering", 40625, "10.00", "en dag", result)
        // Renovering adds a fourth line below the header.
        assertEquals("Du vil blive kontaktet med et tilbud baseret på din beskrivelse.", result.lines()[3])
    }

    @Test
    fun støbeNytGulvFollowsThicknessAndTheChosenProjectType() {
        // Concrete thickness stays blank, and the default project type, with preparatory work,
        // applies.
        val withPreparation = calculate("Støbe nyt gulv") {
            fill("Areal (m²)", "10")
            fill("Tykkelse af isolering (mm)", "100")
        }
        assertOffer("Støbe nyt gulv", 17500, "10.00", "2 dage", withPreparation)
        // The tap updates the same inputs object, so calculating again without refilling drops the
        // price from 17500 to 8125.
        tick("Uden forarbejde")
        click(R.id.calculateButton)
        assertOffer("Støbe nyt gulv", 8125, "10.00", "2 dage", resultText())
    }

    @Test
    fun opmuringUsesLengthTimesHeightWhenTheAreaIsBlank() {
        // The area is left blank, so 4 × 2,5 = 10 m² is taken from length and height.
        assertOffer("Opmuring", 16562, "10.00", "2 dage", calculate("Opmuring") {
            fill("Længde (m)", "4")
            fill("Højde (m)", "2,5")
            tick("Bærende væg")
            tick("Sokkelstøbning")
        })
    }

    @Test
    fun pudsPricesTheArea() {
        assertOffer("Puds", 8750, "20.00", "2 dage", calculate("Puds") { fill("Areal (m²)", "20") })
    }

    @Test
    fun vandskuringChargesExtraForAColourOtherThanWhite() {
        // The default colour gives 8750; choosing Grå raises it to 10000.
        assertOffer("Vandskuring/Farve", 8750, "20.00", "2 dage", calculate("Vandskuring/Farve") { fill("Areal (m²)", "20") })
        tick("Grå")
        click(R.id.calculateButton)
        assertOffer("Vandskuring/Farve", 10000, "20.00", "2 dage", resultText())
    }

    @Test
    fun netpudsChargesExtraOnlyWithAColour() {
        // Grå is chosen but Med farve is not ticked, so the price stays at the uncoloured 8750.
        assertOffer("Netpuds", 8750, "20.00", "2 dage", calculate("Netpuds") {
            fill("Areal (m²)", "20")
            tick("Grå")
        })
        tick("Med farve")
        click(R.id.calculateButton)
        assertOffer("Netpuds", 10000, "20.00", "2 dage", resultText())
    }

    @Test
    fun facadeisoleringPricesTheArea() {
        assertOffer("Facadeisolering", 10000, "10.00", "en dag", calculate("Facadeisolering") { fill("Areal (m²)", "10") })
    }

    @Test
    fun fundamenterPricesTheArea() {
        assertOffer("Fundamenter", 12500, "10.00", "2 dage", calculate("Fundamenter") { fill("Areal (m²)", "10") })
    }

    @Test
    fun aDecimalAreaIsPricedAndSavedAsTyped() {
        // Five categories with one area field; each calculation saves one offer, so the wait is
        // for five.
        val categories = listOf("Støbe nyt gulv", "Vandskuring/Farve", "Netpuds", "Facadeisolering", "Fundamenter")
        // Typed with a comma, the area must be saved as 12.1.
        categories.forEach { calculate(it) { fill("Areal (m²)", "12,1") } }
        waitUntil { backend.offers.size == categories.size }
        backend.offers.forEach { assertEquals(12.1, JSONObject(it).getDouble("total_area"), 0.0) }
    }

    @Test
    fun badInputShowsTheCategorysOwnMessage() {
        calculate("Omfugning") { fill("Længde (m)", "4") }
        // The category's own checks report in a dialog, not in the result text.
        assertEquals("Indtast venligst gyldige værdier for længde og højde for væg 1.", dialogText(R.id.dialog_message))

        calculate("Omfugning") {
            fill("Længde (m)", "4")
            fill("Højde (m)", "3")
            tick("Væggen har en gavl")
        }
        assertEquals("Indtast venligst gyldige værdier for højde op til gavlspids, gavlspidshøjde og gavlspidslængde for væg 1.", dialogText(R.id.dialog_message))

        calculate("Badeværelse") { fill("Samlet areal (m²)", "6") }
        assertEquals("Vælg mindst én opgave for badeværelsesrenoveringen, og indtast et gyldigt areal for hver opgave.", dialogText(R.id.dialog_message))

        calculate("Renovering") { fill("Areal (m²)", "10") }
        assertEquals("Indtast venligst en beskrivelse af renoveringsprojektet.", dialogText(R.id.dialog_message))

        calculate("Opmuring") { fill("Længde (m)", "4") }
        // With only a length, Opmuring's area is 0. It shows the area-check text, but in a dialog.
        assertEquals("Arealet skal være større end 0 m².", dialogText(R.id.dialog_message))

        // The single-field categories stop at the area check, with its message in the result text.
        calculate("Fundamenter") { fill("Areal (m²)", "-5") }
        assertEquals("Arealet skal være større end 0 m².", resultText())
        assertEquals(R.drawable.edit_text_error_background, shadowOf(field("Areal (m²)").background).createdFromResId)
    }

    @Test
    fun phoneAndEmailAreCheckedWhileTyping() {
        val phone = view<EditText>(R.id.phoneInput)
        // The watcher fires during setText, so the message is present without idling.
        phone.setText("12a4")
        assertEquals("Telefonnummeret må kun indeholde tal.", resultText())
        assertEquals(R.drawable.edit_text_error_background, shadowOf(phone.background).createdFromResId)
        phone.setText("1234")
        // Cleared because resultText still holds this field's own message; a different field's
        // message would stay.
        assertEquals("", resultText())
        assertEquals(R.drawable.edit_text_background, shadowOf(phone.background).createdFromResId)

        view<EditText>(R.id.emailInput).setText("ikke-en-adresse")
        assertEquals("Indtast venligst en gyldig e-mailadresse.", resultText())
        view<EditText>(R.id.emailInput).setText("kunde@example.com")
        assertEquals("", resultText())
    }
}
