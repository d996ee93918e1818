package de.garrovel.openapi.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable

/**
 * Immutable schema description: every set, update, merge and add method returns a copy and leaves
 * this instance untouched. JSON goes through the companion's Serializer and Deserializer.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    private val _minLength: Field<Int> = Field.unset(),
    private val _pattern: Field<String> = Field.unset(),
    private val _maxItems: Field<Int> = Field.unset(),
    private val _minItems: Field<Int> = Field.unset(),
    private val _uniqueItems: Field<Boolean> = Field.unset(),
    private val _maxProperties: Field<Int> = Field.unset(),
    private val _minProperties: Field<Int> = Field.unset(),
    private val _required: Field<Set<String>> = Field.unset(),
    private val _enum: Field<Set<String>> = Field.unset()
) : Referenceable {

    fun mergeMinLengthField(minLengthFieldToMerge: Field<Int>): Schema {
        return mergeMinLength(minLengthFieldToMerge.getOrNull())
    }

    fun mergeMinLength(minLengthToMerge: Int?): Schema {
        // A null value leaves the schema unchanged. Otherwise the incoming value wins whether or
        // not one was already set, so merging 5 into a schema with minLength 3 gives 5.
        return minLengthToMerge?.let { minLength ->
            _minLength.getOrNull()?.let { setMinLength(minLength) } ?: setMinLengthField(Field(minLength))
        } ?: this
    }
    fun setMinLength(minLength: Int): Schema {
        return setMinLengthField(Field(minLength))
    }
    fun unsetMinLength(): Schema {
        return setMinLengthField(Field.unset())
    }
    fun addMinLength(minLength: Int): Schema {
        return setMinLength(minLength)
    }

    fun setPatternField(pattern: Field<String>) =
        this.copy(_pattern = pattern)

    fun updatePatternField(updater: (Field<String>) -> Field<String>): Schema {
        return setPatternField(updater(_pattern))
    }

    fun updatePattern(updater: (String?) -> String?): Schema {
        // The updater receives null when the pattern is unset.
        return updatePatternField { Field(updater(it.getOrNull())) }
    }

    fun mergePatternField(patternFieldToMerge: Field<String>): Schema {
        return mergePattern(patternFieldToMerge.getOrNull())
    }

    fun mergePattern(patternToMerge: String?): Schema {
        // Same rule as the other single-value merges: null keeps the current pattern, and any
        // other value replaces it.
        return patternToMerge?.let { pattern ->
            _pattern.getOrNull()?.let { setPattern(pattern) } ?: setPatternField(Field(pattern))
        } ?: this
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setPattern(pattern: String?): Schema {
        return setPatternField(Field(pattern))
    }

    fun unsetPattern(): Schema {
        return setPatternField(Field.unset())
    }

    /**
     * Unlike addMinLength or addMinItems, this refuses to overwrite: a second add throws
     * IllegalStateException instead of replacing the pattern.
     */
    fun addPattern(pattern: String): Schema {
        this.pattern?.let {
            throw IllegalStateException("Field pattern of Entity Schema is already set to '$it', refused to add new value '$pattern'")
        }
        return setPattern(pattern)
    }

    val pattern: String?
        get() = _pattern.getOrNull()
    /**
     * Compiled once per instance on first access and kept out of JSON. Because setters return
     * copies, a copy with a new pattern compiles its own regex. An invalid pattern throws when
     * this is first read, not when it is set.
     */
    @get:JsonIgnore
    val patternRegex: Regex? by lazy { _pattern.getOrNull()?.toRegex() }

    fun setMaxItemsField(maxItems: Field<Int>) =
        this.copy(_maxItems = maxItems)

    fun updateMaxItemsField(updater: (Field<Int>) -> Field<Int>): Schema {
        return setMaxItemsField(updater(_maxItems))
    }

    fun updateMaxItems(updater: (Int?) -> Int?): Schema {
        return updateMaxItemsField { Field(updater(it.getOrNull())) }
    }

    fun mergeMaxItemsField(maxItemsFieldToMerge: Field<Int>): Schema {
        return mergeMaxItems(maxItemsFieldToMerge.getOrNull())
    }

    fun mergeMaxItems(maxItemsToMerge: Int?): Schema {
        return maxItemsToMerge?.let { maxItems ->
            _maxItems.getOrNull()?.let { setMaxItems(maxItems) } ?: setMaxItemsField(Field(maxItems))
        } ?: this
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setMaxItems(maxItems: Int?): Schema {
        return setMaxItemsField(Field(maxItems))
    }

    fun unsetMaxItems(): Schema {
        return setMaxItemsField(Field.unset())
    }

    /**
     * Throws IllegalStateException if maxItems is already set; setMaxItems replaces a value
     * instead.
     */
    fun addMaxItems(maxItems: Int): Schema {
        this.maxItems?.let {
            throw IllegalStateException("Field maxItems of Entity Schema is already set to '$it', refused to add new value '$maxItems'")
        }
        return setMaxItems(maxItems)
    }

    val maxItems: Int?
        get() = _maxItems.getOrNull()

    /**
     * Reads as 0 when unset, so an explicit 0 and no value look the same here.
     */
    val minItems: Int
        get() = _minItems.getOrNull() ?: 0
    fun mergeMinItemsField(minItemsFieldToMerge: Field<Int>): Schema {
        return mergeMinItems(minItemsFieldToMerge.getOrNull())
    }
    fun setMinItemsField(minItems: Field<Int>): Schema {
        return this.copy(_minItems = minItems)
    }
    fun updateMinItemsField(updater: (Field<Int>) -> Field<Int>): Schema {
        return setMinItemsField(updater(_minItems))
    }
    fun updateMinItems(updater: (Int?) -> Int?): Schema {
        return updateMinItemsField { Field(updater(it.getOrNull())) }
    }

    fun mergeMinItems(minItemsToMerge: Int?): Schema {
        return minItemsToMerge?.let { minItems ->
            _minItems.getOrNull()?.let { setMinItems(minItems) } ?: setMinItemsField(Field(minItems))
        } ?: this
    }

    fun setMinItems(minItems: Int): Schema {
        return setMinItemsField(Field(minItems))
    }
    fun unsetMinItems(): Schema {
        return setMinItemsField(Field.unset())
    }
    /**
     * Overwrites any existing minItems without a check, unlike addMaxItems.
     */
    fun addMinItems(minItems: Int): Schema {
        return setMinItems(minItems)
    }

    /**
     * Reads as false when unset.
     */
    val uniqueItems: Boolean
        get() = _uniqueItems.getOrNull() ?: false

    fun setUniqueItemsField(uniqueItems: Field<Boolean>) =
        this.copy(_uniqueItems = uniqueItems)

    fun updateUniqueItemsField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setUniqueItemsField(updater(_uniqueItems))
    }

    fun updateUniqueItems(updater: (Boolean?) -> Boolean?): Schema {
        return updateUniqueItemsField { Field(updater(it.getOrNull())) }
    }

    fun mergeUniqueItemsField(uniqueItemsFieldToMerge: Field<Boolean>): Schema {
        return mergeUniqueItems(uniqueItemsFieldToMerge.getOrNull())
    }

    fun mergeUniqueItems(uniqueItemsToMerge: Boolean?): Schema {
        return uniqueItemsToMerge?.let { uniqueItems ->
            _uniqueItems.getOrNull()?.let { setUniqueItems(uniqueItems) } ?: setUniqueItemsField(Field(uniqueItems))
        } ?: this
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setUniqueItems(uniqueItems: Boolean): Schema {
        return setUniqueItemsField(Field(uniqueItems))
    }

    fun unsetUniqueItems(): Schema {
        return setUniqueItemsField(Field.unset())
    }

    /**
     * With no argument this marks items as unique. Any earlier value is overwritten.
     */
    fun addUniqueItems(uniqueItems: Boolean = true): Schema {
        return setUniqueItems(uniqueItems)
    }

    val maxProperties: Int?
        get() = _maxProperties.getOrNull()

    fun setMaxPropertiesField(maxProperties: Field<Int>) =
        this.copy(_maxProperties = maxProperties)

    fun updateMaxPropertiesField(updater: (Field<Int>) -> Field<Int>): Schema {
        return setMaxPropertiesField(updater(_maxProperties))
    }

    fun updateMaxProperties(updater: (Int?) -> Int?): Schema {
        return updateMaxPropertiesField { Field(updater(it.getOrNull())) }
    }

    fun mergeMaxPropertiesField(maxPropertiesFieldToMerge: Field<Int>): Schema {
        return mergeMaxProperties(maxPropertiesFieldToMerge.getOrNull())
    }

    fun mergeMaxProperties(maxPropertiesToMerge: Int?): Schema {
        return maxPropertiesToMerge?.let { maxProperties ->
            _maxProperties.getOrNull()?.let { setMaxProperties(maxProperties) } ?: setMaxPropertiesField(Field(maxProperties))
        } ?: this
    }

    fun setMaxProperties(maxProperties: Int?): Schema {
        return setMaxPropertiesField(Field(maxProperties))
    }

    fun unsetMaxProperties(): Schema {
        return setMaxPropertiesField(Field.unset())
    }

    /**
     * Throws IllegalStateException if maxProperties is already set; setMaxProperties replaces a
     * value instead.
     */
    fun addMaxProperties(maxProperties: Int): Schema {
        this.maxProperties?.let {
            throw IllegalStateException("Field maxProperties of Entity Schema is already set to '$it', refused to add new value '$maxProperties'")
        }
        return setMaxProperties(maxProperties)
    }

    /**
     * Reads as 0 when unset, so an explicit 0 and no value look the same here.
     */
    val minProperties: Int
        get() = _minProperties.getOrNull() ?: 0

    fun setMinPropertiesField(minProperties: Field<Int>) =
        this.copy(_minProperties = minProperties)

    fun updateMinPropertiesField(updater: (Field<Int>) -> Field<Int>): Schema {
        return setMinPropertiesField(updater(_minProperties))
    }

    fun updateMinProperties(updater: (Int?) -> Int?): Schema {
        return updateMinPropertiesField { Field(updater(it.getOrNull())) }
    }

    fun mergeMinPropertiesField(minPropertiesFieldToMerge: Field<Int>): Schema {
        return mergeMinProperties(minPropertiesFieldToMerge.getOrNull())
    }

    fun mergeMinProperties(minPropertiesToMerge: Int?): Schema {
        return minPropertiesToMerge?.let { minProperties ->
            _minProperties.getOrNull()?.let { setMinProperties(minProperties) } ?: setMinPropertiesField(Field(minProperties))
        } ?: this
    }

    fun setMinProperties(minProperties: Int): Schema {
        return setMinPropertiesField(Field(minProperties))
    }

    fun unsetMinProperties(): Schema {
        return setMinPropertiesField(Field.unset())
    }

    fun addMinProperties(minProperties: Int): Schema {
        return setMinProperties(minProperties)
    }

    val required: Set<String>?
        get() = _required.getOrNull()
    fun setRequiredField(required: Field<Set<String>>) =
        this.copy(_required = required)

    fun updateRequiredField(updater: (Field<Set<String>>) -> Field<Set<String>>): Schema {
        return setRequiredField(updater(_required))
    }

    fun updateRequired(updater: (Set<String>?) -> Set<String>?): Schema {
        return updateRequiredField { Field(updater(it.getOrNull())) }
    }

    fun mergeRequiredField(requiredFieldToMerge: Field<Set<String>>): Schema {
        return mergeRequired(requiredFieldToMerge.getOrNull())
    }

    /**
     * Unlike the single-value merges, sets are united: existing {"id"} merged with {"name"} gives
     * {"id", "name"}. A null set leaves the schema unchanged.
     */
    fun mergeRequired(requiredToMerge: Set<String>?): Schema {
        return requiredToMerge?.let { required ->
            _required.getOrNull()?.let { setRequired(it + required) } ?: setRequiredField(Field(required))
        } ?: this
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setRequired(required: Set<String>?): Schema {
        return setRequiredField(Field(required))
    }

    fun unsetRequired(): Schema {
        return setRequiredField(Field.unset())
    }
    /**
     * A null on either side counts as an empty set, so setRequired always gets a non-null set. For
     * example, no required names plus {"a"} gives {"a"}, and {"a"} plus {"a", "b"} gives {"a",
     * "b"}.
     */
    fun addRequired(required: Set<String>?): Schema {
        return setRequired((this.required ?: setOf()) + (required ?: setOf()))
    }
    /**
     * Repeated names collapse in toSet(), so addRequired("a", "a") adds "a" once.
     */
    fun addRequired(vararg required: String): Schema {
        return addRequired(required.toSet())
    }

    val enum: Set<String>?
        get() = _enum.getOrNull()
    fun setEnumField(enum: Field<Set<String>>)
        = this.copy(_enum = enum)

    fun updateEnumField(updater: (Field<Set<String>>) -> Field<Set<String>>): Schema {
        return setEnumField(updater(_enum))
    }

    fun updateEnum(updater: (Set<String>?) -> Set<String>?): Schema {
        return updateEnumField { Field(updater(it.getOrNull())) }
    }

    companion object : ReferenceParser<Schema> {
    }
}
