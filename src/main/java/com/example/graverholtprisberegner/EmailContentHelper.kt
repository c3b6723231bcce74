/*
 * Builds the HTML body of an estimate e-mail as one string from the customer's contact details, a
 * price-calculation result and a work-day count, with inline styles on each element. Each customer
 * field becomes a table row only when it is not blank, and its text passes through
 * TextUtils.htmlEncode before it is inserted. The calculation's detailedCalculation text and the
 * category name are inserted as they stand, so detailedCalculation is expected to already be HTML.
 * The returned document suits the detailedResult parameter of EmailSender.sendEmail, which sends
 * it as text/html.
 */
package com.example.graverholtprisberegner

import android.text.TextUtils

/**
 * Holds no state, so the output depends only on the arguments. The grey row background is fixed
 * per field (start date, phone and remark rows are grey). When a field is skipped, the stripes
 * therefore no longer alternate. For example, with no start date the name and address rows sit
 * next to each other, both white.
 */
object EmailContentHelper {
    
    /**
     * Genererer et detaljeret estimat som HTML
     */
    fun generateDetailedResult(
        selectedCategory: Any,
        result: PriceCalculator.CalculationResult,
        totalWorkDays: Int,
        name: String,
        startDate: String,
        address: String,
        phone: String,
        email: String,
        remark: String
    ): String {
        // The category is described only by the runtime class's simple name: an instance of a
        // class named Roof gives "Roof". Anonymous objects have no simple name, so they fall back
        // to "Ukendt kategori". In the template below, totalWorkDays equal to 1 prints "en dag"
        // and any other value, including 0, prints e.g. "0 dage" or "3 dage".
        val categoryName = selectedCategory::class.simpleName ?: "Ukendt kategori"
        
        // Brugerens input escapes, så det ikke kan indsætte HTML i e-mailen
        return """
            <html>
            <body style="font-family: Arial, sans-serif; color: #333; background-color: #f4f4f4; margin: 0; padding: 20px;">
            <div style="max-width: 600px; margin: 0 auto; background-color: #ffffff; border-radius: 8px; box-shadow: 0 2px 4px rgba(0,0,0,0.1); padding: 20px;">
                <div style="text-align: center;">
                    <img src="https://eksempelbyg.example/logo.png" alt="Eksempel Byg Logo" style="max-width: 200px; margin-bottom: 20px;">
                </div>
                <h2 style="color: #2E7D32; text-align: center; margin-bottom: 20px;">Tilbud fra Eksempel Beregner</h2>
                
                <h3 style="color: #4CAF50; margin-bottom: 10px;">Kundeoplysninger</h3>
                <table style="width: 100%; border-collapse: collapse; margin-bottom: 20px; border: 1px solid #ddd;">
                    ${if (name.isNotBlank()) "<tr><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>Navn:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(name)}</td></tr>" else ""}
                    ${if (startDate.isNotBlank()) "<tr style='background-color: #f9f9f9;'><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>Ønsket opstartsdato:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(startDate)}</td></tr>" else ""}
                    ${if (address.isNotBlank()) "<tr><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>Adresse:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(address)}</td></tr>" else ""}
                    ${if (phone.isNotBlank()) "<tr style='background-color: #f9f9f9;'><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>Telefonnummer:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(phone)}</td></tr>" else ""}
                    ${if (email.isNotBlank()) "<tr><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>E-mail:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(email)}</td></tr>" else ""}
                    ${if (remark.isNotBlank()) "<tr style='background-color: #f9f9f9;'><td style='padding: 10px; font-weight: bold; border: 1px solid #ddd;'>Bemærkning:</td><td style='padding: 10px; border: 1px solid #ddd;'>${TextUtils.htmlEncode(remark)}</td></tr>" else ""}
                </table>

                <h3 style="color: #4CAF50; margin-bottom: 10px;">Projektdetaljer</h3>
                <p style="margin-bottom: 10px;"><b>Kategori:</b> $categoryName</p>
                <div style="margin-bottom: 20px;">${result.detailedCalculation}</div>
                
                <table style="width: 100%; border-collapse: collapse; margin-bottom: 20px; border: 1px solid #ddd;">
                    <tr style="background-color: #f9f9f9;">
                        <th style="padding: 10px; text-align: left; border: 1px solid #ddd;">Post</th>
                        <th style="padding: 10px; text-align: left; border: 1px solid #ddd;">Detaljer</th>
                    </tr>
                    <tr>
                        <td style="padding: 10px; font-weight: bold; border: 1px solid #ddd;">Estimeret arbejdstid:</td>
                        <td style="padding: 10px; border: 1px solid #ddd;">${if (totalWorkDays == 1) "en dag" else "$totalWorkDays dage"} (1 murer og 1 arbejdsmand)</td>
                    </tr>
                </table>

                <div style="background-color: #f0f7f0; border: 1px solid #4CAF50; border-radius: 5px; padding: 15px; margin-top: 20px; font-style: italic; color: #666;">
                    Bemærk: Dette er et estimeret bud og ikke et fast tilbud. Prisen kan variere afhængigt af yderligere detaljer og forhold.
                </div>

                <div style="text-align: center; margin-top: 30px; padding-top: 20px; border-top: 1px solid #ddd; color: #666;">
                    <p><b>Eksempel Byg</b></p>
                    <p>Telefon: 12345678 | E-mail: kontakt@eksempelbyg.example | Hjemmeside: <a href="https://eksempelbyg.example" style="color: #4CAF50;">eksempelbyg.example</a></p>
                </div>
            </div>
            </body>
            </html>
        """.trimIndent()
    }
}
