/*
 * Holds an immutable schema entity in which every attribute sits in a Field, so an unset attribute
 * stays distinct from a stored one. Each attribute has a set of methods that build on each other:
 * value setters wrap the value in a Field and call the Field setter, the Field setter calls the
 * data class copy(), and the update, merge and add methods all end in one of those setters.
 * merge(other) runs one Field-based merge per attribute in constructor order. In that chain,
 * incoming scalars replace stored ones, required and enum are unioned, allOf/oneOf/anyOf are
 * concatenated without duplicates, and nested entities are combined through their own mergeEntity.
 * The companion builds a Schema from a parsed Wrapper key by key and backs the Jackson Serializer
 * and Deserializer named in the class annotations.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap

/**
 * ParseTarget is the type that the nested Deserializer and Serializer are built for; both pass
 * ParseTarget::class.java, so they follow this alias.
 */
typealias ParseTarget = Schema

/**
 * Immutable schema entity. Every set, unset, update, merge and add call returns a new copy made
 * with the data class copy(), and leaves the receiver unchanged. Each attribute is held as a
 * Field, which keeps "unset" apart from a stored value, and the Field values are what the custom
 * serializer and deserializer work with.
 *
 * Jackson reads and writes this type only through the companion's Serializer and Deserializer, not
 * by reflecting over the underscore-prefixed properties.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    val _title: Field<String> = Field.unset(),
    val _multipleOf: Field<Int> = Field.unset(),
    val _maximum: Field<Int> = Field.unset(),
    val _exclusiveMaximum: Field<Boolean> = Field.unset(),
    val _minimum: Field<Int> = Field.unset(),
    val _exclusiveMinimum: Field<Boolean> = Field.unset(),
    val _maxLength: Field<Int> = Field.unset(),
    val _minLength: Field<Int> = Field.unset(),
    val _pattern: Field<String> = Field.unset(),
    val _maxItems: Field<Int> = Field.unset(),
    val _minItems: Field<Int> = Field.unset(),
    val _uniqueItems: Field<Boolean> = Field.unset(),
    val _maxProperties: Field<Int> = Field.unset(),
    val _minProperties: Field<Int> = Field.unset(),
    val _required: Field<Set<String>> = Field.unset(),
    val _enum: Field<Set<String>> = Field.unset(),
    val _type: Field<SchemaType> = Field.unset(),
    val _not: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    val _allOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _oneOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    val _items: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    val _properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
    val _additionalProperties: Field<AdditionalProperties> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _format: Field<String> = Field.unset(),
    val _default: Field<DefaultJson> = Field.unset(),
    val _nullable: Field<Boolean> = Field.unset(),
    val _discriminator: Field<Discriminator> = Field.unset(),
    val _readOnly: Field<Boolean> = Field.unset(),
    val _writeOnly: Field<Boolean> = Field.unset(),
    val _example: Field<ExampleJson> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
    val _deprecated: Field<Boolean> = Field.unset(),
    val _xml: Field<XML> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset(),
) : Referenceable {

    // Built once per instance on first access. Every modifier returns a new instance through
    // copy(), and each new instance builds its own descriptor, so a descriptor always reflects the
    // Fields of the instance that owns it. The extensions Field is passed in a separate list
    // rather than in the keyed map.
    override val entityDescriptor: EntityDescriptor by lazy {
        // The map keys are the same strings that parseWrapperWithExtensions reads from the
        // Wrapper, and they follow constructor order. Renaming or adding an attribute means
        // changing the constructor, this map, equals, hashCode, merge and the parser together.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "title" to _title,
                "multipleOf" to _multipleOf,
                "maximum" to _maximum,
                "exclusiveMaximum" to _exclusiveMaximum,
                "minimum" to _minimum,
                "exclusiveMinimum" to _exclusiveMinimum,
                "maxLength" to _maxLength,
                "minLength" to _minLength,
                "pattern" to _pattern,
                "maxItems" to _maxItems,
                "minItems" to _minItems,
                "uniqueItems" to _uniqueItems,
                "maxProperties" to _maxProperties,
                "minProperties" to _minProperties,
                "required" to _required,
                "enum" to _enum,
                "type" to _type,
                "not" to _not,
                "allOf" to _allOf,
                "oneOf" to _oneOf,
                "anyOf" to _anyOf,
                "items" to _items,
                "properties" to _properties,
                "additionalProperties" to _additionalProperties,
                "description" to _description,
                "format" to _format,
                "default" to _default,
                "nullable" to _nullable,
                "discriminator" to _discriminator,
                "readOnly" to _readOnly,
                "writeOnly" to _writeOnly,
                "example" to _example,
                "externalDocs" to _externalDocs,
                "deprecated" to _deprecated,
                "xml" to _xml,
            ),
            listOf(_extensions),
            emptyList(),
        )
    }

    // Compares all 36 constructor Fields, including _extensions, through Field equality. Whether
    // an unset Field equals a stored one is therefore decided by Field, not by getters that
    // substitute defaults such as false or 0. The lazily built entityDescriptor and patternRegex
    // take no part, because they are derived from these Fields.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A data class is final, so only another Schema gets past this check.
        if (other == null || this::class != other::class) return false

        // Smart cast, so the other object's underscore Fields can be read below.
        other as Schema

        if (_title != other._title) return false
        if (_multipleOf != other._multipleOf) return false
        if (_maximum != other._maximum) return false
        if (_exclusiveMaximum != other._exclusiveMaximum) return false
        if (_minimum != other._minimum) return false
        if (_exclusiveMinimum != other._exclusiveMinimum) return false
        if (_maxLength != other._maxLength) return false
        if (_minLength != other._minLength) return false
        if (_pattern != other._pattern) return false
        if (_maxItems != other._maxItems) return false
        if (_minItems != other._minItems) return false
        if (_uniqueItems != other._uniqueItems) return false
        if (_maxProperties != other._maxProperties) return false
        if (_minProperties != other._minProperties) return false
        if (_required != other._required) return false
        if (_enum != other._enum) return false
        if (_type != other._type) return false
        if (_not != other._not) return false
        if (_allOf != other._allOf) return false
        if (_oneOf != other._oneOf) return false
        if (_anyOf != other._anyOf) return false
        if (_items != other._items) return false
        if (_properties != other._properties) return false
        if (_additionalProperties != other._additionalProperties) return false
        if (_description != other._description) return false
        if (_format != other._format) return false
        if (_default != other._default) return false
        if (_nullable != other._nullable) return false
        if (_discriminator != other._discriminator) return false
        if (_readOnly != other._readOnly) return false
        if (_writeOnly != other._writeOnly) return false
        if (_example != other._example) return false
        if (_externalDocs != other._externalDocs) return false
        if (_deprecated != other._deprecated) return false
        if (_xml != other._xml) return false
        if (_extensions != other._extensions) return false

        // Reached only when every one of the 36 Fields matched.
        return true
    }

    // Folds the same 36 Fields, in the same order as equals, into a base-31 polynomial so that
    // equal schemas hash alike. For example, if _title hashed to 1 and _multipleOf to 2, result
    // would be 31 * 1 + 2 = 33 after the second step. Int overflow simply wraps. A Field added to
    // equals must also be added here.
    override fun hashCode(): Int {
        var result = _title.hashCode()
        result = 31 * result + _multipleOf.hashCode()
        result = 31 * result + _maximum.hashCode()
        result = 31 * result + _exclusiveMaximum.hashCode()
        result = 31 * result + _minimum.hashCode()
        result = 31 * result + _exclusiveMinimum.hashCode()
        result = 31 * result + _maxLength.hashCode()
        result = 31 * result + _minLength.hashCode()
        result = 31 * result + _pattern.hashCode()
        result = 31 * result + _maxItems.hashCode()
        result = 31 * result + _minItems.hashCode()
        result = 31 * result + _uniqueItems.hashCode()
        result = 31 * result + _maxProperties.hashCode()
        result = 31 * result + _minProperties.hashCode()
        result = 31 * result + _required.hashCode()
        result = 31 * result + _enum.hashCode()
        result = 31 * result + _type.hashCode()
        result = 31 * result + _not.hashCode()
        result = 31 * result + _allOf.hashCode()
        result = 31 * result + _oneOf.hashCode()
        result = 31 * result + _anyOf.hashCode()
        result = 31 * result + _items.hashCode()
        result = 31 * result + _properties.hashCode()
        result = 31 * result + _additionalProperties.hashCode()
        result = 31 * result + _description.hashCode()
        result = 31 * result + _format.hashCode()
        result = 31 * result + _default.hashCode()
        result = 31 * result + _nullable.hashCode()
        result = 31 * result + _discriminator.hashCode()
        result = 31 * result + _readOnly.hashCode()
        result = 31 * result + _writeOnly.hashCode()
        result = 31 * result + _example.hashCode()
        result = 31 * result + _externalDocs.hashCode()
        result = 31 * result + _deprecated.hashCode()
        result = 31 * result + _xml.hashCode()
        result = 31 * result + _extensions.hashCode()
        return result
    }

    // Returns the stored title, or null when the Field is unset.
    val title: String? get() = _title.getOrNull()
    // The lowest layer for title: every other title method ends here. It replaces only _title
    // through copy() and leaves the receiver untouched.
    fun setTitleField(title: Field<String>) = copy(_title = title)
    // The updater receives the raw Field, so it can see whether the title is unset and can return
    // Field.unset() to clear it.
    fun updateTitleField(updater: (Field<String>) -> Field<String>) = setTitleField(updater(_title))
    // The updater gets null when no title is stored, and its non-null result is always stored, so
    // this sets a title even on an unset Field. For example, updateTitle { (it ?: "") + "!" } on
    // an unset title stores "!".
    fun updateTitle(updater: (String?) -> String) = updateTitleField { field -> Field(updater(field.getOrNull())) }
    // An unset incoming Field becomes null here, and mergeTitle then returns the receiver
    // unchanged.
    fun mergeTitleField(titleFieldToMerge: Field<String>) = mergeTitle(titleFieldToMerge.getOrNull())
    // A null argument returns the receiver itself without copying. Otherwise the incoming title
    // wins: both branches store titleToMerge through Field(...). So a schema titled "A" merged
    // with "B" ends up titled "B".
    fun mergeTitle(titleToMerge: String?): Schema = if (titleToMerge == null) this else {
        val oldTitle = _title.getOrNull()
        if (oldTitle == null) setTitleField(Field(titleToMerge)) else setTitle(titleToMerge)
    }

    // Accepts null and wraps it in Field as given; it does not call Field.unset(), so use
    // unsetTitle to clear the attribute.
    fun setTitle(title: String?) = setTitleField(Field(title))
    fun unsetTitle() = setTitleField(Field.unset())
    // Refuses through error(...) with an IllegalStateException when a title already has a value,
    // quoting both values in the message. For example, addTitle("A").addTitle("B") throws, while
    // on an unset title it acts like setTitle.
    fun addTitle(title: String) = if (this.title != null) error("Field title of Entity Schema is already set to '${this.title}', refused to add new value '$title'") else setTitle(title)

    // multipleOf follows the same layering as title. Merging lets the incoming value replace a
    // stored one, so a stored 2 merged with 5 becomes 5.
    val multipleOf: Int? get() = _multipleOf.getOrNull()
    fun setMultipleOfField(multipleOf: Field<Int>) = copy(_multipleOf = multipleOf)
    fun updateMultipleOfField(updater: (Field<Int>) -> Field<Int>) = setMultipleOfField(updater(_multipleOf))
    fun updateMultipleOf(updater: (Int?) -> Int) = updateMultipleOfField { field -> Field(updater(field.getOrNull())) }
    fun mergeMultipleOfField(multipleOfFieldToMerge: Field<Int>) = mergeMultipleOf(multipleOfFieldToMerge.getOrNull())
    // Returns the receiver for a null argument; otherwise both branches store multipleOfToMerge.
    fun mergeMultipleOf(multipleOfToMerge: Int?): Schema = if (multipleOfToMerge == null) this else {
        val oldMultipleOf = _multipleOf.getOrNull()
        if (oldMultipleOf == null) setMultipleOfField(Field(multipleOfToMerge)) else setMultipleOf(multipleOfToMerge)
    }

    fun setMultipleOf(multipleOf: Int?) = setMultipleOfField(Field(multipleOf))
    fun unsetMultipleOf() = setMultipleOfField(Field.unset())
    // Throws IllegalStateException once multipleOf has a value; setMultipleOf overwrites without
    // checking.
    fun addMultipleOf(multipleOf: Int) = if (this.multipleOf != null) error("Field multipleOf of Entity Schema is already set to '${this.multipleOf}', refused to add new value '$multipleOf'") else setMultipleOf(multipleOf)

    // maximum uses the same pattern; null means unset.
    val maximum: Int? get() = _maximum.getOrNull()
    fun setMaximumField(maximum: Field<Int>) = copy(_maximum = maximum)
    fun updateMaximumField(updater: (Field<Int>) -> Field<Int>) = setMaximumField(updater(_maximum))
    fun updateMaximum(updater: (Int?) -> Int) = updateMaximumField { field -> Field(updater(field.getOrNull())) }
    fun mergeMaximumField(maximumFieldToMerge: Field<Int>) = mergeMaximum(maximumFieldToMerge.getOrNull())
    // The incoming maximum replaces a stored one: a stored 10 merged with 7 gives 7, not the
    // smaller or larger of the two.
    fun mergeMaximum(maximumToMerge: Int?): Schema = if (maximumToMerge == null) this else {
        val oldMaximum = _maximum.getOrNull()
        if (oldMaximum == null) setMaximumField(Field(maximumToMerge)) else setMaximum(maximumToMerge)
    }

    fun setMaximum(maximum: Int?) = setMaximumField(Field(maximum))
    fun unsetMaximum() = setMaximumField(Field.unset())
    // Throws when a maximum is already stored, so it can only fill an empty slot.
    fun addMaximum(maximum: Int) = if (this.maximum != null) error("Field maximum of Entity Schema is already set to '${this.maximum}', refused to add new value '$maximum'") else setMaximum(maximum)

    // Reads false when unset, so this getter cannot tell an unset Field from a stored false; check
    // _exclusiveMaximum directly for that.
    val exclusiveMaximum: Boolean get() = _exclusiveMaximum.getOrNull() ?: false
    fun setExclusiveMaximumField(exclusiveMaximum: Field<Boolean>) = copy(_exclusiveMaximum = exclusiveMaximum)
    fun updateExclusiveMaximumField(updater: (Field<Boolean>) -> Field<Boolean>) = setExclusiveMaximumField(updater(_exclusiveMaximum))
    fun updateExclusiveMaximum(updater: (Boolean?) -> Boolean) = updateExclusiveMaximumField { field -> Field(updater(field.getOrNull())) }
    fun mergeExclusiveMaximumField(exclusiveMaximumFieldToMerge: Field<Boolean>) = mergeExclusiveMaximum(exclusiveMaximumFieldToMerge.getOrNull())
    // A null incoming value keeps the receiver. A stored true merged with false becomes false,
    // because the incoming Boolean always replaces the stored one.
    fun mergeExclusiveMaximum(exclusiveMaximumToMerge: Boolean?): Schema = if (exclusiveMaximumToMerge == null) this else {
        val oldExclusiveMaximum = _exclusiveMaximum.getOrNull()
        if (oldExclusiveMaximum == null) setExclusiveMaximumField(Field(exclusiveMaximumToMerge)) else setExclusiveMaximum(exclusiveMaximumToMerge)
    }

    // Takes a non-null Boolean, unlike the nullable setters of the Int attributes.
    fun setExclusiveMaximum(exclusiveMaximum: Boolean) = setExclusiveMaximumField(Field(exclusiveMaximum))
    fun unsetExclusiveMaximum() = setExclusiveMaximumField(Field.unset())
    // Never throws, unlike addMaximum: it just sets the value, with a default of true, so repeated
    // calls keep the last value.
    fun addExclusiveMaximum(exclusiveMaximum: Boolean = true) = setExclusiveMaximum(exclusiveMaximum)

    // minimum follows the same layering as maximum.
    val minimum: Int? get() = _minimum.getOrNull()
    fun setMinimumField(minimum: Field<Int>) = copy(_minimum = minimum)
    fun updateMinimumField(updater: (Field<Int>) -> Field<Int>) = setMinimumField(updater(_minimum))
    fun updateMinimum(updater: (Int?) -> Int) = updateMinimumField { field -> Field(updater(field.getOrNull())) }
    fun mergeMinimumField(minimumFieldToMerge: Field<Int>) = mergeMinimum(minimumFieldToMerge.getOrNull())
    // Incoming replaces stored; null returns the receiver unchanged.
    fun mergeMinimum(minimumToMerge: Int?): Schema = if (minimumToMerge == null) this else {
        val oldMinimum = _minimum.getOrNull()
        if (oldMinimum == null) setMinimumField(Field(minimumToMerge)) else setMinimum(minimumToMerge)
    }

    fun setMinimum(minimum: Int?) = setMinimumField(Field(minimum))
    fun unsetMinimum() = setMinimumField(Field.unset())
    // Throws IllegalStateException when a minimum is already stored.
    fun addMinimum(minimum: Int) = if (this.minimum != null) error("Field minimum of Entity Schema is already set to '${this.minimum}', refused to add new value '$minimum'") else setMinimum(minimum)

    // Same false default as exclusiveMaximum, so unset and stored false read alike here.
    val exclusiveMinimum: Boolean get() = _exclusiveMinimum.getOrNull() ?: false
    fun setExclusiveMinimumField(exclusiveMinimum: Field<Boolean>) = copy(_exclusiveMinimum = exclusiveMinimum)
    fun updateExclusiveMinimumField(updater: (Field<Boolean>) -> Field<Boolean>) = setExclusiveMinimumField(updater(_exclusiveMinimum))
    fun updateExclusiveMinimum(updater: (Boolean?) -> Boolean) = updateExclusiveMinimumField { field -> Field(updater(field.getOrNull())) }
    fun mergeExclusiveMinimumField(exclusiveMinimumFieldToMerge: Field<Boolean>) = mergeExclusiveMinimum(exclusiveMinimumFieldToMerge.getOrNull())
    // The incoming Boolean replaces any stored one; null keeps the receiver.
    fun mergeExclusiveMinimum(exclusiveMinimumToMerge: Boolean?): Schema = if (exclusiveMinimumToMerge == null) this else {
        val oldExclusiveMinimum = _exclusiveMinimum.getOrNull()
        if (oldExclusiveMinimum == null) setExclusiveMinimumField(Field(exclusiveMinimumToMerge)) else setExclusiveMinimum(exclusiveMinimumToMerge)
    }

    fun setExclusiveMinimum(exclusiveMinimum: Boolean) = setExclusiveMinimumField(Field(exclusiveMinimum))
    fun unsetExclusiveMinimum() = setExclusiveMinimumField(Field.unset())
    // Sets without checking for an existing value; the default argument is true.
    fun addExclusiveMinimum(exclusiveMinimum: Boolean = true) = setExclusiveMinimum(exclusiveMinimum)

    // maxLength has no default; null means unset.
    val maxLength: Int? get() = _maxLength.getOrNull()
    fun setMaxLengthField(maxLength: Field<Int>) = copy(_maxLength = maxLength)
    fun updateMaxLengthField(updater: (Field<Int>) -> Field<Int>) = setMaxLengthField(updater(_maxLength))
    fun updateMaxLength(updater: (Int?) -> Int) = updateMaxLengthField { field -> Field(updater(field.getOrNull())) }
    fun mergeMaxLengthField(maxLengthFieldToMerge: Field<Int>) = mergeMaxLength(maxLengthFieldToMerge.getOrNull())
    // The incoming length replaces a stored one; null returns the receiver.
    fun mergeMaxLength(maxLengthToMerge: Int?): Schema = if (maxLengthToMerge == null) this else {
        val oldMaxLength = _maxLength.getOrNull()
        if (oldMaxLength == null) setMaxLengthField(Field(maxLengthToMerge)) else setMaxLength(maxLengthToMerge)
    }

    fun setMaxLength(maxLength: Int?) = setMaxLengthField(Field(maxLength))
    fun unsetMaxLength() = setMaxLengthField(Field.unset())
    // Throws when maxLength already holds a value.
    fun addMaxLength(maxLength: Int) = if (this.maxLength != null) error("Field maxLength of Entity Schema is already set to '${this.maxLength}', refused to add new value '$maxLength'") else setMaxLength(maxLength)

    // Reads 0 when unset, so 0 here may mean either a stored 0 or no value at all.
    val minLength: Int get() = _minLength.getOrNull() ?: 0
    fun setMinLengthField(minLength: Field<Int>) = copy(_minLength = minLength)
    fun updateMinLengthField(updater: (Field<Int>) -> Field<Int>) = setMinLengthField(updater(_minLength))
    // The updater gets null for an unset Field, and its Int result is always stored.
    fun updateMinLength(updater: (Int?) -> Int) = updateMinLengthField { field -> Field(updater(field.getOrNull())) }

    fun mergeMinLengthField(minLengthFieldToMerge: Field<Int>): Schema {
        return mergeMinLength(minLengthFieldToMerge.getOrNull())
    }

    // Uses a let/elvis chain instead of if/else. A null argument falls through to the receiver. A
    // stored value leads to setMinLength(incoming), and an unset Field leads to
    // setMinLengthField(Field(incoming)). Both paths store the incoming value, so a stored 3
    // merged with 1 becomes 1.
    fun mergeMinLength(minLengthToMerge: Int?): Schema {
        return minLengthToMerge?.let { minLength ->
            _minLength.getOrNull()?.let { setMinLength(minLength) } ?: setMinLengthField(Field(minLength))
        } ?: this
    }
    // Requires a non-null Int; use unsetMinLength to clear.
    fun setMinLength(minLength: Int): Schema {
        return setMinLengthField(Field(minLength))
    }
    fun unsetMinLength(): Schema {
        return setMinLengthField(Field.unset())
    }
    // Never throws, unlike addMaxLength: it overwrites any stored minLength.
    fun addMinLength(minLength: Int): Schema {
        return setMinLength(minLength)
    }

    // Lowest layer for pattern; the lazy patternRegex of the new copy is rebuilt from the new
    // Field.
    fun setPatternField(pattern: Field<String>) =
        this.copy(_pattern = pattern)

    fun updatePatternField(updater: (Field<String>) -> Field<String>): Schema {
        return setPatternField(updater(_pattern))
    }

    // The updater may return null, and that null is wrapped in a Field rather than unsetting the
    // attribute.
    fun updatePattern(updater: (String?) -> String?): Schema {
        return updatePatternField { Field(updater(it.getOrNull())) }
    }

    fun mergePatternField(patternFieldToMerge: Field<String>): Schema {
        return mergePattern(patternFieldToMerge.getOrNull())
    }

    // A stored pattern is replaced by a non-null incoming one; a null argument keeps the receiver.
    fun mergePattern(patternToMerge: String?): Schema {
        return patternToMerge?.let { pattern ->
            _pattern.getOrNull()?.let { setPattern(pattern) } ?: setPatternField(Field(pattern))
        } ?: this
    }

    // Takes a nullable String and wraps it as given.
    @Suppress("MemberVisibilityCanBePrivate")
    fun setPattern(pattern: String?): Schema {
        return setPatternField(Field(pattern))
    }

    fun unsetPattern(): Schema {
        return setPatternField(Field.unset())
    }

    // Throws IllegalStateException, naming both patterns, when a pattern is already stored.
    fun addPattern(pattern: String): Schema {
        this.pattern?.let {
            throw IllegalStateException("Field pattern of Entity Schema is already set to '$it', refused to add new value '$pattern'")
        }
        return setPattern(pattern)
    }

    // Raw pattern string, or null when unset.
    val pattern: String?
        get() = _pattern.getOrNull()
    // The regex is compiled once per instance on first access. An invalid pattern string therefore
    // fails with toRegex's exception at that first access, not when the Schema is built or parsed.
    // @get:JsonIgnore marks the getter so that reflection-based Jackson handling skips it.
    @get:JsonIgnore
    val patternRegex: Regex? by lazy { _pattern.getOrNull()?.toRegex() }

    // Lowest layer for maxItems.
    fun setMaxItemsField(maxItems: Field<Int>) =
        this.copy(_maxItems = maxItems)

    fun updateMaxItemsField(updater: (Field<Int>) -> Field<Int>): Schema {
        return setMaxItemsField(updater(_maxItems))
    }

    // A null result from the updater is wrapped and stored.
    fun updateMaxItems(updater: (Int?) -> Int?): Schema {
        return updateMaxItemsField { Field(updater(it.getOrNull())) }
    }

    fun mergeMaxItemsField(maxItemsFieldToMerge: Field<Int>): Schema {
        return mergeMaxItems(maxItemsFieldToMerge.getOrNull())
    }

    // Same let/elvis merge as minLength: a non-null incoming value replaces the stored one.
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

    // Throws once maxItems is set.
    fun addMaxItems(maxItems: Int): Schema {
        this.maxItems?.let {
            throw IllegalStateException("Field maxItems of Entity Schema is already set to '$it', refused to add new value '$maxItems'")
        }
        return setMaxItems(maxItems)
    }

    // Declared after its modifiers; in Kotlin the order of members does not matter.
    val maxItems: Int?
        get() = _maxItems.getOrNull()

    // Reads 0 when unset, like minLength.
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

    // A non-null incoming value replaces the stored count; null keeps the receiver.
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
    // Overwrites without checking, unlike addMaxItems.
    fun addMinItems(minItems: Int): Schema {
        return setMinItems(minItems)
    }

    // Reads false when unset.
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

    // The incoming Boolean replaces the stored one when non-null.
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

    // Sets without checking; the default argument is true.
    fun addUniqueItems(uniqueItems: Boolean = true): Schema {
        return setUniqueItems(uniqueItems)
    }

    // Null means unset.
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

    // A non-null incoming value replaces the stored maximum.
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

    // Throws when maxProperties is already stored.
    fun addMaxProperties(maxProperties: Int): Schema {
        this.maxProperties?.let {
            throw IllegalStateException("Field maxProperties of Entity Schema is already set to '$it', refused to add new value '$maxProperties'")
        }
        return setMaxProperties(maxProperties)
    }

    // Reads 0 when unset.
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

    // A non-null incoming value replaces the stored minimum.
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

    // Overwrites without checking, unlike addMaxProperties.
    fun addMinProperties(minProperties: Int): Schema {
        return setMinProperties(minProperties)
    }

    // Null only when unset; a stored empty set is returned as an empty set.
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

    // Unions instead of replacing: a stored {"a","b"} merged with {"b","c"} gives {"a","b","c"}.
    // Kotlin's Set plus keeps the stored names first, in their order. An empty incoming set is not
    // null, so on an unset Field it is stored as an empty set.
    fun mergeRequired(requiredToMerge: Set<String>?): Schema {
        return requiredToMerge?.let { required ->
            _required.getOrNull()?.let { setRequired(it + required) } ?: setRequiredField(Field(required))
        } ?: this
    }

    // Replaces the whole set; null is wrapped, not unset.
    @Suppress("MemberVisibilityCanBePrivate")
    fun setRequired(required: Set<String>?): Schema {
        return setRequiredField(Field(required))
    }

    fun unsetRequired(): Schema {
        return setRequiredField(Field.unset())
    }
    // Same union as mergeRequired, but null on either side counts as empty and a value is always
    // stored, so addRequired(null) on an unset Field stores an empty set.
    fun addRequired(required: Set<String>?): Schema {
        return setRequired((this.required ?: setOf()) + (required ?: setOf()))
    }
    // toSet collapses repeated names, so addRequired("id", "id") adds one entry.
    fun addRequired(vararg required: String): Schema {
        return addRequired(required.toSet())
    }

    // Null only when enum is unset.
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

	fun mergeEnumField(enumFieldToMerge: Field<Set<String>>): Schema = mergeEnum(enumFieldToMerge.getOrNull())

	// Unions like mergeRequired: a stored {"A"} merged with {"B"} gives {"A","B"}; a null argument
	// returns the receiver.
	fun mergeEnum(enumToMerge: Set<String>?): Schema = if (enumToMerge == null) {
		this
	} else {
		val oldEnum = _enum.getOrNull()
		if (oldEnum == null) setEnumField(Field(enumToMerge)) else setEnum(oldEnum + enumToMerge)
	}

	// Replaces the stored set as a whole.
	fun setEnum(enum: Set<String>?): Schema = setEnumField(Field(enum))

	fun unsetEnum(): Schema = setEnumField(Field.unset())

	fun addEnum(enum: Set<String>?): Schema = setEnum((enum ?: setOf()) + (enum ?: setOf()))

	// Repeated values collapse through toSet before being passed on.
	fun addEnum(vararg enum: String): Schema = addEnum(enum.toSet())

	// Exposed as a function, not as a property like title.
	fun getType(): SchemaType? = _type.getOrNull()

	fun setTypeField(type: Field<SchemaType>): Schema = copy(_type = type)

	fun updateTypeField(updater: (Field<SchemaType>) -> Field<SchemaType>): Schema = setTypeField(updater(_type))

	// Runs the updater only when a type is stored; an unset Field is returned as it is. So unlike
	// updateTitle, this never creates a type where none was stored.
	fun updateType(updater: (SchemaType) -> SchemaType): Schema = updateTypeField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeTypeField(typeFieldToMerge: Field<SchemaType>): Schema = mergeType(typeFieldToMerge.getOrNull())

	// The incoming type replaces the stored one; null keeps the receiver.
	fun mergeType(typeToMerge: SchemaType?): Schema = if (typeToMerge == null) {
		this
	} else {
		val oldType = _type.getOrNull()
		if (oldType == null) setTypeField(Field(typeToMerge)) else setType(typeToMerge)
	}

	fun setType(type: SchemaType?): Schema = setTypeField(Field(type))

	fun unsetType(): Schema = setTypeField(Field.unset())

	// Throws IllegalStateException when any type is already stored.
	fun addType(type: SchemaType): Schema = if (getType() != null) {
		throw IllegalStateException("Field type of Entity Schema is already set to '${getType()}', refused to add new value '$type'")
	} else {
		setType(type)
	}

	// Each setTypeX overwrites, while the matching addTypeX throws once a type is set. For
	// example, setTypeString().addTypeInteger() fails, but setTypeString().setTypeInteger() leaves
	// integer.
	fun setTypeArray(): Schema = setType(SchemaType.array)

	fun addTypeArray(): Schema = addType(SchemaType.array)

	fun setTypeBoolean(): Schema = setType(SchemaType.boolean_)

	fun addTypeBoolean(): Schema = addType(SchemaType.boolean_)

	fun setTypeInteger(): Schema = setType(SchemaType.integer)

	fun addTypeInteger(): Schema = addType(SchemaType.integer)

	fun setTypeNumber(): Schema = setType(SchemaType.number)

	fun addTypeNumber(): Schema = addType(SchemaType.number)

	fun setTypeObject(): Schema = setType(SchemaType.`object`)

	fun addTypeObject(): Schema = addType(SchemaType.`object`)

	fun setTypeString(): Schema = setType(SchemaType.string)

	fun addTypeString(): Schema = addType(SchemaType.string)

	// Returns the stored reference or instance, or null when unset.
	fun getNot(): ReferenceOrInstance<Schema>? = _not.getOrNull()

	fun setNotField(not: Field<ReferenceOrInstance<Schema>>): Schema = copy(_not = not)

	fun updateNotField(updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>): Schema = setNotField(updater(_not))

	// Like updateType, the updater runs only on a stored value and an unset Field passes through.
	fun updateNot(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>): Schema = updateNotField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeNotField(notFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema = mergeNot(notFieldToMerge.getOrNull())

	// Replaces the stored reference as a whole; the nested schemas are not merged with each other.
	fun mergeNot(notToMerge: ReferenceOrInstance<Schema>?): Schema = if (notToMerge == null) {
		this
	} else {
		val oldNot = _not.getOrNull()
		if (oldNot == null) setNotField(Field(notToMerge)) else setNot(notToMerge)
	}

	fun setNot(not: ReferenceOrInstance<Schema>?): Schema = setNotField(Field(not))

	fun unsetNot(): Schema = setNotField(Field.unset())

	// Wraps a plain Schema in Instance before the checked add.
	fun addNot(not: Schema): Schema = addNot(Instance(not))

	// Throws when a not value is already stored.
	fun addNot(not: ReferenceOrInstance<Schema>): Schema = if (getNot() != null) {
		throw IllegalStateException("Field not of Entity Schema is already set to '${getNot()}', refused to add new value '$not'")
	} else {
		setNot(not)
	}

	// Null when unset; a stored empty list is returned as is.
	fun getAllOf(): List<ReferenceOrInstance<Schema>>? = _allOf.getOrNull()

	fun setAllOfField(allOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_allOf = allOf)

	fun updateAllOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setAllOfField(updater(_allOf))

	// The updater runs only when a list is stored.
	fun updateAllOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateAllOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeAllOfField(allOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeAllOf(allOfFieldToMerge.getOrNull())

	// Concatenates, then distinct() drops later duplicates by equality, keeping first-seen order:
	// [A,B] merged with [B,C] gives [A,B,C]. On an unset Field the incoming list is stored as
	// given, so duplicates inside it remain.
	fun mergeAllOf(allOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (allOfToMerge == null) {
		this
	} else {
		val oldAllOf = _allOf.getOrNull()
		if (oldAllOf == null) setAllOfField(Field(allOfToMerge)) else setAllOf((oldAllOf + allOfToMerge).distinct())
	}

	// Replaces the whole list.
	fun setAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema = setAllOfField(Field(allOf))

	fun unsetAllOf(): Schema = setAllOfField(Field.unset())

	// List<Schema> and List<ReferenceOrInstance<Schema>> erase to the same JVM signature, so
	// JvmName keeps the overloads apart. Each Schema is wrapped in Instance.
	@JvmName("addAllOfList")
	fun addAllOf(allOf: List<Schema>): Schema = addAllOf(allOf.map { Instance(it) }.toList())

	// Routes through the List<Schema> overload, which wraps each element in Instance.
	fun addAllOf(vararg allOf: Schema): Schema = addAllOf(allOf.toList())

	// A vararg of Schema compiles to the same JVM array parameter as this overload, hence the
	// separate JvmName.
	@JvmName("addAllOfArray")
	fun addAllOf(allOf: Array<Schema>): Schema = addAllOf(allOf.toList())

	// Plain concatenation without distinct(), unlike mergeAllOf: adding A to [A] gives [A,A]. Null
	// on either side counts as empty, and a list is always stored.
	fun addAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema = setAllOf((getAllOf() ?: listOf()) + (allOf ?: listOf()))

	fun addAllOf(vararg allOf: ReferenceOrInstance<Schema>): Schema = addAllOf(allOf.toList())

	// oneOf mirrors allOf in every method below.
	fun getOneOf(): List<ReferenceOrInstance<Schema>>? = _oneOf.getOrNull()

	fun setOneOfField(oneOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_oneOf = oneOf)

	fun updateOneOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setOneOfField(updater(_oneOf))

	// The updater sees only a stored list; an unset Field stays unset.
	fun updateOneOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateOneOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeOneOfField(oneOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeOneOf(oneOfFieldToMerge.getOrNull())

	// Concatenate then distinct(): [X] merged with [X,Y] gives [X,Y].
	fun mergeOneOf(oneOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (oneOfToMerge == null) {
		this
	} else {
		val oldOneOf = _oneOf.getOrNull()
		if (oldOneOf == null) setOneOfField(Field(oneOfToMerge)) else setOneOf((oldOneOf + oneOfToMerge).distinct())
	}

	fun setOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema = setOneOfField(Field(oneOf))

	fun unsetOneOf(): Schema = setOneOfField(Field.unset())

	// JvmName needed for the same erasure clash as addAllOfList.
	@JvmName("addOneOfList")
	fun addOneOf(oneOf: List<Schema>): Schema = addOneOf(oneOf.map { Instance(it) }.toList())

	fun addOneOf(vararg oneOf: Schema): Schema = addOneOf(oneOf.toList())

	// Separate JVM name to avoid the clash with the vararg Schema overload.
	@JvmName("addOneOfArray")
	fun addOneOf(oneOf: Array<Schema>): Schema = addOneOf(oneOf.toList())

	// Appends without removing duplicates and always stores a list.
	fun addOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema = setOneOf((getOneOf() ?: listOf()) + (oneOf ?: listOf()))

	fun addOneOf(vararg oneOf: ReferenceOrInstance<Schema>): Schema = addOneOf(oneOf.toList())

    // Null when unset.
    public val anyOf: List<ReferenceOrInstance<Schema>>? get() = _anyOf.getOrNull()

	fun setAnyOfField(anyOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_anyOf = anyOf)

	fun updateAnyOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setAnyOfField(updater(_anyOf))

	// Runs only on a stored list.
	fun updateAnyOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateAnyOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeAnyOfField(anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeAnyOf(anyOfFieldToMerge.getOrNull())

	// Same concatenate-then-distinct rule as allOf and oneOf.
	fun mergeAnyOf(anyOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (anyOfToMerge == null) {
		this
	} else {
		val oldAnyOf = _anyOf.getOrNull()
		if (oldAnyOf == null) setAnyOfField(Field(anyOfToMerge)) else setAnyOf((oldAnyOf + anyOfToMerge).distinct())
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
        // A missing list counts as empty on both sides.
        val old = this.anyOf ?: listOf()
        val new = anyOf ?: listOf()
        // Appends with duplicates kept, unlike mergeAnyOf.
        return setAnyOf(old + new)
    }

    /**
     * Add anyOf.
     */
    public fun addAnyOf(vararg anyOf: ReferenceOrInstance<Schema>): Schema =
        addAnyOf(anyOf.toList())

    // Single reference or instance for array elements; null when unset.
    public val items: ReferenceOrInstance<Schema>? get() = _items.getOrNull()

    public fun setItemsField(items: Field<ReferenceOrInstance<Schema>>): Schema =
        copy(_items = items)

    public fun updateItemsField(
        updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>
    ): Schema = setItemsField(updater(_items))

    // Delegates to Field.map, so how an unset Field is treated is decided by Field.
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
        // A null argument returns the receiver without copying.
        if (itemsToMerge == null) {
            return this
        }
        // Read only to choose the branch; both branches store itemsToMerge, so the incoming items
        // replace stored ones.
        val oldItems = _items.getOrNull()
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
        // check throws IllegalStateException and builds its message only when the check fails.
        check(this.items == null) {
            "Field items of Entity Schema is already set to '${this.items}', refused to add new value '$items'"
        }
        // Reached only when no items were stored.
        return setItems(items)
    }

    // Null when unset.
    public val properties: Map<String, ReferenceOrInstance<Schema>>? get() = _properties.getOrNull()

    public fun setPropertiesField(properties: Field<Map<String, ReferenceOrInstance<Schema>>>): Schema =
        copy(_properties = properties)

    public fun updatePropertiesField(
        updater: (Field<Map<String, ReferenceOrInstance<Schema>>>) -> Field<Map<String, ReferenceOrInstance<Schema>>>
    ): Schema = setPropertiesField(updater(_properties))

    // The map transformation goes through Field.map.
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
        // A null argument returns the receiver.
        if (propertiesToMerge == null) {
            return this
        }
        // An unset Field takes the incoming map as given; otherwise mergeMap combines the two, and
        // mergeMap alone decides how clashing keys resolve.
        val oldProperties = _properties.getOrNull()
        return if (oldProperties == null) {
            setPropertiesField(Field(propertiesToMerge))
        } else {
            // The stored map is the first argument and the incoming map the second. addProperties
            // and addProperty all reach this path through mergeProperties, so adding properties
            // never throws.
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

    // Falls back to AdditionalPropertiesBoolean, so this getter never returns null.
    public val additionalProperties: AdditionalProperties
        get() = _additionalProperties.getOrNull() ?: AdditionalPropertiesBoolean

    public fun setAdditionalPropertiesField(additionalProperties: Field<AdditionalProperties>): Schema =
        copy(_additionalProperties = additionalProperties)

    public fun updateAdditionalPropertiesField(
        updater: (Field<AdditionalProperties>) -> Field<AdditionalProperties>
    ): Schema = setAdditionalPropertiesField(updater(_additionalProperties))

    // The updater is handed to SchemaUpdateAdditionalProperties, which is what
    // updateAdditionalPropertiesField calls with the current Field.
    public fun updateAdditionalProperties(updater: (AdditionalProperties) -> AdditionalProperties): Schema =
        updateAdditionalPropertiesField(SchemaUpdateAdditionalProperties(updater))

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeAdditionalPropertiesField(additionalPropertiesFieldToMerge: Field<AdditionalProperties>): Schema =
        mergeAdditionalProperties(additionalPropertiesFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeAdditionalProperties(additionalPropertiesToMerge: AdditionalProperties?): Schema {
        // A null argument keeps the receiver as it is.
        if (additionalPropertiesToMerge == null) {
            return this
        }
        // Holds null when the attribute is unset; that decides the branch below.
        val oldAdditionalProperties = _additionalProperties.getOrNull()
        return if (oldAdditionalProperties == null) {
            setAdditionalPropertiesField(Field(additionalPropertiesToMerge))
        } else {
            // The stored value's mergeEntity combines the two, with the stored value as the
            // receiver.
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

    // Null when unset.
    public val description: String? get() = _description.getOrNull()

    public fun setDescriptionField(description: Field<String>): Schema =
        copy(_description = description)

    public fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Schema =
        setDescriptionField(updater(_description))

    // Mapped through Field.map.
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
        // A null argument returns the receiver.
        if (descriptionToMerge == null) {
            return this
        }
        // Both branches store descriptionToMerge, so the incoming text replaces the stored one.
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
        // Fails with IllegalStateException when a description is already stored.
        check(this.description == null) {
            "Field description of Entity Schema is already set to '${this.description}', refused to add new value '$description'"
        }
        return setDescription(description)
    }

    // Null when unset.
    public val format: String? get() = _format.getOrNull()

    public fun setFormatField(format: Field<String>): Schema =
        copy(_format = format)

    public fun updateFormatField(updater: (Field<String>) -> Field<String>): Schema =
        setFormatField(updater(_format))

    // Mapped through Field.map.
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
        // A null argument keeps the receiver.
        if (formatToMerge == null) {
            return this
        }
        // Both branches store formatToMerge; the incoming format replaces the stored one.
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
        // Same check as addDescription. addFormatUuid and the other preset add methods route here,
        // so they throw once any format is stored.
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

    // Null when unset.
    public val default: DefaultJson? get() = _default.getOrNull()

    public fun setDefaultField(default: Field<DefaultJson>): Schema =
        copy(_default = default)

    public fun updateDefaultField(
        updater: (Field<DefaultJson>) -> Field<DefaultJson>
    ): Schema = setDefaultField(updater(_default))

    // Mapped through Field.map.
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
        // A null argument returns the receiver.
        if (defaultToMerge == null) {
            return this
        }
        val oldDefault = _default.getOrNull()
        // An unset Field takes the incoming default; otherwise the stored DefaultJson merges the
        // incoming one through mergeEntity.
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

    // Clears the Field, so the default getter reads null again.
    fun unsetDefault(): Schema {
        return setDefaultField(Field.unset())
    }

    // Throws when a default is already stored; otherwise it calls setDefault.
    fun addDefault(default: DefaultJson): Schema {
        return if (this.default != null) {
            throw IllegalStateException("Field default of Entity Schema is already set to '${this.default}', refused to add new value '$default'")
        } else {
            setDefault(default)
        }
    }

    // Reads false when unset.
    val nullable: Boolean
        get() {
            return _nullable.getOrNull() ?: false
        }

    fun setNullableField(nullable: Field<Boolean>): Schema {
        return copy(_nullable = nullable)
    }

    fun updateNullableField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setNullableField(updater(_nullable))
    }

    fun updateNullable(updater: (Boolean) -> Boolean): Schema {
        // The updater runs only on a stored value, so it never sees a Boolean default substituted
        // for an unset field.
        return updateNullableField(SchemaUpdateNullable(updater))
    }

    fun mergeNullableField(nullableFieldToMerge: Field<Boolean>): Schema {
        return mergeNullable(nullableFieldToMerge.getOrNull())
    }

    // Each return inside the when leaves the method at once. The incoming Boolean replaces a
    // stored one, so a stored true merged with false gives false.
    fun mergeNullable(nullableToMerge: Boolean?): Schema {
        return when {
            nullableToMerge == null -> return this
            _nullable.getOrNull() == null -> return setNullableField(Field(nullableToMerge))
            else -> setNullable(nullableToMerge)
        }
    }

    fun setNullable(nullable: Boolean): Schema {
        return setNullableField(Field(nullable))
    }

    fun unsetNullable(): Schema {
        return setNullableField(Field.unset())
    }

    // Sets without checking; the default argument is true.
    fun addNullable(nullable: Boolean = true): Schema {
        return setNullable(nullable)
    }

    // Null when unset.
    val discriminator: Discriminator?
        get() {
            return _discriminator.getOrNull()
        }

    fun setDiscriminatorField(discriminator: Field<Discriminator>): Schema {
        return copy(_discriminator = discriminator)
    }

    fun updateDiscriminatorField(updater: (Field<Discriminator>) -> Field<Discriminator>): Schema {
        return setDiscriminatorField(updater(_discriminator))
    }

    // Mapped through Field.map.
    fun updateDiscriminator(updater: (Discriminator) -> Discriminator): Schema {
        return updateDiscriminatorField { field -> field.map(updater) }
    }

    fun mergeDiscriminatorField(discriminatorFieldToMerge: Field<Discriminator>): Schema {
        return mergeDiscriminator(discriminatorFieldToMerge.getOrNull())
    }

    // A stored Discriminator merges the incoming one through its mergeEntity. The !! in the last
    // branch follows from the earlier branch, which already handled the unset case.
    fun mergeDiscriminator(discriminatorToMerge: Discriminator?): Schema {
        return when {
            discriminatorToMerge == null -> return this
            _discriminator.getOrNull() == null -> return setDiscriminatorField(Field(discriminatorToMerge))
            else -> setDiscriminator(_discriminator.getOrNull()!!.mergeEntity(discriminatorToMerge))
        }
    }

    fun setDiscriminator(discriminator: Discriminator?): Schema {
        return setDiscriminatorField(Field(discriminator))
    }

    fun unsetDiscriminator(): Schema {
        return setDiscriminatorField(Field.unset())
    }

    // Throws when a discriminator is already stored.
    fun addDiscriminator(discriminator: Discriminator): Schema {
        return if (this.discriminator != null) {
            throw IllegalStateException("Field discriminator of Entity Schema is already set to '${this.discriminator}', refused to add new value '$discriminator'")
        } else {
            setDiscriminator(discriminator)
        }
    }

    // Reads false when unset.
    val readOnly: Boolean
        get() {
            return _readOnly.getOrNull() ?: false
        }

    fun setReadOnlyField(readOnly: Field<Boolean>): Schema {
        return copy(_readOnly = readOnly)
    }

    fun updateReadOnlyField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setReadOnlyField(updater(_readOnly))
    }

    // Hands the updater to SchemaUpdateReadOnly, as updateNullable does with SchemaUpdateNullable.
    fun updateReadOnly(updater: (Boolean) -> Boolean): Schema {
        return updateReadOnlyField(SchemaUpdateReadOnly(updater))
    }

    fun mergeReadOnlyField(readOnlyFieldToMerge: Field<Boolean>): Schema {
        return mergeReadOnly(readOnlyFieldToMerge.getOrNull())
    }

    // A non-null incoming value replaces the stored flag; null keeps the receiver.
    fun mergeReadOnly(readOnlyToMerge: Boolean?): Schema {
        return when {
            readOnlyToMerge == null -> return this
            _readOnly.getOrNull() == null -> return setReadOnlyField(Field(readOnlyToMerge))
            else -> setReadOnly(readOnlyToMerge)
        }
    }

    fun setReadOnly(readOnly: Boolean): Schema {
        return setReadOnlyField(Field(readOnly))
    }

    fun unsetReadOnly(): Schema {
        return setReadOnlyField(Field.unset())
    }

    // Overwrites without checking; the default argument is true.
    fun addReadOnly(readOnly: Boolean = true): Schema {
        return setReadOnly(readOnly)
    }

    // Reads false when unset.
    val writeOnly: Boolean
        get() {
            return _writeOnly.getOrNull() ?: false
        }

    fun setWriteOnlyField(writeOnly: Field<Boolean>): Schema {
        return copy(_writeOnly = writeOnly)
    }

    fun updateWriteOnlyField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setWriteOnlyField(updater(_writeOnly))
    }

    // Uses Field.map directly, not a named updater object like the nullable and readOnly updates.
    fun updateWriteOnly(updater: (Boolean) -> Boolean): Schema {
        return updateWriteOnlyField { field -> field.map(updater) }
    }

    fun mergeWriteOnlyField(writeOnlyFieldToMerge: Field<Boolean>): Schema {
        return mergeWriteOnly(writeOnlyFieldToMerge.getOrNull())
    }

    // The incoming flag replaces any stored one.
    fun mergeWriteOnly(writeOnlyToMerge: Boolean?): Schema {
        return when {
            writeOnlyToMerge == null -> return this
            _writeOnly.getOrNull() == null -> return setWriteOnlyField(Field(writeOnlyToMerge))
            else -> setWriteOnly(writeOnlyToMerge)
        }
    }

    fun setWriteOnly(writeOnly: Boolean): Schema {
        return setWriteOnlyField(Field(writeOnly))
    }

    fun unsetWriteOnly(): Schema {
        return setWriteOnlyField(Field.unset())
    }

    // Sets without checking for an earlier value.
    fun addWriteOnly(writeOnly: Boolean = true): Schema {
        return setWriteOnly(writeOnly)
    }

    // Null when unset.
    val example: ExampleJson?
        get() {
            return _example.getOrNull()
        }

    fun setExampleField(example: Field<ExampleJson>): Schema {
        return copy(_example = example)
    }

    fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>): Schema {
        return setExampleField(updater(_example))
    }

    fun updateExample(updater: (ExampleJson) -> ExampleJson): Schema {
        return updateExampleField { field -> field.map(updater) }
    }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>): Schema {
        return mergeExample(exampleFieldToMerge.getOrNull())
    }

    // A stored example merges the incoming one through ExampleJson.mergeEntity; an unset Field
    // simply takes the incoming value.
    fun mergeExample(exampleToMerge: ExampleJson?): Schema {
        return when {
            exampleToMerge == null -> return this
            _example.getOrNull() == null -> return setExampleField(Field(exampleToMerge))
            else -> setExample(_example.getOrNull()!!.mergeEntity(exampleToMerge))
        }
    }

    fun setExample(example: ExampleJson?): Schema {
        return setExampleField(Field(example))
    }

    fun unsetExample(): Schema {
        return setExampleField(Field.unset())
    }

    // Throws IllegalStateException when an example is already stored.
    fun addExample(example: ExampleJson): Schema {
        return if (this.example != null) {
            throw IllegalStateException("Field example of Entity Schema is already set to '${this.example}', refused to add new value '$example'")
        } else {
            setExample(example)
        }
    }

    // Null when unset.
    val externalDocs: ExternalDocumentation?
        get() {
            return _externalDocs.getOrNull()
        }

    fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>): Schema {
        return copy(_externalDocs = externalDocs)
    }

    fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>): Schema {
        return setExternalDocsField(updater(_externalDocs))
    }

    fun updateExternalDocs(updater: (ExternalDocumentation) -> ExternalDocumentation): Schema {
        return updateExternalDocsField { field -> field.map(updater) }
    }

    fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): Schema {
        return mergeExternalDocs(externalDocsFieldToMerge.getOrNull())
    }

    // Same shape as mergeExample: the stored ExternalDocumentation's mergeEntity combines both.
    fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): Schema {
        return when {
            externalDocsToMerge == null -> return this
            _externalDocs.getOrNull() == null -> return setExternalDocsField(Field(externalDocsToMerge))
            else -> setExternalDocs(_externalDocs.getOrNull()!!.mergeEntity(externalDocsToMerge))
        }
    }

    fun setExternalDocs(externalDocs: ExternalDocumentation?): Schema {
        return setExternalDocsField(Field(externalDocs))
    }

    fun unsetExternalDocs(): Schema {
        return setExternalDocsField(Field.unset())
    }

    // Throws when externalDocs is already stored.
    fun addExternalDocs(externalDocs: ExternalDocumentation): Schema {
        return if (this.externalDocs != null) {
            throw IllegalStateException("Field externalDocs of Entity Schema is already set to '${this.externalDocs}', refused to add new value '$externalDocs'")
        } else {
            setExternalDocs(externalDocs)
        }
    }

    // Reads false when unset.
    val deprecated: Boolean
        get() {
            return _deprecated.getOrNull() ?: false
        }

    fun setDeprecatedField(deprecated: Field<Boolean>): Schema {
        return copy(_deprecated = deprecated)
    }

    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setDeprecatedField(updater(_deprecated))
    }

    // The updater goes through SchemaUpdateDeprecated, like the nullable and readOnly updates.
    fun updateDeprecated(updater: (Boolean) -> Boolean): Schema {
        return updateDeprecatedField(SchemaUpdateDeprecated(updater))
    }

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Schema {
        return mergeDeprecated(deprecatedFieldToMerge.getOrNull())
    }

    // The incoming flag replaces a stored one; null keeps the receiver.
    fun mergeDeprecated(deprecatedToMerge: Boolean?): Schema {
        return when {
            deprecatedToMerge == null -> return this
            _deprecated.getOrNull() == null -> return setDeprecatedField(Field(deprecatedToMerge))
            else -> setDeprecated(deprecatedToMerge)
        }
    }

    fun setDeprecated(deprecated: Boolean): Schema {
        return setDeprecatedField(Field(deprecated))
    }

    fun unsetDeprecated(): Schema {
        return setDeprecatedField(Field.unset())
    }

    // Sets without checking; the default argument is true.
    fun addDeprecated(deprecated: Boolean = true): Schema {
        return setDeprecated(deprecated)
    }

    // Null when unset.
    val xml: XML?
        get() {
            return _xml.getOrNull()
        }

    fun setXmlField(xml: Field<XML>): Schema {
        return copy(_xml = xml)
    }

    fun updateXmlField(updater: (Field<XML>) -> Field<XML>): Schema {
        return setXmlField(updater(_xml))
    }

    fun updateXml(updater: (XML) -> XML): Schema {
        return updateXmlField { field -> field.map(updater) }
    }

    fun mergeXmlField(xmlFieldToMerge: Field<XML>): Schema {
        return mergeXml(xmlFieldToMerge.getOrNull())
    }

    // A null argument returns the receiver.
    fun mergeXml(xmlToMerge: XML?): Schema = if (xmlToMerge == null)
        this
    else {
        // An unset Field takes the incoming XML; otherwise the stored XML merges it through
        // mergeEntity.
        val oldXml = _xml.getOrNull()
        if (oldXml == null) setXmlField(Field(xmlToMerge))
        else setXml(oldXml.mergeEntity(xmlToMerge))

    }

    fun setXml(xml: XML?): Schema = setXmlField(Field(xml))

    fun unsetXml(): Schema = setXmlField(Field.unset())

    // Throws when an xml value is already stored.
    fun addXml(xml: XML): Schema {
        return if (this.xml != null) throw IllegalStateException(
                "Field xml of Entity Schema is already set to '${this.xml}', refused to add new value '$xml'"
        )
        else setXml(xml)
    }

    // Never null: reads an empty map when the Field is unset.
    @Suppress("MemberVisibilityCanBePrivate")
    val extensions: Map<String, Extension?>
        get() = _extensions.getOrNull() ?: mapOf()

    fun setExtensionsField(extensions: Field<Map<String, Extension?>>): Schema {
        return copy(_extensions = extensions)
    }

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>): Schema =
            this.setExtensionsField(updater(this._extensions))

    // The updater gets an empty map for an unset Field, and its result is always stored, so
    // updating an unset Field sets it. crossinline is required because the inline lambda is called
    // from inside another lambda passed to updateExtensionsField.
    inline fun updateExtensions(crossinline updater: (Map<String, Extension?>) -> Map<String, Extension?>): Schema =
            this.updateExtensionsField { Field(updater(it.getOrNull() ?: mapOf())) }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Schema = mergeExtensions(
            extensionsFieldToMerge.getOrNull()
    )

    // A null argument falls through the elvis to the receiver. An unset Field takes the incoming
    // map as given, and a stored map is combined with mergeMap.
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Schema = extensionsToMerge?.let {
        val oldExtensions = _extensions.getOrNull()
        if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge))
        else setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    } ?: this

    // The parameter is non-null, unlike most setters here; run only wraps it in a Field.
    fun setExtensions(extensions: Map<String, Extension?>): Schema = extensions
            .run { setExtensionsField(Field(this)) }

    fun unsetExtensions(): Schema = setExtensionsField(Field.unset())

    // Routes to mergeExtensions, so adding never throws, and clashing keys follow mergeMap.
    fun addExtensions(extensions: Map<String, Extension?>): Schema = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension?>): Schema = addExtensions(extensions.toMap())

    // The value may be null, because the map type allows null values.
    fun addExtension(key: String, value: Extension?): Schema = addExtensions(key to value)

    fun addExtension(pair: Pair<String, Extension?>): Schema = addExtensions(mapOf(pair))

    // Renders the whole schema tree as YAML through toYamlString instead of the data class
    // default, so printing or logging a Schema serializes it.
    override fun toString(): String = toYamlString(this)

    // A null other returns the receiver, and another Schema goes to merge.
    override fun mergeEntity(other: Entity?): Schema = when (other) {
        null -> this
        !is Schema -> TODO()
        else -> merge(other)
    }

    // Folds other into the receiver one attribute at a time, in constructor order; each step
    // returns a new copy, or the same instance when other's Field is unset. For example, {title
    // "A", required {"x"}} merged with {title "B", required {"y"}, nullable true} gives title "B",
    // required {"x","y"}, nullable true. Attributes unset in other keep the receiver's values.
    fun merge(other: Schema?): Schema = if (other == null) this else mergeTitleField(other._title)
            .mergeMultipleOfField(other._multipleOf)
            .mergeMaximumField(other._maximum)
            .mergeExclusiveMaximumField(other._exclusiveMaximum)
            .mergeMinimumField(other._minimum)
            .mergeExclusiveMinimumField(other._exclusiveMinimum)
            .mergeMaxLengthField(other._maxLength)
            .mergeMinLengthField(other._minLength)
            .mergePatternField(other._pattern)
            .mergeMaxItemsField(other._maxItems)
            .mergeMinItemsField(other._minItems)
            .mergeUniqueItemsField(other._uniqueItems)
            .mergeMaxPropertiesField(other._maxProperties)
            .mergeMinPropertiesField(other._minProperties)
            .mergeRequiredField(other._required)
            .mergeEnumField(other._enum)
            .mergeTypeField(other._type)
            .mergeNotField(other._not)
            .mergeAllOfField(other._allOf)
            .mergeOneOfField(other._oneOf)
            .mergeAnyOfField(other._anyOf)
            .mergeItemsField(other._items)
            .mergePropertiesField(other._properties)
            .mergeAdditionalPropertiesField(other._additionalProperties)
            .mergeDescriptionField(other._description)
            .mergeFormatField(other._format)
            .mergeDefaultField(other._default)
            .mergeNullableField(other._nullable)
            .mergeDiscriminatorField(other._discriminator)
            .mergeReadOnlyField(other._readOnly)
            .mergeWriteOnlyField(other._writeOnly)
            .mergeExampleField(other._example)
            .mergeExternalDocsField(other._externalDocs)
            .mergeDeprecatedField(other._deprecated)
            .mergeXmlField(other._xml)
            .mergeExtensionsField(other._extensions)

    // The companion itself is the ReferenceParser, so Companion is what the nested Deserializer
    // and Serializer receive.
    companion object : ReferenceParser<Schema> {
		// An all-unset instance that is shared. No Schema method changes it in place, because each
		// returns a copy.
		val empty = Schema()

		// Starts from empty and chains value setters. Each null argument still passes through
		// setX(null), which wraps null in a Field rather than calling Field.unset(), so whether
		// of() equals empty is decided by Field.
		@JvmName("of")
		fun of(
			_enum: Set<String>? = null,
			_type: SchemaType? = null,
			_not: ReferenceOrInstance<Schema>? = null,
			_allOf: List<ReferenceOrInstance<Schema>>? = null,
			_oneOf: List<ReferenceOrInstance<Schema>>? = null,
			_anyOf: List<ReferenceOrInstance<Schema>>? = null,
		): Schema = empty.setEnum(_enum).setType(_type).setNot(_not).setAllOf(_allOf).setOneOf(_oneOf).setAnyOf(_anyOf)

        // Delegates to extensionParser with an object built from the companion;
        // parseWrapperWithExtensions below takes a Wrapper plus an already parsed extensions
        // Field.
        override fun parseWrapper(wrapper: Wrapper): Schema = extensionParser(wrapper, SchemaParseWrapperWithExtensionsRef(Schema))

        // Reads each key from the Wrapper and passes its entry to a per-key handler. The boolean
        // flags, the min counts and additionalProperties use getSingle, while the rest use
        // getNullOrElse. Extensions are not read here; the caller's Field is stored as given. The
        // keys read here match the entityDescriptor map.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>): Schema = Schema(
                _title = wrapper["title"].getNullOrElse(SchemaTitleField),
                _multipleOf = wrapper["multipleOf"].getNullOrElse(SchemaMultipleOfField),
                _maximum = wrapper["maximum"].getNullOrElse(SchemaMaximumField),
                _exclusiveMaximum = wrapper["exclusiveMaximum"].getSingle(SchemaExclusiveMaximumField),
                _minimum = wrapper["minimum"].getNullOrElse(SchemaMinimumField),
                _exclusiveMinimum = wrapper["exclusiveMinimum"].getSingle(SchemaExclusiveMinimumField),
                _maxLength = wrapper["maxLength"].getNullOrElse(SchemaMaxLengthField),
                _minLength = wrapper["minLength"].getSingle(SchemaMinLengthField),
                _pattern = wrapper["pattern"].getNullOrElse(SchemaPatternField),
                _maxItems = wrapper["maxItems"].getNullOrElse(SchemaMaxItemsField),
                _minItems = wrapper["minItems"].getSingle(SchemaMinItemsField),
                _uniqueItems = wrapper["uniqueItems"].getSingle(SchemaUniqueItemsField),
                _maxProperties = wrapper["maxProperties"].getNullOrElse(SchemaMaxPropertiesField),
                _minProperties = wrapper["minProperties"].getSingle(SchemaMinPropertiesField),
                _required = wrapper["required"].getNullOrElse(SchemaRequiredField),
                _enum = wrapper["enum"].getNullOrElse(SchemaEnumField),
                _type = wrapper["type"].getNullOrElse(SchemaTypeField),
                _not = wrapper["not"].getNullOrElse(SchemaNotField),
                _allOf = wrapper["allOf"].getNullOrElse(SchemaAllOfField),
                _oneOf = wrapper["oneOf"].getNullOrElse(ReferenceListField),
                _anyOf = wrapper["anyOf"].getNullOrElse(SchemaAnyOfField),
                _items = wrapper["items"].getNullOrElse(SingleReferenceField),
                _properties = wrapper["properties"].getNullOrElse(ReferenceMapField),
                _additionalProperties = wrapper["additionalProperties"].getSingle(SchemaAdditionalPropertiesField()),
                _description = wrapper["description"].getNullOrElse(SchemaDescriptionField()),
                _format = wrapper["format"].getNullOrElse(SchemaFormatField()),
                _default = wrapper["default"].getNullOrElse(SchemaDefaultField()),
                _nullable = wrapper["nullable"].getSingle(SchemaNullableField()),
                _discriminator = wrapper["discriminator"].getNullOrElse(SchemaDiscriminatorField()),
                _readOnly = wrapper["readOnly"].getSingle(SchemaReadOnlyField),
                _writeOnly = wrapper["writeOnly"].getSingle(SchemaWriteOnlyField),
                _example = wrapper["example"].getNullOrElse(WrapperExampleJsonNullOrElse),
                _externalDocs = wrapper["externalDocs"].getNullOrElse(WrapperExternalDocumentationNullOrElse),
                _deprecated = wrapper["deprecated"].getSingle(SchemaDeprecatedField),
                _xml = wrapper["xml"].getNullOrElse(XmlEntityField),
                _extensions = extensions
        )

        // Named by @JsonDeserialize on the class; it hands the target class and the companion
        // parser to EntityDeserializer.
        class Deserializer : EntityDeserializer<ParseTarget>(ParseTarget::class.java, Companion)

        // Named by @JsonSerialize on the class; it gives EntitySerializer the same class and
        // companion as the Deserializer.
        class Serializer : EntitySerializer<ParseTarget>(ParseTarget::class.java, Companion)
    }
}
