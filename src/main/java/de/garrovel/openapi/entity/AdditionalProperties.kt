/*
 * Models a schema's additionalProperties as one of three entity kinds and parses a wrapper into
 * one of them by inspecting its JSON node.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Reference

/**
 * The additionalProperties of a Schema: AdditionalPropertiesBoolean, AdditionalPropertiesReference
 * or AdditionalPropertiesSchema.
 */
@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
interface AdditionalProperties : Entity {
    /**
     * Narrows the return type so merging keeps the result an AdditionalProperties.
     */
    override fun mergeEntity(other: Entity?): AdditionalProperties

    companion object : Parser<AdditionalProperties> {
        /**
         * An object with a $ref key gives AdditionalPropertiesReference, any other object
         * AdditionalPropertiesSchema, `false` the schema that nothing matches ({not: {}}), and
         * any other value AdditionalPropertiesBoolean.
         */
        override fun parseWrapper(wrapper: Wrapper): AdditionalProperties {
            // A wrapper without a JSON node gives null here, which the branch below maps to
            // AdditionalPropertiesBoolean.
            val node = wrapper.jsonNodeField.getOrNull()
            return when {
                // Must come before the non-object branch, which would otherwise catch every
                // boolean; traced: true gives Boolean, false gives the schema case, {type: string}
                // gives the schema case, and a number gives Boolean.
                node != null && node.isBoolean && !node.booleanValue() ->
                    AdditionalPropertiesSchema(Field(Schema.empty.addNot(Schema.empty)))
                node == null || !node.isObject -> AdditionalPropertiesBoolean
                // The $ref string becomes an unresolved Reference; no other key of that object is
                // read.
                node.has("\$ref") -> AdditionalPropertiesReference(wrapper["\$ref"].getString().map { Reference<Schema>(it) })
                else -> AdditionalPropertiesSchema(Schema.parseEntity(wrapper))
            }
        }

        class Serializer : EntitySerializer<AdditionalProperties>(AdditionalProperties::class.java, Companion)

        class Deserializer : EntityDeserializer<AdditionalProperties>(AdditionalProperties::class.java, Companion)
    }
}
