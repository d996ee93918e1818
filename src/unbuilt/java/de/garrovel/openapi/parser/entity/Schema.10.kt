/*
 * Models an OpenAPI Schema Object as an immutable data class that holds each schema keyword in a
 * Field, and connects it to Jackson. The Deserializer hands reading to the companion's
 * deserialize. On the parsing side, parseWrapper lets extensionParser separate the extensions and
 * key names, and parseWrapperWithExtensions then reads every keyword from the Wrapper, parsing
 * subschemas through parseReferenceOrEntity. The resulting fields set records keyword names in
 * source order first, then the fixed Fields.all list. The Serializer passes writing to the value's
 * own serialize call.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

/**
 * These annotations make Jackson use the nested companion classes whenever a Schema is read or
 * written through an ObjectMapper, instead of its default bean handling.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(val title: Field<String> = Field.unset(),
                  val multipleOf: Field<Double> = Field.unset(),
                  val maximum: Field<Int> = Field.unset(),
                  val exclusiveMaximum: Field<Boolean> = Field.unset(),
                  val minimum: Field<Int> = Field.unset(),
                  val exclusiveMinimum: Field<Boolean> = Field.unset(),
                  val maxLength: Field<Int> = Field.unset(),
                  val minLength: Field<Int> = Field.unset(),
                  val pattern: Field<String> = Field.unset(),
                  val maxItems: Field<Int> = Field.unset(),
                  val minItems: Field<Int> = Field.unset(),
                  val uniqueItems: Field<Boolean> = Field.unset(),
                  val maxProperties: Field<Int> = Field.unset(),
                  val minProperties: Field<Int> = Field.unset(),
                  val required: Field<List<String>> = Field.unset(),
                  val enum: Field<List<Any>> = Field.unset(),
                  val type: Field<List<String>> = Field.unset(),
                  val not: Field<ReferenceOrInstance<Schema>> = Field.unset(),
                  val allOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
                  val oneOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
                  val anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
                  val items: Field<ReferenceOrInstance<Schema>> = Field.unset(),
                  val properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
                  val additionalProperties: Field<OneOf2<ReferenceOrInstance<Schema>, Boolean>> = Field.unset(),
                  val description: Field<String> = Field.unset(),
                  val format: Field<String> = Field.unset(),
                  val default: Field<Any> = Field.unset(),
                  val nullable: Field<Boolean> = Field.unset(),
                  val discriminator: Field<Discriminator> = Field.unset(),
                  val readOnly: Field<Boolean> = Field.unset(),
                  val writeOnly: Field<Boolean> = Field.unset(),
                  val example: Field<Any> = Field.unset(),
                  val externalDocs: Field<ExternalDocs> = Field.unset(),
                  val deprecated: Field<Boolean> = Field.unset(),
                  val xml: Field<XML> = Field.unset(),
                  override val extensions: Field<Map<String, Extension>> = Field.unset(),
                  override val fields: Set<Fields> = emptySet()): Referenceable {
  // Fields is a data class, so two instances with the same string are equal, and a Set of them
  // holds each keyword name at most once.
  data class Fields(override val value: String) : EnumSerializable {
    /**
     * The Function passed here maps each Fields instance to its string value, which is the key
     * EnumDeserializable works with.
     */
    companion object : EnumDeserializable<Fields>(Fields::class, java.util.function.Function { it.value }) {
      // This holds 35 names in the same order as the constructor's Field parameters, and toSet
      // keeps that order. A new schema keyword needs an entry here as well as a constructor
      // parameter and a read in parseWrapperWithExtensions.
      val all: Set<Fields> = listOf(
          "title",
          "multipleOf",
          "maximum",
          "exclusiveMaximum",
          "minimum",
          "exclusiveMinimum",
          "maxLength",
          "minLength",
          "pattern",
          "maxItems",
          "minItems",
          "uniqueItems",
          "maxProperties",
          "minProperties",
          "required",
          "enum",
          "type",
          "not",
          "allOf",
          "oneOf",
          "anyOf",
          "items",
          "properties",
          "additionalProperties",
          "description",
          "format",
          "default",
          "nullable",
          "discriminator",
          "readOnly",
          "writeOnly",
          "example",
          "externalDocs",
          "deprecated",
          "xml").map { Fields(it) }.toSet()
    }
  }

  // Nested schemas in not, allOf, oneOf, anyOf, items, properties and additionalProperties are
  // parsed through this same companion's parseReferenceOrEntity, so the parse recurses for each
  // subschema, reference or inline.
  companion object : ReferenceParser<Schema> {
    /**
     * This only forwards to value.serialize, so any change to output format belongs in that call,
     * not here.
     */
    class Serializer : JsonSerializer<Schema>() {
      override fun serialize(value: Schema, gen: JsonGenerator, serializers: SerializerProvider){
        value.serialize(gen, serializers)
      }
    }

    /**
     * This delegates to the companion's deserialize, which keeps Jackson-driven reads on the same
     * path as other callers of the companion.
     */
    class Deserializer : JsonDeserializer<Schema>() {
      override fun deserialize(p: JsonParser, ctx: DeserializationContext): Schema =
          Schema.deserialize(p, ctx)
    }

    /**
     * The callback reference receives the wrapper, the extension Field and the set of key names
     * that extensionParser supplies, and builds the Schema from them.
     */
    override fun parseWrapper(wrapper: Wrapper): Schema {
      return wrapper.extensionParser(Companion::parseWrapperWithExtensions)
    }

    /**
     * The final fields set lists fieldOrder first and then the known names not already present.
     * For example, a fieldOrder of {"type", "title"} gives type, title, multipleOf, maximum and so
     * on, with title not repeated because the set drops the duplicate Fields("title").
     */
    fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>, fieldOrder: Set<String>): Schema {
      // Every keyword is read with nested accessor calls. The outer call is either getNullOrElse
      // or getSingle, the middle call sets the shape (single, list or map), and the innermost call
      // reads the value.
      val title = wrapper["title"].getNullOrElse { getSingle { getSingle { getString() } } }
      val multipleOf = wrapper["multipleOf"].getNullOrElse { getSingle { getSingle { getDouble() } } }
      val maximum = wrapper["maximum"].getNullOrElse { getSingle { getSingle { getInt() } } }
      // The boolean keywords, along with minLength, minItems and minProperties, use getSingle
      // rather than getNullOrElse as their outer accessor. A new field should follow whichever of
      // the two patterns its neighbours of the same kind use.
      val exclusiveMaximum = wrapper["exclusiveMaximum"].getSingle { getSingle { getSingle { getBoolean() } } }
      val minimum = wrapper["minimum"].getNullOrElse { getSingle { getSingle { getInt() } } }
      val exclusiveMinimum = wrapper["exclusiveMinimum"].getSingle { getSingle { getSingle { getBoolean() } } }
      val maxLength = wrapper["maxLength"].getNullOrElse { getSingle { getSingle { getInt() } } }
      val minLength = wrapper["minLength"].getSingle { getSingle { getSingle { getInt() } } }
      val pattern = wrapper["pattern"].getNullOrElse { getSingle { getSingle { getString() } } }
      val maxItems = wrapper["maxItems"].getNullOrElse { getSingle { getSingle { getInt() } } }
      val minItems = wrapper["minItems"].getSingle { getSingle { getSingle { getInt() } } }
      val uniqueItems = wrapper["uniqueItems"].getSingle { getSingle { getSingle { getBoolean() } } }
      val maxProperties = wrapper["maxProperties"].getNullOrElse { getSingle { getSingle { getInt() } } }
      val minProperties = wrapper["minProperties"].getSingle { getSingle { getSingle { getInt() } } }
      // required, enum, type, allOf, oneOf and anyOf are read with getList, so each element is
      // parsed on its own by the inner getSingle call.
      val required = wrapper["required"].getNullOrElse { getList { getSingle { getString() } } }
      val enum = wrapper["enum"].getNullOrElse { getList { getSingle { getAny() } } }
      val type = wrapper["type"].getNullOrElse { getList { getSingle { getString() } } }
      // A subschema here can be either a reference or an inline schema, and it is stored as a
      // ReferenceOrInstance.
      val not = wrapper["not"].getNullOrElse { getSingle { getSingle { parseReferenceOrEntity(this) } } }
      val allOf = wrapper["allOf"].getNullOrElse { getList { getSingle { parseReferenceOrEntity(this) } } }
      val oneOf = wrapper["oneOf"].getNullOrElse { getList { getSingle { parseReferenceOrEntity(this) } } }
      val anyOf = wrapper["anyOf"].getNullOrElse { getList { getSingle { parseReferenceOrEntity(this) } } }
      val items = wrapper["items"].getNullOrElse { getSingle { getSingle { parseReferenceOrEntity(this) } } }
      // getMap keeps each property name as a key and parses its value as a reference or an inline
      // schema.
      val properties = wrapper["properties"].getNullOrElse { getMap { getSingle { parseReferenceOrEntity(this) } } }
      // getOneOf2 tries two readers: parseReferenceOrEntity for a schema or reference, and
      // Wrapper::getBoolean for a plain true or false. The result is stored as a OneOf2 of those
      // two types.
      val additionalProperties = wrapper["additionalProperties"].getSingle { getSingle { getSingle { getOneOf2(Companion::parseReferenceOrEntity, Wrapper::getBoolean) } } }
      val description = wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } }
      val format = wrapper["format"].getNullOrElse { getSingle { getSingle { getString() } } }
      val default = wrapper["default"].getNullOrElse { getSingle { getSingle { getAny() } } }
      val nullable = wrapper["nullable"].getSingle { getSingle { getSingle { getBoolean() } } }
      // discriminator, externalDocs and xml are handed to their own types' parseEntity, which
      // receives the inner Wrapper.
      val discriminator = wrapper["discriminator"].getNullOrElse { getSingle { getSingle { Discriminator.parseEntity(this) } } }
      val readOnly = wrapper["readOnly"].getSingle { getSingle { getSingle { getBoolean() } } }
      val writeOnly = wrapper["writeOnly"].getSingle { getSingle { getSingle { getBoolean() } } }
      val example = wrapper["example"].getNullOrElse { getSingle { getSingle { getAny() } } }
      val externalDocs = wrapper["externalDocs"].getNullOrElse { getSingle { getSingle { ExternalDocs.parseEntity(this) } } }
      val deprecated = wrapper["deprecated"].getSingle { getSingle { getSingle { getBoolean() } } }
      val xml = wrapper["xml"].getNullOrElse { getSingle { getSingle { XML.parseEntity(this) } } }
      // fields in their source order first, followed by every known field
      return Schema(title, multipleOf, maximum, exclusiveMaximum, minimum, exclusiveMinimum, maxLength, minLength,
          pattern, maxItems, minItems, uniqueItems, maxProperties, minProperties, required, enum, type, not, allOf,
          oneOf, anyOf, items, properties, additionalProperties, description, format, default, nullable, discriminator,
          readOnly, writeOnly, example, externalDocs, deprecated, xml, extensions,
          fieldOrder.map { Schema.Fields(it) }.toSet() + Schema.Fields.all)
    }
  }

  // flatMap passes the current extension map to updater and stores the Field it returns, so
  // updater can replace the extensions or return another Field state. copy leaves every other
  // keyword and the fields order unchanged.
  override fun updateExtensions(updater: (Map<String, Extension>) -> Field<Map<String, Extension>>) = copy(extensions = extensions.flatMap { value -> updater(value) })
}
