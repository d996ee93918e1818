package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import kotlin.reflect.KClass

/**
 * Immutable schema. Each field is wrapped in a Field, so "never set" can be kept apart from a set
 * value, and every setter returns a new copy instead of changing this one.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
public data class Schema(
    private val _anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    private val _items: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    private val _properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
    private val _additionalProperties: Field<AdditionalProperties> = Field.unset(),
    private val _description: Field<String> = Field.unset(),
    private val _format: Field<String> = Field.unset(),
    private val _default: Field<DefaultJson> = Field.unset()
) : Referenceable {
    /**
     * Returns null both when the field is unset and when it was set to null. Read _anyOf to tell
     * the two apart.
     */
    public val anyOf: List<ReferenceOrInstance<Schema>>? get() = _anyOf.getOrNull()

    /**
     * Uses copy, so the receiver keeps its old value and callers must use the returned schema.
     */
    public fun setAnyOfField(anyOf: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        copy(_anyOf = anyOf)

    public fun updateAnyOfField(
        updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>
    ): Schema = setAnyOfField(updater(_anyOf))

    /**
     * Goes through Field.map on the wrapped field, so the updater works on the list itself rather
     * than on the Field.
     */
    public fun updateAnyOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema =
        updateAnyOfField { anyOfField -> anyOfField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeAnyOfField(anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeAnyOf(anyOfFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeAnyOf(anyOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema {
        // A null argument means there is nothing to merge, so this schema is returned unchanged,
        // even when the incoming Field was explicitly set to null.
        if (anyOfToMerge == null) {
            return this
        }
        val oldAnyOf = _anyOf.getOrNull()
        // In both branches the incoming list replaces the current one and its entries are not
        // appended. Use addAnyOf to concatenate.
        return if (oldAnyOf == null) {
            setAnyOfField(Field(anyOfToMerge))
        } else {
            setAnyOf(anyOfToMerge)
        }
    }

    /**
     * Set anyOf.
     */
    public fun setAnyOf(anyOf: List<ReferenceOrInstance<Schema>>?): Schema = setAnyOfField(Field(anyOf))

    /**
     * Unset anyOf.
     */
    public fun unsetAnyOf(): Schema = setAnyOfField(Field.unset())

    /**
     * Add anyOf.
     */
    @JvmName("addAnyOfList")
    public fun addAnyOf(anyOf: List<Schema>): Schema =
        addAnyOf(anyOf.map(::Instance).toList())

    /**
     * Add anyOf.
     */
    public fun addAnyOf(vararg anyOf: Schema): Schema =
        addAnyOf(anyOf.toList())

    /**
     * Add anyOf.
     */
    @JvmName("addAnyOfArray")
    public fun addAnyOf(anyOf: Array<Schema>): Schema =
        addAnyOf(anyOf.toList())

    /**
     * Add anyOf.
     */
    public fun addAnyOf(anyOf: List<ReferenceOrInstance<Schema>>?): Schema {
        // Null on either side counts as an empty list. For example, [a] plus [b, c] gives [a, b,
        // c]. Duplicates are kept, and the field ends up set even when both sides are empty.
        val old = this.anyOf ?: listOf()
        val new = anyOf ?: listOf()
        return setAnyOf(old + new)
    }

    /**
     * Add anyOf.
     */
    public fun addAnyOf(vararg anyOf: ReferenceOrInstance<Schema>): Schema =
        addAnyOf(anyOf.toList())

    /**
     * Returns null both when unset and when set to null.
     */
    public val items: ReferenceOrInstance<Schema>? get() = _items.getOrNull()

    public fun setItemsField(items: Field<ReferenceOrInstance<Schema>>): Schema =
        copy(_items = items)

    public fun updateItemsField(
        updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>
    ): Schema = setItemsField(updater(_items))

    /**
     * The updater receives the items value through Field.map, not the Field wrapper.
     */
    public fun updateItems(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>): Schema =
        updateItemsField { itemsField -> itemsField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeItemsField(itemsFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema =
        mergeItems(itemsFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeItems(itemsToMerge: ReferenceOrInstance<Schema>?): Schema {
        // A null argument leaves the schema unchanged.
        if (itemsToMerge == null) {
            return this
        }
        val oldItems = _items.getOrNull()
        // In both branches the incoming items value replaces any current one.
        return if (oldItems == null) {
            setItemsField(Field(itemsToMerge))
        } else {
            setItems(itemsToMerge)
        }
    }

    /**
     * Set items.
     */
    public fun setItems(items: ReferenceOrInstance<Schema>?): Schema = setItemsField(Field(items))

    /**
     * Unset items.
     */
    public fun unsetItems(): Schema = setItemsField(Field.unset())

    /**
     * Add items.
     */
    public fun addItems(items: Schema): Schema = addItems(Instance(items))

    /**
     * Add items.
     */
    public fun addItems(items: ReferenceOrInstance<Schema>): Schema {
        // Unlike setItems, this throws IllegalStateException when items already holds a value, so
        // an existing value is never overwritten silently.
        check(this.items == null) {
            "Field items of Entity Schema is already set to '${this.items}', refused to add new value '$items'"
        }
        return setItems(items)
    }

    /**
     * Returns null both when unset and when set to null.
     */
    public val properties: Map<String, ReferenceOrInstance<Schema>>? get() = _properties.getOrNull()

    public fun setPropertiesField(properties: Field<Map<String, ReferenceOrInstance<Schema>>>): Schema =
        copy(_properties = properties)

    public fun updatePropertiesField(
        updater: (Field<Map<String, ReferenceOrInstance<Schema>>>) -> Field<Map<String, ReferenceOrInstance<Schema>>>
    ): Schema = setPropertiesField(updater(_properties))

    public fun updateProperties(updater: (Map<String, ReferenceOrInstance<Schema>>) -> Map<String, ReferenceOrInstance<Schema>>): Schema =
        updatePropertiesField { propertiesField -> propertiesField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergePropertiesField(propertiesFieldToMerge: Field<Map<String, ReferenceOrInstance<Schema>>>): Schema =
        mergeProperties(propertiesFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeProperties(propertiesToMerge: Map<String, ReferenceOrInstance<Schema>>?): Schema {
        if (propertiesToMerge == null) {
            return this
        }
        // Reads the raw field, so an unset field and one set to null both take the incoming map as
        // it is.
        val oldProperties = _properties.getOrNull()
        return if (oldProperties == null) {
            setPropertiesField(Field(propertiesToMerge))
        } else {
            // With an existing map, both maps are combined through mergeMap instead of the
            // incoming map replacing the current one.
            setProperties(mergeMap(oldProperties, propertiesToMerge))
        }
    }

    /**
     * Set properties.
     */
    public fun setProperties(properties: Map<String, ReferenceOrInstance<Schema>>?): Schema =
        setPropertiesField(Field(properties))

    /**
     * Unset properties.
     */
    public fun unsetProperties(): Schema = setPropertiesField(Field.unset())

    /**
     * Adds the values to this map.
     */
    public fun addProperties(properties: Map<String, ReferenceOrInstance<Schema>>?): Schema =
        mergeProperties(properties)

    /**
     * Adds the values to this map.
     */
    public fun addProperties(vararg properties: Pair<String, ReferenceOrInstance<Schema>>): Schema =
        addProperties(properties.toMap())

    /**
     * Adds a value to this map.
     */
    @Suppress("UNCHECKED_CAST")
    public fun addProperty(key: String, value: ReferenceOrInstance<Schema>?): Schema =
        addProperties((key to value) as Pair<String, ReferenceOrInstance<Schema>>)

    /**
     * Adds a key/value pair to this map.
     */
    public fun addProperty(pair: Pair<String, ReferenceOrInstance<Schema>>): Schema =
        addProperties(mapOf(pair))

    /**
     * Adds a key/value pair to this map.
     */
    public fun addProperty(key: String, value: Schema): Schema =
        addProperties(key to Instance(value))

    /**
     * Never null. An unset field, or one holding null, reads as AdditionalPropertiesBoolean, so
     * this getter cannot tell unset from set.
     */
    public val additionalProperties: AdditionalProperties
        get() = _additionalProperties.getOrNull() ?: AdditionalPropertiesBoolean

    public fun setAdditionalPropertiesField(additionalProperties: Field<AdditionalProperties>): Schema =
        copy(_additionalProperties = additionalProperties)

    public fun updateAdditionalPropertiesField(
        updater: (Field<AdditionalProperties>) -> Field<AdditionalProperties>
    ): Schema = setAdditionalPropertiesField(updater(_additionalProperties))

    public fun updateAdditionalProperties(updater: (AdditionalProperties) -> AdditionalProperties): Schema =
        updateAdditionalPropertiesField { additionalPropertiesField -> additionalPropertiesField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeAdditionalPropertiesField(additionalPropertiesFieldToMerge: Field<AdditionalProperties>): Schema =
        mergeAdditionalProperties(additionalPropertiesFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeAdditionalProperties(additionalPropertiesToMerge: AdditionalProperties?): Schema {
        if (additionalPropertiesToMerge == null) {
            return this
        }
        // Reads the raw field rather than the getter, so an unset value is replaced outright
        // instead of being merged into the AdditionalPropertiesBoolean fallback.
        val oldAdditionalProperties = _additionalProperties.getOrNull()
        return if (oldAdditionalProperties == null) {
            setAdditionalPropertiesField(Field(additionalPropertiesToMerge))
        } else {
            // An existing value is combined with the incoming one through mergeEntity rather than
            // being replaced.
            setAdditionalProperties(oldAdditionalProperties.mergeEntity(additionalPropertiesToMerge))
        }
    }

    /**
     * Set additionalProperties.
     */
    public fun setAdditionalProperties(additionalProperties: AdditionalProperties): Schema =
        setAdditionalPropertiesField(Field(additionalProperties))

    /**
     * Unset additionalProperties.
     */
    public fun unsetAdditionalProperties(): Schema = setAdditionalPropertiesField(Field.unset())

    /**
     * Add additionalProperties.
     */
    public fun addAdditionalProperties(additionalProperties: AdditionalProperties): Schema =
        setAdditionalProperties(additionalProperties)

    public val description: String? get() = _description.getOrNull()

    public fun setDescriptionField(description: Field<String>): Schema =
        copy(_description = description)

    public fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Schema =
        setDescriptionField(updater(_description))

    public fun updateDescription(updater: (String) -> String): Schema =
        updateDescriptionField { descriptionField -> descriptionField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Schema =
        mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeDescription(descriptionToMerge: String?): Schema {
        // A null argument leaves the schema unchanged. Otherwise the incoming text replaces any
        // existing description.
        if (descriptionToMerge == null) {
            return this
        }
        val oldDescription = _description.getOrNull()
        return if (oldDescription == null) {
            setDescriptionField(Field(descriptionToMerge))
        } else {
            setDescription(descriptionToMerge)
        }
    }

    /**
     * Set description.
     */
    public fun setDescription(description: String?): Schema = setDescriptionField(Field(description))

    /**
     * Unset description.
     */
    public fun unsetDescription(): Schema = setDescriptionField(Field.unset())

    /**
     * Add description.
     */
    public fun addDescription(description: String): Schema {
        // Throws IllegalStateException if a description is already present. Use setDescription to
        // overwrite it.
        check(this.description == null) {
            "Field description of Entity Schema is already set to '${this.description}', refused to add new value '$description'"
        }
        return setDescription(description)
    }

    public val format: String? get() = _format.getOrNull()

    public fun setFormatField(format: Field<String>): Schema =
        copy(_format = format)

    public fun updateFormatField(updater: (Field<String>) -> Field<String>): Schema =
        setFormatField(updater(_format))

    public fun updateFormat(updater: (String) -> String): Schema =
        updateFormatField { formatField -> formatField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeFormatField(formatFieldToMerge: Field<String>): Schema =
        mergeFormat(formatFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeFormat(formatToMerge: String?): Schema {
        // A null argument leaves the schema unchanged. Otherwise the incoming format replaces any
        // existing one.
        if (formatToMerge == null) {
            return this
        }
        val oldFormat = _format.getOrNull()
        return if (oldFormat == null) {
            setFormatField(Field(formatToMerge))
        } else {
            setFormat(formatToMerge)
        }
    }

    /**
     * Set format.
     */
    public fun setFormat(format: String?): Schema = setFormatField(Field(format))

    /**
     * Unset format.
     */
    public fun unsetFormat(): Schema = setFormatField(Field.unset())

    /**
     * Add format.
     */
    public fun addFormat(format: String): Schema {
        // Throws IllegalStateException if a format is already present. The addFormatUuid,
        // addFormatInt32 and addFormatInt64 helpers share this rule.
        check(this.format == null) {
            "Field format of Entity Schema is already set to '${this.format}', refused to add new value '$format'"
        }
        return setFormat(format)
    }

    /**
     * Set format to uuid.
     */
    public fun setFormatUuid(): Schema = setFormat("uuid")

    /**
     * Add format uuid.
     */
    public fun addFormatUuid(): Schema = addFormat("uuid")

    /**
     * Set format to int32.
     */
    public fun setFormatInt32(): Schema = setFormat("int32")

    /**
     * Add format int32.
     */
    public fun addFormatInt32(): Schema = addFormat("int32")

    /**
     * Set format to int64.
     */
    public fun setFormatInt64(): Schema = setFormat("int64")

    /**
     * Add format int64.
     */
    public fun addFormatInt64(): Schema = addFormat("int64")

    /**
     * Returns null both when unset and when set to null.
     */
    public val default: DefaultJson? get() = _default.getOrNull()

    public fun setDefaultField(default: Field<DefaultJson>): Schema =
        copy(_default = default)

    public fun updateDefaultField(
        updater: (Field<DefaultJson>) -> Field<DefaultJson>
    ): Schema = setDefaultField(updater(_default))

    public fun updateDefault(updater: (DefaultJson) -> DefaultJson): Schema =
        updateDefaultField { defaultField -> defaultField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeDefaultField(defaultFieldToMerge: Field<DefaultJson>): Schema =
        mergeDefault(defaultFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeDefault(defaultToMerge: DefaultJson?): Schema {
        // A null argument leaves the schema unchanged.
        if (defaultToMerge == null) {
            return this
        }
        // Like additionalProperties, an existing default is combined through mergeEntity, while an
        // empty one simply takes the incoming value.
        val oldDefault = _default.getOrNull()
        return if (oldDefault == null) {
            setDefaultField(Field(defaultToMerge))
        } else {
            setDefault(oldDefault.mergeEntity(defaultToMerge))
        }
    }

    /**
     * Set default.
     */
    public fun setDefault(json: DefaultJson?): Schema = setDefaultField(Field(json))

    /**
     * The companion acts as the ReferenceParser, with Schema as the class it parses.
     */
    public companion object : ReferenceParser<Schema> {
        override val parseClass: KClass<Schema> = Schema::class

        // Serializer built from an empty Schema() and the "Schema()" root. Each entry below ties a
        // raw field to its JSON property name.
        public object Serializer : ReferenceEntitySerializer<Schema>(
            Schema::class,
            Schema(),
            "Schema()".asRoot(),
            ::ReferenceOrInstance
        ) {
            /**
             * The list is built lazily on first access rather than when the Serializer object is
             * initialized.
             */
            override val properties: List<SerializerProperty<Schema, *>> by lazy {
                // Entries are listed with additionalProperties ahead of properties. Each value
                // lambda reads the raw Field, so unset is visible to the serializer.
                listOf(
                    SerializerProperty<Schema, List<ReferenceOrInstance<Schema>>?>(
                        value = { _anyOf },
                        jsonPath = { it.anyOf },
                        propertyName = "anyOf",
                        serializer = { it.serializeFieldListRef<Schema>() }
                    ),
                    SerializerProperty<Schema, ReferenceOrInstance<Schema>?>(
                        value = { _items },
                        jsonPath = { it.items },
                        propertyName = "items",
                        serializer = { it.serializeField() }
                    ),
                    SerializerProperty<Schema, AdditionalProperties>(
                        value = { _additionalProperties },
                        jsonPath = { it.additionalProperties },
                        condition = { !it.isAdditionalPropertiesBooleanFalse },
                        defaultValue = AdditionalPropertiesBoolean,
                        propertyName = "additionalProperties",
                        serializer = { it.serializeField() }
                    ),
                    SerializerProperty<Schema, Map<String, ReferenceOrInstance<Schema>>?>(
                        value = { _properties },
                        jsonPath = { it.properties },
                        propertyName = "properties",
                        serializer = { it.serializeFieldMapRef() }
                    ),
                    SerializerProperty<Schema, String?>(
                        value = { _description },
                        jsonPath = { it.description },
                        propertyName = "description",
                        serializer = { serializeField<Schema, String>(serializer = { it }) }
                    ),
                    SerializerProperty<Schema, String?>(
                        value = { _format },
                        jsonPath = { it.format },
                        propertyName = "format",
                        serializer = { serializeField<Schema, String>(serializer = { it }) }
                    ),
                    SerializerProperty<Schema, DefaultJson?>(
                        value = { _default },
                        jsonPath = { it.default },
                        propertyName = "default",
                        serializer = { it.serializeFieldRef() }
                    )
                )
            }
        }
        // Deserialization starts from an empty Schema(), so any property missing from the input
        // stays unset.
        public object Deserializer : EntityFieldDeserializer<Schema>(Schema::class, Schema())
    }
}
