package com.example.graverholtprisberegner

/**
 * The mode is one shared setting for the whole process, so setValidationMode changes how every
 * later call validates.
 */
object AddressValidator {
    // Konfiguration til validering
    private var mode: ValidationMode = ValidationMode.SIMPLE

    enum class ValidationMode {
        SIMPLE,    // Lokal validering (sikrer, at adressen indeholder et postnummer eller vejnummer)
        API        // API-baseret validering (ikke implementeret)
    }

    // Funktion til at validere en adresse
    fun validateAddress(address: String): Result<String> {
        return when (mode) {
            ValidationMode.SIMPLE -> {
                // Only length and at least one digit are checked, so "abcd5" passes, and spaces
                // count toward the five characters.
                if (address.length >= 5 && address.any { it.isDigit() }) {
                    Result.success(address) // Adressen er gyldig
                } else {
                    Result.failure(Exception("Adressen skal være mindst 5 tegn og indeholde et tal (fx postnummer eller vejnummer)."))
                }
            }
            ValidationMode.API -> {
                // API-baseret validering er ikke implementeret
                Result.failure(Exception("API-validering er ikke implementeret endnu."))
            }
        }
    }

    // Funktion til at ændre valideringstilstanden
    fun setValidationMode(newMode: ValidationMode) {
        mode = newMode
    }
}
