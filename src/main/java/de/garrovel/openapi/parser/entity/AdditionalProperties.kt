package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.refs.Reference

/**
 * The additionalProperties value of a Schema: `true`, a `$ref` or an inline schema.
 */
interface AdditionalProperties : Entity {
    override fun mergeEntity(other: Entity?): AdditionalProperties

    companion object : Parser<AdditionalProperties> {
        /**
         * `true` is AdditionalPropertiesBoolean and `false` the schema that nothing matches
         * ({not: {}}); an object with `$ref` is a reference and anything else is read as a schema.
         */
        override fun parseWrapper(wrapper: Wrapper): AdditionalProperties = when {
            wrapper.getString().getOrNull() == "true" -> AdditionalPropertiesBoolean
            wrapper.getString().getOrNull() == "false" -> AdditionalPropertiesSchema(Field(Schema().addNot(Schema())))
            wrapper.jsonNodeField.getOrNull()?.has("\$ref") == true ->
                AdditionalPropertiesReference(Field(Reference<Schema>(wrapper["\$ref"].getString())))
            else -> AdditionalPropertiesSchema(Schema.parseEntity(wrapper))
        }

        class Serializer : EntitySerializer<AdditionalProperties>(AdditionalProperties::class.java, AdditionalProperties)
        class Deserializer : EntityDeserializer<AdditionalProperties>(AdditionalProperties::class.java, AdditionalProperties)
    }
}
