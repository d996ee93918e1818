/*
 * Models a schema's discriminator as two Fields: a property name and a string-to-string mapping.
 * It has no extensions and no setters; values change only through merge, which builds a copy. The
 * companion parses it straight from a Wrapper.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.tools.mergeMap

/**
 * The discriminator of a Schema: the property that names the variant, and the mapping from its
 * values to schemas.
 */
@JsonDeserialize(using = Discriminator.Companion.Deserializer::class)
@JsonSerialize(using = Discriminator.Companion.Serializer::class)
data class Discriminator(
    val _propertyName: Field<String> = Field.unset(),
    val _mapping: Field<Map<String, String>> = Field.unset(),
) : Entity {
    /**
     * Two named fields only; no extensions list is passed.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, mapOf("propertyName" to _propertyName, "mapping" to _mapping))
    }

    val propertyName: String? get() = _propertyName.getOrNull()

    val mapping: Map<String, String>? get() = _mapping.getOrNull()

    override fun toString(): String = toYamlString()

    override fun mergeEntity(other: Entity?): Discriminator =
        when (other) {
            null -> this
            is Discriminator -> merge(other)
            else -> TODO()
        }

    /**
     * A non-null incoming property name wins; the mappings are combined through mergeMap.
     */
    fun merge(other: Discriminator?): Discriminator =
        when {
            // Example: this has propertyName "kind" and mapping {cat}, and other has propertyName
            // unset and mapping {dog}. The result keeps "kind" and stores the mergeMap of {cat}
            // and {dog}. With this mapping unset, other's mapping is stored as is.
            other == null -> this
            else -> copy(
                _propertyName = other._propertyName.getOrNull()?.let { Field(it) } ?: _propertyName,
                _mapping = other._mapping.getOrNull()?.let { Field(_mapping.getOrNull()?.mergeMap(it) ?: it) } ?: _mapping,
            )
        }

    companion object : Parser<Discriminator> {
        /**
         * Reads both keys inline: the name as a single string, and the mapping as a map of single
         * strings.
         */
        override fun parseWrapper(wrapper: Wrapper): Discriminator =
            Discriminator(
                _propertyName = wrapper["propertyName"].getNullOrElse { getSingle { getString() } },
                _mapping = wrapper["mapping"].getNullOrElse { getMap { getSingle { getString() } } },
            )

        class Deserializer : EntityDeserializer<Discriminator>(Discriminator::class.java, Companion)

        class Serializer : EntitySerializer<Discriminator>(Discriminator::class.java, Companion)
    }
}
