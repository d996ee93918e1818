/*
 * Converts parsed tags to the simple model, either singly or as a list.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Tag

fun List<Tag>?.toSimple(): List<de.garrovel.openapi.simple.entity.Tag> {
    // A null list gives an empty list and null elements are skipped, so [t1, null] yields one tag.
    return this.orEmpty().toList().filterNotNull().map { it.toSimple() }
}

fun Tag.toSimple(): de.garrovel.openapi.simple.entity.Tag {
    return de.garrovel.openapi.simple.entity.Tag(
        name = name,
        description = description,
        externalDocs = externalDocs.toSimple(),
        extensions = extensions.toSimple()
    )
}
