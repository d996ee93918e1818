package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
object AdditionalPropertiesBoolean: AdditionalProperties {
    /**
     * The descriptor is empty because this object carries no fields.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, emptyMap(), emptyList(), emptyList())
    }
    override fun toString(): String = toYamlString(this)
    override fun mergeEntity(other: Entity?): AdditionalProperties = when (other) {
        null -> this
        is AdditionalProperties -> merge(other)
        else -> TODO()
    }

    /**
     * Null or another boolean instance yields this unchanged; the singleton holds no state to
     * combine. An incoming schema or reference replaces it.
     */
    fun merge(other: AdditionalProperties?): AdditionalProperties = when (other) {
        null -> this
        is AdditionalPropertiesBoolean -> this

        else -> other
    }

}
