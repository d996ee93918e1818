/*
 * Holds the contact entry of an API description: name, url, email and extensions, each wrapped in
 * a Field. The three strings share one method family of getter, set, update, merge, unset and add,
 * where add refuses to overwrite a present value. Extensions are combined by key rather than
 * replaced. Every change returns a copy; merge chains the per-field merges, and the companion
 * parses from a Wrapper through extensionParser.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Contact information for the exposed API.
 */
@JsonSerialize(using = Contact.Companion.Serializer::class)
@JsonDeserialize(using = Contact.Companion.Deserializer::class)
data class Contact(
    val _name: Field<String> = Field.unset(),
    val _url: Field<String> = Field.unset(),
    val _email: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Entity {

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // No raw node is passed; the three strings are named fields, and the extensions entries
        // are written inline beside them.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "name" to _name,
                "url" to _url,
                "email" to _email
            ),
            listOf(_extensions),
        )
    }

    val name: String? get() = _name.getOrNull()

    fun setNameField(name: Field<String>): Contact = copy(_name = name)

    fun updateNameField(updater: (Field<String>) -> Field<String>): Contact = setNameField(updater(_name))

    /**
     * The updater works on the string: flatMap passes the current value to it, and its result is
     * wrapped back into a Field.
     */
    fun updateName(updater: (String) -> String): Contact = updateNameField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * getOrNull turns an unset incoming field into null, which mergeName treats as no change.
     */
    fun mergeNameField(nameFieldToMerge: Field<String>): Contact = mergeName(nameFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeName(nameToMerge: String?): Contact = if (nameToMerge == null) this else setName(nameToMerge)

    /**
     * Accepts null and stores Field(null), a different field value from the Field.unset() that
     * unsetName stores.
     */
    fun setName(name: String?): Contact = setNameField(Field(name))

    fun unsetName(): Contact = setNameField(Field.unset())

    /**
     * Guards against overwriting: with name already "Sales", addName("Support") throws
     * IllegalStateException; after unsetName the same call succeeds.
     */
    fun addName(name: String): Contact {
        if (this.name != null) throw IllegalStateException("Field name of Entity Contact is already set to '${this.name}', refused to add new value '$name'")
        return setName(name)
    }

    val url: String? get() = _url.getOrNull()

    fun setUrlField(url: Field<String>): Contact = copy(_url = url)

    fun updateUrlField(updater: (Field<String>) -> Field<String>): Contact = setUrlField(updater(_url))

    fun updateUrl(updater: (String) -> String): Contact = updateUrlField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeUrlField(urlFieldToMerge: Field<String>): Contact = mergeUrl(urlFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeUrl(urlToMerge: String?): Contact = if (urlToMerge == null) this else setUrl(urlToMerge)

    fun setUrl(url: String?): Contact = setUrlField(Field(url))

    fun unsetUrl(): Contact = setUrlField(Field.unset())

    /**
     * Same guard as addName; fails when url is already present.
     */
    fun addUrl(url: String): Contact {
        if (this.url != null) throw IllegalStateException("Field url of Entity Contact is already set to '${this.url}', refused to add new value '$url'")
        return setUrl(url)
    }

    val email: String? get() = _email.getOrNull()

    fun setEmailField(email: Field<String>): Contact = copy(_email = email)

    fun updateEmailField(updater: (Field<String>) -> Field<String>): Contact = setEmailField(updater(_email))

    fun updateEmail(updater: (String) -> String): Contact = updateEmailField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeEmailField(emailFieldToMerge: Field<String>): Contact = mergeEmail(emailFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeEmail(emailToMerge: String?): Contact = if (emailToMerge == null) this else setEmail(emailToMerge)

    fun setEmail(email: String?): Contact = setEmailField(Field(email))

    fun unsetEmail(): Contact = setEmailField(Field.unset())

    /**
     * Same guard as addName; fails when email is already present.
     */
    fun addEmail(email: String): Contact {
        if (this.email != null) throw IllegalStateException("Field email of Entity Contact is already set to '${this.email}', refused to add new value '$email'")
        return setEmail(email)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Contact = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Contact = setExtensionsField(updater(_extensions))

    /**
     * Same flatMap lifting as updateName, applied to the whole extensions map.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Contact = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Contact = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Contact = when {
        extensionsToMerge == null -> this
        // With nothing present yet, the incoming map is stored as is, without going through
        // mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    fun setExtensions(extensions: Map<String, Extension>): Contact = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Contact = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): Contact = mergeExtensions(extensions)

    /**
     * Builds a map from the pairs with toMap, so when a key repeats, the last pair wins before
     * merging.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): Contact = addExtensions(extensions.toMap())

    /**
     * Single-entry form of the vararg overload.
     */
    fun addExtension(key: String, value: Extension): Contact = addExtensions(key to value)

    override fun toString() = toYamlString(this)

    /**
     * A null other leaves this unchanged; another Contact goes through merge.
     */
    override fun mergeEntity(other: Entity?): Contact = when (other) {
        null -> this
        is Contact -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: Contact?): Contact = if (other == null) this else this
            .mergeNameField(other._name)
            .mergeUrlField(other._url)
            .mergeEmailField(other._email)
            .mergeExtensionsField(other._extensions)

    /**
     * Parser used by the nested serializer and deserializer; parseWrapper passes a reference to
     * parseWrapperWithExtensions into extensionParser.
     */
    companion object : Parser<Contact> {
        override fun parseWrapper(wrapper: Wrapper): Contact = wrapper.extensionParser(::parseWrapperWithExtensions)

        // Each string is read under its key with the SingleSingleStringField reader; the
        // extensions field arrives already parsed.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Contact = Contact(
            _name = wrapper["name"].getNullOrElse(SingleSingleStringField),
            _url = wrapper["url"].getNullOrElse(SingleSingleStringField),
            _email = wrapper["email"].getNullOrElse(SingleSingleStringField),
            _extensions = extensions,
        )

        // Both are bound to the companion as parser and named by the class annotations.
        class Deserializer : EntityDeserializer<Contact>(Contact::class.java, Companion)
        class Serializer : EntitySerializer<Contact>(Contact::class.java, Companion)
    }
}
