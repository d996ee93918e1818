/*
 * Holds an optional Schema as one kind of AdditionalProperties, serialized and deserialized
 * through the AdditionalProperties companion classes. Every setter returns a new copy, so callers
 * must keep the returned instance. Merging folds another instance's schema into this one.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.orNull
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
data class AdditionalPropertiesSchema(
    val _schema: Field<Schema> = Field.unset<Schema>()
) : AdditionalProperties {
    val schema: Schema?
        get() = _schema.orNull

    /**
     * Built once per instance and lists only _schema under flatten; because setters copy, each
     * copy builds its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = null,
            map = emptyMap(),
            listOfFields = emptyList(),
            flatten = listOf(_schema)
        )
    }

    override fun toString() = toYamlString()

    fun setSchemaField(schema: Field<Schema>) = copy(_schema = schema)

    fun updateSchemaField(updater: (Field<Schema>) -> Field<Schema>) = setSchemaField(updater(_schema))

    fun updateSchema(updater: (Schema?) -> Schema) = updateSchemaField { it.flatMap { Field(updater(it)) } }

    fun mergeSchemaField(schemaFieldToMerge: Field<Schema>) = mergeSchema(schemaFieldToMerge.orNull)

    /**
     * A null input returns this unchanged, an empty own schema simply takes the incoming one, and
     * only when both exist does Schema.mergeEntity combine them.
     */
    fun mergeSchema(schemaToMerge: Schema?): AdditionalPropertiesSchema {
        if (schemaToMerge == null) {
            return this
        }
        val oldSchema = _schema.orNull
        if (oldSchema == null) {
            return setSchemaField(Field(schemaToMerge))
        }
        return setSchema(oldSchema.mergeEntity(schemaToMerge))
    }

    fun setSchema(schema: Schema?): AdditionalPropertiesSchema = setSchemaField(Field(schema))

    fun unsetSchema(): AdditionalPropertiesSchema = setSchemaField(Field.unset())

    /**
     * Unlike setSchema, this refuses to overwrite: a present schema causes an
     * IllegalStateException naming both values.
     */
    fun addSchema(schema: Schema): AdditionalPropertiesSchema {
        if (this.schema != null) {
            throw IllegalStateException("Field schema of Entity AdditionalPropertiesSchema is already set to '${this.schema}', refused to add new value '$schema'")
        }
        return setSchema(schema)
    }

    /**
     * A null other returns this; a non-null other of any other Entity type throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) = other?.let {
        if (other !is AdditionalPropertiesSchema) throw NotImplementedError()
        this.merge(other)
    } ?: this

    fun merge(other: AdditionalProperties?) = other?.let {
        if (other !is AdditionalPropertiesSchema) throw NotImplementedError()
        this
            .mergeSchemaField(other._schema)
    } ?: this
}
