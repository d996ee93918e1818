/*
 * Copies a parser-model contact into the simple model, converting only its extensions.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.Contact

fun toSimple(contact: de.garrovel.openapi.parser.entity.Contact): Contact = Contact(
    name = contact.name,
    url = contact.url,
    email = contact.email,
    extensions = contact.extensions.toSimple()
)
