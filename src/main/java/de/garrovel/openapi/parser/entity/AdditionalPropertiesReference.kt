/*
 * Wraps an optional schema reference, used as an additional-properties value, in an immutable data
 * class. Every setter, updater and merge returns a copy built through setReferenceField, so the
 * wrapped Field is never changed in place. The entity descriptor exposes that single field as a
 * flattened field, and serialization goes through the classes declared on the AdditionalProperties
 * companion.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Serialization and deserialization use the shared AdditionalProperties companion classes, not
 * classes defined on this type.
 */
@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
data class AdditionalPropertiesReference(
    val _reference: Field<Reference<Schema>> = Field.unset()
) : AdditionalProperties {

    /**
     * Built once per instance on first access; because each copy is a new instance, each copy
     * builds its own descriptor around its own _reference.
     */
    override val entityDescriptor by lazy {
        EntityDescriptor(
        entity = this,
        jsonNode = null,
        map = mapOf(),
        listOfFields = listOf(),
        flatten = listOf(_reference),
        order = listOf(),
        )
    }

    val reference: Reference<Schema>?
        get() = _reference.getOrNull()
    
    fun setReferenceField(reference: Field<Reference<Schema>>): AdditionalPropertiesReference = this.copy(
        _reference = reference
    )
    
    fun updateReferenceField(updater: (Field<Reference<Schema>>) -> Field<Reference<Schema>>): AdditionalPropertiesReference =
    setReferenceField(updater(_reference))
    
    /**
     * The updater sees only the value that the Field's flatMap passes to it, and its result, which
     * may be null, is wrapped in a new Field.
     */
    fun updateReference(updater: (Reference<Schema>) -> Reference<Schema>?): AdditionalPropertiesReference =
    updateReferenceField { field -> field.flatMap { value -> Field(updater(value)) } }
    
    fun mergeReferenceField(referenceFieldToMerge: Field<Reference<Schema>>): AdditionalPropertiesReference =
    mergeReference(referenceFieldToMerge.getOrNull())
    
    /**
     * A null incoming reference leaves this unchanged, and any non-null one replaces the stored
     * value; for example, stored A merged with B yields B.
     */
    fun mergeReference(referenceToMerge: Reference<Schema>?): AdditionalPropertiesReference = when(referenceToMerge) {
        null -> this
        else -> when (val oldReference = _reference.getOrNull()) {
            null -> setReferenceField(Field(referenceToMerge))
            else -> setReference(referenceToMerge)
        }
    }
    
    fun setReference(reference: Reference<Schema>?): AdditionalPropertiesReference =
    setReferenceField(Field(reference))
    
    fun unsetReference(): AdditionalPropertiesReference =
    setReferenceField(Field.unset())
    
    /**
     * Unlike setReference, this will not overwrite: if a non-null reference is already stored,
     * error throws an IllegalStateException that names both values.
     */
    fun addReference(reference: Reference<Schema>): AdditionalPropertiesReference =
    when(val currentValue = this.reference) {
        null -> setReference(reference)
        else -> error("Field reference of Entity AdditionalPropertiesReference is already set to '${currentValue}', refused to add new value '${reference}'")
    }

    override fun toString(): String = toYamlString(this, false)

    override fun mergeEntity(other: Entity?): AdditionalPropertiesReference = when (other) {
        null -> this
        is AdditionalPropertiesReference -> merge(other)
        else -> TODO()
    }

    /**
     * Merging another reference entity goes through mergeReferenceField, so only that entity's
     * wrapped value is carried over, and only if it is non-null.
     */
    fun merge(other: AdditionalProperties?): AdditionalPropertiesReference = when (other) {
        null -> this
        is AdditionalPropertiesReference -> mergeReferenceField(other._reference)
        else -> TODO()
    }
}
