package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.Entity

@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(

    private val _minLength: Field<Int>,

    private val _pattern: Field<String>,

    private val _maxItems: Field<Int>,

    private val _minItems: Field<Int>,

    private val _uniqueItems: Field<Boolean>,

    private val _maxProperties: Field<Int>,

    private val _minProperties: Field<Int>,

    private val _required: Field<Set<String>>

) : Referenceable {

    /**
     * Every setter leaves this instance untouched and returns a modified copy, so callers must use
     * the returned value.
     */
    fun setMinLengthField(minLength: Field<Int>) = copy(
        _minLength = minLength
    ).updateFields()
    fun updateMinLengthField(updater: (Field<Int>) -> Field<Int>) = setMinLengthField(updater(_minLength))
    /**
     * The updater receives null when the field holds no value, and whatever it returns is wrapped
     * in a new Field.
     */
    fun updateMinLength(updater: (Int?) -> Int?) = updateMinLengthField { field ->
        Field(updater(field.getOrNull()))
    }
    /**
     * Only the field's value is used, so a field without a value merges as a no-op and cannot
     * clear the current one.
     */
    fun mergeMinLengthField(minLengthFieldToMerge: Field<Int>) =
        mergeMinLength(minLengthFieldToMerge.getOrNull())
    /**
     * Merge rule for single values: a null incoming value keeps this schema unchanged, and any
     * other value replaces the current one whether or not it was set. Both non-null branches store
     * the incoming value, so the last non-null value wins.
     */
    fun mergeMinLength(minLengthToMerge: Int?) = when {
        minLengthToMerge == null ->
            this
        (_minLength.getOrNull() == null) ->
            setMinLengthField(Field(minLengthToMerge))
        else ->
            setMinLength(minLengthToMerge)
    }
    fun setMinLength(minLength: Int) = setMinLengthField(Field(minLength))
    fun unsetMinLength() = setMinLengthField(Field.unset())
    /**
     * Unlike addPattern, this overwrites an existing value instead of throwing.
     */
    fun addMinLength(minLength: Int) = setMinLength(minLength)

    val pattern: String? get() = _pattern.getOrNull()
    fun setPatternField(pattern: Field<String>) = copy(
        _pattern = pattern
    ).updateFields()
    fun updatePatternField(updater: (Field<String>) -> Field<String>) = setPatternField(updater(_pattern))
    fun updatePattern(updater: (String?) -> String?) = updatePatternField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergePatternField(patternFieldToMerge: Field<String>) =
        mergePattern(patternFieldToMerge.getOrNull())
    fun mergePattern(patternToMerge: String?) = when {
        patternToMerge == null ->
            this
        (_pattern.getOrNull() == null) ->
            setPatternField(Field(patternToMerge))
        else ->
            setPattern(patternToMerge)
    }
    fun setPattern(pattern: String?) = setPatternField(Field(pattern))
    fun unsetPattern() = setPatternField(Field.unset())
    /**
     * Adding is refused once a pattern exists, so a second pattern raises IllegalStateException
     * instead of silently replacing the first. Use setPattern or mergePattern to overwrite.
     */
    fun addPattern(pattern: String) = when (this.pattern) {
        null -> setPattern(pattern)
        else -> throw IllegalStateException("Field pattern of Entity ${Schema::class.simpleName} is already set to '${this.pattern}', refused to add new value '$pattern'")
    }

    /**
     * The regex is compiled once per instance, on first access. Setters return new instances, so a
     * changed pattern gets its own regex. A pattern Java's regex engine rejects throws on that
     * first access, not at construction. The property is excluded from JSON.
     */
    @get:JsonIgnore
    val patternRegex by lazy { pattern?.toRegex() }

    val maxItems: Int? get() = _maxItems.getOrNull()
    fun setMaxItemsField(maxItems: Field<Int>) = copy(
        _maxItems = maxItems
    ).updateFields()
    fun updateMaxItemsField(updater: (Field<Int>) -> Field<Int>) = setMaxItemsField(updater(_maxItems))
    fun updateMaxItems(updater: (Int?) -> Int?) = updateMaxItemsField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeMaxItemsField(maxItemsFieldToMerge: Field<Int>) =
        mergeMaxItems(maxItemsFieldToMerge.getOrNull())
    fun mergeMaxItems(maxItemsToMerge: Int?) = when {
        maxItemsToMerge == null ->
            this
        (_maxItems.getOrNull() == null) ->
            setMaxItemsField(Field(maxItemsToMerge))
        else ->
            setMaxItems(maxItemsToMerge)
    }
    fun setMaxItems(maxItems: Int?) = setMaxItemsField(Field(maxItems))
    fun unsetMaxItems() = setMaxItemsField(Field.unset())
    /**
     * Same refuse-if-set rule as addPattern. In contrast, addMinLength, addMinItems and
     * addUniqueItems simply overwrite.
     */
    fun addMaxItems(maxItems: Int) = when (this.maxItems) {
        null -> setMaxItems(maxItems)
        else -> throw IllegalStateException("Field maxItems of Entity ${Schema::class.simpleName} is already set to '${this.maxItems}', refused to add new value '$maxItems'")
    }

    /**
     * An unset minItems reads as 0. Because of this default, callers cannot tell an explicit 0
     * from an absent value through this getter; inspect the field for that.
     */
    val minItems: Int get() = (_minItems.getOrNull() ?: 0)
    fun setMinItemsField(minItems: Field<Int>) = copy(
        _minItems = minItems
    ).updateFields()
    fun updateMinItemsField(updater: (Field<Int>) -> Field<Int>) = setMinItemsField(updater(_minItems))
    fun updateMinItems(updater: (Int?) -> Int?) = updateMinItemsField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeMinItemsField(minItemsFieldToMerge: Field<Int>) =
        mergeMinItems(minItemsFieldToMerge.getOrNull())
    fun mergeMinItems(minItemsToMerge: Int?) = when {
        minItemsToMerge == null ->
            this
        (_minItems.getOrNull() == null) ->
            setMinItemsField(Field(minItemsToMerge))
        else ->
            setMinItems(minItemsToMerge)
    }
    fun setMinItems(minItems: Int) = setMinItemsField(Field(minItems))
    fun unsetMinItems() = setMinItemsField(Field.unset())
    fun addMinItems(minItems: Int) = setMinItems(minItems)

    /**
     * An unset uniqueItems reads as false.
     */
    val uniqueItems: Boolean get() = (_uniqueItems.getOrNull() ?: false)
    fun setUniqueItemsField(uniqueItems: Field<Boolean>) = copy(
        _uniqueItems = uniqueItems
    ).updateFields()
    fun updateUniqueItemsField(updater: (Field<Boolean>) -> Field<Boolean>) = setUniqueItemsField(updater(_uniqueItems))
    fun updateUniqueItems(updater: (Boolean?) -> Boolean?) = updateUniqueItemsField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeUniqueItemsField(uniqueItemsFieldToMerge: Field<Boolean>) =
        mergeUniqueItems(uniqueItemsFieldToMerge.getOrNull())
    fun mergeUniqueItems(uniqueItemsToMerge: Boolean?) = when {
        uniqueItemsToMerge == null ->
            this
        (_uniqueItems.getOrNull() == null) ->
            setUniqueItemsField(Field(uniqueItemsToMerge))
        else ->
            setUniqueItems(uniqueItemsToMerge)
    }
    fun setUniqueItems(uniqueItems: Boolean) = setUniqueItemsField(Field(uniqueItems))
    fun unsetUniqueItems() = setUniqueItemsField(Field.unset())
    /**
     * Calling this without an argument marks items as unique.
     */
    fun addUniqueItems(uniqueItems: Boolean = true) = setUniqueItems(uniqueItems)

    /**
     * Null means no upper bound was given.
     */
    val maxProperties: Int? get() = _maxProperties.getOrNull()
    fun setMaxPropertiesField(maxProperties: Field<Int>) = copy(
        _maxProperties = maxProperties
    ).updateFields()
    fun updateMaxPropertiesField(updater: (Field<Int>) -> Field<Int>) = setMaxPropertiesField(updater(_maxProperties))
    fun updateMaxProperties(updater: (Int?) -> Int?) = updateMaxPropertiesField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeMaxPropertiesField(maxPropertiesFieldToMerge: Field<Int>) =
        mergeMaxProperties(maxPropertiesFieldToMerge.getOrNull())
    fun mergeMaxProperties(maxPropertiesToMerge: Int?) = when {
        maxPropertiesToMerge == null ->
            this
        (_maxProperties.getOrNull() == null) ->
            setMaxPropertiesField(Field(maxPropertiesToMerge))
        else ->
            setMaxProperties(maxPropertiesToMerge)
    }
    fun setMaxProperties(maxProperties: Int?) = setMaxPropertiesField(Field(maxProperties))
    fun unsetMaxProperties() = setMaxPropertiesField(Field.unset())
    fun addMaxProperties(maxProperties: Int) = when (this.maxProperties) {
        null -> setMaxProperties(maxProperties)
        else -> throw IllegalStateException("Field maxProperties of Entity ${Schema::class.simpleName} is already set to '${this.maxProperties}', refused to add new value '$maxProperties'")
    }

    /**
     * An unset minProperties reads as 0, like minItems.
     */
    val minProperties: Int get() = (_minProperties.getOrNull() ?: 0)
    fun setMinPropertiesField(minProperties: Field<Int>) = copy(
        _minProperties = minProperties
    ).updateFields()
    fun updateMinPropertiesField(updater: (Field<Int>) -> Field<Int>) = setMinPropertiesField(updater(_minProperties))
    fun updateMinProperties(updater: (Int?) -> Int?) = updateMinPropertiesField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeMinPropertiesField(minPropertiesFieldToMerge: Field<Int>) =
        mergeMinProperties(minPropertiesFieldToMerge.getOrNull())
    fun mergeMinProperties(minPropertiesToMerge: Int?) = when {
        minPropertiesToMerge == null ->
            this
        (_minProperties.getOrNull() == null) ->
            setMinPropertiesField(Field(minPropertiesToMerge))
        else ->
            setMinProperties(minPropertiesToMerge)
    }
    fun setMinProperties(minProperties: Int) = setMinPropertiesField(Field(minProperties))
    fun unsetMinProperties() = setMinPropertiesField(Field.unset())
    fun addMinProperties(minProperties: Int) = setMinProperties(minProperties)

    val required: Set<String>? get() = _required.getOrNull()
    fun setRequiredField(required: Field<Set<String>>) = copy(
        _required = required
    ).updateFields()
    fun updateRequiredField(updater: (Field<Set<String>>) -> Field<Set<String>>) = setRequiredField(updater(_required))
    fun updateRequired(updater: (Set<String>?) -> Set<String>?) = updateRequiredField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeRequiredField(requiredFieldToMerge: Field<Set<String>>) =
        mergeRequired(requiredFieldToMerge.getOrNull())
    /**
     * Unlike the scalar merges, required names are combined as a set union. For example, {"id"}
     * merged with {"name", "id"} gives {"id", "name"}. A null incoming set is a no-op.
     */
    fun mergeRequired(requiredToMerge: Set<String>?) = when {
        requiredToMerge == null ->
            this
        else -> {
            val oldRequired = _required.getOrNull()
            if (oldRequired == null)
                setRequiredField(Field(requiredToMerge))
            else
                setRequired(oldRequired + requiredToMerge)
        }
    }
    fun setRequired(required: Set<String>?) = setRequiredField(Field(required))
    fun unsetRequired() = setRequiredField(Field.unset())
    /**
     * Null on either side counts as empty, so the result is always a set, never unset. For
     * example, adding null to an unset field stores an empty set, and adding {"b"} to {"a"} gives
     * {"a", "b"}.
     */
    fun addRequired(required: Set<String>?) = setRequired(
        this.required.orEmpty() + required.orEmpty()
    )

}
