/*
 * Holds an apiKey security scheme as an immutable entity whose four fields are Field wrappers,
 * with per-field get, set, update, merge, unset and add operations that each return a copy. Data
 * comes in through the companion, which reads name, in and description from a parsed wrapper and
 * receives extensions from the wrapper's extension parser, and goes out through the entity
 * descriptor the serializer uses. Merging takes a field from the other scheme only when it holds a
 * value, while add refuses to overwrite a present value and throws instead.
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
 * A security scheme of type apiKey: a key sent in a header, query parameter or cookie.
 */
@JsonSerialize(using = APIKeySecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = APIKeySecurityScheme.Companion.Deserializer::class)
data class APIKeySecurityScheme(
    val _name: Field<String> = Field.unset(),
    val _in: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : SecurityScheme {
    /**
     * Not a constructor parameter, so copy, equals and hashCode ignore it.
     */
    override val type: SecuritySchemeType = SecuritySchemeType.apiKey

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // type is always listed as Field(apiKey) even though it is no constructor field; mapOf
        // keeps the insertion order type, name, in, description, and extensions are passed apart
        // from the named fields.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "type" to Field(type),
                "name" to _name,
                "in" to _in,
                "description" to _description
            ),
            listOf(_extensions),
        )
    }

    /**
     * Reads the value of _name through getOrNull, or null when it holds none.
     */
    val name: String? get() = _name.getOrNull()

    /**
     * The field-level setter stores the given Field as it is; setName instead wraps a plain value.
     */
    fun setNameField(name: Field<String>): APIKeySecurityScheme = copy(_name = name)

    /**
     * The updater sees the whole field, so it may also replace or unset it.
     */
    fun updateNameField(updater: (Field<String>) -> Field<String>): APIKeySecurityScheme = setNameField(updater(_name))

    /**
     * The updater works on the plain value through flatMap, and its result is wrapped again with
     * Field; e.g. an uppercasing updater turns "x-key" into "X-KEY".
     */
    fun updateName(updater: (String) -> String): APIKeySecurityScheme = updateNameField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Reduces the field to getOrNull, so whenever that is null this stays unchanged.
     */
    fun mergeNameField(nameFieldToMerge: Field<String>): APIKeySecurityScheme = mergeName(nameFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeName(nameToMerge: String?): APIKeySecurityScheme = if (nameToMerge == null) this else setName(nameToMerge)

    /**
     * Accepts null, which mergeName never forwards because it returns early for null.
     */
    fun setName(name: String?): APIKeySecurityScheme = setNameField(Field(name))

    /**
     * Puts the field back to Field.unset(), the constructor default.
     */
    fun unsetName(): APIKeySecurityScheme = setNameField(Field.unset())

    /**
     * Throws IllegalStateException when a name is already present, e.g. addName("b") after
     * setName("a"); otherwise behaves like setName.
     */
    fun addName(name: String): APIKeySecurityScheme {
        if (this.name != null) throw IllegalStateException("Field name of Entity APIKeySecurityScheme is already set to '${this.name}', refused to add new value '$name'")
        return setName(name)
    }

    /**
     * in is a Kotlin keyword, hence the backticks; the descriptor and parser use the plain key
     * "in".
     */
    val `in`: String? get() = _in.getOrNull()

    fun setInField(`in`: Field<String>): APIKeySecurityScheme = copy(_in = `in`)

    /**
     * Same pattern as updateNameField: the updater receives and returns the whole field.
     */
    fun updateInField(updater: (Field<String>) -> Field<String>): APIKeySecurityScheme = setInField(updater(_in))

    fun updateIn(updater: (String) -> String): APIKeySecurityScheme = updateInField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Like mergeNameField, only the field's value counts, so merging an unset field changes
     * nothing.
     */
    fun mergeInField(inFieldToMerge: Field<String>): APIKeySecurityScheme = mergeIn(inFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeIn(inToMerge: String?): APIKeySecurityScheme = if (inToMerge == null) this else setIn(inToMerge)

    fun setIn(`in`: String?): APIKeySecurityScheme = setInField(Field(`in`))

    fun unsetIn(): APIKeySecurityScheme = setInField(Field.unset())

    /**
     * Refuses to replace an existing location, e.g. addIn("query") after setIn("header") throws.
     */
    fun addIn(`in`: String): APIKeySecurityScheme {
        if (this.`in` != null) throw IllegalStateException("Field in of Entity APIKeySecurityScheme is already set to '${this.`in`}', refused to add new value '${`in`}'")
        return setIn(`in`)
    }

    /**
     * Reads the value of _description through getOrNull, or null when it holds none.
     */
    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): APIKeySecurityScheme = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): APIKeySecurityScheme = setDescriptionField(updater(_description))

    /**
     * flatMap applies the updater to the plain text and rewraps the result with Field.
     */
    fun updateDescription(updater: (String) -> String): APIKeySecurityScheme = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): APIKeySecurityScheme = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): APIKeySecurityScheme = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    fun setDescription(description: String?): APIKeySecurityScheme = setDescriptionField(Field(description))

    fun unsetDescription(): APIKeySecurityScheme = setDescriptionField(Field.unset())

    /**
     * Throws IllegalStateException when a description is already present; use setDescription to
     * replace one.
     */
    fun addDescription(description: String): APIKeySecurityScheme {
        if (this.description != null) throw IllegalStateException("Field description of Entity APIKeySecurityScheme is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Stores the given Field as it is, replacing the whole map with no merging.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): APIKeySecurityScheme = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): APIKeySecurityScheme = setExtensionsField(updater(_extensions))

    /**
     * The updater receives the plain map and its result is rewrapped with Field, so it may add or
     * drop keys.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): APIKeySecurityScheme = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Uses the map from the field; a field whose getOrNull is null changes nothing.
     */
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): APIKeySecurityScheme = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): APIKeySecurityScheme = when {
        // Nothing to merge leaves this as it is, whether or not this has extensions.
        extensionsToMerge == null -> this
        // When this has no extension map, the given map is taken whole without mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Replaces the whole map; addExtension combines with the existing one instead.
     */
    fun setExtensions(extensions: Map<String, Extension>): APIKeySecurityScheme = setExtensionsField(Field(extensions))

    /**
     * Resets to Field.unset(), after which extensions reads as an empty map.
     */
    fun unsetExtensions(): APIKeySecurityScheme = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): APIKeySecurityScheme = mergeExtensions(extensions)

    /**
     * toMap keeps the last value for a repeated key, so ("x-a" to e1, "x-a" to e2) adds only e2,
     * which is then merged into the existing map.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): APIKeySecurityScheme = addExtensions(extensions.toMap())

    /**
     * A single pair takes the same merge path, so an existing key is combined by mergeMap rather
     * than refused as addName would.
     */
    fun addExtension(key: String, value: Extension): APIKeySecurityScheme = addExtensions(key to value)

    /**
     * Uses toYamlString's default, so the text has no "---" start marker.
     */
    override fun toString() = toYamlString(this)

    /**
     * A null other leaves this unchanged; another APIKeySecurityScheme is merged field by field
     * through merge.
     */
    override fun mergeEntity(other: Entity?): APIKeySecurityScheme = when (other) {
        null -> this
        is APIKeySecurityScheme -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: APIKeySecurityScheme?): APIKeySecurityScheme = if (other == null) this else this
            .mergeNameField(other._name)
            .mergeInField(other._in)
            .mergeDescriptionField(other._description)
            .mergeExtensionsField(other._extensions)

    /**
     * Parses for the SecurityScheme interface type, so the serializer and deserializer below are
     * declared for SecurityScheme rather than this class.
     */
    companion object : ReferenceParser<SecurityScheme> {
        // The wrapper's extensionParser supplies the extensions field that
        // parseWrapperWithExtensions receives alongside the wrapper.
        override fun parseWrapper(wrapper: Wrapper): APIKeySecurityScheme = wrapper.extensionParser(::parseWrapperWithExtensions)

        // Reads name, in and description each with getNullOrElse(SingleSingleStringField); type is
        // not read, because it is fixed to apiKey.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): APIKeySecurityScheme = APIKeySecurityScheme(
            _name = wrapper["name"].getNullOrElse(SingleSingleStringField),
            _in = wrapper["in"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _extensions = extensions,
        )

        // Both classes hand SecurityScheme and this companion to the shared entity classes named
        // in the annotations above.
        class Deserializer : EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, Companion)
        class Serializer : EntitySerializer<SecurityScheme>(SecurityScheme::class.java, Companion)
    }
}
