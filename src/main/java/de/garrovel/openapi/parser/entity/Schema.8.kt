package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

/**
 * Jackson reads and writes this class only through the companion Serializer and Deserializer, not
 * by mapping its properties, so a property added here is read or written only if those classes
 * handle it. Nested schemas (not, allOf, oneOf, anyOf, items, properties) are ReferenceOrInstance
 * values, so each may be either a reference or an inline Schema.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
  val _title: Field<String>,
  val _multipleOf: Field<Double>,
  val _maximum: Field<Int>,
  val _exclusiveMaximum: Field<Boolean>,
  val _minimum: Field<Int>,
  val _exclusiveMinimum: Field<Boolean>,
  val _maxLength: Field<Int>,
  val _minLength: Field<Int>,
  val _pattern: Field<String>,
  val _maxItems: Field<Int>,
  val _minItems: Field<Int>,
  val _uniqueItems: Field<Boolean>,
  val _maxProperties: Field<Int>,
  val _minProperties: Field<Int>,
  val _required: Field<Set<String>>,
  val _enum: Field<Set<String>>,
  val _type: Field<SchemaType>,
  val _not: Field<ReferenceOrInstance<Schema>>,
  val _allOf: Field<List<ReferenceOrInstance<Schema>>>,
  val _oneOf: Field<List<ReferenceOrInstance<Schema>>>,
  val _anyOf: Field<List<ReferenceOrInstance<Schema>>>,
  val _items: Field<ReferenceOrInstance<Schema>>,
  val _properties: Field<Map<String, ReferenceOrInstance<Schema>>>,
  val _additionalProperties: Field<AdditionalProperties>,
  val _description: Field<String>,
  val _format: Field<String>,
  val _default: Field<DefaultJson>,
  val _nullable: Field<Boolean>,
  val _discriminator: Field<Discriminator>,
  val _readOnly: Field<Boolean>,
  val _writeOnly: Field<Boolean>,
  val _example: Field<ExampleJson>,
  val _externalDocs: Field<ExternalDocumentation>,
  val _deprecated: Field<Boolean>,
  val _xml: Field<XML>,
  val _extensions: Field<Map<String, Extension>>,

  val __field_order: Set<Companion.Fields>,
  val __referenceName: String?

) : Referenceable
