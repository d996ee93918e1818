package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity

/**
 * Schema is immutable. Every setter, updater and merge returns a new copy passed through
 * updateFields, so callers must keep the returned instance.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    private val _anyOf: Field<List<ReferenceOrInstance<Schema>>>,
    private val _items: Field<ReferenceOrInstance<Schema>>,
    private val _properties: Field<Map<String, ReferenceOrInstance<Schema>>>,
    private val _additionalProperties: Field<AdditionalProperties>,
    private val _description: Field<String>,
    private val _format: Field<String>,
    private val _default: Field<DefaultJson>,
) : Referenceable {
    /**
     * Updater for field anyOf of type [Schema]
     */
    fun updateAnyOf(
        updater: ((anyOf: List<ReferenceOrInstance<Schema>>?) -> List<ReferenceOrInstance<Schema>>?)
    ) = updateAnyOfField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergeAnyOfField(
        anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>,
    ): Schema = mergeAnyOf(anyOfFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeAnyOf(
        anyOfToMerge: List<ReferenceOrInstance<Schema>>?,
    ): Schema = if (anyOfToMerge == null) {
        // A null merge input returns this same instance unchanged, so merging can never clear a
        // field.
        this
    } else {
        _anyOf.getOrNull()?.let {
            // Existing entries come first, then new ones, and distinct keeps the first occurrence
            // of each equal item. For example, [A, B] merged with [B, C] gives [A, B, C].
            setAnyOf((it + anyOfToMerge).distinct())
        } ?: run {
            // When the current anyOf is null, the incoming list is stored as given, without the
            // distinct step, so duplicates inside that one list survive.
            setAnyOfField(Field(anyOfToMerge))
        }
    }

    /**
     * Setter for field anyOf of type [Schema]
     */
    fun setAnyOf(anyOf: List<ReferenceOrInstance<Schema>>?) = setAnyOfField(Field(anyOf))

    /**
     * Unsets field anyOf of type [Schema]
     */
    fun unsetAnyOf() = setAnyOfField(Field.unset())

    /**
     * Add field anyOf of type [Schema]
     */
    @JvmName("addAnyOfList")
    fun addAnyOf(anyOf: List<Schema>) = addAnyOf(anyOf.map { Instance(it) })

    /**
     * Arrays and lists of plain schemas are wrapped as Instance before the list overload runs.
     * That overload appends without removing duplicates, unlike mergeAnyOf.
     */
    fun addAnyOf(vararg anyOf: Schema) = addAnyOf(anyOf.toList())

    /**
     * The JvmName is required because a vararg of Schema and an Array of Schema have the same JVM
     * signature. Without it these two overloads would clash.
     */
    @JvmName("addAnyOfArray")
    fun addAnyOf(anyOf: Array<Schema>) = addAnyOf(anyOf.toList())

    /**
     * Add field anyOf of type [Schema]
     */
    fun addAnyOf(anyOf: List<ReferenceOrInstance<Schema>>?) =
        setAnyOf((getAnyOf() ?: emptyList()) + (anyOf ?: emptyList()))

    /**
     * Add field anyOf of type [Schema]
     */
    fun addAnyOf(vararg anyOf: ReferenceOrInstance<Schema>) = addAnyOf(anyOf.toList())

    /**
     * Getter or null for field items of type [Schema]
     */
    fun getItems(): ReferenceOrInstance<Schema>? = _items.getOrNull()

    /**
     * Setter with [Field] parameter for field items of type [Schema]
     */
    fun setItemsField(items: Field<ReferenceOrInstance<Schema>>): Schema = copy(_items = items).updateFields()

    /**
     * Updater with [Field] parameter for field items of type [Schema]
     */
    fun updateItemsField(
        updater: ((items: Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>)
    ): Schema = setItemsField(updater(_items))

    /**
     * Updater for field items of type [Schema]
     */
    fun updateItems(
        updater: ((items: ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?)
    ) = updateItemsField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergeItemsField(
        itemsFieldToMerge: Field<ReferenceOrInstance<Schema>>,
    ): Schema = mergeItems(itemsFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeItems(
        itemsToMerge: ReferenceOrInstance<Schema>?,
    ): Schema = if (itemsToMerge == null) {
        // A null merge input returns this same instance unchanged.
        this
    } else {
        _items.getOrNull()?.let {
            // Merging items never combines the two schemas. The incoming value simply replaces the
            // current one, so both branches store the same result.
            setItems(itemsToMerge)
        } ?: run {
            setItemsField(Field(itemsToMerge))
        }
    }

    /**
     * Setter for field items of type [Schema]
     */
    fun setItems(items: ReferenceOrInstance<Schema>?) = setItemsField(Field(items))

    /**
     * Unsets field items of type [Schema]
     */
    fun unsetItems() = setItemsField(Field.unset())

    /**
     * Add field items of type [Schema]
     */
    fun addItems(items: Schema) = addItems(Instance(items))

    /**
     * Add field items of type [Schema]
     */
    fun addItems(items: ReferenceOrInstance<Schema>): Schema {

        // The add method refuses to overwrite a non-null value and throws IllegalStateException
        // instead. A field that is unset or holds null counts as empty and gets set.
        if (getItems() != null) {
            // The message quotes both the current and the rejected value to help trace conflicting
            // sources.
            throw IllegalStateException("Field items of Entity Schema is already set to '${getItems()}', refused to add new value '$items'")
        }
        return setItems(items)
    }

    /**
     * Getter or null for field properties of type [Schema]
     */
    fun getProperties(): Map<String, ReferenceOrInstance<Schema>>? = _properties.getOrNull()

    /**
     * Setter with [Field] parameter for field properties of type [Schema]
     */
    fun setPropertiesField(properties: Field<Map<String, ReferenceOrInstance<Schema>>>): Schema =
        copy(_properties = properties).updateFields()

    /**
     * Updater with [Field] parameter for field properties of type [Schema]
     */
    fun updatePropertiesField(
        updater: ((properties: Field<Map<String, ReferenceOrInstance<Schema>>>) -> Field<Map<String, ReferenceOrInstance<Schema>>>)
    ): Schema = setPropertiesField(updater(_properties))

    /**
     * Updater for field properties of type [Schema]
     */
    fun updateProperties(
        updater: ((properties: Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>?)
    ) = updatePropertiesField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergePropertiesField(
        propertiesFieldToMerge: Field<Map<String, ReferenceOrInstance<Schema>>>,
    ): Schema = mergeProperties(propertiesFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeProperties(
        propertiesToMerge: Map<String, ReferenceOrInstance<Schema>>?,
    ): Schema = if (propertiesToMerge == null) {
        // A null merge input returns this same instance unchanged, so existing properties stay in
        // place.
        this
    } else {
        _properties.getOrNull()?.let {
            // Both maps are combined with mergeMap, with the existing map as the receiver. So how
            // a key present in both is resolved depends on mergeMap.
            setProperties(it.mergeMap(propertiesToMerge))
        } ?: run {
            // With no current map, the incoming map is stored as it is.
            setPropertiesField(Field(propertiesToMerge))
        }
    }

    /**
     * Setter for field properties of type [Schema]
     */
    fun setProperties(properties: Map<String, ReferenceOrInstance<Schema>>?) = setPropertiesField(Field(properties))

    /**
     * Unsets field properties of type [Schema]
     */
    fun unsetProperties() = setPropertiesField(Field.unset())

    /**
     * Add field properties of type [Schema]
     */
    fun addProperties(properties: Map<String, ReferenceOrInstance<Schema>>?) = mergeProperties(properties)

    /**
     * Add field properties of type [Schema]
     */
    fun addProperties(vararg properties: Pair<String, ReferenceOrInstance<Schema>>) =
        addProperties(properties.toMap())

    /**
     * Add field properties of type [Schema]
     */
    @Suppress("UNCHECKED_CAST")
    fun addProperty(key: String, value: ReferenceOrInstance<Schema>?) =
        addProperties((key to value) as Pair<String, ReferenceOrInstance<Schema>>)

    /**
     * Add field properties of type [Schema]
     */
    fun addProperty(pair: Pair<String, ReferenceOrInstance<Schema>>) = addProperties(mapOf(pair))

    /**
     * Add field properties of type [Schema]
     */
    fun addProperty(key: String, value: Schema) = addProperties(key to Instance(value))

    /**
     * Getter for field additionalProperties of type [Schema], defaulting to [AdditionalPropertiesBoolean]
     */
    fun getAdditionalProperties(): AdditionalProperties = _additionalProperties.getOrNull() ?: run {
        // A missing or null additionalProperties reads as AdditionalPropertiesBoolean. This
        // default is only returned and is never stored in the field.
        AdditionalPropertiesBoolean
    }

    /**
     * Setter with [Field] parameter for field additionalProperties of type [Schema]
     */
    fun setAdditionalPropertiesField(additionalProperties: Field<AdditionalProperties>): Schema =
        copy(_additionalProperties = additionalProperties).updateFields()

    /**
     * Updater with [Field] parameter for field additionalProperties of type [Schema]
     */
    fun updateAdditionalPropertiesField(
        updater: ((additionalProperties: Field<AdditionalProperties>) -> Field<AdditionalProperties>)
    ): Schema = setAdditionalPropertiesField(updater(_additionalProperties))

    /**
     * Updater for field additionalProperties of type [Schema]
     */
    fun updateAdditionalProperties(
        updater: ((additionalProperties: AdditionalProperties?) -> AdditionalProperties?)
    ) = updateAdditionalPropertiesField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergeAdditionalPropertiesField(
        additionalPropertiesFieldToMerge: Field<AdditionalProperties>,
    ): Schema = mergeAdditionalProperties(additionalPropertiesFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeAdditionalProperties(
        additionalPropertiesToMerge: AdditionalProperties?,
    ): Schema = if (additionalPropertiesToMerge == null) {
        // A null merge input returns this same instance unchanged.
        this
    } else {
        _additionalProperties.getOrNull()?.let {
            // Unlike description, format and items, an existing additionalProperties value is not
            // replaced. The two values are combined through mergeEntity on the current one.
            setAdditionalProperties(it.mergeEntity(additionalPropertiesToMerge))
        } ?: run {
            // With no current value, the incoming value is stored without calling mergeEntity.
            setAdditionalPropertiesField(Field(additionalPropertiesToMerge))
        }
    }

    /**
     * Setter for field additionalProperties of type [Schema]
     */
    fun setAdditionalProperties(additionalProperties: AdditionalProperties) =
        setAdditionalPropertiesField(Field(additionalProperties))

    /**
     * Unsets field additionalProperties of type [Schema]
     */
    fun unsetAdditionalProperties() = setAdditionalPropertiesField(Field.unset())

    /**
     * Add field additionalProperties of type [Schema]
     */
    fun addAdditionalProperties(additionalProperties: AdditionalProperties) =
        setAdditionalProperties(additionalProperties)

    /**
     * Getter or null for field description of type [Schema]
     */
    fun getDescription(): String? = _description.getOrNull()

    /**
     * Setter with [Field] parameter for field description of type [Schema]
     */
    fun setDescriptionField(description: Field<String>): Schema = copy(_description = description).updateFields()

    /**
     * Updater with [Field] parameter for field description of type [Schema]
     */
    fun updateDescriptionField(
        updater: ((description: Field<String>) -> Field<String>)
    ): Schema = setDescriptionField(updater(_description))

    /**
     * Updater for field description of type [Schema]
     */
    fun updateDescription(
        updater: ((description: String?) -> String?)
    ) = updateDescriptionField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergeDescriptionField(
        descriptionFieldToMerge: Field<String>,
    ): Schema = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeDescription(
        descriptionToMerge: String?,
    ): Schema = if (descriptionToMerge == null) {
        // A null merge input returns this same instance unchanged.
        this
    } else {
        _description.getOrNull()?.let {
            // The incoming description replaces the current one, so when merges are chained the
            // last non-null value wins.
            setDescription(descriptionToMerge)
        } ?: run {
            setDescriptionField(Field(descriptionToMerge))
        }
    }

    /**
     * Setter for field description of type [Schema]
     */
    fun setDescription(description: String?) = setDescriptionField(Field(description))

    /**
     * Unsets field description of type [Schema]
     */
    fun unsetDescription() = setDescriptionField(Field.unset())

    /**
     * Add field description of type [Schema]
     */
    fun addDescription(description: String): Schema {

        // The add method refuses to overwrite a non-null description and throws
        // IllegalStateException. Use setDescription or mergeDescription to replace it.
        if (getDescription() != null) {
            throw IllegalStateException("Field description of Entity Schema is already set to '${getDescription()}', refused to add new value '$description'")
        }
        return setDescription(description)
    }

    /**
     * Getter or null for field format of type [Schema]
     */
    fun getFormat(): String? = _format.getOrNull()

    /**
     * Setter with [Field] parameter for field format of type [Schema]
     */
    fun setFormatField(format: Field<String>): Schema = copy(_format = format).updateFields()

    /**
     * Updater with [Field] parameter for field format of type [Schema]
     */
    fun updateFormatField(
        updater: ((format: Field<String>) -> Field<String>)
    ): Schema = setFormatField(updater(_format))

    /**
     * Updater for field format of type [Schema]
     */
    fun updateFormat(
        updater: ((format: String?) -> String?)
    ) = updateFormatField { Field(updater(it.getOrNull())) }

    /**
     *  Merges entity from field for entity type [Schema]
     */
    fun mergeFormatField(
        formatFieldToMerge: Field<String>,
    ): Schema = mergeFormat(formatFieldToMerge.getOrNull())

    /**
     *  Merges entity for entity type [Schema]
     */
    fun mergeFormat(
        formatToMerge: String?,
    ): Schema = if (formatToMerge == null) {
        // A null merge input returns this same instance unchanged.
        this
    } else {
        _format.getOrNull()?.let {
            // The incoming format replaces the current one, so when merges are chained the last
            // non-null value wins.
            setFormat(formatToMerge)
        } ?: run {
            setFormatField(Field(formatToMerge))
        }
    }

    /**
     * Setter for field format of type [Schema]
     */
    fun setFormat(format: String?) = setFormatField(Field(format))

    /**
     * Unsets field format of type [Schema]
     */
    fun unsetFormat() = setFormatField(Field.unset())

    /**
     * Add field format of type [Schema]
     */
    fun addFormat(format: String): Schema {

        // The add method refuses to overwrite a non-null format and throws IllegalStateException.
        // The addFormatUuid, addFormatInt32 and addFormatInt64 helpers inherit this check.
        if (getFormat() != null) {
            throw IllegalStateException("Field format of Entity Schema is already set to '${getFormat()}', refused to add new value '$format'")
        }
        return setFormat(format)
    }

    /**
     * Set field format of type [Schema]
     */
    fun setFormatUuid() = setFormat("uuid")

    /**
     * Add field format of type [Schema]
     */
    fun addFormatUuid() = addFormat("uuid")

    /**
     * Set field format of type [Schema]
     */
    fun setFormatInt32() = setFormat("int32")

    /**
     * Add field format of type [Schema]
     */
    fun addFormatInt32() = addFormat("int32")

    /**
     * Set field format of type [Schema]
     */
    fun setFormatInt64() = setFormat("int64")

    /**
     * Add field format of type [Schema]
     */
    fun addFormatInt64() = addFormat("int64")

    /**
     * Getter or null for field default of type [Schema]
     */
    fun getDefault(): DefaultJson? = _default.getOrNull()

    /**
     * Setter with [Field] parameter for field default of type [Schema]
     */
    fun setDefaultField(default: Field<DefaultJson>): Schema = copy(_default = default).updateFields()

}
