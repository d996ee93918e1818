/*
 * Models additional properties as a single optional schema reference kept inside a Field, for the
 * shared AdditionalProperties serializer and deserializer. Instances are immutable data classes,
 * so every setter, updater, merge and add returns a new copy. All of these write through
 * setReferenceField. The lazily built entity descriptor exposes the field to generic entity
 * handling.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
data class AdditionalPropertiesReference(
    val _reference: Field<Reference<Schema>> = Field.unset(),
) : AdditionalProperties {
    /**
     * Built once per instance; because _reference is a val, the captured field stays accurate.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            emptyMap(),
            emptyList(),
            listOf(_reference),
        )
    }
    val reference: Reference<Schema>?
        get() = _reference.getOrNull()

    fun setReferenceField(reference: Field<Reference<Schema>>): AdditionalPropertiesReference = copy(_reference = reference)
    fun updateReferenceField(updater: (Field<Reference<Schema>>) -> Field<Reference<Schema>>): AdditionalPropertiesReference =
        setReferenceField(updater(_reference))
    fun updateReference(updater: (Reference<Schema>?) -> Reference<Schema>?): AdditionalPropertiesReference =
        updateReferenceField { field -> field.flatMap { value -> Field(updater(value)) } }
    fun mergeReferenceField(referenceFieldToMerge: Field<Reference<Schema>>): AdditionalPropertiesReference = mergeReference(referenceFieldToMerge.getOrNull())
    /**
     * A null incoming value keeps the current one, and otherwise the incoming reference wins:
     * merging A with B gives B. Both non-null branches store Field(referenceToMerge).
     */
    fun mergeReference(referenceToMerge: Reference<Schema>?): AdditionalPropertiesReference = when {
        referenceToMerge == null -> this
        _reference.getOrNull() == null -> setReferenceField(Field(referenceToMerge))
        else -> setReference(referenceToMerge)
    }
    fun setReference(reference: Reference<Schema>?): AdditionalPropertiesReference = setReferenceField(Field(reference))
    fun unsetReference(): AdditionalPropertiesReference = setReferenceField(Field.unset())
    /**
     * Throws only when a non-null reference is already present; an unset field accepts the value.
     */
    fun addReference(reference: Reference<Schema>): AdditionalPropertiesReference = when {
        this.reference != null -> throw IllegalStateException(
            "Field reference of Entity AdditionalPropertiesReference is already set to '${this.reference}', refused to add new value '$reference'"
        )
        else -> setReference(reference)
    }
    override fun toString(): String = toYamlString(this)
    override fun mergeEntity(other: Entity?): AdditionalPropertiesReference = when (other) {
        null -> this
        is AdditionalPropertiesReference -> merge(other)
        else -> TODO()
    }

    /**
     * A null argument leaves this unchanged, and another reference variant merges through its raw
     * field.
     */
    fun merge(other: AdditionalProperties?): AdditionalPropertiesReference = when (other) {
        null -> this
        is AdditionalPropertiesReference -> mergeReferenceField(other._reference)

        else -> TODO()
    }

}
