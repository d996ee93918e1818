/*
 * Turns a string into a HeaderStyle via HeaderStyle.valueOf, for HeaderStyleStringGetter's map
 * step.
 */
package de.garrovel.openapi.entity

internal object HeaderStyleValueOf : (String) -> HeaderStyle {
    override fun invoke(p0: String): HeaderStyle {
        return HeaderStyle.valueOf(p0)
    }
}
