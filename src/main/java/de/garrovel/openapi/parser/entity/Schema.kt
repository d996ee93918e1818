package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Jackson reads and writes this class only through the companion's Serializer and Deserializer.
 * Every constructor field defaults to Field.unset(), so Schema() has no field set, and
 * __field_order defaults to Fields.all.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    val _title: Field<String> = Field.unset(),
    val _multipleOf: Field<Double> = Field.unset(),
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
    val __field_order: Set<Fields> = Fields.all,
    override val __referenceName: String? = null,
) : Referenceable {
    // These plain properties unwrap each Field with getOrNull(); use the underscored property
    // where the Field itself is needed.
    val title: String? get() = _title.getOrNull()
    val multipleOf: Double? get() = _multipleOf.getOrNull()
    val maximum: Int? get() = _maximum.getOrNull()
    val exclusiveMaximum: Boolean? get() = _exclusiveMaximum.getOrNull()
    val minimum: Int? get() = _minimum.getOrNull()
    val exclusiveMinimum: Boolean? get() = _exclusiveMinimum.getOrNull()
    val maxLength: Int? get() = _maxLength.getOrNull()
    val minLength: Int? get() = _minLength.getOrNull()
    val pattern: String? get() = _pattern.getOrNull()

    // Compiled at most once per instance, on first access, and null when no pattern is set. An
    // invalid pattern throws PatternSyntaxException at that first access, not when the Schema is
    // built. Because this cache sits outside the constructor, it takes no part in equals, hashCode
    // or copy, and a copy compiles the pattern again.
    private val patternRegex by lazy {
        pattern?.let { Regex(it) }
    }
    val maxItems: Int? get() = _maxItems.getOrNull()
    val minItems: Int? get() = _minItems.getOrNull()
    val uniqueItems: Boolean? get() = _uniqueItems.getOrNull()
    val maxProperties: Int? get() = _maxProperties.getOrNull()
    val minProperties: Int? get() = _minProperties.getOrNull()
    val required: Set<String>? get() = _required.getOrNull()
    val enum: Set<String>? get() = _enum.getOrNull()

    val type: SchemaType? get() = _type.getOrNull()

    // Maps each JSON property name to its field holder, in declaration order
    val entityDescriptor by lazy {
        // Extensions are passed as a separate list instead of under a property name. The order
        // list comes from iterating __field_order, which is a Set, so it follows that set's
        // iteration order. Built once on first access; the fields it captures are vals and are
        // never reassigned.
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
                "xml" to _xml
            ),
            listOf(_extensions),
            emptyList(),
            __field_order.map { it.value }
        )
    }
}
