/*
 * Holds one OpenAPI schema object as an immutable data class in which each keyword sits in its own
 * Field, each defaulting to Field.Empty(). A Schema() built with no arguments therefore has
 * nothing filled. Public read-only properties delegate to those Fields, while equality and hashing
 * compare the wrappers themselves over the same field list in constructor order. The companion,
 * acting as ReferenceParser<Schema>, turns a Wrapper into a Schema keyword by keyword. The nested
 * schema positions call back into Schema, so a whole tree is built top-down.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable


/**
 * Jackson builds the nested Serializer and Deserializer classes itself, so both are routed to the
 * companion's parsing and writing.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
        // basic
        private val _title: Field<String> = Field.Empty(),
        private val _multipleOf: Field<Int> = Field.Empty(),
        private val _maximum: Field<Int> = Field.Empty(),
        private val _exclusiveMaximum: Field<Boolean> = Field.Empty(),
        private val _minimum: Field<Int> = Field.Empty(),
        private val _exclusiveMinimum: Field<Boolean> = Field.Empty(),
        private val _maxLength: Field<Int> = Field.Empty(),
        private val _minLength: Field<Int> = Field.Empty(),
        private val _pattern: Field<String> = Field.Empty(),
        private val _maxItems: Field<Int> = Field.Empty(),
        private val _minItems: Field<Int> = Field.Empty(),
        private val _uniqueItems: Field<Boolean> = Field.Empty(),
        private val _maxProperties: Field<Int> = Field.Empty(),
        private val _minProperties: Field<Int> = Field.Empty(),
        private val _required: Field<Set<String>> = Field.Empty(),
        private val _enum: Field<Set<String>> = Field.Empty(),
        // directives
        private val _type: Field<SchemaType> = Field.Empty(),
        private val _not: Field<ReferenceOrInstance<Schema>> = Field.Empty(),
        private val _allOf: Field<List<ReferenceOrInstance<Schema>>> = Field.Empty(),
        private val _oneOf: Field<List<ReferenceOrInstance<Schema>>> = Field.Empty(),
        private val _anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.Empty(),
        private val _items: Field<ReferenceOrInstance<Schema>> = Field.Empty(),
        private val _properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.Empty(),
        private val _additionalProperties: Field<AdditionalProperties> = Field.Empty(),

        private val _description: Field<String> = Field.Empty(),
        private val _format: Field<String> = Field.Empty(),
        private val _default: Field<DefaultJson> = Field.Empty(),

        private val _nullable: Field<Boolean> = Field.Empty(),
        private val _discriminator: Field<Discriminator> = Field.Empty(),
        private val _readOnly: Field<Boolean> = Field.Empty(),
        private val _writeOnly: Field<Boolean> = Field.Empty(),
        private val _example: Field<ExampleJson> = Field.Empty(),
        private val _externalDocs: Field<ExternalDocumentation> = Field.Empty(),
        private val _deprecated: Field<Boolean> = Field.Empty(),
        private val _xml: Field<XML> = Field.Empty(),

        private val _extensions: Field<Extensions> = Field.Empty()
) : Referenceable {

    // basic
    val title by _title
    // Each property reads through its Field by Kotlin property delegation. Only the wrapper, not
    // this property, takes part in equals and hashCode.
    val multipleOf by _multipleOf
    // The numeric bounds are Int and are parsed with asInt, so a fractional JSON value is cut
    // toward zero, e.g. 10.9 reads as 10.
    val maximum by _maximum
    // In OpenAPI 3.0, exclusiveMaximum and exclusiveMinimum are flags beside maximum and minimum
    // rather than numbers, hence Boolean.
    val exclusiveMaximum by _exclusiveMaximum
    val minimum by _minimum
    val exclusiveMinimum by _exclusiveMinimum
    val maxLength by _maxLength
    val minLength by _minLength
    val pattern by _pattern
    val maxItems by _maxItems
    val minItems by _minItems
    val uniqueItems by _uniqueItems
    val maxProperties by _maxProperties
    val minProperties by _minProperties
    // This is a Set, so parsing collapses repeated names, e.g. [a, a, b] gives {a, b}. Kotlin's
    // toSet keeps the order in which names first appear.
    val required by _required
    // Values are stored as text through asText, so [1, 2] becomes {"1", "2"}, and duplicates
    // collapse as they do for required.
    val enum by _enum

    // directives
    val type by _type
    // not and items each hold one ReferenceOrInstance, so either a reference or an inline schema
    // fits there.
    val not by _not
    // allOf, oneOf and anyOf are Lists, so unlike required and enum they keep repeated entries and
    // their order.
    val allOf by _allOf
    val oneOf by _oneOf
    val anyOf by _anyOf
    val items by _items
    val properties by _properties
    // OpenAPI lets additionalProperties be a boolean or a schema, so it has its own type instead
    // of ReferenceOrInstance<Schema>.
    val additionalProperties by _additionalProperties

    // describing schemas
    val description by _description
    // format is plain text, and no check against known formats such as int64 is made.
    val format by _format
    // default and example may be any JSON value, so they are held as DefaultJson and ExampleJson
    // rather than as a fixed Kotlin type.
    val default by _default

    // openapi
    val nullable by _nullable
    // discriminator, externalDocs and xml are each parsed by handing their node to that type's
    // companion.
    val discriminator by _discriminator
    val readOnly by _readOnly
    val writeOnly by _writeOnly
    val example by _example
    val externalDocs by _externalDocs
    val deprecated by _deprecated
    val xml by _xml

    // Typed explicitly as Extensions; all extension entries are read through this one property.
    val extension: Extensions by _extensions

    // Because hashCode and equals are written out by hand, a new constructor field is ignored by
    // both until it is added to each. Otherwise two schemas that differ only in that field compare
    // equal.
    override fun hashCode(): Int {
        // Polynomial hash over the Field wrappers in constructor order, e.g. with two fields
        // hashing to 1 and 2 the result is 31 * 1 + 2 = 33. Reordering these lines changes every
        // hash value.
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
        // The directive fields follow here in the same order as in the constructor; keeping the
        // orders alike makes a missing field easier to spot.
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
        // _extensions comes from the separate extensions argument of the parser, not from the
        // wrapper, but it still counts in the hash.
        result = 31 * result + _extensions.hashCode()
        // Int arithmetic overflows silently and wraps around, so a long chain of multiplications
        // by 31 never throws.
        return result
    }

    // Compares the Field wrappers, not the delegated values, so how an empty field relates to a
    // filled one is decided by Field's own equality. Must cover the same fields as hashCode.
    override fun equals(other: Any?): Boolean {
        // Checking identity first skips the field-by-field comparison when a schema is compared
        // with itself.
        if (this === other) return true
        // Null and every other type fail here, and because a data class is final, no subclass can
        // make equality one-sided.
        if (other !is Schema) return false

        // The checks stop at the first differing field. Their order affects only speed, not the
        // outcome.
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
        // Two schemas that differ only in their extensions are unequal, matching the hash, which
        // also includes them.
        if (_extensions != other._extensions) return false

        // This is reached only when every listed wrapper matched.
        return true
    }

    // Because the companion is the ReferenceParser for Schema, the bare name Schema can be passed
    // wherever a parser is expected, as the not and items fields below do.
    companion object : ReferenceParser<Schema> {
        /**
         * Builds a Schema from a Wrapper by looking up each keyword under its JSON name and
         * converting it into the matching Field. Keywords absent from the wrapper are handled by
         * nullOrElse or single, never by the converter. Text goes through asText, numbers through
         * asInt, and flags through asBoolean. type is mapped by SchemaType.from. The list and map
         * keywords apply Schema::parseReferenceOrEntity to each element, so nested schemas are
         * parsed recursively. Extensions are taken as given from the caller and not read from the
         * wrapper.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Extensions>): Schema = Schema(
                _title = wrapper get "title" nullOrElse (JsonNode::asText),
                _multipleOf = wrapper get "multipleOf" nullOrElse (JsonNode::asInt),
                _maximum = wrapper get "maximum" nullOrElse (JsonNode::asInt),
                _exclusiveMaximum = wrapper get "exclusiveMaximum" single (JsonNode::asBoolean),
                _minimum = wrapper get "minimum" nullOrElse (JsonNode::asInt),
                _exclusiveMinimum = wrapper get "exclusiveMinimum" single (JsonNode::asBoolean),
                _maxLength = wrapper get "maxLength" nullOrElse (JsonNode::asInt),
                _minLength = wrapper get "minLength" single (JsonNode::asInt),
                _pattern = wrapper get "pattern" nullOrElse (JsonNode::asText),
                _maxItems = wrapper get "maxItems" nullOrElse (JsonNode::asInt),
                _minItems = wrapper get "minItems" single (JsonNode::asInt),
                _uniqueItems = wrapper get "uniqueItems" single (JsonNode::asBoolean),
                _maxProperties = wrapper get "maxProperties" nullOrElse (JsonNode::asInt),
                _minProperties = wrapper get "minProperties" single (JsonNode::asInt),
                _required = wrapper get "required" nullOrElse { it.map(JsonNode::asText).toSet() },
                _enum = wrapper get "enum" nullOrElse { it.map(JsonNode::asText).toSet() },
                _type = wrapper get "type" nullOrElse { it.asText().let(SchemaType::from) },
                _not = wrapper get "not" nullOrElse Schema,
                _allOf = wrapper get "allOf" nullOrElse { it.map(Schema::parseReferenceOrEntity).toList() },
                _oneOf = wrapper get "oneOf" nullOrElse { it.map(Schema::parseReferenceOrEntity).toList() },
                _anyOf = wrapper get "anyOf" nullOrElse { it.map(Schema::parseReferenceOrEntity).toList() },
                _items = wrapper get "items" nullOrElse Schema,
                _properties = wrapper get "properties" nullOrElse { it.mapElements(Schema::parseReferenceOrEntity) },
                _additionalProperties = wrapper get "additionalProperties" single AdditionalProperties,
                _description = wrapper get "description" nullOrElse (JsonNode::asText),
                _format = wrapper get "format" nullOrElse (JsonNode::asText),
                _default = wrapper get "default" nullOrElse DefaultJson,
                _nullable = wrapper get "nullable" single (JsonNode::asBoolean),
                _discriminator = wrapper get "discriminator" nullOrElse Discriminator,
                _readOnly = wrapper get "readOnly" single (JsonNode::asBoolean),
                _writeOnly = wrapper get "writeOnly" single (JsonNode::asBoolean),
                _example = wrapper get "example" nullOrElse ExampleJson,
                _externalDocs = wrapper get "externalDocs" nullOrElse ExternalDocumentation,
                _deprecated = wrapper get "deprecated" single (JsonNode::asBoolean),
                _xml = wrapper get "xml" nullOrElse XML,
                _extensions = extensions
        )

    }
}
