/*
 * Singleton for `additionalProperties: true`; the AdditionalProperties companion's parseWrapper
 * returns this one instance whenever the value reads as the string "true", and the companion's
 * Jackson serializer and deserializer handle it.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * `additionalProperties: true`; it carries no fields and is always written as `true`.
 */
@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
object AdditionalPropertiesBoolean : AdditionalProperties {
    /**
     * Built once, on first access, with no field values, no extensions and no key order.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, emptyMap(), emptyList(), emptyList(), emptyList())
    }

    override fun toString(): String = toYamlString(this, false)

    /**
     * Merging with null or with this same object returns this unchanged.
     */
    override fun mergeEntity(other: Entity?): AdditionalPropertiesBoolean = when (other) {
        null, is AdditionalPropertiesBoolean -> this
        else -> TODO()
    }
}
