package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

/**
 * Jackson reads and writes this type only through the companion's Serializer and Deserializer, not
 * by reflecting over the underscore-prefixed properties.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
class Schema(
    val _title: Field<String> = Field.unset(),
    val _multipleOf: Field<Int> = Field.unset(),
    val _maximum: Field<Int> = Field.unset(),
    val _exclusiveMaximum: Field<Boolean> = Field.unset(),
    val _minimum: Field<Int> = Field.unset(),
    val _exclusiveMinimum: Field<Boolean> = Field.unset(),
    val _maxLength: Field<Int> = Field.unset(),
    val _minLength: Field<Int> = Field.unset(),
    val _pattern: Field<String> = Field.unset(),
    val _maxItems: Field<Int> = Field.unset(),
    val _minItems: Field<Int> = Field.unset(),
    val _uniqueItems: Field<Boolean> = Field.unset(),
    val _maxProperties: Field<Int> = Field.unset(),
    val _minProperties: Field<Int> = Field.unset(),
    val _required: Field<Set<String>> = Field.unset(),
    val _enum: Field<Set<String>> = Field.unset(),
    val _type: Field<SchemaType> = Field.unset(),
    val _not: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    val _allOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _oneOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _items: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    val _properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
    val _additionalProperties: Field<AdditionalProperties> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _format: Field<String> = Field.unset(),
    val _default: Field<DefaultJson> = Field.unset(),
    val _nullable: Field<Boolean> = Field.unset(),
    val _discriminator: Field<Discriminator> = Field.unset(),
    val _readOnly: Field<Boolean> = Field.unset(),
    val _writeOnly: Field<Boolean> = Field.unset(),
    val _example: Field<ExampleJson> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
    val _deprecated: Field<Boolean> = Field.unset(),
    val _xml: Field<XML> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Referenceable {

    // Compiled once on first access and cached; stays null when no pattern is present. An invalid
    // pattern makes Regex throw on that first access rather than when the schema is built.
    private val patternRegex: Regex? by lazy { pattern?.let { Regex(it) } }

    // Built lazily on first use. Keys are the JSON names without the leading underscore, and mapOf
    // keeps insertion order, so entries are iterated in the order listed here. A new constructor
    // field must be added here as well as to equals and hashCode.
    private val entityDescriptor: EntityDescriptor by lazy {
        // The extensions map goes in its own list, not among the named fields, because its entries
        // carry their own keys.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "title" to _title,
                "multipleOf" to _multipleOf,
                "maximum" to _maximum,
                "exclusiveMaximum" to _exclusiveMaximum,
                "minimum" to _minimum,
                "exclusiveMinimum" to _exclusiveMinimum,
                "maxLength" to _maxLength,
                "minLength" to _minLength,
                "pattern" to _pattern,
                "maxItems" to _maxItems,
                "minItems" to _minItems,
                "uniqueItems" to _uniqueItems,
                "maxProperties" to _maxProperties,
                "minProperties" to _minProperties,
                "required" to _required,
                "enum" to _enum,
                "type" to _type,
                "not" to _not,
                "allOf" to _allOf,
                "oneOf" to _oneOf,
                "anyOf" to _anyOf,
                "items" to _items,
                "properties" to _properties,
                "additionalProperties" to _additionalProperties,
                "description" to _description,
                "format" to _format,
                "default" to _default,
                "nullable" to _nullable,
                "discriminator" to _discriminator,
                "readOnly" to _readOnly,
                "writeOnly" to _writeOnly,
                "example" to _example,
                "externalDocs" to _externalDocs,
                "deprecated" to _deprecated,
                "xml" to _xml,
            ),
            listOf(_extensions),
            emptyList(),
        )
    }

    // Compares the Field wrappers, not the unwrapped values, so whether an unset field matches a
    // set one is decided by Field's equality. The derived lazy values are left out because they
    // follow from the fields.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check, not an is check, so an instance of a subclass never equals a plain
        // Schema.
        if (other == null || this::class != other::class) return false

        other as Schema

        if (_title != other._title) return false
        if (_multipleOf != other._multipleOf) return false
        if (_maximum != other._maximum) return false
        if (_exclusiveMaximum != other._exclusiveMaximum) return false
        if (_minimum != other._minimum) return false
        if (_exclusiveMinimum != other._exclusiveMinimum) return false
        if (_maxLength != other._maxLength) return false
        if (_minLength != other._minLength) return false
        if (_pattern != other._pattern) return false
        if (_maxItems != other._maxItems) return false
        if (_minItems != other._minItems) return false
        if (_uniqueItems != other._uniqueItems) return false
        if (_maxProperties != other._maxProperties) return false
        if (_minProperties != other._minProperties) return false
        if (_required != other._required) return false
        if (_enum != other._enum) return false
        if (_type != other._type) return false
        if (_not != other._not) return false
        if (_allOf != other._allOf) return false
        if (_oneOf != other._oneOf) return false
        if (_anyOf != other._anyOf) return false
        if (_items != other._items) return false
        if (_properties != other._properties) return false
        if (_additionalProperties != other._additionalProperties) return false
        if (_description != other._description) return false
        if (_format != other._format) return false
        if (_default != other._default) return false
        if (_nullable != other._nullable) return false
        if (_discriminator != other._discriminator) return false
        if (_readOnly != other._readOnly) return false
        if (_writeOnly != other._writeOnly) return false
        if (_example != other._example) return false
        if (_externalDocs != other._externalDocs) return false
        if (_deprecated != other._deprecated) return false
        if (_xml != other._xml) return false
        if (_extensions != other._extensions) return false

        return true
    }

    // Must fold in every field that equals compares, or equal schemas could hash differently in
    // sets and maps. With only title and multipleOf, the result would be 31 * title.hashCode() +
    // multipleOf.hashCode(). Int overflow wraps silently, which is harmless for a hash.
    override fun hashCode(): Int {
        var result = _title.hashCode()
        result = 31 * result + _multipleOf.hashCode()
        result = 31 * result + _maximum.hashCode()
        result = 31 * result + _exclusiveMaximum.hashCode()
        result = 31 * result + _minimum.hashCode()
        result = 31 * result + _exclusiveMinimum.hashCode()
        result = 31 * result + _maxLength.hashCode()
        result = 31 * result + _minLength.hashCode()
        result = 31 * result + _pattern.hashCode()
        result = 31 * result + _maxItems.hashCode()
        result = 31 * result + _minItems.hashCode()
        result = 31 * result + _uniqueItems.hashCode()
        result = 31 * result + _maxProperties.hashCode()
        result = 31 * result + _minProperties.hashCode()
        result = 31 * result + _required.hashCode()
        result = 31 * result + _enum.hashCode()
        result = 31 * result + _type.hashCode()
        result = 31 * result + _not.hashCode()
        result = 31 * result + _allOf.hashCode()
        result = 31 * result + _oneOf.hashCode()
        result = 31 * result + _anyOf.hashCode()
        result = 31 * result + _items.hashCode()
        result = 31 * result + _properties.hashCode()
        result = 31 * result + _additionalProperties.hashCode()
        result = 31 * result + _description.hashCode()
        result = 31 * result + _format.hashCode()
        result = 31 * result + _default.hashCode()
        result = 31 * result + _nullable.hashCode()
        result = 31 * result + _discriminator.hashCode()
        result = 31 * result + _readOnly.hashCode()
        result = 31 * result + _writeOnly.hashCode()
        result = 31 * result + _example.hashCode()
        result = 31 * result + _externalDocs.hashCode()
        result = 31 * result + _deprecated.hashCode()
        result = 31 * result + _xml.hashCode()
        result = 31 * result + _extensions.hashCode()
        return result
    }

}
