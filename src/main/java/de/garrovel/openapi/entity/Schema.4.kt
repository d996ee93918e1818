package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

/**
 * Jackson reads and writes this type only through the companion's Serializer and Deserializer.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
	val _enum: Field<Set<@JvmSuppressWildcards String>> = Field.unset(),
	val _type: Field<SchemaType> = Field.unset(),
	val _not: Field<ReferenceOrInstance<Schema>> = Field.unset(),
	val _allOf: Field<List<@JvmSuppressWildcards ReferenceOrInstance<Schema>>> = Field.unset(),
	val _oneOf: Field<List<@JvmSuppressWildcards ReferenceOrInstance<Schema>>> = Field.unset(),
	val _anyOf: Field<List<@JvmSuppressWildcards ReferenceOrInstance<Schema>>> = Field.unset()
) : Referenceable {
	fun mergeEnumField(enumFieldToMerge: Field<Set<String>>): Schema = mergeEnum(enumFieldToMerge.getOrNull())

	fun mergeEnum(enumToMerge: Set<String>?): Schema = if (enumToMerge == null) {
		this
	} else {
		val oldEnum = _enum.getOrNull()
		// Set union, so repeats collapse: {a, b} merged with {b, c} gives {a, b, c}. A null
		// argument leaves the schema unchanged.
		if (oldEnum == null) setEnumField(Field(enumToMerge)) else setEnum(oldEnum + enumToMerge)
	}

	fun setEnum(enum: Set<String>?): Schema = setEnumField(Field(enum))

	fun unsetEnum(): Schema = setEnumField(Field.unset())

	/**
	 * Union with the current values. Null on either side counts as empty, so the field ends up set
	 * even when both sides are null.
	 */
	fun addEnum(enum: Set<String>?): Schema = setEnum((getEnum() ?: setOf()) + (enum ?: setOf()))

	fun addEnum(vararg enum: String): Schema = addEnum(enum.toSet())

	fun getType(): SchemaType? = _type.getOrNull()

	fun setTypeField(type: Field<SchemaType>): Schema = copy(_type = type)

	fun updateTypeField(updater: (Field<SchemaType>) -> Field<SchemaType>): Schema = setTypeField(updater(_type))

	/**
	 * The updater runs only when a value is present. An unset field, or one whose getOrNull is
	 * null, is returned unchanged.
	 */
	fun updateType(updater: (SchemaType) -> SchemaType): Schema = updateTypeField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeTypeField(typeFieldToMerge: Field<SchemaType>): Schema = mergeType(typeFieldToMerge.getOrNull())

	fun mergeType(typeToMerge: SchemaType?): Schema = if (typeToMerge == null) {
		this
	} else {
		val oldType = _type.getOrNull()
		// Both branches store typeToMerge, so the incoming type replaces the existing one instead
		// of combining with it.
		if (oldType == null) setTypeField(Field(typeToMerge)) else setType(typeToMerge)
	}

	fun setType(type: SchemaType?): Schema = setTypeField(Field(type))

	fun unsetType(): Schema = setTypeField(Field.unset())

	/**
	 * Unlike setType, this refuses to overwrite an existing type and throws IllegalStateException.
	 */
	fun addType(type: SchemaType): Schema = if (getType() != null) {
		throw IllegalStateException("Field type of Entity Schema is already set to '${getType()}', refused to add new value '$type'")
	} else {
		setType(type)
	}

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

	fun getNot(): ReferenceOrInstance<Schema>? = _not.getOrNull()

	fun setNotField(not: Field<ReferenceOrInstance<Schema>>): Schema = copy(_not = not)

	fun updateNotField(updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>): Schema = setNotField(updater(_not))

	fun updateNot(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>): Schema = updateNotField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeNotField(notFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema = mergeNot(notFieldToMerge.getOrNull())

	fun mergeNot(notToMerge: ReferenceOrInstance<Schema>?): Schema = if (notToMerge == null) {
		this
	} else {
		val oldNot = _not.getOrNull()
		// The incoming value replaces the existing one. A null argument leaves the schema
		// unchanged.
		if (oldNot == null) setNotField(Field(notToMerge)) else setNot(notToMerge)
	}

	fun setNot(not: ReferenceOrInstance<Schema>?): Schema = setNotField(Field(not))

	fun unsetNot(): Schema = setNotField(Field.unset())

	fun addNot(not: Schema): Schema = addNot(Instance(not))

	/**
	 * Throws instead of replacing an existing value. Use setNot to overwrite.
	 */
	fun addNot(not: ReferenceOrInstance<Schema>): Schema = if (getNot() != null) {
		throw IllegalStateException("Field not of Entity Schema is already set to '${getNot()}', refused to add new value '$not'")
	} else {
		setNot(not)
	}

	fun getAllOf(): List<ReferenceOrInstance<Schema>>? = _allOf.getOrNull()

	fun setAllOfField(allOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_allOf = allOf)

	fun updateAllOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setAllOfField(updater(_allOf))

	fun updateAllOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateAllOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeAllOfField(allOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeAllOf(allOfFieldToMerge.getOrNull())

	fun mergeAllOf(allOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (allOfToMerge == null) {
		this
	} else {
		val oldAllOf = _allOf.getOrNull()
		// When a list is already present, the result keeps the existing order, then appends new
		// entries and drops repeats, keeping the first occurrence: [A, B] merged with [B, C] gives
		// [A, B, C]. When nothing is present, the incoming list is stored as given, repeats
		// included.
		if (oldAllOf == null) setAllOfField(Field(allOfToMerge)) else setAllOf((oldAllOf + allOfToMerge).distinct())
	}

	fun setAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema = setAllOfField(Field(allOf))

	fun unsetAllOf(): Schema = setAllOfField(Field.unset())

	/**
	 * Without a distinct JVM name, this would clash with the List<ReferenceOrInstance<Schema>>
	 * overload, because both erase to the same List parameter.
	 */
	@JvmName("addAllOfList")
	fun addAllOf(allOf: List<Schema>): Schema = addAllOf(allOf.map { Instance(it) }.toList())

	fun addAllOf(vararg allOf: Schema): Schema = addAllOf(allOf.toList())

	/**
	 * A vararg Schema parameter compiles to Schema[], so this Array overload needs its own JVM
	 * name.
	 */
	@JvmName("addAllOfArray")
	fun addAllOf(allOf: Array<Schema>): Schema = addAllOf(allOf.toList())

	/**
	 * This is plain concatenation with no de-duplication, unlike mergeAllOf: [A, B] plus [B] gives
	 * [A, B, B]. A null argument counts as empty, so on an unset field the result holds an empty
	 * list rather than staying unset.
	 */
	fun addAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema = setAllOf((getAllOf() ?: listOf()) + (allOf ?: listOf()))

	fun addAllOf(vararg allOf: ReferenceOrInstance<Schema>): Schema = addAllOf(allOf.toList())

	fun getOneOf(): List<ReferenceOrInstance<Schema>>? = _oneOf.getOrNull()

	fun setOneOfField(oneOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_oneOf = oneOf)

	fun updateOneOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setOneOfField(updater(_oneOf))

	fun updateOneOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateOneOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeOneOfField(oneOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeOneOf(oneOfFieldToMerge.getOrNull())

	fun mergeOneOf(oneOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (oneOfToMerge == null) {
		this
	} else {
		val oldOneOf = _oneOf.getOrNull()
		// Same rule as mergeAllOf: concatenation, then distinct, keeping the first occurrence.
		if (oldOneOf == null) setOneOfField(Field(oneOfToMerge)) else setOneOf((oldOneOf + oneOfToMerge).distinct())
	}

	fun setOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema = setOneOfField(Field(oneOf))

	fun unsetOneOf(): Schema = setOneOfField(Field.unset())

	@JvmName("addOneOfList")
	fun addOneOf(oneOf: List<Schema>): Schema = addOneOf(oneOf.map { Instance(it) }.toList())

	fun addOneOf(vararg oneOf: Schema): Schema = addOneOf(oneOf.toList())

	@JvmName("addOneOfArray")
	fun addOneOf(oneOf: Array<Schema>): Schema = addOneOf(oneOf.toList())

	/**
	 * Concatenates without removing repeats. A null argument counts as an empty list.
	 */
	fun addOneOf(oneOf: List<ReferenceOrInstance<Schema>>?): Schema = setOneOf((getOneOf() ?: listOf()) + (oneOf ?: listOf()))

	fun addOneOf(vararg oneOf: ReferenceOrInstance<Schema>): Schema = addOneOf(oneOf.toList())

	fun getAnyOf(): List<ReferenceOrInstance<Schema>>? = _anyOf.getOrNull()

	fun setAnyOfField(anyOf: Field<List<ReferenceOrInstance<Schema>>>): Schema = copy(_anyOf = anyOf)

	fun updateAnyOfField(updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>): Schema = setAnyOfField(updater(_anyOf))

	fun updateAnyOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema = updateAnyOfField { field ->
		field.getOrNull()?.let { Field(updater(it)) } ?: field
	}

	fun mergeAnyOfField(anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema = mergeAnyOf(anyOfFieldToMerge.getOrNull())

	fun mergeAnyOf(anyOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema = if (anyOfToMerge == null) {
		this
	} else {
		val oldAnyOf = _anyOf.getOrNull()
		// Same rule as mergeAllOf: concatenation, then distinct, keeping the first occurrence.
		if (oldAnyOf == null) setAnyOfField(Field(anyOfToMerge)) else setAnyOf((oldAnyOf + anyOfToMerge).distinct())
	}

	companion object {
		val empty = Schema()

		/**
		 * Every argument goes through its setter, so a null argument is stored as Field(null), not
		 * Field.unset().
		 */
		@JvmName("of")
		fun of(
			_enum: Set<String>? = null,
			_type: SchemaType? = null,
			_not: ReferenceOrInstance<Schema>? = null,
			_allOf: List<ReferenceOrInstance<Schema>>? = null,
			_oneOf: List<ReferenceOrInstance<Schema>>? = null,
			_anyOf: List<ReferenceOrInstance<Schema>>? = null,
		): Schema = empty.setEnum(_enum).setType(_type).setNot(_not).setAllOf(_allOf).setOneOf(_oneOf).setAnyOf(_anyOf)

		class Serializer : EntitySerializer<Schema>(Schema::class.java)

		class Deserializer : EntityDeserializer<Schema>(Schema::class.java)
	}
}
