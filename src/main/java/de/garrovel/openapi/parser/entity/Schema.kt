/*
 * Models an OpenAPI schema object as an immutable data class. Each property sits in a Field that
 * keeps an unset value apart from a set one, and every change returns a new copy. For each
 * property, the get, set, update, merge, unset and add operations all route into that property's
 * set...Field method. That method copies the instance and then calls updateFields, which rebuilds
 * __field_order from the properties now defined and from the extension keys. merge folds another
 * schema in property by property: single values and flags are replaced by the incoming value,
 * required and enum are united, and the allOf, oneOf and anyOf lists are joined without repeats.
 * Maps go through mergeMap, and nested objects such as default or xml combine through their own
 * mergeEntity. The companion builds a Schema from a Wrapper key by key, and entityDescriptor gives
 * generic entity code the name-to-Field map and the recorded order.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Jackson does not bind the constructor here. Both directions go to the nested Serializer and
 * Deserializer, each built from Schema::class.java and the companion object. Every property
 * defaults to Field.unset(), __field_order defaults to Fields.all and __referenceName to null, so
 * Schema() is a schema with nothing set. When parsing goes through parseWrapperWithExtensions, any
 * property it does not read stays unset.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    val _title: Field<String> = Field.unset(),
    val _multipleOf: Field<Double> = Field.unset(),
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
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
    val __field_order: Set<Fields> = Fields.all,
    override val __referenceName: String? = null,
) : Referenceable {
    // Maps each JSON property name to its field holder, in declaration order
    override val entityDescriptor: EntityDescriptor by lazy {
        // Evaluated once per instance, on first access. Every setter returns a new copy, and each
        // copy builds its own descriptor from its own Field objects, so a descriptor cannot lag
        // behind the values it describes. _extensions is left out of the named map and travels as
        // its own list entry. The last argument flattens __field_order into plain names in the
        // recorded order, extension keys included.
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
                "xml" to _xml
            ),
            listOf(_extensions),
            emptyList(),
            __field_order.map { it.value }
        )
    }

    // value fields

    fun setTitleField(title: Field<String>): Schema {
        // Every property's set...Field follows this pattern: copy with the one Field replaced,
        // then updateFields, which is a second copy that rewrites __field_order from what is now
        // defined. Without updateFields the order would still list a field that was just unset in
        // front, or miss one that was just set. The receiver is never modified, so callers must
        // keep the returned Schema, for example by chaining setTitle("Pet").setTypeObject().
        return this.copy(_title = title).updateFields()
    }

    fun updateTitleField(updater: (Field<String>) -> Field<String>): Schema {
        // The updater sees the Field itself, so it can tell an unset title from a set one and may
        // return Field.unset() to clear it. Whatever it returns is stored through setTitleField.
        return this.setTitleField(updater(this._title))
    }

    // The updater gets null for an unset title and must return a String, so title is set after
    // this call even if it was unset before. For example, updateTitle { (it ?: "Pet") + "s" }
    // stores "Pets" on an untitled schema and "Orders" on one titled "Order".
    fun updateTitle(updater: (String?) -> String): Schema {
        return this.updateTitleField { it ->
            Field(updater(it.getOrNull()))
        }
    }

    fun mergeTitleField(titleFieldToMerge: Field<String>): Schema {
        // Only the value inside the incoming Field counts. An unset Field and a Field holding null
        // both reach mergeTitle as null and leave the current title alone, so merging never clears
        // a title.
        return this.mergeTitle(titleFieldToMerge.getOrNull())
    }

    fun mergeTitle(titleToMerge: String?): Schema {
        if (titleToMerge == null) {
            return this
        } else {
            val oldTitle = this._title.getOrNull()
            // Both branches store titleToMerge, one through setTitleField and one through
            // setTitle, so the incoming title always wins. Merging "B" into a schema titled "A"
            // gives "B", and merging it into an untitled schema also gives "B".
            when (oldTitle) {
                null -> return this.setTitleField(Field(titleToMerge))
                else -> return this.setTitle(titleToMerge)
            }
        }
    }

    // Returns null both for an unset title and for one stored as Field(null); read _title when the
    // difference matters.
    val title: String?
        get() = this._title.getOrNull()
    // A null argument is wrapped as it is, so setTitle(null) differs from unsetTitle, which stores
    // Field.unset().
    fun setTitle(title: String?): Schema {
        return this.setTitleField(Field(title))
    }

    fun unsetTitle(): Schema {
        return this.setTitleField(Field.unset())
    }

    fun addTitle(title: String): Schema {
        // check throws IllegalStateException when a non-null title is already present. Because it
        // reads the title getter, a title stored as Field(null) counts as free and is overwritten
        // without error.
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

    // Uses the same replace rule as mergeTitle: with 5.0 stored, merging 2.5 gives 2.5 and merging
    // null keeps 5.0. maximum, minimum, maxLength and both exclusive flags below repeat this
    // shape.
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
        // Like addTitle, this refuses a second non-null value. The message prints both numbers,
        // for example already set to '5.0', refused to add new value '2.5'.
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

    // Held as Int and read by the parser with getInt, so these bounds are whole numbers.
    // multipleOf is the only numeric constraint kept as Double.
    val maximum: Int?
        get() = this._maximum.getOrNull()
    fun setMaximum(maximum: Int?): Schema {
        return this.setMaximumField(Field(maximum))
    }

    fun unsetMaximum(): Schema {
        return this.setMaximumField(Field.unset())
    }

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

    // The updater gets null when the flag is unset, not the false that the exclusiveMaximum getter
    // reports. It must return a Boolean, so the field is set afterwards.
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

    // Unlike the nullable getters above, this flag falls back to false. An unset field,
    // Field(null) and an explicit false all read the same, so inspect _exclusiveMaximum to tell
    // them apart.
    val exclusiveMaximum: Boolean
        get() = this._exclusiveMaximum.getOrNull() ?: false
    // Takes a non-null Boolean, so unlike setTitle it cannot store Field(null); use
    // unsetExclusiveMaximum to clear the flag.
    fun setExclusiveMaximum(exclusiveMaximum: Boolean): Schema {
        return this.setExclusiveMaximumField(Field(exclusiveMaximum))
    }

    fun unsetExclusiveMaximum(): Schema {
        return this.setExclusiveMaximumField(Field.unset())
    }

    // Flags have no already-set guard: add simply sets, defaulting to true. So
    // addExclusiveMaximum() on a schema holding false turns it to true without throwing.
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

    // Nullable like maximum, with no fallback, so an unset minimum reads as null rather than 0.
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

    val exclusiveMinimum: Boolean
        get() = this._exclusiveMinimum.getOrNull() ?: false
    fun setExclusiveMinimum(exclusiveMinimum: Boolean): Schema {
        return this.setExclusiveMinimumField(Field(exclusiveMinimum))
    }

    fun unsetExclusiveMinimum(): Schema {
        return this.setExclusiveMinimumField(Field.unset())
    }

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

    // With maxLength 10 stored, addMaxLength(20) throws IllegalStateException naming both values,
    // while setMaxLength(20) or mergeMaxLength(20) would replace it with 20.
    fun addMaxLength(maxLength: Int): Schema {
        check(this.maxLength == null) { "Field maxLength of Entity Schema is already set to '${this.maxLength}', refused to add new value '${maxLength}'" }
        return this.setMaxLength(maxLength)
    }

    // Falls back to 0 when unset or null. The getter therefore never returns null, even though
    // setMinLengthField and updateMinLength can store Field(null).
    val minLength: Int
        get() = this._minLength.getOrNull() ?: 0

    fun setMinLengthField(minLength: Field<Int>) = copy(
        _minLength = minLength
    ).updateFields()
    fun updateMinLengthField(updater: (Field<Int>) -> Field<Int>) = setMinLengthField(updater(_minLength))
    // Unlike updateTitle, the updater may return null, which stores Field(null) rather than
    // unsetting the field.
    fun updateMinLength(updater: (Int?) -> Int?) = updateMinLengthField { field ->
        Field(updater(field.getOrNull()))
    }
    fun mergeMinLengthField(minLengthFieldToMerge: Field<Int>) =
        mergeMinLength(minLengthFieldToMerge.getOrNull())
    // Gives the same result as the block-style merges above, written as a when. Null input returns
    // this; otherwise the incoming value replaces the current one in either branch.
    fun mergeMinLength(minLengthToMerge: Int?) = when {
        minLengthToMerge == null ->
            this
        (_minLength.getOrNull() == null) ->
            setMinLengthField(Field(minLengthToMerge))
        else ->
            setMinLength(minLengthToMerge)
    }
    // Takes a non-null Int, unlike setMaxLength, which accepts null.
    fun setMinLength(minLength: Int) = setMinLengthField(Field(minLength))
    fun unsetMinLength() = setMinLengthField(Field.unset())
    // No guard here, unlike addMaxLength: a second addMinLength silently replaces the first.
    // addMinItems and addMinProperties behave the same way.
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
    // Same refusal as addTitle, written as a when that throws directly. Schema::class.simpleName
    // supplies the entity name in the message.
    fun addPattern(pattern: String) = when (this.pattern) {
        null -> setPattern(pattern)
        else -> throw IllegalStateException("Field pattern of Entity ${Schema::class.simpleName} is already set to '${this.pattern}', refused to add new value '$pattern'")
    }

    // Compiled once per instance, on first read, and kept out of Jackson output by JsonIgnore. Any
    // setter returns a copy with a fresh lazy value, so the regex follows pattern changes. A null
    // pattern gives null. An invalid pattern throws from toRegex at first access of patternRegex,
    // not when the pattern is set or parsed.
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
    fun addMaxItems(maxItems: Int) = when (this.maxItems) {
        null -> setMaxItems(maxItems)
        else -> throw IllegalStateException("Field maxItems of Entity ${Schema::class.simpleName} is already set to '${this.maxItems}', refused to add new value '$maxItems'")
    }

    // Falls back to 0 like minLength. minLength, minItems and minProperties are the only Int
    // getters with a fallback, while maximum, minimum, maxLength, maxItems and maxProperties stay
    // nullable.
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

    // A flag with a false fallback. Like every flag here, its merge lets a non-null incoming value
    // overwrite, and its add sets without a guard.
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
    fun addUniqueItems(uniqueItems: Boolean = true) = setUniqueItems(uniqueItems)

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

    // Stays nullable, so an absent required list reads as null, not as an empty set. By contrast,
    // extensions falls back to an empty map.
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
    // Required names are united, never replaced. Existing {"id"} merged with {"name", "id"} gives
    // {"id", "name"}, existing names first, because set plus keeps insertion order and drops the
    // repeat.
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
    // Appends to what is stored, treating null on either side as empty. So addRequired(null) on an
    // unset field stores an empty set and makes the field set.
    fun addRequired(required: Set<String>?) = setRequired(
        this.required.orEmpty() + required.orEmpty()
    )


    // addRequired("id", "name", "id") goes through toSet, so the repeated name is dropped before
    // the union.
    public fun addRequired(vararg required: String): Schema =
        addRequired(required.toSet())

    public val enum: Set<String>?
        get() = _enum.getOrNull()

    public fun setEnumField(enum: Field<Set<String>>): Schema =
        copy(_enum = enum).updateFields()

    public fun updateEnumField(updater: (Field<Set<String>>) -> Field<Set<String>>): Schema =
        setEnumField(updater(_enum))

    // The updater takes and returns a non-null set. updateEnumField hands it the Field through
    // mapEnumField, instead of unwrapping with getOrNull as updateRequired does.
    public fun updateEnum(updater: (Set<String>) -> Set<String>): Schema =
        updateEnumField { mapEnumField(updater, it) }

    public fun mergeEnumField(enumFieldToMerge: Field<Set<String>>): Schema =
        mergeEnum((enumFieldToMerge.getOrNull()))

    // Sets are merged by union.
    public fun mergeEnum(enumToMerge: Set<String>?): Schema =
        when {
            enumToMerge === null -> this
            // An empty incoming set is not null, so merging emptySet() into an unset enum sets the
            // field to an empty set. Here === null compares the same way == null would.
            _enum.getOrNull() === null -> setEnumField(Field(enumToMerge))
            else -> setEnum(_enum.getOrNull()!! + enumToMerge)
        }

    public fun setEnum(enum: Set<String>?): Schema =
        setEnumField(Field(enum))

    public fun unsetEnum(): Schema =
        setEnumField(Field.unset())

    public fun addEnum(vararg enum: String): Schema =
        addEnum(enum.toSet())

    // Works like addRequired: null on either side counts as empty and the union keeps existing
    // values first. For example, addEnum("a") on {"b"} gives {"b", "a"}.
    public fun addEnum(enum: Set<String>?): Schema =
        setEnum((this.enum ?: emptySet()) + (enum ?: emptySet()))

    public val type: SchemaType?
        get() = _type.getOrNull()

    public fun setTypeField(type: Field<SchemaType>): Schema =
        copy(_type = type).updateFields()

    public fun updateTypeField(updater: (Field<SchemaType>) -> Field<SchemaType>): Schema =
        setTypeField(updater(_type))

    public fun updateType(updater: (SchemaType) -> SchemaType): Schema =
        updateTypeField { mapTypeField(updater, it) }

    public fun mergeTypeField(typeFieldToMerge: Field<SchemaType>): Schema =
        mergeType((typeFieldToMerge.getOrNull()))

    // A single value is replaced by the merged one.
    public fun mergeType(typeToMerge: SchemaType?): Schema =
        when {
            typeToMerge === null -> this
            _type.getOrNull() === null -> setTypeField(Field(typeToMerge))
            else -> setType(typeToMerge)
        }

    public fun setType(type: SchemaType?): Schema =
        setTypeField(Field(type))

    public fun unsetType(): Schema =
        setTypeField(Field.unset())

    // The guard reads the type getter, so a type stored as Field(null) counts as free. The message
    // is built by string concatenation and embeds both SchemaType values.
    public fun addType(type: SchemaType): Schema =
        if (this.type === null) {
                    setType(type)
                } else {
                    throw IllegalStateException("Field type of Entity Schema is already set to '" + this.type + "', refused to add new value '" + type + "'")
                }

    // Each shortcut fixes one SchemaType constant. The set variants overwrite; the add variants go
    // through addType and throw when a type is present, for example addTypeString() after
    // setTypeObject().
    public fun setTypeArray(): Schema = setType(SchemaType.Array)

    public fun addTypeArray(): Schema = addType(SchemaType.Array)

    public fun setTypeBoolean(): Schema = setType(SchemaType.Boolean)

    public fun addTypeBoolean(): Schema = addType(SchemaType.Boolean)

    public fun setTypeInteger(): Schema = setType(SchemaType.Integer)

    public fun addTypeInteger(): Schema = addType(SchemaType.Integer)

    public fun setTypeNumber(): Schema = setType(SchemaType.Number)

    public fun addTypeNumber(): Schema = addType(SchemaType.Number)

    public fun setTypeObject(): Schema = setType(SchemaType.Object)

    public fun addTypeObject(): Schema = addType(SchemaType.Object)

    public fun setTypeString(): Schema = setType(SchemaType.String)

    public fun addTypeString(): Schema = addType(SchemaType.String)

    public val not: ReferenceOrInstance<Schema>?
        get() = _not.getOrNull()

    public fun setNotField(not: Field<ReferenceOrInstance<Schema>>): Schema =
        copy(_not = not).updateFields()

    public fun updateNotField(updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>): Schema =
        setNotField(updater(_not))

    public fun updateNot(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>): Schema =
        updateNotField { mapNotField(updater, it) }

    public fun mergeNotField(notFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema =
        mergeNot((notFieldToMerge.getOrNull()))

    public fun mergeNot(notToMerge: ReferenceOrInstance<Schema>?): Schema =
        when {
            notToMerge === null -> this
            _not.getOrNull() === null -> setNotField(Field(notToMerge))
            else -> setNot(notToMerge)
        }

    public fun setNot(not: ReferenceOrInstance<Schema>?): Schema =
        setNotField(Field(not))

    public fun unsetNot(): Schema =
        setNotField(Field.unset())

    // A plain Schema is wrapped in Instance first, so inline schemas and references share one
    // storage type. The already-set guard lives in the ReferenceOrInstance overload below.
    public fun addNot(not: Schema): Schema =
        addNot((Instance(not)))

    public fun addNot(not: ReferenceOrInstance<Schema>): Schema =
        if (this.not === null) {
                    setNot(not)
                } else {
                    throw IllegalStateException("Field not of Entity Schema is already set to '" + this.not + "', refused to add new value '" + not + "'")
                }

    public val allOf: List<ReferenceOrInstance<Schema>>?
        get() = _allOf.getOrNull()

    public fun setAllOfField(allOf: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        copy(_allOf = allOf).updateFields()

    public fun updateAllOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema =
        setAllOfField(updater(_allOf))

    public fun updateAllOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema =
        updateAllOfField { mapAllOfField(updater, it) }

    public fun mergeAllOfField(allOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeAllOf((allOfFieldToMerge.getOrNull()))

    // Lists are concatenated without duplicates.
    public fun mergeAllOf(allOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema =
        when {
            allOfToMerge === null -> this
            // Starting from [A, B], merging [B, C] yields [A, B, C]: the current entries come
            // first, and distinct keeps the first of any entries that are equal. An unset allOf
            // simply takes the incoming list as it is, repeats included.
            _allOf.getOrNull() === null -> setAllOfField(Field(allOfToMerge))
            else -> setAllOf((_allOf.getOrNull()!! + allOfToMerge).distinct())
        }

    public fun setAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema =
        setAllOfField(Field(allOf))

    public fun unsetAllOf(): Schema =
        setAllOfField(Field.unset())

    // The List overloads need distinct JVM names. List<Schema> and
    // List<ReferenceOrInstance<Schema>> erase to the same JVM signature, so without JvmName the
    // two addAllOf list overloads would clash.
    @JvmName("addAllOfList")
    public fun addAllOfList(allOf: List<Schema>): Schema =
        addAllOf(allOf.map { Instance(it) }.toList())

    public fun addAllOf(vararg allOf: Schema): Schema =
        addAllOfList(allOf.toList())

    @JvmName("addAllOfArray")
    public fun addAllOfArray(allOf: Array<Schema>): Schema =
        addAllOfList(allOf.toList())

    // Unlike mergeAllOf, adding does not drop repeats: adding [A] to [A] gives [A, A]. Null on
    // either side counts as an empty list.
    public fun addAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema =
        setAllOf((this.allOf ?: emptyList()) + (allOf ?: emptyList()))

    public fun addAllOf(vararg allOf: ReferenceOrInstance<Schema>): Schema =
        addAllOf(allOf.toList())

    public val oneOf: List<ReferenceOrInstance<Schema>>?
        get() = _oneOf.getOrNull()

    public fun setOneOfField(oneOf: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        copy(_oneOf = oneOf).updateFields()

    public fun updateOneOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema =
        setOneOfField(updater(_oneOf))

    public fun updateOneOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema =
        updateOneOfField { mapOneOfField(updater, it) }

    public fun mergeOneOfField(oneOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeOneOf((oneOfFieldToMerge.getOrNull()))

    // Lists are concatenated without duplicates.
    public fun mergeOneOf(oneOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema =
        when {
            oneOfToMerge === null -> this
            _oneOf.getOrNull() === null -> setOneOfField(Field(oneOfToMerge))
            else -> setOneOf((_oneOf.getOrNull()!! + oneOfToMerge).distinct())
        }

    public fun setOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema =
        setOneOfField(Field(oneOf))

    public fun unsetOneOf(): Schema =
        setOneOfField(Field.unset())

    @JvmName("addOneOfList")
    public fun addOneOfList(oneOf: List<Schema>): Schema =
        addOneOf(oneOf.map { Instance(it) }.toList())

    public fun addOneOf(vararg oneOf: Schema): Schema =
        addOneOfList(oneOf.toList())

    @JvmName("addOneOfArray")
    public fun addOneOfArray(oneOf: Array<Schema>): Schema =
        addOneOfList(oneOf.toList())

    public fun addOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema =
        setOneOf((this.oneOf ?: emptyList()) + (oneOf ?: emptyList()))

    public fun addOneOf(vararg oneOf: ReferenceOrInstance<Schema>): Schema =
        addOneOf(oneOf.toList())

    public val anyOf: List<ReferenceOrInstance<Schema>>?
        get() = _anyOf.getOrNull()

    public fun setAnyOfField(anyOf: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        copy(_anyOf = anyOf).updateFields()

    public fun updateAnyOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema =
        setAnyOfField(updater(_anyOf))

    // The value updaters of enum, type, not, allOf and oneOf run only on a set field.
    private fun mapEnumField(updater: (Set<String>) -> Set<String>, field: Field<Set<String>>) =
        field.flatMap { Field(updater(it)) }

    private fun mapTypeField(updater: (SchemaType) -> SchemaType, field: Field<SchemaType>) =
        field.flatMap { Field(updater(it)) }

    private fun mapNotField(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>, field: Field<ReferenceOrInstance<Schema>>) =
        field.flatMap { Field(updater(it)) }

    private fun mapAllOfField(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>, field: Field<List<ReferenceOrInstance<Schema>>>) =
        field.flatMap { Field(updater(it)) }

    private fun mapOneOfField(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>, field: Field<List<ReferenceOrInstance<Schema>>>) =
        field.flatMap { Field(updater(it)) }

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
        // The let block runs only when anyOf is already present. setAnyOf always returns a Schema,
        // so run is reached only for an unset or null anyOf, where the incoming list is stored
        // unchanged.
        this
    } else {
        _anyOf.getOrNull()?.let {
            setAnyOf((it + anyOfToMerge).distinct())
        } ?: run {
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

    fun addAnyOf(vararg anyOf: Schema) = addAnyOf(anyOf.toList())

    @JvmName("addAnyOfArray")
    fun addAnyOf(anyOf: Array<Schema>) = addAnyOf(anyOf.toList())

    /**
     * Add field anyOf of type [Schema]
     */
    fun addAnyOf(anyOf: List<ReferenceOrInstance<Schema>>?) =
        setAnyOf((anyOf ?: emptyList()) + (anyOf ?: emptyList()))

    /**
     * Add field anyOf of type [Schema]
     */
    fun addAnyOf(vararg anyOf: ReferenceOrInstance<Schema>) = addAnyOf(anyOf.toList())

    /**
     * Getter or null for field items of type [Schema]
     */
    val items: ReferenceOrInstance<Schema>? get() = _items.getOrNull()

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
        this
    } else {
        // items is replaced outright when both sides have one. A stored inline schema is not
        // combined with an incoming one; the incoming reference or schema takes its place.
        _items.getOrNull()?.let {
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

        // Compares with !=, so any stored reference or inline schema blocks a second addItems; use
        // setItems or mergeItems to change it.
        if (this.items != null) {
            throw IllegalStateException("Field items of Entity Schema is already set to '${this.items}', refused to add new value '$items'")
        }
        return setItems(items)
    }

    /**
     * Getter or null for field properties of type [Schema]
     */
    val properties: Map<String, ReferenceOrInstance<Schema>>? get() = _properties.getOrNull()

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
        this
    } else {
        // When a map is already present, both maps go to mergeMap with the current one as
        // receiver; only an absent or null map takes the incoming one as it is. addProperties and
        // every addProperty overload end up here, so none of them has an already-set guard.
        _properties.getOrNull()?.let {
            setProperties(it.mergeMap(propertiesToMerge))
        } ?: run {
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
    val additionalProperties: AdditionalProperties get() = _additionalProperties.getOrNull() ?: run {
        // An unset additionalProperties reads as the AdditionalPropertiesBoolean object rather
        // than null, so callers always get a value. The stored field stays unset, and fields does
        // not list it.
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
        this
    } else {
        _additionalProperties.getOrNull()?.let {
            // Unlike description, format and items, an existing additionalProperties value of the
            // same kind is not replaced: the two are combined through mergeEntity on the current
            // one. A value of another kind (true, schema or reference) replaces it.
            setAdditionalProperties(
                if (it::class == additionalPropertiesToMerge::class) it.mergeEntity(additionalPropertiesToMerge)
                else additionalPropertiesToMerge
            )
        } ?: run {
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
    val description: String? get() = _description.getOrNull()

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
        this
    } else {
        _description.getOrNull()?.let {
            // Replaced outright when both sides have a description, the same rule as title; the
            // two texts are not joined.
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

        // Any non-null description blocks a second add. mergeDescription and setDescription
        // replace one instead.
        if (this.description != null) {
            throw IllegalStateException("Field description of Entity Schema is already set to '${this.description}', refused to add new value '$description'")
        }
        return setDescription(description)
    }

    /**
     * Getter or null for field format of type [Schema]
     */
    val format: String? get() = _format.getOrNull()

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
        this
    } else {
        _format.getOrNull()?.let {
            // Replaced outright like description. setFormat takes any text, so a format need not
            // be one of the uuid, int32 or int64 shortcuts below.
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

        if (this.format != null) {
            throw IllegalStateException("Field format of Entity Schema is already set to '${this.format}', refused to add new value '$format'")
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
    val default: DefaultJson? get() = _default.getOrNull()

    /**
     * Setter with [Field] parameter for field default of type [Schema]
     */
    fun setDefaultField(default: Field<DefaultJson>): Schema = copy(_default = default).updateFields()



  fun updateDefaultField(updater: (Field<DefaultJson>) -> Field<DefaultJson>) = setDefaultField(updater(_default))

  // The updater gets null when no default is stored and must return a DefaultJson, so the field is
  // set afterwards. By contrast, updateXml skips its updater in that case.
  fun updateDefault(updater: (DefaultJson?) -> DefaultJson) = updateDefaultField { field -> Field(updater(field.getOrNull())) }

  fun mergeDefaultField(defaultFieldToMerge: Field<DefaultJson>) =
    mergeDefault(defaultFieldToMerge.getOrNull())

  fun mergeDefault(defaultToMerge: DefaultJson?) =
    if (defaultToMerge == null) {
      this
    } else {
      val oldDefault = _default.getOrNull()
      if (oldDefault == null) {
        setDefaultField(Field(defaultToMerge))
      } else {
        // A stored default and an incoming one are combined by calling mergeEntity on the stored
        // one, so DefaultJson decides how they join. discriminator, example, externalDocs and xml
        // take the same route below. Only when nothing is stored does the incoming value go in as
        // it is.
        setDefault(oldDefault.mergeEntity(defaultToMerge))
      }
    }

  /**
   * Passing null stores Field(null), not Field.unset().
   */
  fun setDefault(json: DefaultJson?) = setDefaultField(Field(json))

  fun unsetDefault() = setDefaultField(Field.unset())

  // Guards through the default getter, so only a non-null stored value blocks it; setDefault
  // replaces without a check.
  fun addDefault(default: DefaultJson) =
    if (this.default != null) {
      throw IllegalStateException("Field default of Entity Schema is already set to '${this.default}', refused to add new value '$default'")
    } else {
      setDefault(default)
    }

  val nullable: Boolean get() = _nullable.getOrNull() ?: false

  fun setNullableField(nullable: Field<Boolean>) = copy(_nullable = nullable).updateFields()

  fun updateNullableField(updater: (Field<Boolean>) -> Field<Boolean>) = setNullableField(updater(_nullable))

  fun updateNullable(updater: (Boolean?) -> Boolean) = updateNullableField { field -> Field(updater(field.getOrNull())) }

  fun mergeNullableField(nullableFieldToMerge: Field<Boolean>) =
    mergeNullable(nullableFieldToMerge.getOrNull())

  // As with the other flags, a non-null incoming value overwrites, including false over true:
  // nullable true merged with false ends as false.
  fun mergeNullable(nullableToMerge: Boolean?) =
    if (nullableToMerge == null) {
      this
    } else {
      val oldNullable = _nullable.getOrNull()
      if (oldNullable == null) {
        setNullableField(Field(nullableToMerge))
      } else {
        setNullable(nullableToMerge)
      }
    }

  fun setNullable(nullable: Boolean) = setNullableField(Field(nullable))

  fun unsetNullable() = setNullableField(Field.unset())

  // Defaults to true, so addNullable() marks the schema nullable whatever it held before.
  fun addNullable(nullable: Boolean = true) = setNullable(nullable)

  val discriminator: Discriminator? get() = _discriminator.getOrNull()

  fun setDiscriminatorField(discriminator: Field<Discriminator>) = copy(_discriminator = discriminator).updateFields()

  fun updateDiscriminatorField(updater: (Field<Discriminator>) -> Field<Discriminator>) = setDiscriminatorField(updater(_discriminator))

  fun updateDiscriminator(updater: (Discriminator?) -> Discriminator) = updateDiscriminatorField { field -> Field(updater(field.getOrNull())) }

  fun mergeDiscriminatorField(discriminatorFieldToMerge: Field<Discriminator>) =
    mergeDiscriminator(discriminatorFieldToMerge.getOrNull())

  fun mergeDiscriminator(discriminatorToMerge: Discriminator?) =
    if (discriminatorToMerge == null) {
      this
    } else {
      val oldDiscriminator = _discriminator.getOrNull()
      if (oldDiscriminator == null) {
        setDiscriminatorField(Field(discriminatorToMerge))
      } else {
        setDiscriminator(oldDiscriminator.mergeEntity(discriminatorToMerge))
      }
    }

  fun setDiscriminator(discriminator: Discriminator?) = setDiscriminatorField(Field(discriminator))

  fun unsetDiscriminator() = setDiscriminatorField(Field.unset())

  fun addDiscriminator(discriminator: Discriminator) =
    if (this.discriminator != null) {
      throw IllegalStateException("Field discriminator of Entity Schema is already set to '${this.discriminator}', refused to add new value '$discriminator'")
    } else {
      setDiscriminator(discriminator)
    }

  val readOnly: Boolean get() = _readOnly.getOrNull() ?: false

  fun setReadOnlyField(readOnly: Field<Boolean>) = copy(_readOnly = readOnly).updateFields()

  fun updateReadOnlyField(updater: (Field<Boolean>) -> Field<Boolean>) = setReadOnlyField(updater(_readOnly))

  fun updateReadOnly(updater: (Boolean?) -> Boolean) = updateReadOnlyField { field -> Field(updater(field.getOrNull())) }

  fun mergeReadOnlyField(readOnlyFieldToMerge: Field<Boolean>) =
    mergeReadOnly(readOnlyFieldToMerge.getOrNull())

  fun mergeReadOnly(readOnlyToMerge: Boolean?) =
    if (readOnlyToMerge == null) {
      this
    } else {
      val oldReadOnly = _readOnly.getOrNull()
      if (oldReadOnly == null) {
        setReadOnlyField(Field(readOnlyToMerge))
      } else {
        setReadOnly(readOnlyToMerge)
      }
    }

  fun setReadOnly(readOnly: Boolean) = setReadOnlyField(Field(readOnly))

  fun unsetReadOnly() = setReadOnlyField(Field.unset())

  fun addReadOnly(readOnly: Boolean = true) = setReadOnly(readOnly)

  val writeOnly: Boolean get() = _writeOnly.getOrNull() ?: false

  fun setWriteOnlyField(writeOnly: Field<Boolean>) = copy(_writeOnly = writeOnly).updateFields()

  fun updateWriteOnlyField(updater: (Field<Boolean>) -> Field<Boolean>) = setWriteOnlyField(updater(_writeOnly))

  fun updateWriteOnly(updater: (Boolean?) -> Boolean) = updateWriteOnlyField { field -> Field(updater(field.getOrNull())) }

  fun mergeWriteOnlyField(writeOnlyFieldToMerge: Field<Boolean>) =
    mergeWriteOnly(writeOnlyFieldToMerge.getOrNull())

  fun mergeWriteOnly(writeOnlyToMerge: Boolean?) =
    if (writeOnlyToMerge == null) {
      this
    } else {
      val oldWriteOnly = _writeOnly.getOrNull()
      if (oldWriteOnly == null) {
        setWriteOnlyField(Field(writeOnlyToMerge))
      } else {
        setWriteOnly(writeOnlyToMerge)
      }
    }

  fun setWriteOnly(writeOnly: Boolean) = setWriteOnlyField(Field(writeOnly))

  fun unsetWriteOnly() = setWriteOnlyField(Field.unset())

  fun addWriteOnly(writeOnly: Boolean = true) = setWriteOnly(writeOnly)

  val example: ExampleJson? get() = _example.getOrNull()

  fun setExampleField(example: Field<ExampleJson>) = copy(_example = example).updateFields()

  fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>) = setExampleField(updater(_example))

  fun updateExample(updater: (ExampleJson?) -> ExampleJson) = updateExampleField { field -> Field(updater(field.getOrNull())) }

  fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>) =
    mergeExample(exampleFieldToMerge.getOrNull())

  fun mergeExample(exampleToMerge: ExampleJson?) =
    if (exampleToMerge == null) {
      this
    } else {
      // The stored example is the receiver of mergeEntity and the incoming one its argument; a
      // missing example takes the incoming value unchanged.
      val oldExample = _example.getOrNull()
      if (oldExample == null) {
        setExampleField(Field(exampleToMerge))
      } else {
        setExample(oldExample.mergeEntity(exampleToMerge))
      }
    }

  fun setExample(example: ExampleJson?) = setExampleField(Field(example))

  fun unsetExample() = setExampleField(Field.unset())

  fun addExample(example: ExampleJson) =
    if (this.example != null) {
      throw IllegalStateException("Field example of Entity Schema is already set to '${this.example}', refused to add new value '$example'")
    } else {
      setExample(example)
    }

  val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()

  fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>) = copy(_externalDocs = externalDocs).updateFields()

  fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>) = setExternalDocsField(updater(_externalDocs))

  fun updateExternalDocs(updater: (ExternalDocumentation?) -> ExternalDocumentation) = updateExternalDocsField { field -> Field(updater(field.getOrNull())) }

  fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>) =
    mergeExternalDocs(externalDocsFieldToMerge.getOrNull())

  fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?) =
    if (externalDocsToMerge == null) {
      this
    } else {
      val oldExternalDocs = _externalDocs.getOrNull()
      if (oldExternalDocs == null) {
        setExternalDocsField(Field(externalDocsToMerge))
      } else {
        setExternalDocs(oldExternalDocs.mergeEntity(externalDocsToMerge))
      }
    }

  fun setExternalDocs(externalDocs: ExternalDocumentation?) = setExternalDocsField(Field(externalDocs))

  fun unsetExternalDocs() = setExternalDocsField(Field.unset())

  fun addExternalDocs(externalDocs: ExternalDocumentation) =
    if (this.externalDocs != null) {
      throw IllegalStateException("Field externalDocs of Entity Schema is already set to '${this.externalDocs}', refused to add new value '$externalDocs'")
    } else {
      setExternalDocs(externalDocs)
    }

  val deprecated: Boolean get() = _deprecated.getOrNull() ?: false

  fun setDeprecatedField(deprecated: Field<Boolean>) = copy(_deprecated = deprecated).updateFields()

  fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>) = setDeprecatedField(updater(_deprecated))

  fun updateDeprecated(updater: (Boolean?) -> Boolean) = updateDeprecatedField { field -> Field(updater(field.getOrNull())) }

  fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>) =
    mergeDeprecated(deprecatedFieldToMerge.getOrNull())

  fun mergeDeprecated(deprecatedToMerge: Boolean?) =
    if (deprecatedToMerge == null) {
      this
    } else {
      val oldDeprecated = _deprecated.getOrNull()
      if (oldDeprecated == null) {
        setDeprecatedField(Field(deprecatedToMerge))
      } else {
        setDeprecated(deprecatedToMerge)
      }
    }

  fun setDeprecated(deprecated: Boolean) = setDeprecatedField(Field(deprecated))

  // Applies each property's merge in declaration order, passing other's raw Field values, so each
  // property follows the rule of its own merge method. A null other returns this unchanged. Every
  // step returns a fresh copy with an updated order, and mergeFields then joins this schema's
  // order with other's. For example, a schema with title "A" merged with one holding title "B" and
  // type object ends with title "B" and type object.
  public fun merge(other: Schema?): Schema {
    other ?: return this
    return mergeTitleField(other._title)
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
        .mergeFields(other)
  }

  // Built from the reference name: "Pet" gives "#/components/schemas/Pet", and no name gives null.
  public override val referencePath: String?
    get() = __referenceName?.let { "#/components/schemas/$it" }

  // Copies without updateFields because the name is not a tracked field, so __field_order stays
  // exactly as it was.
  public fun setReferenceName(name: String): Schema = copy(__referenceName = name)

  public fun unsetDeprecated(): Schema = setDeprecatedField(Field.unset())

  public fun addDeprecated(deprecated: Boolean = true): Schema =
      setDeprecated(deprecated)

  public val xml: XML?
    get() = _xml.getOrNull()

  public fun setXmlField(xml: Field<XML>): Schema = copy(_xml = xml).updateFields()

  public fun updateXmlField(updater: (Field<XML>) -> Field<XML>): Schema =
      setXmlField(updater(_xml))

  // Unlike updateTitle, the updater is skipped when xml is unset or holds null, and the Field is
  // returned untouched. updateXml therefore never makes xml set.
  public fun updateXml(updater: (XML) -> XML): Schema = updateXmlField { field ->
    field.getOrNull()?.let { Field(updater(it)) } ?: field
  }

  public fun mergeXmlField(xmlFieldToMerge: Field<XML>): Schema =
      mergeXml(xmlFieldToMerge.getOrNull())

  public fun mergeXml(xmlToMerge: XML?): Schema {
    xmlToMerge ?: return this
    val oldXml = _xml.getOrNull()
    return if (oldXml == null) {
      setXmlField(Field(xmlToMerge))
    } else {
      // Combines a stored XML with the incoming one through mergeEntity on the stored value, the
      // same rule as default.
      setXml(oldXml.mergeEntity(xmlToMerge))
    }
  }

  public fun setXml(xml: XML?): Schema = setXmlField(Field(xml))

  public fun unsetXml(): Schema = setXmlField(Field.unset())

  public fun addXml(xml: XML): Schema {
    if (this.xml != null) {
      throw IllegalStateException("Field xml of Entity Schema is already set to '${this.xml}', refused to add new value '$xml'")
    }
    return setXml(xml)
  }

  // Falls back to an empty map, so callers never see null; _extensions still tells unset apart
  // from empty.
  public val extensions: Map<String, Extension>
    get() = _extensions.getOrNull() ?: emptyMap()

  public fun setExtensionsField(extensions: Field<Map<String, Extension>>): Schema =
      copy(_extensions = extensions).updateFields()

  public fun updateExtensionsField(updater: (Field<Map<String, Extension>>) ->
      Field<Map<String, Extension>>): Schema = setExtensionsField(updater(_extensions))

  // The updater is skipped when no map is stored, so it cannot add the first extension; use
  // addExtension or setExtensions for that.
  public fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Schema =
      updateExtensionsField { field ->
        field.getOrNull()?.let { Field(updater(it)) } ?: field
      }

  public fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Schema =
      mergeExtensions(extensionsFieldToMerge.getOrNull())

  public fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Schema {
    extensionsToMerge ?: return this
    val oldExtensions = _extensions.getOrNull()
    return if (oldExtensions == null) {
      setExtensionsField(Field(extensionsToMerge))
    } else {
      // Uses the function form of mergeMap with the stored map first, while mergeProperties calls
      // it as an extension on the stored map. An unset map takes the incoming one as it is.
      setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    }
  }

  public fun setExtensions(extensions: Map<String, Extension>): Schema =
      setExtensionsField(Field(extensions))

  public fun unsetExtensions(): Schema = setExtensionsField(Field.unset())

  // Adding merges instead of guarding, so adding a key that is already present goes through
  // mergeMap rather than throwing.
  public fun addExtensions(extensions: Map<String, Extension>): Schema =
      mergeExtensions(extensions)

  public fun addExtensions(vararg extensions: Pair<String, Extension>): Schema =
      addExtensions(extensions.toMap())

  @Suppress("UNCHECKED_CAST")
  public fun addExtension(key: String, value: Extension?): Schema =
      addExtensions((key to value) as Pair<String, Extension>)

  public fun addExtension(pair: Pair<String, Extension>): Schema = addExtensions(mapOf(pair))


  // Renders the schema as YAML through toYamlString, so string conversion of a Schema goes through
  // serialization instead of the data class default.
  public override fun toString(): String = toYamlString(this, false)

  // Defined fields and extension keys, ordered by the known field order first
  public val fields: Set<Fields>
    get() {
      // The inner setOfNotNull drops every known field whose Field is not defined and keeps the
      // others in declaration order. getFields may return null, in which case the outer
      // setOfNotNull drops the extension set. flatten then joins known names and extension names
      // into one set.
      val allFields = setOfNotNull(
          setOfNotNull(
              if (_title.isDefined()) Fields.title else null,
              if (_multipleOf.isDefined()) Fields.multipleOf else null,
              if (_maximum.isDefined()) Fields.maximum else null,
              if (_exclusiveMaximum.isDefined()) Fields.exclusiveMaximum else null,
              if (_minimum.isDefined()) Fields.minimum else null,
              if (_exclusiveMinimum.isDefined()) Fields.exclusiveMinimum else null,
              if (_maxLength.isDefined()) Fields.maxLength else null,
              if (_minLength.isDefined()) Fields.minLength else null,
              if (_pattern.isDefined()) Fields.pattern else null,
              if (_maxItems.isDefined()) Fields.maxItems else null,
              if (_minItems.isDefined()) Fields.minItems else null,
              if (_uniqueItems.isDefined()) Fields.uniqueItems else null,
              if (_maxProperties.isDefined()) Fields.maxProperties else null,
              if (_minProperties.isDefined()) Fields.minProperties else null,
              if (_required.isDefined()) Fields.required else null,
              if (_enum.isDefined()) Fields.enum else null,
              if (_type.isDefined()) Fields.type else null,
              if (_not.isDefined()) Fields.not else null,
              if (_allOf.isDefined()) Fields.allOf else null,
              if (_oneOf.isDefined()) Fields.oneOf else null,
              if (_anyOf.isDefined()) Fields.anyOf else null,
              if (_items.isDefined()) Fields.items else null,
              if (_properties.isDefined()) Fields.properties else null,
              if (_additionalProperties.isDefined()) Fields.additionalProperties else null,
              if (_description.isDefined()) Fields.description else null,
              if (_format.isDefined()) Fields.format else null,
              if (_default.isDefined()) Fields.default else null,
              if (_nullable.isDefined()) Fields.nullable else null,
              if (_discriminator.isDefined()) Fields.discriminator else null,
              if (_readOnly.isDefined()) Fields.readOnly else null,
              if (_writeOnly.isDefined()) Fields.writeOnly else null,
              if (_example.isDefined()) Fields.example else null,
              if (_externalDocs.isDefined()) Fields.externalDocs else null,
              if (_deprecated.isDefined()) Fields.deprecated else null,
              if (_xml.isDefined()) Fields.xml else null
          ),
          getFields(_extensions)?.map {
            // Extension keys become Fields carrying the key as value, so they live in the same
            // order set as the known names.
            Fields(it)
          }?.toSet()
      ).flatten().toSet()
      // Take __field_order {type, title, description, ...}, with title and type defined and
      // extension x-a present, so allFields is {title, type, x-a}. Filtering gives {type, title},
      // adding allFields gives {type, title, x-a}, and cleanupFields appends the remaining known
      // names, giving {type, title, x-a, multipleOf, ...}. The undefined description loses its
      // early place and falls back to its declaration position.
      return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
    }

  // Every set...Field ends here. fields is read from the receiver, which already holds the new
  // value, so the rebuilt order sees it. Only __field_order changes in this copy, and the Field
  // values carry over unchanged.
  public fun updateFields(): Schema = copy(__field_order = fields)

  // Lets generic entity code merge schemas: a null other returns this, and another Schema goes
  // through merge.
  public override fun mergeEntity(other: Entity?): Schema =
      if (other == null) this else {
        if (other is Schema) {
          merge(other)
        } else {
          TODO()
        }
      }

  // Joins this schema's order with other's, this one first, then lets updateFields trim names that
  // are not defined. When this order already lists every known name, other adds only names this
  // one lacks, such as an extension key x-b. That key then sits after all known names.
  public fun mergeFields(other: Schema): Schema =
      copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    // The companion is the ReferenceParser for Schema and the object that the Serializer and
    // Deserializer are built with.
    companion object : ReferenceParser<Schema> {
        // Nested field parsers; each level unwraps one more single value from the wrapper.
        private fun discriminatorField(wrapper: Wrapper) = wrapper.getSingle(DiscriminatorParseEntityOptRef(Discriminator))

        // optionalDiscriminatorField chains three getSingle calls before
        // DiscriminatorParseEntityOptRef(Discriminator) reads the value. example, externalDocs and
        // xml use the same three-step chain.
        private fun singleDiscriminatorField(wrapper: Wrapper) = wrapper.getSingle(::discriminatorField)

        private fun optionalDiscriminatorField(wrapper: Wrapper) = wrapper.getSingle(::singleDiscriminatorField)

        // readOnlyField reads the Boolean itself, and the single and wrapped variants each add one
        // getSingle. parseWrapperWithExtensions calls the wrapped one inside a further getSingle,
        // and writeOnly and deprecated repeat this chain.
        private fun readOnlyField(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleReadOnlyField(wrapper: Wrapper) = wrapper.getSingle(::readOnlyField)

        private fun wrappedReadOnlyField(wrapper: Wrapper) = wrapper.getSingle(::singleReadOnlyField)

        private fun writeOnlyField(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleWriteOnlyField(wrapper: Wrapper) = wrapper.getSingle(::writeOnlyField)

        private fun wrappedWriteOnlyField(wrapper: Wrapper) = wrapper.getSingle(::singleWriteOnlyField)

        private fun exampleJsonField(wrapper: Wrapper) = wrapper.getSingle(ExampleJsonParseEntityOptRef(ExampleJson))

        private fun singleExampleJsonField(wrapper: Wrapper) = wrapper.getSingle(::exampleJsonField)

        private fun optionalExampleJsonField(wrapper: Wrapper) = wrapper.getSingle(::singleExampleJsonField)

        private fun externalDocsField(wrapper: Wrapper) = wrapper.getSingle(ExternalDocumentationParseEntityOptRef(ExternalDocumentation))

        private fun singleExternalDocsField(wrapper: Wrapper) = wrapper.getSingle(::externalDocsField)

        private fun optionalExternalDocsField(wrapper: Wrapper) = wrapper.getSingle(::singleExternalDocsField)

        private fun deprecatedField(wrapper: Wrapper) = wrapper.getBoolean()

        private fun singleDeprecatedField(wrapper: Wrapper) = wrapper.getSingle(::deprecatedField)

        private fun wrappedDeprecatedField(wrapper: Wrapper) = wrapper.getSingle(::singleDeprecatedField)

        private fun xmlField(wrapper: Wrapper) = wrapper.getSingle(XmlParseEntityOptRef(XML))

        private fun singleXmlField(wrapper: Wrapper) = wrapper.getSingle(::xmlField)

        private fun optionalXmlField(wrapper: Wrapper) = wrapper.getSingle(::singleXmlField)

        // Hands the wrapper to extensionParser together with SchemaParseWrapperRef(this).
        // parseWrapperWithExtensions below turns a wrapper, an extensions Field and a key order
        // into a Schema.
        override fun parseWrapper(wrapper: Wrapper): Schema = extensionParser(wrapper, SchemaParseWrapperRef(this))

        /**
         * Flags and additionalProperties skip an explicit null; every other key keeps it as a null
         * value. The field order is the document's key order, then every known field.
         */
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension>>,
            fieldOrder: Set<String>
        ): Schema = Schema(
            _title = wrapper["title"].getNullOrElse { getSingle { getSingle { getString() } } },
            _multipleOf = wrapper["multipleOf"].getNullOrElse { getSingle { getSingle { getDouble() } } },
            _maximum = wrapper["maximum"].getNullOrElse { getSingle { getSingle { getInt() } } },
            _exclusiveMaximum = wrapper["exclusiveMaximum"].getSingle { getSingle { getSingle { getBoolean() } } },
            _minimum = wrapper["minimum"].getNullOrElse { getSingle { getSingle { getInt() } } },
            _exclusiveMinimum = wrapper["exclusiveMinimum"].getSingle { getSingle { getSingle { getBoolean() } } },
            _maxLength = wrapper["maxLength"].getNullOrElse { getSingle { getSingle { getInt() } } },
            _minLength = wrapper["minLength"].getSingle { getSingle { getSingle { getInt() } } },
            _pattern = wrapper["pattern"].getNullOrElse { getSingle { getSingle { getString() } } },
            _maxItems = wrapper["maxItems"].getNullOrElse { getSingle { getSingle { getInt() } } },
            _minItems = wrapper["minItems"].getSingle { getSingle { getSingle { getInt() } } },
            _uniqueItems = wrapper["uniqueItems"].getSingle { getSingle { getSingle { getBoolean() } } },
            _maxProperties = wrapper["maxProperties"].getNullOrElse { getSingle { getSingle { getInt() } } },
            _minProperties = wrapper["minProperties"].getSingle { getSingle { getSingle { getInt() } } },
            _required = wrapper["required"].getNullOrElse { getSet { getNullOrElse { getString() } } },
            _enum = wrapper["enum"].getNullOrElse { getSet { getNullOrElse { getString() } } },
            _type = wrapper["type"].getNullOrElse { getSingle { getSingle { getEnum(SchemaTypeFromStringRef(SchemaType)) } } },
            _not = wrapper["not"].getNullOrElse { getSingle { getSingle(SchemaNotParseRefOrEntityRef(Schema)) } },
            _allOf = wrapper["allOf"].getNullOrElse { getList { getSingle(SchemaAllOfParseRefOrEntityRef(Schema)) } },
            _oneOf = wrapper["oneOf"].getNullOrElse { getList { getSingle(SchemaOneOfParseRefOrEntityRef(Schema)) } },
            _anyOf = wrapper["anyOf"].getNullOrElse { getList { getSingle(SchemaAnyOfParseRefOrEntityRef(Schema)) } },
            _items = wrapper["items"].getNullOrElse { getSingle { getSingle(SchemaItemsParseRefOrEntityRef(Schema)) } },
            _properties = wrapper["properties"].getNullOrElse { getMap { getSingle(SchemaPropertiesParseRefOrEntityRef(Schema)) } },
            _additionalProperties = wrapper["additionalProperties"].getSingle { getSingle(AdditionalPropertiesParseEntityRef(AdditionalProperties)) },
            _description = wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
            _format = wrapper["format"].getNullOrElse { getSingle { getSingle { getString() } } },
            _default = wrapper["default"].getNullOrElse { getSingle { getSingle(DefaultJsonParseEntityOptRef(DefaultJson)) } },
            _nullable = wrapper["nullable"].getSingle { getSingle { getSingle { getBoolean() } } },
            _discriminator = wrapper["discriminator"].getNullOrElse(::optionalDiscriminatorField),
            _readOnly = wrapper["readOnly"].getSingle(::wrappedReadOnlyField),
            _writeOnly = wrapper["writeOnly"].getSingle(::wrappedWriteOnlyField),
            _example = wrapper["example"].getNullOrElse(::optionalExampleJsonField),
            _externalDocs = wrapper["externalDocs"].getNullOrElse(::optionalExternalDocsField),
            _deprecated = wrapper["deprecated"].getSingle(::wrappedDeprecatedField),
            _xml = wrapper["xml"].getNullOrElse(::optionalXmlField),
            _extensions = extensions,
            __field_order = fieldOrder.map(::Fields).toSet() + Fields.all,
        )

        // Built from Schema::class.java and the companion; the JsonDeserialize annotation on
        // Schema points here.
        class Deserializer : EntityDeserializer<Schema>(
            Schema::class.java,
            Schema
        )

        // Wraps a field name in a data class, so equality is by the string: Fields("title") equals
        // Fields.title. This lets parsed document keys and extension keys be matched against the
        // constants in the same sets.
        data class Fields(val value: String) {
            // A one-element set holding this name, built once per Fields instance.
            val set: Set<Fields> = setOf(this)

            companion object {
                val title: Fields = Fields("title")
                val multipleOf: Fields = Fields("multipleOf")
                val maximum: Fields = Fields("maximum")
                val exclusiveMaximum: Fields = Fields("exclusiveMaximum")
                val minimum: Fields = Fields("minimum")
                val exclusiveMinimum: Fields = Fields("exclusiveMinimum")
                val maxLength: Fields = Fields("maxLength")
                val minLength: Fields = Fields("minLength")
                val pattern: Fields = Fields("pattern")
                val maxItems: Fields = Fields("maxItems")
                val minItems: Fields = Fields("minItems")
                val uniqueItems: Fields = Fields("uniqueItems")
                val maxProperties: Fields = Fields("maxProperties")
                val minProperties: Fields = Fields("minProperties")
                val required: Fields = Fields("required")
                val enum: Fields = Fields("enum")
                val type: Fields = Fields("type")
                val not: Fields = Fields("not")
                val allOf: Fields = Fields("allOf")
                val oneOf: Fields = Fields("oneOf")
                val anyOf: Fields = Fields("anyOf")
                val items: Fields = Fields("items")
                val properties: Fields = Fields("properties")
                val additionalProperties: Fields = Fields("additionalProperties")
                val description: Fields = Fields("description")
                val format: Fields = Fields("format")
                val default: Fields = Fields("default")
                val nullable: Fields = Fields("nullable")
                val discriminator: Fields = Fields("discriminator")
                val readOnly: Fields = Fields("readOnly")
                val writeOnly: Fields = Fields("writeOnly")
                val example: Fields = Fields("example")
                val externalDocs: Fields = Fields("externalDocs")
                val deprecated: Fields = Fields("deprecated")
                val xml: Fields = Fields("xml")

                // The 35 known names in declaration order. cleanupFields appends this set, so it
                // also decides where names not yet placed end up.
                val all: Set<Fields> =
                    setOf(
                        title,
                        multipleOf,
                        maximum,
                        exclusiveMaximum,
                        minimum,
                        exclusiveMinimum,
                        maxLength,
                        minLength,
                        pattern,
                        maxItems,
                        minItems,
                        uniqueItems,
                        maxProperties,
                        minProperties,
                        required,
                        enum,
                        type,
                        not,
                        allOf,
                        oneOf,
                        anyOf,
                        items,
                        properties,
                        additionalProperties,
                        description,
                        format,
                        default,
                        nullable,
                        discriminator,
                        readOnly,
                        writeOnly,
                        example,
                        externalDocs,
                        deprecated,
                        xml
                    )
                // Empty, so the filter in cleanupFields removes nothing and only the append of all
                // has an effect.
                val skip: Set<Fields> = emptySet()
                // Keeps the given order, then appends every known name not yet present. For
                // example, {type, x-a} becomes {type, x-a, title, multipleOf, ...}, and type is
                // not repeated.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> {
                    return fields.filterNot { it in skip }.toSet() + all
                }

                fun fromWrapper(wrapper: Wrapper): Set<Fields> {
                    // Turns the wrapper's key order into Fields and completes it with all known
                    // names, so a wrapper with no keys yields exactly all.
                    val fields = wrapper.getFieldOrder().map(::Fields)

                    return cleanupFields(fields)
                }
            }
        }

        // Built from Schema::class.java and the companion; the JsonSerialize annotation on Schema
        // points here.
        class Serializer : EntitySerializer<Schema>(Schema::class.java, Schema)
    }
}
