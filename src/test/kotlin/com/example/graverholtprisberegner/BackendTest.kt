/*
 * Checks MainActivity's traffic with BackendStub: the version check at start-up (newer version,
 * same version, unreachable server) and the offer saved after each calculation. The version tests
 * only launch and read the resulting dialog or toast. The save tests calculate the 20 m² Puds
 * offer from AppTestBase and wait for the stub to record its JSON body.
 */
package com.example.graverholtprisberegner

import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BackendTest : AppTestBase() {

    @Test
    fun newerVersionOffersTheDownload() {
        backend.latestVersion = "1.2"
        launch()
        assertEquals("Ny version tilgængelig!", dialogText(R.id.dialog_title))
        // The download button starts an ACTION_VIEW intent, and Robolectric records it instead of
        // opening it.
        press(dialogButton(R.id.dialog_button_download))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://backend.example/download/", intent.dataString)
    }

    @Test
    fun sameVersionSaysThereIsNoNewOne() {
        launch()
        // No latestVersion is set, so this relies on the stub's default matching the app's
        // version.
        assertEquals("Ingen ny version tilgængelig", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreachableServerIsReported() {
        // Stopped before launch, so the version request fails and its error text follows the toast
        // prefix.
        backend.stop()
        launch()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kunde ikke tjekke version: "))
    }


    @Test
    fun eachCalculationSavesTheOfferWithTheCallersAddress() {
        launch()
        calculateAnOffer()
        // Saving is asynchronous, so the test waits for the stub. single() also proves that
        // exactly one offer was saved.
        waitUntil { backend.offers.isNotEmpty() }
        val offer = JSONObject(backend.offers.single())
        assertEquals("PudsCategory", offer.getString("category"))
        assertEquals(20.0, offer.getDouble("total_area"), 0.0)
        // 20 m² at 350 kr. gives 7000; 25 % VAT gives 8750.
        assertEquals(7000.0, offer.getDouble("price_without_vat"), 0.0)
        assertEquals(8750.0, offer.getDouble("price_with_vat"), 0.0)
        assertEquals("Karen Hansen", offer.getString("customer_name"))
        assertEquals("Vej 1, 5000 Odense", offer.getString("customer_address"))
        assertEquals("12345678", offer.getString("customer_phone"))
        assertEquals("karen@example.com", offer.getString("customer_email"))
        assertEquals("127.0.0.1", offer.getString("ip_address"))
    }

    @Test
    fun failedIpLookupStillSavesTheOffer() {
        launch()
        // Set after launch and before calculating, so it affects the lookup made for this offer.
        backend.ipLookupAnswers = false
        calculateAnOffer()
        waitUntil { backend.offers.isNotEmpty() }
        val offer = JSONObject(backend.offers.single())
        // A failed lookup is saved as Ukendt, and the price is unchanged.
        assertEquals("Ukendt", offer.getString("ip_address"))
        assertEquals(8750.0, offer.getDouble("price_with_vat"), 0.0)
    }
}
