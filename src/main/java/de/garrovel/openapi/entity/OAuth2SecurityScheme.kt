/*
 * An immutable OAuth2 security scheme holding an optional description and an optional extension
 * map, each wrapped in a Field so an unset value can be told apart from a set one. Every set,
 * update, merge and add method returns a new instance built with the data-class copy, leaving the
 * receiver unchanged. Jackson goes through the companion object: parseWrapper hands extension
 * handling to extensionParser and then builds the scheme from the "description" entry. Merging
 * replaces the description with an incoming non-null value and combines extension maps with
 * mergeMap.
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

@JsonSerialize(using = OAuth2SecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = OAuth2SecurityScheme.Companion.Deserializer::class)
data class OAuth2SecurityScheme(
    val _description: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : SecurityScheme {
    /**
     * A constant body property, so it is not a constructor parameter and plays no part in copy,
     * equals or hashCode.
     */
    override val type: SecuritySchemeType = SecuritySchemeType.oauth2

    /**
     * Computed once per instance; because every change yields a new copy, each copy builds its own
     * descriptor from its own fields.
     */
    override val entityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            map = mapOf(
                "type" to Field(type),
                "description" to _description
            ),
            listOfFields = listOf(_extensions)
        )
    }

    val description: String?
        get() = _description.getOrNull()
    /**
     * An unset field gives an empty map instead of null.
     */
    val extensions: Map<String, Extension>
        get() = _extensions.getOrNull().orEmpty()
    fun setDescriptionField(description: Field<String>) = copy(_description = description)
    fun updateDescriptionField(updater: (Field<String>) -> Field<String>) = setDescriptionField(updater(_description))
    fun updateDescription(updater: (String?) -> String) = updateDescriptionField { field -> field.flatMap { value -> Field(updater(value)) } }
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * A null incoming value keeps this instance. Otherwise both branches store the incoming value,
     * so "a" merged with "b" gives "b".
     */
    fun mergeDescription(descriptionToMerge: String?) = if (descriptionToMerge == null) {
        this
    } else {
        val oldDescription = _description.getOrNull()
        if (oldDescription == null) {
            setDescriptionField(Field(descriptionToMerge))
        } else {
            setDescription(descriptionToMerge)
        }
    }
    /**
     * A null argument is wrapped as Field(null), not turned into Field.unset() as unsetDescription
     * does.
     */
    fun setDescription(description: String?) = setDescriptionField(Field(description))
    fun unsetDescription() = setDescriptionField(Field.unset<String>())
    /**
     * Refuses to overwrite: throws if a non-null description is already present, unlike
     * setDescription.
     */
    fun addDescription(description: String) = if (this.description != null) {
        throw IllegalStateException("Field description of Entity OAuth2SecurityScheme is already set to '${this.description}', refused to add new value '$description'")
    } else {
        setDescription(description)
    }
    fun setExtensionsField(extensions: Field<Map<String, Extension>>) = copy(_extensions = extensions)
    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>) = setExtensionsField(updater(_extensions))
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>) = updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
    /**
     * With no existing map the incoming one is taken as it is; otherwise the two maps are combined
     * through mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?) = if (extensionsToMerge == null) {
        this
    } else {
        val oldExtensions = _extensions.getOrNull()
        if (oldExtensions == null) {
            setExtensionsField(Field(extensionsToMerge))
        } else {
            setExtensions(oldExtensions.mergeMap(extensionsToMerge))
        }
    }
    fun setExtensions(extensions: Map<String, Extension>) = setExtensionsField(Field(extensions))
    fun unsetExtensions() = setExtensionsField(Field.unset<Map<String, Extension>>())
    /**
     * Unlike addDescription, this never throws on existing content; it just merges.
     */
    fun addExtensions(extensions: Map<String, Extension>) = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension>) = addExtensions(mapOf(*extensions))
    fun addExtension(key: String, value: Extension) = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension>) = addExtensions(mapOf(pair))
    override fun toString() = toYamlString(this)

    /**
     * Null leaves this instance unchanged; any other entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): OAuth2SecurityScheme = when (other) {
        null -> this
        is OAuth2SecurityScheme -> merge(other)
        else -> throw NotImplementedError()
    }
    /**
     * Same rules as mergeEntity, but limited to SecurityScheme arguments.
     */
    fun merge(other: SecurityScheme?) = when (other) {
        null -> this
        !is OAuth2SecurityScheme -> throw NotImplementedError()
        else -> {
            // The description is merged first, then the extensions; the other scheme's non-null
            // values take precedence.
            mergeDescriptionField(other._description)
                .mergeExtensionsField(other._extensions)
        }
    }
    /**
     * Uses only the two Field values, matching equals below, since type is the same for every
     * instance.
     */
    override fun hashCode(): Int {
        var result = _description.hashCode()
        result = 31 * result + _extensions.hashCode()
        return result
    }
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is OAuth2SecurityScheme -> false
        _description != other._description -> false
        _extensions != other._extensions -> false
        else -> true
    }
    companion object : ReferenceParser<SecurityScheme> {

        override fun parseWrapper(wrapper: Wrapper) = wrapper.extensionParser(::parseWrapperWithExtensions)

        /**
         * The description entry goes through getNullOrElse and nested getSingle calls down to
         * getString; the extensions arrive already separated by extensionParser.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>) = OAuth2SecurityScheme(
            wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
            extensions
        )

        /**
         * Both Deserializer and Serializer delegate to the companion object as their parser.
         */
        class Deserializer : EntityDeserializer<SecurityScheme>(
            clazz = SecurityScheme::class.java,
            parser = OAuth2SecurityScheme
        )

        class Serializer : EntitySerializer<SecurityScheme>(
            clazz = SecurityScheme::class.java,
            parser = OAuth2SecurityScheme
        )
    }
}
