package de.garrovel.openapi.entity

/**
 * Parses a parameter location from its enum name.
 */
internal object ParseIn : (String) -> In {

    /**
     * Enum valueOf matches names exactly, case included, and throws IllegalArgumentException when
     * no In constant matches.
     */
    override fun invoke(value: String) =
        In.valueOf(value)
}
