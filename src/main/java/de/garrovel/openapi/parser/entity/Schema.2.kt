package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.Entity

/**
 * Immutable data class: each method below returns a new Schema built with copy, and the receiver
 * stays unchanged. Jackson serialization and deserialization use the companion's custom Serializer
 * and Deserializer.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema private constructor(
    val _title: Field<String>,
    val _multipleOf: Field<Double>,
    val _maximum: Field<Int>,
    val _exclusiveMaximum: Field<Boolean>,
    val _minimum: Field<Int>,
    val _exclusiveMinimum: Field<Boolean>,
    val _maxLength: Field<Int>,
    val _minLength: Field<Int>,
    val _discriminator: Field<Discriminator>,
    val _readOnly: Field<Boolean>,
    val _writeOnly: Field<Boolean>,
    val _example: Field<ExampleJson>,
    val _externalDocs: Field<ExternalDocumentation>,
    val _deprecated: Field<Boolean>,
    val _xml: Field<XML>,
    val _extensions: Field<Map<String, Extension>>,
    val __field_order: Set<Fields>,
    override val __referenceName: String?,
) : Referenceable {

    // value fields

    fun setTitleField(title: Field<String>): Schema {
        // Every change goes through copy followed by updateFields(), so callers must keep the
        // returned Schema; the receiver is not modified.
        return this.copy(_title = title).updateFields()
    }

    /**
     * The updater receives the raw Field and may return Field.unset() to clear the title.
     */
    fun updateTitleField(updater: (Field<String>) -> Field<String>): Schema {
        return this.setTitleField(updater(this._title))
    }

    /**
     * The updater gets null when no title is set. Its non-null result is always wrapped as a set
     * Field.
     */
    fun updateTitle(updater: (String?) -> String): Schema {
        return this.updateTitleField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    /**
     * Only the contained value is used: a field whose getOrNull() is null leaves this Schema
     * unchanged.
     */
    fun mergeTitleField(titleFieldToMerge: Field<String>): Schema {
        return this.mergeTitle(titleFieldToMerge.getOrNull())
    }

    /**
     * The current title is kept only when the incoming one is null. Any non-null incoming value
     * replaces it, whether or not a title was set before. Example: "A" merged with "B" gives "B",
     * and "A" merged with null stays "A".
     */
    fun mergeTitle(titleToMerge: String?): Schema {
        if (titleToMerge == null) {
            return this
        } else {
            val oldTitle = this._title.getOrNull()
            // Both branches store titleToMerge. One calls setTitleField directly and the other
            // goes through setTitle.
            when (oldTitle) {
                null -> return this.setTitleField(Field(titleToMerge))
                else -> return this.setTitle(titleToMerge)
            }
        }
    }

    val title: String?
        get() = this._title.getOrNull()
    fun setTitle(title: String?): Schema {
        return this.setTitleField(Field(title))
    }

    fun unsetTitle(): Schema {
        return this.setTitleField(Field.unset())
    }

    fun addTitle(title: String): Schema {
        // check throws IllegalStateException when a title is already present, so addTitle only
        // fills an empty slot. Use setTitle to replace an existing title.
        check(this.title == null) { "Field title of Entity Schema is already set to '${this.title}', refused to add new value '${title}'" }
        return this.setTitle(title)
    }

    fun setMultipleOfField(multipleOf: Field<Double>): Schema {
        return this.copy(_multipleOf = multipleOf).updateFields()
    }

    fun updateMultipleOfField(updater: (Field<Double>) -> Field<Double>): Schema {
        return this.setMultipleOfField(updater(this._multipleOf))
    }

    fun updateMultipleOf(updater: (Double?) -> Double): Schema {
        return this.updateMultipleOfField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeMultipleOfField(multipleOfFieldToMerge: Field<Double>): Schema {
        return this.mergeMultipleOf(multipleOfFieldToMerge.getOrNull())
    }

    fun mergeMultipleOf(multipleOfToMerge: Double?): Schema {
        if (multipleOfToMerge == null) {
            return this
        } else {
            val oldMultipleOf = this._multipleOf.getOrNull()
            when (oldMultipleOf) {
                null -> return this.setMultipleOfField(Field(multipleOfToMerge))
                else -> return this.setMultipleOf(multipleOfToMerge)
            }
        }
    }

    val multipleOf: Double?
        get() = this._multipleOf.getOrNull()
    fun setMultipleOf(multipleOf: Double?): Schema {
        return this.setMultipleOfField(Field(multipleOf))
    }

    fun unsetMultipleOf(): Schema {
        return this.setMultipleOfField(Field.unset())
    }

    fun addMultipleOf(multipleOf: Double): Schema {
        check(this.multipleOf == null) { "Field multipleOf of Entity Schema is already set to '${this.multipleOf}', refused to add new value '${multipleOf}'" }
        return this.setMultipleOf(multipleOf)
    }

    fun setMaximumField(maximum: Field<Int>): Schema {
        return this.copy(_maximum = maximum).updateFields()
    }

    fun updateMaximumField(updater: (Field<Int>) -> Field<Int>): Schema {
        return this.setMaximumField(updater(this._maximum))
    }

    fun updateMaximum(updater: (Int?) -> Int): Schema {
        return this.updateMaximumField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeMaximumField(maximumFieldToMerge: Field<Int>): Schema {
        return this.mergeMaximum(maximumFieldToMerge.getOrNull())
    }

    /**
     * Same merge rule as mergeTitle: null keeps the current maximum, and a non-null value replaces
     * it.
     */
    fun mergeMaximum(maximumToMerge: Int?): Schema {
        if (maximumToMerge == null) {
            return this
        } else {
            val oldMaximum = this._maximum.getOrNull()
            when (oldMaximum) {
                null -> return this.setMaximumField(Field(maximumToMerge))
                else -> return this.setMaximum(maximumToMerge)
            }
        }
    }

    val maximum: Int?
        get() = this._maximum.getOrNull()
    fun setMaximum(maximum: Int?): Schema {
        return this.setMaximumField(Field(maximum))
    }

    fun unsetMaximum(): Schema {
        return this.setMaximumField(Field.unset())
    }

    /**
     * check throws IllegalStateException if a maximum is already set. Use setMaximum to overwrite
     * it.
     */
    fun addMaximum(maximum: Int): Schema {
        check(this.maximum == null) { "Field maximum of Entity Schema is already set to '${this.maximum}', refused to add new value '${maximum}'" }
        return this.setMaximum(maximum)
    }

    fun setExclusiveMaximumField(exclusiveMaximum: Field<Boolean>): Schema {
        return this.copy(_exclusiveMaximum = exclusiveMaximum).updateFields()
    }

    fun updateExclusiveMaximumField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return this.setExclusiveMaximumField(updater(this._exclusiveMaximum))
    }

    fun updateExclusiveMaximum(updater: (Boolean?) -> Boolean): Schema {
        return this.updateExclusiveMaximumField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeExclusiveMaximumField(exclusiveMaximumFieldToMerge: Field<Boolean>): Schema {
        return this.mergeExclusiveMaximum(exclusiveMaximumFieldToMerge.getOrNull())
    }

    fun mergeExclusiveMaximum(exclusiveMaximumToMerge: Boolean?): Schema {
        if (exclusiveMaximumToMerge == null) {
            return this
        } else {
            val oldExclusiveMaximum = this._exclusiveMaximum.getOrNull()
            when (oldExclusiveMaximum) {
                null -> return this.setExclusiveMaximumField(Field(exclusiveMaximumToMerge))
                else -> return this.setExclusiveMaximum(exclusiveMaximumToMerge)
            }
        }
    }

    /**
     * An unset field reads as false, so a missing flag and an explicit false look the same here.
     * Check _exclusiveMaximum to tell them apart.
     */
    val exclusiveMaximum: Boolean
        get() = this._exclusiveMaximum.getOrNull() ?: false
    fun setExclusiveMaximum(exclusiveMaximum: Boolean): Schema {
        return this.setExclusiveMaximumField(Field(exclusiveMaximum))
    }

    fun unsetExclusiveMaximum(): Schema {
        return this.setExclusiveMaximumField(Field.unset())
    }

    /**
     * Unlike addMaximum, there is no already-set check, so this overwrites any existing value.
     * Calling it with no argument sets the flag to true.
     */
    fun addExclusiveMaximum(exclusiveMaximum: Boolean = true): Schema {
        return this.setExclusiveMaximum(exclusiveMaximum)
    }

    fun setMinimumField(minimum: Field<Int>): Schema {
        return this.copy(_minimum = minimum).updateFields()
    }

    fun updateMinimumField(updater: (Field<Int>) -> Field<Int>): Schema {
        return this.setMinimumField(updater(this._minimum))
    }

    fun updateMinimum(updater: (Int?) -> Int): Schema {
        return this.updateMinimumField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeMinimumField(minimumFieldToMerge: Field<Int>): Schema {
        return this.mergeMinimum(minimumFieldToMerge.getOrNull())
    }

    fun mergeMinimum(minimumToMerge: Int?): Schema {
        if (minimumToMerge == null) {
            return this
        } else {
            val oldMinimum = this._minimum.getOrNull()
            when (oldMinimum) {
                null -> return this.setMinimumField(Field(minimumToMerge))
                else -> return this.setMinimum(minimumToMerge)
            }
        }
    }

    val minimum: Int?
        get() = this._minimum.getOrNull()
    fun setMinimum(minimum: Int?): Schema {
        return this.setMinimumField(Field(minimum))
    }

    fun unsetMinimum(): Schema {
        return this.setMinimumField(Field.unset())
    }

    fun addMinimum(minimum: Int): Schema {
        check(this.minimum == null) { "Field minimum of Entity Schema is already set to '${this.minimum}', refused to add new value '${minimum}'" }
        return this.setMinimum(minimum)
    }

    fun setExclusiveMinimumField(exclusiveMinimum: Field<Boolean>): Schema {
        return this.copy(_exclusiveMinimum = exclusiveMinimum).updateFields()
    }

    fun updateExclusiveMinimumField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return this.setExclusiveMinimumField(updater(this._exclusiveMinimum))
    }

    fun updateExclusiveMinimum(updater: (Boolean?) -> Boolean): Schema {
        return this.updateExclusiveMinimumField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeExclusiveMinimumField(exclusiveMinimumFieldToMerge: Field<Boolean>): Schema {
        return this.mergeExclusiveMinimum(exclusiveMinimumFieldToMerge.getOrNull())
    }

    fun mergeExclusiveMinimum(exclusiveMinimumToMerge: Boolean?): Schema {
        if (exclusiveMinimumToMerge == null) {
            return this
        } else {
            val oldExclusiveMinimum = this._exclusiveMinimum.getOrNull()
            when (oldExclusiveMinimum) {
                null -> return this.setExclusiveMinimumField(Field(exclusiveMinimumToMerge))
                else -> return this.setExclusiveMinimum(exclusiveMinimumToMerge)
            }
        }
    }

    /**
     * An unset field reads as false; _exclusiveMinimum still shows whether a value was given.
     */
    val exclusiveMinimum: Boolean
        get() = this._exclusiveMinimum.getOrNull() ?: false
    fun setExclusiveMinimum(exclusiveMinimum: Boolean): Schema {
        return this.setExclusiveMinimumField(Field(exclusiveMinimum))
    }

    fun unsetExclusiveMinimum(): Schema {
        return this.setExclusiveMinimumField(Field.unset())
    }

    /**
     * As with addExclusiveMaximum, there is no already-set check, and the default argument sets
     * the flag to true.
     */
    fun addExclusiveMinimum(exclusiveMinimum: Boolean = true): Schema {
        return this.setExclusiveMinimum(exclusiveMinimum)
    }

    fun setMaxLengthField(maxLength: Field<Int>): Schema {
        return this.copy(_maxLength = maxLength).updateFields()
    }

    fun updateMaxLengthField(updater: (Field<Int>) -> Field<Int>): Schema {
        return this.setMaxLengthField(updater(this._maxLength))
    }

    fun updateMaxLength(updater: (Int?) -> Int): Schema {
        return this.updateMaxLengthField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeMaxLengthField(maxLengthFieldToMerge: Field<Int>): Schema {
        return this.mergeMaxLength(maxLengthFieldToMerge.getOrNull())
    }

    fun mergeMaxLength(maxLengthToMerge: Int?): Schema {
        if (maxLengthToMerge == null) {
            return this
        } else {
            val oldMaxLength = this._maxLength.getOrNull()
            when (oldMaxLength) {
                null -> return this.setMaxLengthField(Field(maxLengthToMerge))
                else -> return this.setMaxLength(maxLengthToMerge)
            }
        }
    }

    val maxLength: Int?
        get() = this._maxLength.getOrNull()
    fun setMaxLength(maxLength: Int?): Schema {
        return this.setMaxLengthField(Field(maxLength))
    }

    fun unsetMaxLength(): Schema {
        return this.setMaxLengthField(Field.unset())
    }

    fun addMaxLength(maxLength: Int): Schema {
        check(this.maxLength == null) { "Field maxLength of Entity Schema is already set to '${this.maxLength}', refused to add new value '${maxLength}'" }
        return this.setMaxLength(maxLength)
    }

    /**
     * An unset field reads as 0, so this never returns null, even when no minLength was given.
     */
    val minLength: Int
        get() = this._minLength.getOrNull() ?: 0
}
