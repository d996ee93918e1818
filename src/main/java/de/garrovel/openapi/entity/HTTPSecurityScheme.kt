/*
 * Models an http security scheme as an immutable value with scheme, bearerFormat, description and
 * extensions held in Fields, plus a type fixed to SecuritySchemeType.http. Changes are made by
 * copy through one set…Field method per property, with update, merge, add and unset variants built
 * on top. merge folds another instance in property by property, so values present here survive
 * unless the other supplies a non-null replacement. The companion parses from a Wrapper via
 * extensionParser and is typed as a ReferenceParser of SecurityScheme, which is also the class its
 * Jackson Serializer and Deserializer are built for.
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
 * A security scheme of type http, such as basic or bearer authentication.
 */
@JsonSerialize(using = HTTPSecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = HTTPSecurityScheme.Companion.Deserializer::class)
data class HTTPSecurityScheme(
    val _scheme: Field<String> = Field.unset(),
    val _bearerFormat: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : SecurityScheme {
    /**
     * Not a constructor parameter, so copy, equals and hashCode ignore it.
     */
    override val type: SecuritySchemeType = SecuritySchemeType.http

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // type enters the map as a freshly wrapped Field(type) ahead of the stored fields, so it
        // is described even though no setter or parser touches it; mapOf keeps the order type,
        // scheme, bearerFormat, description.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "type" to Field(type),
                "scheme" to _scheme,
                "bearerFormat" to _bearerFormat,
                "description" to _description
            ),
            listOf(_extensions),
        )
    }

    /**
     * Null when getOrNull finds no scheme value.
     */
    val scheme: String? get() = _scheme.getOrNull()

    /**
     * copy changes only _scheme; type is initialised to http again in the new instance because it
     * is a body property.
     */
    fun setSchemeField(scheme: Field<String>): HTTPSecurityScheme = copy(_scheme = scheme)

    /**
     * The updater sees the Field itself, so it may return Field.unset() to clear scheme.
     */
    fun updateSchemeField(updater: (Field<String>) -> Field<String>): HTTPSecurityScheme = setSchemeField(updater(_scheme))

    /**
     * Wraps the updater's result back in a Field inside flatMap of _scheme; an updater such as {
     * it.lowercase() } turns "Bearer" into "bearer".
     */
    fun updateScheme(updater: (String) -> String): HTTPSecurityScheme = updateSchemeField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * An unset or null incoming field is treated as no change.
     */
    fun mergeSchemeField(schemeFieldToMerge: Field<String>): HTTPSecurityScheme = mergeScheme(schemeFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeScheme(schemeToMerge: String?): HTTPSecurityScheme = if (schemeToMerge == null) this else setScheme(schemeToMerge)

    /**
     * Accepts null and stores Field(null) as given.
     */
    fun setScheme(scheme: String?): HTTPSecurityScheme = setSchemeField(Field(scheme))

    /**
     * Resets to the same Field.unset() that the constructor uses by default.
     */
    fun unsetScheme(): HTTPSecurityScheme = setSchemeField(Field.unset())

    /**
     * Refuses to overwrite: with scheme already "basic", addScheme("bearer") throws
     * IllegalStateException quoting both values.
     */
    fun addScheme(scheme: String): HTTPSecurityScheme {
        if (this.scheme != null) throw IllegalStateException("Field scheme of Entity HTTPSecurityScheme is already set to '${this.scheme}', refused to add new value '$scheme'")
        return setScheme(scheme)
    }

    /**
     * Null when no bearerFormat value is present.
     */
    val bearerFormat: String? get() = _bearerFormat.getOrNull()

    fun setBearerFormatField(bearerFormat: Field<String>): HTTPSecurityScheme = copy(_bearerFormat = bearerFormat)

    fun updateBearerFormatField(updater: (Field<String>) -> Field<String>): HTTPSecurityScheme = setBearerFormatField(updater(_bearerFormat))

    fun updateBearerFormat(updater: (String) -> String): HTTPSecurityScheme = updateBearerFormatField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Reduces to mergeBearerFormat on the contained value, so only a non-null format replaces the
     * current one.
     */
    fun mergeBearerFormatField(bearerFormatFieldToMerge: Field<String>): HTTPSecurityScheme = mergeBearerFormat(bearerFormatFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeBearerFormat(bearerFormatToMerge: String?): HTTPSecurityScheme = if (bearerFormatToMerge == null) this else setBearerFormat(bearerFormatToMerge)

    fun setBearerFormat(bearerFormat: String?): HTTPSecurityScheme = setBearerFormatField(Field(bearerFormat))

    fun unsetBearerFormat(): HTTPSecurityScheme = setBearerFormatField(Field.unset())

    /**
     * Same write-once rule as addScheme, checked against the bearerFormat getter.
     */
    fun addBearerFormat(bearerFormat: String): HTTPSecurityScheme {
        if (this.bearerFormat != null) throw IllegalStateException("Field bearerFormat of Entity HTTPSecurityScheme is already set to '${this.bearerFormat}', refused to add new value '$bearerFormat'")
        return setBearerFormat(bearerFormat)
    }

    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): HTTPSecurityScheme = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): HTTPSecurityScheme = setDescriptionField(updater(_description))

    fun updateDescription(updater: (String) -> String): HTTPSecurityScheme = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): HTTPSecurityScheme = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): HTTPSecurityScheme = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    fun setDescription(description: String?): HTTPSecurityScheme = setDescriptionField(Field(description))

    fun unsetDescription(): HTTPSecurityScheme = setDescriptionField(Field.unset())

    /**
     * Throws if a description is already present, and this instance stays unchanged.
     */
    fun addDescription(description: String): HTTPSecurityScheme {
        if (this.description != null) throw IllegalStateException("Field description of Entity HTTPSecurityScheme is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Replaces the extensions Field wholesale, with no merging.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): HTTPSecurityScheme = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): HTTPSecurityScheme = setExtensionsField(updater(_extensions))

    /**
     * The updater works on the stored map through flatMap, not on the orEmpty view of extensions.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): HTTPSecurityScheme = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): HTTPSecurityScheme = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): HTTPSecurityScheme = when {
        // No incoming map means no new copy; this is returned.
        extensionsToMerge == null -> this
        // With nothing stored yet, the incoming map is kept as it is rather than passed through
        // mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Overwrites any stored extensions; use addExtensions to combine them instead.
     */
    fun setExtensions(extensions: Map<String, Extension>): HTTPSecurityScheme = setExtensionsField(Field(extensions))

    /**
     * Afterwards, extensions reads as an empty map.
     */
    fun unsetExtensions(): HTTPSecurityScheme = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): HTTPSecurityScheme = mergeExtensions(extensions)

    /**
     * The pairs become a map through toMap, where a later pair with the same key wins before the
     * merge.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): HTTPSecurityScheme = addExtensions(extensions.toMap())

    /**
     * One-entry form of addExtensions, still merged with what is stored.
     */
    fun addExtension(key: String, value: Extension): HTTPSecurityScheme = addExtensions(key to value)

    /**
     * The YAML form from toYamlString replaces the generated data-class string.
     */
    override fun toString() = toYamlString(this)

    /**
     * Dispatches on the runtime type of other; a matching HTTPSecurityScheme is merged field by
     * field.
     */
    override fun mergeEntity(other: Entity?): HTTPSecurityScheme = when (other) {
        // A null entity leaves this scheme as it is.
        null -> this
        is HTTPSecurityScheme -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: HTTPSecurityScheme?): HTTPSecurityScheme = if (other == null) this else this
            .mergeSchemeField(other._scheme)
            .mergeBearerFormatField(other._bearerFormat)
            .mergeDescriptionField(other._description)
            .mergeExtensionsField(other._extensions)

    /**
     * Typed as a ReferenceParser over the SecurityScheme interface, while parseWrapper narrows its
     * return type to HTTPSecurityScheme.
     */
    companion object : ReferenceParser<SecurityScheme> {
        // Hands parseWrapperWithExtensions to extensionParser, which supplies the extensions
        // field.
        override fun parseWrapper(wrapper: Wrapper): HTTPSecurityScheme = wrapper.extensionParser(::parseWrapperWithExtensions)

        // type is not read from the wrapper; each instance gets http from its property
        // initialiser. scheme, bearerFormat and description are each read with
        // getNullOrElse(SingleSingleStringField).
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): HTTPSecurityScheme = HTTPSecurityScheme(
            _scheme = wrapper["scheme"].getNullOrElse(SingleSingleStringField),
            _bearerFormat = wrapper["bearerFormat"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _extensions = extensions,
        )

        // Built for SecurityScheme rather than this class, with the companion as parser; the
        // class-level JsonDeserialize annotation points here.
        class Deserializer : EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, Companion)
        // Serializer counterpart, also keyed to SecurityScheme and the companion.
        class Serializer : EntitySerializer<SecurityScheme>(SecurityScheme::class.java, Companion)
    }
}
