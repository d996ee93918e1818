package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable

/**
 * Immutable schema entity. Every set, unset, update, merge and add call returns a new copy made
 * with the data class copy(), and leaves the receiver unchanged. Each attribute is held as a
 * Field, which keeps "unset" apart from a stored value, and the Field values are what the custom
 * serializer and deserializer work with.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    private val _title: Field<String> = Field.unset(),
    private val _multipleOf: Field<Int> = Field.unset(),
    private val _maximum: Field<Int> = Field.unset(),
    private val _exclusiveMaximum: Field<Boolean> = Field.unset(),
    private val _minimum: Field<Int> = Field.unset(),
    private val _exclusiveMinimum: Field<Boolean> = Field.unset(),
    private val _maxLength: Field<Int> = Field.unset(),
    private val _minLength: Field<Int> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
    val _deprecated: Field<Boolean> = Field.unset(),
    val _xml: Field<XML> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Referenceable {
    val title: String? get() = _title.getOrNull()
    fun setTitleField(title: Field<String>) = copy(_title = title)
    fun updateTitleField(updater: (Field<String>) -> Field<String>) = setTitleField(updater(_title))
    /**
     * The updater receives null when the field is unset, and its result always becomes a set
     * field.
     */
    fun updateTitle(updater: (String?) -> String) = updateTitleField { field -> Field(updater(field.getOrNull())) }
    fun mergeTitleField(titleFieldToMerge: Field<String>) = mergeTitle(titleFieldToMerge.getOrNull())
    /**
     * A null argument returns this unchanged. Any non-null value replaces the current one whether
     * or not it was set. For example, with maximum 5, mergeMaximum(10) gives 10 and
     * mergeMaximum(null) keeps 5.
     */
    fun mergeTitle(titleToMerge: String?): Schema = if (titleToMerge == null) this else {
        val oldTitle = _title.getOrNull()
        if (oldTitle == null) setTitleField(Field(titleToMerge)) else setTitle(titleToMerge)
    }

    /**
     * A null argument is wrapped with Field(null) rather than going through Field.unset().
     * unsetTitle is the call that marks the field as unset.
     */
    fun setTitle(title: String?) = setTitleField(Field(title))
    fun unsetTitle() = setTitleField(Field.unset())
    /**
     * Throws IllegalStateException through error() when a title is already present, so building
     * code that sets the title twice fails instead of silently overwriting it.
     */
    fun addTitle(title: String) = if (this.title != null) error("Field title of Entity Schema is already set to '${this.title}', refused to add new value '$title'") else setTitle(title)

    val multipleOf: Int? get() = _multipleOf.getOrNull()
    fun setMultipleOfField(multipleOf: Field<Int>) = copy(_multipleOf = multipleOf)
    fun updateMultipleOfField(updater: (Field<Int>) -> Field<Int>) = setMultipleOfField(updater(_multipleOf))
    fun updateMultipleOf(updater: (Int?) -> Int) = updateMultipleOfField { field -> Field(updater(field.getOrNull())) }
    fun mergeMultipleOfField(multipleOfFieldToMerge: Field<Int>) = mergeMultipleOf(multipleOfFieldToMerge.getOrNull())
    fun mergeMultipleOf(multipleOfToMerge: Int?): Schema = if (multipleOfToMerge == null) this else {
        val oldMultipleOf = _multipleOf.getOrNull()
        if (oldMultipleOf == null) setMultipleOfField(Field(multipleOfToMerge)) else setMultipleOf(multipleOfToMerge)
    }

    fun setMultipleOf(multipleOf: Int?) = setMultipleOfField(Field(multipleOf))
    fun unsetMultipleOf() = setMultipleOfField(Field.unset())
    fun addMultipleOf(multipleOf: Int) = if (this.multipleOf != null) error("Field multipleOf of Entity Schema is already set to '${this.multipleOf}', refused to add new value '$multipleOf'") else setMultipleOf(multipleOf)

    val maximum: Int? get() = _maximum.getOrNull()
    fun setMaximumField(maximum: Field<Int>) = copy(_maximum = maximum)
    fun updateMaximumField(updater: (Field<Int>) -> Field<Int>) = setMaximumField(updater(_maximum))
    fun updateMaximum(updater: (Int?) -> Int) = updateMaximumField { field -> Field(updater(field.getOrNull())) }
    fun mergeMaximumField(maximumFieldToMerge: Field<Int>) = mergeMaximum(maximumFieldToMerge.getOrNull())
    fun mergeMaximum(maximumToMerge: Int?): Schema = if (maximumToMerge == null) this else {
        val oldMaximum = _maximum.getOrNull()
        if (oldMaximum == null) setMaximumField(Field(maximumToMerge)) else setMaximum(maximumToMerge)
    }

    fun setMaximum(maximum: Int?) = setMaximumField(Field(maximum))
    fun unsetMaximum() = setMaximumField(Field.unset())
    fun addMaximum(maximum: Int) = if (this.maximum != null) error("Field maximum of Entity Schema is already set to '${this.maximum}', refused to add new value '$maximum'") else setMaximum(maximum)

    /**
     * Reads false both when the field is unset and when it holds null, so this getter cannot tell
     * those cases apart from an explicit false. Inspect _exclusiveMaximum when that difference
     * matters.
     */
    val exclusiveMaximum: Boolean get() = _exclusiveMaximum.getOrNull() ?: false
    fun setExclusiveMaximumField(exclusiveMaximum: Field<Boolean>) = copy(_exclusiveMaximum = exclusiveMaximum)
    fun updateExclusiveMaximumField(updater: (Field<Boolean>) -> Field<Boolean>) = setExclusiveMaximumField(updater(_exclusiveMaximum))
    fun updateExclusiveMaximum(updater: (Boolean?) -> Boolean) = updateExclusiveMaximumField { field -> Field(updater(field.getOrNull())) }
    fun mergeExclusiveMaximumField(exclusiveMaximumFieldToMerge: Field<Boolean>) = mergeExclusiveMaximum(exclusiveMaximumFieldToMerge.getOrNull())
    fun mergeExclusiveMaximum(exclusiveMaximumToMerge: Boolean?): Schema = if (exclusiveMaximumToMerge == null) this else {
        val oldExclusiveMaximum = _exclusiveMaximum.getOrNull()
        if (oldExclusiveMaximum == null) setExclusiveMaximumField(Field(exclusiveMaximumToMerge)) else setExclusiveMaximum(exclusiveMaximumToMerge)
    }

    /**
     * Takes a non-null Boolean, unlike the numeric setters, which accept null.
     */
    fun setExclusiveMaximum(exclusiveMaximum: Boolean) = setExclusiveMaximumField(Field(exclusiveMaximum))
    fun unsetExclusiveMaximum() = setExclusiveMaximumField(Field.unset())
    /**
     * Unlike addTitle or addMaximum, this never refuses an existing value. It overwrites it, and
     * with no argument it stores true.
     */
    fun addExclusiveMaximum(exclusiveMaximum: Boolean = true) = setExclusiveMaximum(exclusiveMaximum)

    val minimum: Int? get() = _minimum.getOrNull()
    fun setMinimumField(minimum: Field<Int>) = copy(_minimum = minimum)
    fun updateMinimumField(updater: (Field<Int>) -> Field<Int>) = setMinimumField(updater(_minimum))
    fun updateMinimum(updater: (Int?) -> Int) = updateMinimumField { field -> Field(updater(field.getOrNull())) }
    fun mergeMinimumField(minimumFieldToMerge: Field<Int>) = mergeMinimum(minimumFieldToMerge.getOrNull())
    fun mergeMinimum(minimumToMerge: Int?): Schema = if (minimumToMerge == null) this else {
        val oldMinimum = _minimum.getOrNull()
        if (oldMinimum == null) setMinimumField(Field(minimumToMerge)) else setMinimum(minimumToMerge)
    }

    fun setMinimum(minimum: Int?) = setMinimumField(Field(minimum))
    fun unsetMinimum() = setMinimumField(Field.unset())
    fun addMinimum(minimum: Int) = if (this.minimum != null) error("Field minimum of Entity Schema is already set to '${this.minimum}', refused to add new value '$minimum'") else setMinimum(minimum)

    val exclusiveMinimum: Boolean get() = _exclusiveMinimum.getOrNull() ?: false
    fun setExclusiveMinimumField(exclusiveMinimum: Field<Boolean>) = copy(_exclusiveMinimum = exclusiveMinimum)
    fun updateExclusiveMinimumField(updater: (Field<Boolean>) -> Field<Boolean>) = setExclusiveMinimumField(updater(_exclusiveMinimum))
    fun updateExclusiveMinimum(updater: (Boolean?) -> Boolean) = updateExclusiveMinimumField { field -> Field(updater(field.getOrNull())) }
    fun mergeExclusiveMinimumField(exclusiveMinimumFieldToMerge: Field<Boolean>) = mergeExclusiveMinimum(exclusiveMinimumFieldToMerge.getOrNull())
    fun mergeExclusiveMinimum(exclusiveMinimumToMerge: Boolean?): Schema = if (exclusiveMinimumToMerge == null) this else {
        val oldExclusiveMinimum = _exclusiveMinimum.getOrNull()
        if (oldExclusiveMinimum == null) setExclusiveMinimumField(Field(exclusiveMinimumToMerge)) else setExclusiveMinimum(exclusiveMinimumToMerge)
    }

    fun setExclusiveMinimum(exclusiveMinimum: Boolean) = setExclusiveMinimumField(Field(exclusiveMinimum))
    fun unsetExclusiveMinimum() = setExclusiveMinimumField(Field.unset())
    /**
     * Same as addExclusiveMaximum: it overwrites any existing value and stores true by default.
     */
    fun addExclusiveMinimum(exclusiveMinimum: Boolean = true) = setExclusiveMinimum(exclusiveMinimum)

    val maxLength: Int? get() = _maxLength.getOrNull()
    fun setMaxLengthField(maxLength: Field<Int>) = copy(_maxLength = maxLength)
    fun updateMaxLengthField(updater: (Field<Int>) -> Field<Int>) = setMaxLengthField(updater(_maxLength))
    fun updateMaxLength(updater: (Int?) -> Int) = updateMaxLengthField { field -> Field(updater(field.getOrNull())) }
    fun mergeMaxLengthField(maxLengthFieldToMerge: Field<Int>) = mergeMaxLength(maxLengthFieldToMerge.getOrNull())
    fun mergeMaxLength(maxLengthToMerge: Int?): Schema = if (maxLengthToMerge == null) this else {
        val oldMaxLength = _maxLength.getOrNull()
        if (oldMaxLength == null) setMaxLengthField(Field(maxLengthToMerge)) else setMaxLength(maxLengthToMerge)
    }

    fun setMaxLength(maxLength: Int?) = setMaxLengthField(Field(maxLength))
    fun unsetMaxLength() = setMaxLengthField(Field.unset())
    fun addMaxLength(maxLength: Int) = if (this.maxLength != null) error("Field maxLength of Entity Schema is already set to '${this.maxLength}', refused to add new value '$maxLength'") else setMaxLength(maxLength)

    /**
     * Returns 0 when unset, unlike the other numeric getters, which return null. A stored 0 and an
     * unset field therefore read the same here.
     */
    val minLength: Int get() = _minLength.getOrNull() ?: 0
    fun setMinLengthField(minLength: Field<Int>) = copy(_minLength = minLength)
    fun updateMinLengthField(updater: (Field<Int>) -> Field<Int>) = setMinLengthField(updater(_minLength))
    /**
     * The updater receives null for an unset field, not the 0 default that minLength reports.
     */
    fun updateMinLength(updater: (Int?) -> Int) = updateMinLengthField { field -> Field(updater(field.getOrNull())) }

}
