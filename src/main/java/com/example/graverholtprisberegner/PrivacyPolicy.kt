/*
 * Holds the app's privacy policy as one fixed Danish text constant, meant to be shown to the user
 * as it stands. It has no logic, no parameters and no dependence on other code, and it is built
 * once when the object is first accessed. The text covers the data controller, which personal data
 * is collected, why it is collected, which outside services receive it, how long it is kept, the
 * user's rights, security measures and future changes.
 */
package com.example.graverholtprisberegner

object PrivacyPolicy {
    /**
     * trimIndent removes the indentation that all the lines of the raw string share, along with
     * the blank first and last lines, so the text keeps its paragraph layout without the source
     * indentation.
     */
    val POLICY_TEXT = """
        Privatlivspolitik for Eksempel Tilbudsapp
        Sidst opdateret: 29. marts 2025

        1. Dataansvarlig
        Jeg, Anders fra Eksempel Byg, er ansvarlig for behandlingen af dine personoplysninger i appen "Eksempel Tilbudsapp". Du kan kontakte mig på:
        - E-mail: kontor@eksempelbyg.example
        - Telefon: 12345678

        2. Hvilke oplysninger indsamler vi?
        Vi indsamler:
        - Navn, adresse, telefonnummer og e-mail, når du indtaster dem for at få et tilbud.
        - Billeder, hvis du uploader dem til et tilbud.
        - Din IP-adresse, når du bruger appen (via ipify.org).
        - Bemærkninger og feedback, hvis du skriver dem.

        3. Hvorfor indsamler vi dine oplysninger?
        Vi bruger dine oplysninger til at:
        - Udarbejde og sende prisoverslag baseret på dit input.
        - Kontakte dig, hvis du beder om et uforpligtende tilbud.
        - Forbedre appen, hvis du sender feedback.

        4. Hvem deler vi dine oplysninger med?
        - one.com: Vi sender e-mails via deres SMTP-server (send.one.com).
        - ipify.org: Vi henter din IP-adresse for at spore brug.
        - Ingen andre får dine data, medmindre du beder os sende tilbuddet til din e-mail.

        5. Hvor længe gemmer vi dine oplysninger?
        Vi gemmer dine data, så længe det er nødvendigt for at lave tilbuddet eller kontakte dig (max 1 år), medmindre du beder os slette dem tidligere.

        6. Dine rettigheder
        Du kan:
        - Bedre om at se dine data.
        - Bedre om at ændre eller slette dine data.
        - Klage til Datatilsynet, hvis du er utilfreds.
        Kontakt mig på kontor@eksempelbyg.example for at bruge dine rettigheder.

        7. Sikkerhed
        Vi beskytter dine data ved at bruge sikre forbindelser til e-mail (SSL) og ved at opbevare dem sikkert i appen.

        8. Ændringer
        Jeg kan opdatere denne politik. Den nyeste version vil være i appen.
    """.trimIndent()
}
