/*
 * Represents an openIdConnect security scheme as an immutable value: openIdConnectUrl, description
 * and extensions live in Fields, and type is fixed to SecuritySchemeType.openIdConnect. Every
 * change returns a copy made through a set…Field method, and the update, merge, add and unset
 * helpers reduce to those. merge walks the three stored properties of another instance and lets
 * only its non-null values replace these. The companion is a ReferenceParser of SecurityScheme
 * that parses a Wrapper via extensionParser, and the Jackson Serializer and Deserializer named in
 * the annotations are built from it.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * A security scheme of type openIdConnect.
 */
@JsonSerialize(using = OpenIdConnectSecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = OpenIdConnectSecurityScheme.Companion.Deserializer::class)
data class OpenIdConnectSecurityScheme(
    val _openIdConnectUrl: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : SecurityScheme {
    /**
     * Not a constructor parameter, so copy, equals and hashCode ignore it.
     */
    override val type: SecuritySchemeType = SecuritySchemeType.openIdConnect

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // The fixed type is wrapped as Field(type) and placed first, so the map reads type,
        // openIdConnectUrl, description in that order; extensions stay in their own list.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "type" to Field(type),
                "openIdConnectUrl" to _openIdConnectUrl,
                "description" to _description
            ),
            listOf(_extensions),
        )
    }

    /**
     * Reads the URL through getOrNull, giving null when no value is held.
     */
    val openIdConnectUrl: String? get() = _openIdConnectUrl.getOrNull()

    /**
     * Only _openIdConnectUrl differs in the copy; description and extensions are carried over.
     */
    fun setOpenIdConnectUrlField(openIdConnectUrl: Field<String>): OpenIdConnectSecurityScheme = copy(_openIdConnectUrl = openIdConnectUrl)

    /**
     * Field-level updater, which can clear the URL by returning Field.unset().
     */
    fun updateOpenIdConnectUrlField(updater: (Field<String>) -> Field<String>): OpenIdConnectSecurityScheme = setOpenIdConnectUrlField(updater(_openIdConnectUrl))

    /**
     * The String updater runs inside flatMap of the current field, and its result is wrapped back
     * in a Field.
     */
    fun updateOpenIdConnectUrl(updater: (String) -> String): OpenIdConnectSecurityScheme = updateOpenIdConnectUrlField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * An unset incoming field becomes null here and leaves the URL untouched.
     */
    fun mergeOpenIdConnectUrlField(openIdConnectUrlFieldToMerge: Field<String>): OpenIdConnectSecurityScheme = mergeOpenIdConnectUrl(openIdConnectUrlFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeOpenIdConnectUrl(openIdConnectUrlToMerge: String?): OpenIdConnectSecurityScheme = if (openIdConnectUrlToMerge == null) this else setOpenIdConnectUrl(openIdConnectUrlToMerge)

    /**
     * Nullable input is wrapped directly into Field(openIdConnectUrl).
     */
    fun setOpenIdConnectUrl(openIdConnectUrl: String?): OpenIdConnectSecurityScheme = setOpenIdConnectUrlField(Field(openIdConnectUrl))

    /**
     * Returns the field to the constructor's default, Field.unset().
     */
    fun unsetOpenIdConnectUrl(): OpenIdConnectSecurityScheme = setOpenIdConnectUrlField(Field.unset())

    /**
     * Only fills an empty URL: once it reads non-null, a second addOpenIdConnectUrl throws
     * IllegalStateException, whereas setOpenIdConnectUrl would replace it.
     */
    fun addOpenIdConnectUrl(openIdConnectUrl: String): OpenIdConnectSecurityScheme {
        if (this.openIdConnectUrl != null) throw IllegalStateException("Field openIdConnectUrl of Entity OpenIdConnectSecurityScheme is already set to '${this.openIdConnectUrl}', refused to add new value '$openIdConnectUrl'")
        return setOpenIdConnectUrl(openIdConnectUrl)
    }

    /**
     * Null if getOrNull finds no description.
     */
    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): OpenIdConnectSecurityScheme = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): OpenIdConnectSecurityScheme = setDescriptionField(updater(_description))

    fun updateDescription(updater: (String) -> String): OpenIdConnectSecurityScheme = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Merging an unset description field changes nothing.
     */
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): OpenIdConnectSecurityScheme = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): OpenIdConnectSecurityScheme = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    fun setDescription(description: String?): OpenIdConnectSecurityScheme = setDescriptionField(Field(description))

    fun unsetDescription(): OpenIdConnectSecurityScheme = setDescriptionField(Field.unset())

    /**
     * Write-once, like addOpenIdConnectUrl, checked against the description getter.
     */
    fun addDescription(description: String): OpenIdConnectSecurityScheme {
        if (this.description != null) throw IllegalStateException("Field description of Entity OpenIdConnectSecurityScheme is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Swaps the whole extensions Field; earlier entries are not kept.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): OpenIdConnectSecurityScheme = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): OpenIdConnectSecurityScheme = setExtensionsField(updater(_extensions))

    /**
     * The updater gets the stored map via flatMap, not the empty map that the extensions getter
     * substitutes.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): OpenIdConnectSecurityScheme = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): OpenIdConnectSecurityScheme = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): OpenIdConnectSecurityScheme = when {
        // Null incoming extensions return this very instance.
        extensionsToMerge == null -> this
        // When nothing is stored, the incoming map becomes the field directly; for example,
        // merging {x-a} into no extensions stores {x-a} without calling mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Overwrites rather than merges.
     */
    fun setExtensions(extensions: Map<String, Extension>): OpenIdConnectSecurityScheme = setExtensionsField(Field(extensions))

    /**
     * Afterwards, the extensions getter yields an empty map.
     */
    fun unsetExtensions(): OpenIdConnectSecurityScheme = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): OpenIdConnectSecurityScheme = mergeExtensions(extensions)

    /**
     * toMap keeps the last of any repeated keys, so only that entry reaches mergeExtensions.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): OpenIdConnectSecurityScheme = addExtensions(extensions.toMap())

    /**
     * Single key-value form that still merges via addExtensions.
     */
    fun addExtension(key: String, value: Extension): OpenIdConnectSecurityScheme = addExtensions(key to value)

    /**
     * Rendered as YAML by toYamlString.
     */
    override fun toString() = toYamlString(this)

    /**
     * Chooses by runtime type; another OpenIdConnectSecurityScheme is handed to merge.
     */
    override fun mergeEntity(other: Entity?): OpenIdConnectSecurityScheme = when (other) {
        // There is nothing to merge from null, so this is returned.
        null -> this
        is OpenIdConnectSecurityScheme -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: OpenIdConnectSecurityScheme?): OpenIdConnectSecurityScheme = if (other == null) this else this
            .mergeOpenIdConnectUrlField(other._openIdConnectUrl)
            .mergeDescriptionField(other._description)
            .mergeExtensionsField(other._extensions)

    /**
     * Typed as ReferenceParser<SecurityScheme> just like HTTPSecurityScheme's companion, while
     * parseWrapper's return type is narrowed to this class.
     */
    companion object : ReferenceParser<SecurityScheme> {
        // extensionParser calls back into parseWrapperWithExtensions with the extensions field it
        // obtained.
        override fun parseWrapper(wrapper: Wrapper): OpenIdConnectSecurityScheme = wrapper.extensionParser(::parseWrapperWithExtensions)

        // Reads openIdConnectUrl and description with getNullOrElse(SingleSingleStringField); type
        // is not read here, since the property initialiser fixes it.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): OpenIdConnectSecurityScheme = OpenIdConnectSecurityScheme(
            _openIdConnectUrl = wrapper["openIdConnectUrl"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _extensions = extensions,
        )

        // Declared for SecurityScheme and wired to this companion; the JsonDeserialize annotation
        // on the class names it.
        class Deserializer : EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, Companion)
        // Serializer counterpart, on SecurityScheme and the companion.
        class Serializer : EntitySerializer<SecurityScheme>(SecurityScheme::class.java, Companion)
    }
}
