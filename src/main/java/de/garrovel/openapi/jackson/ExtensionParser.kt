package de.garrovel.openapi.jackson

import com.fasterxml.jackson.databind.node.ObjectNode

import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.Extension
import de.garrovel.openapi.entity.RawExtension
import de.garrovel.openapi.entity.TagGroupsExtension
import de.garrovel.openapi.field.Field

/**
 * The parsed x- entries of an object in document order, unset when there are none. x-tagGroups is
 * read as a TagGroupsExtension, every other key as a RawExtension.
 */
val Wrapper.extensions: Field<Map<String, Extension>>
    get() = extensionsOf<Extension>(TagGroupsExtension::parseWrapper, RawExtension::parseWrapper)

fun <E : Entity> extensionParser(wrapper: Wrapper, parser: (Wrapper, Field<Map<String, Extension>>) -> E): E {

    return when (val extensions = wrapper.extensions.getOrNull()) {
        null -> {
            parser(wrapper, Field.unset())
        }

        else -> {
            (wrapper.jsonNodeField.getOrError().deepCopy<ObjectNode>()).apply {
                // Removes the extension keys so the parser does not also read them as regular
                // fields.
                extensions.keys.forEach { remove(it) }

            }.let { Wrapper.invoke(it) }.let { parser(it, Field(extensions)) }
        }
    }
}
