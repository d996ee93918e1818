package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Referenceable

@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
class Schema : Referenceable {
    /**
     * The companion is the ReferenceParser, so the bare name Schema can be passed wherever a
     * parser for Schema is needed.
     */
    companion object : ReferenceParser<Schema> {
        // Nested field parsers; each level unwraps one more single value from the wrapper.
        private fun discriminatorField(wrapper: Wrapper) = wrapper.getSingle(Discriminator.Companion::parseWrapper)

        private fun singleDiscriminatorField(wrapper: Wrapper) = wrapper.getSingle(::discriminatorField)

        private fun optionalDiscriminatorField(wrapper: Wrapper) = wrapper.getSingle(::singleDiscriminatorField)

        private fun booleanField(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleBooleanField(wrapper: Wrapper) = wrapper.getSingle(::booleanField)

        private fun wrappedBooleanField(wrapper: Wrapper) = wrapper.getSingle(::singleBooleanField)

        private fun booleanFlag(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleBooleanFlag(wrapper: Wrapper) = wrapper.getSingle(::booleanFlag)

        private fun wrappedBooleanFlag(wrapper: Wrapper) = wrapper.getSingle(::singleBooleanFlag)

        private fun exampleJsonField(wrapper: Wrapper) = wrapper.getSingle(ExampleJson.Companion::parseWrapper)

        private fun singleExampleJsonField(wrapper: Wrapper) = wrapper.getSingle(::exampleJsonField)

        private fun optionalExampleJsonField(wrapper: Wrapper) = wrapper.getSingle(::singleExampleJsonField)

        private fun externalDocsField(wrapper: Wrapper) = wrapper.getSingle(ExternalDocumentation.Companion::parseWrapper)

        private fun singleExternalDocsField(wrapper: Wrapper) = wrapper.getSingle(::externalDocsField)

        private fun optionalExternalDocsField(wrapper: Wrapper) = wrapper.getSingle(::singleExternalDocsField)

        private fun booleanSetting(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleBooleanSetting(wrapper: Wrapper) = wrapper.getSingle(::booleanSetting)

        private fun wrappedBooleanSetting(wrapper: Wrapper) = wrapper.getSingle(::singleBooleanSetting)

        private fun xmlField(wrapper: Wrapper) = wrapper.getSingle(XML.Companion::parseWrapper)

        private fun singleXmlField(wrapper: Wrapper) = wrapper.getSingle(::xmlField)

        private fun optionalXmlField(wrapper: Wrapper) = wrapper.getSingle(::singleXmlField)

        /**
         * Passes the companion as the parser that builds Schema instances from a wrapper.
         */
        class Deserializer : EntityDeserializer<Schema>(
            Schema::class.java,
            Schema
        )

        /**
         * Compared by value alone, so any instance with the same name matches the constant.
         */
        data class Fields(val value: String) {
            // A one-element set of this field, usable wherever a Set<Fields> is expected.
            val set: Set<Fields> = setOf(this)

            companion object {
                val title: Fields = Fields("title")
                val multipleOf: Fields = Fields("multipleOf")
                val maximum: Fields = Fields("maximum")
                val exclusiveMaximum: Fields = Fields("exclusiveMaximum")
                val minimum: Fields = Fields("minimum")
                val exclusiveMinimum: Fields = Fields("exclusiveMinimum")
                val maxLength: Fields = Fields("maxLength")
                val minLength: Fields = Fields("minLength")
                val pattern: Fields = Fields("pattern")
                val maxItems: Fields = Fields("maxItems")
                val minItems: Fields = Fields("minItems")
                val uniqueItems: Fields = Fields("uniqueItems")
                val maxProperties: Fields = Fields("maxProperties")
                val minProperties: Fields = Fields("minProperties")
                val required: Fields = Fields("required")
                val enum: Fields = Fields("enum")
                val type: Fields = Fields("type")
                val not: Fields = Fields("not")
                val allOf: Fields = Fields("allOf")
                val oneOf: Fields = Fields("oneOf")
                val anyOf: Fields = Fields("anyOf")
                val items: Fields = Fields("items")
                val properties: Fields = Fields("properties")
                val additionalProperties: Fields = Fields("additionalProperties")
                val description: Fields = Fields("description")
                val format: Fields = Fields("format")
                val default: Fields = Fields("default")
                val nullable: Fields = Fields("nullable")
                val discriminator: Fields = Fields("discriminator")
                val readOnly: Fields = Fields("readOnly")
                val writeOnly: Fields = Fields("writeOnly")
                val example: Fields = Fields("example")
                val externalDocs: Fields = Fields("externalDocs")
                val deprecated: Fields = Fields("deprecated")
                val xml: Fields = Fields("xml")

                // The order here is the fallback order for fields the wrapper did not list.
                val all: Set<Fields> =
                    setOf(
                        title,
                        multipleOf,
                        maximum,
                        exclusiveMaximum,
                        minimum,
                        exclusiveMinimum,
                        maxLength,
                        minLength,
                        pattern,
                        maxItems,
                        minItems,
                        uniqueItems,
                        maxProperties,
                        minProperties,
                        required,
                        enum,
                        type,
                        not,
                        allOf,
                        oneOf,
                        anyOf,
                        items,
                        properties,
                        additionalProperties,
                        description,
                        format,
                        default,
                        nullable,
                        discriminator,
                        readOnly,
                        writeOnly,
                        example,
                        externalDocs,
                        deprecated,
                        xml
                    )
                // Empty, so the filter currently removes nothing. An entry here only drops a name
                // if it is also absent from all, because all is appended after filtering.
                val skip: Set<Fields> = emptySet()
                // Returns the document's own key order first, then every known field not yet seen,
                // with duplicates dropped. Data-class equality makes Fields("title") equal to
                // title, so both count once. Wrapper order ["type", "title"] gives {type, title,
                // multipleOf, maximum, ...}. Unknown keys such as "x-foo" stay in the result.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> {
                    return fields.filterNot { it in skip }.toSet() + all
                }

                fun fromWrapper(wrapper: Wrapper): Set<Fields> {
                    // Each key name from getFieldOrder becomes a Fields by value, whether or not
                    // it is one of the constants below.
                    val fields = wrapper.getFieldOrder().map(::Fields)

                    return cleanupFields(fields)
                }
            }
        }

        /**
         * Uses the same companion as the parser, so writing and reading share one field
         * description.
         */
        class Serializer : EntitySerializer<Schema>(Schema::class.java, Schema)
    }
}
