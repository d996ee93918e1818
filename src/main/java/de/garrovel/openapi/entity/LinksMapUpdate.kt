/*
 * Runs the updater on a links map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class LinksMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Link>>?) -> Map<String, ReferenceOrInstance<Link>>?
) : (Map<String, ReferenceOrInstance<Link>>?) -> Field<Map<String, ReferenceOrInstance<Link>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Link>>?): Field<Map<String, ReferenceOrInstance<Link>>?> =
        value.let(updater).let { Field(it) }
}
