/*
 * Holds an optional Schema as the additionalProperties value and changes it only by returning
 * copies, so every setter, updater and merge goes through setSchemaField. Merging keeps this
 * instance when the incoming schema is null, adopts the incoming one when none is set, and
 * otherwise delegates to Schema.mergeEntity. Jackson reads and writes it through the
 * AdditionalProperties companion's Serializer and Deserializer.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

@JsonSerialize(using = AdditionalProperties.Companion.Serializer::class)
@JsonDeserialize(using = AdditionalProperties.Companion.Deserializer::class)
data class AdditionalPropertiesSchema(
    val _schema: Field<Schema> = Field.unset()
) : AdditionalProperties {
    val schema: Schema? get() = _schema.getOrNull()

    /**
     * Built once per instance on first access, so each copy gets its own descriptor over its own
     * _schema.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, emptyMap(), emptyList(), listOf(_schema), emptyList())
    }

    fun setSchemaField(schema: Field<Schema>): AdditionalPropertiesSchema = copy(_schema = schema)

    fun updateSchemaField(updater: (Field<Schema>) -> Field<Schema>): AdditionalPropertiesSchema =
        setSchemaField(updater(this._schema))

    fun updateSchema(updater: (Schema) -> Schema): AdditionalPropertiesSchema =
        updateSchemaField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * An unset incoming field reads as null through getOrNull, which leaves this instance
     * unchanged.
     */
    fun mergeSchemaField(schemaFieldToMerge: Field<Schema>): AdditionalPropertiesSchema =
        mergeSchema(schemaFieldToMerge.getOrNull())

    /**
     * Example: if _schema holds A and schemaToMerge is B, the result holds A.mergeEntity(B); if
     * _schema is empty, it holds B.
     */
    fun mergeSchema(schemaToMerge: Schema?): AdditionalPropertiesSchema = schemaToMerge?.let {
        val oldSchema = _schema.getOrNull()
        if (oldSchema == null) setSchemaField(Field(schemaToMerge))
        else setSchema(oldSchema.mergeEntity(schemaToMerge))
    } ?: this

    fun setSchema(schema: Schema?): AdditionalPropertiesSchema = setSchemaField(Field(schema))

    fun unsetSchema(): AdditionalPropertiesSchema = setSchemaField(Field.unset())

    /**
     * Refuses to overwrite: when schema is already non-null, error throws IllegalStateException
     * naming both values.
     */
    fun addSchema(schema: Schema): AdditionalPropertiesSchema = when (val existing = this.schema) {
        null -> setSchema(schema)
        else -> error("Field schema of Entity AdditionalPropertiesSchema is already set to '$existing', refused to add new value '$schema'")
    }

    override fun toString() = toYamlString(this, false)

    override fun mergeEntity(other: Entity?): AdditionalPropertiesSchema = when (other) {
        null -> this
        is AdditionalPropertiesSchema -> merge(other)
        else -> TODO()
    }

    fun merge(other: AdditionalProperties?): AdditionalPropertiesSchema {
        if (other == null) return this
        if (other !is AdditionalPropertiesSchema) TODO()
        return mergeSchemaField(other._schema)
    }
}
