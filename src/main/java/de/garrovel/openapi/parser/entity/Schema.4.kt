package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.Entity

// Immutable OpenAPI schema entity: every setter returns an updated copy.
@Suppress("MemberVisibilityCanBePrivate", "RedundantVisibilityModifier", "unused")
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
public data class Schema(
    private val _enum: Field<Set<String>>,
    private val _type: Field<SchemaType>,
    private val _not: Field<ReferenceOrInstance<Schema>>,
    private val _allOf: Field<List<ReferenceOrInstance<Schema>>>,
    private val _oneOf: Field<List<ReferenceOrInstance<Schema>>>,
    private val _anyOf: Field<List<ReferenceOrInstance<Schema>>>,
) : Referenceable {

    /**
     * The arguments are collapsed to a set before delegating, so repeats count once.
     */
    public fun addRequired(vararg required: String): Schema =
        addRequired(required.toSet())

    public val enum: Set<String>?
        get() = _enum.getOrNull()

    /**
     * Every set, update, merge and add call ends in a copy followed by updateFields(), so the
     * returned schema always passes through it and this instance is never modified.
     */
    public fun setEnumField(enum: Field<Set<String>>): Schema =
        copy(_enum = enum).updateFields()

    public fun updateEnumField(updater: (Field<Set<String>>) -> Field<Set<String>>): Schema =
        setEnumField(updater(_enum))

    public fun updateEnum(updater: (Set<String>) -> Set<String>): Schema =
        updateEnumField { updateEnumLambda(updater, it) }

    public fun mergeEnumField(enumFieldToMerge: Field<Set<String>>): Schema =
        mergeEnum((enumFieldToMerge.getOrNull()))

    // Sets are merged by union.
    public fun mergeEnum(enumToMerge: Set<String>?): Schema =
        when {
            // An unset field and an explicit null both read as null through getOrNull, so neither
            // changes this schema.
            enumToMerge === null -> this
            // An unset or null enum takes the incoming set whole; otherwise the two sets are
            // united, e.g. {"a", "b"} merged with {"b", "c"} gives {"a", "b", "c"}.
            _enum.getOrNull() === null -> setEnumField(Field(enumToMerge))
            else -> setEnum(_enum.getOrNull()!! + enumToMerge)
        }

    public fun setEnum(enum: Set<String>?): Schema =
        setEnumField(Field(enum))

    public fun unsetEnum(): Schema =
        setEnumField(Field.unset())

    /**
     * toSet() collapses repeated arguments before they are united with the current enum.
     */
    public fun addEnum(vararg enum: String): Schema =
        addEnum(enum.toSet())

    /**
     * A null argument still sets the field, so an unset enum becomes an empty set.
     */
    public fun addEnum(enum: Set<String>?): Schema =
        setEnum((this.enum ?: emptySet()) + (enum ?: emptySet()))

    public val type: SchemaType?
        get() = _type.getOrNull()

    public fun setTypeField(type: Field<SchemaType>): Schema =
        copy(_type = type).updateFields()

    public fun updateTypeField(updater: (Field<SchemaType>) -> Field<SchemaType>): Schema =
        setTypeField(updater(_type))

    public fun updateType(updater: (SchemaType) -> SchemaType): Schema =
        updateTypeField { updateTypeLambda(updater, it) }

    public fun mergeTypeField(typeFieldToMerge: Field<SchemaType>): Schema =
        mergeType((typeFieldToMerge.getOrNull()))

    // A single value is replaced by the merged one.
    public fun mergeType(typeToMerge: SchemaType?): Schema =
        when {
            typeToMerge === null -> this
            // Merging never fails on an existing type: the incoming value wins either way, whereas
            // addType throws.
            _type.getOrNull() === null -> setTypeField(Field(typeToMerge))
            else -> setType(typeToMerge)
        }

    public fun setType(type: SchemaType?): Schema =
        setTypeField(Field(type))

    public fun unsetType(): Schema =
        setTypeField(Field.unset())

    /**
     * Add only fills an empty type, and setType is the way to overwrite one. A second add throws
     * IllegalStateException naming both the old and the new value.
     */
    public fun addType(type: SchemaType): Schema =
        if (this.type === null) {
                    setType(type)
                } else {
                    throw IllegalStateException("Field type of Entity Schema is already set to '" + this.type + "', refused to add new value '" + type + "'")
                }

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
        updateNotField { updateNotLambda(updater, it) }

    public fun mergeNotField(notFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema =
        mergeNot((notFieldToMerge.getOrNull()))

    public fun mergeNot(notToMerge: ReferenceOrInstance<Schema>?): Schema =
        when {
            notToMerge === null -> this
            // As with type, a merged not replaces an existing one rather than combining the two.
            _not.getOrNull() === null -> setNotField(Field(notToMerge))
            else -> setNot(notToMerge)
        }

    public fun setNot(not: ReferenceOrInstance<Schema>?): Schema =
        setNotField(Field(not))

    public fun unsetNot(): Schema =
        setNotField(Field.unset())

    public fun addNot(not: Schema): Schema =
        addNot((Instance(not)))

    /**
     * Same one-shot rule as addType: if a not is already present, this throws instead of replacing
     * it.
     */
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
        updateAllOfField { updateAllOfLambda(updater, it) }

    public fun mergeAllOfField(allOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeAllOf((allOfFieldToMerge.getOrNull()))

    // Lists are concatenated without duplicates.
    public fun mergeAllOf(allOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema =
        when {
            allOfToMerge === null -> this
            // When nothing is set yet, the incoming list is taken as is, so duplicates inside it
            // survive. distinct() runs only on the concatenated branch and keeps the first
            // occurrence, e.g. [A, B] merged with [B, C] gives [A, B, C].
            _allOf.getOrNull() === null -> setAllOfField(Field(allOfToMerge))
            else -> setAllOf((_allOf.getOrNull()!! + allOfToMerge).distinct())
        }

    public fun setAllOf(allOf: List<ReferenceOrInstance<Schema>>?): Schema =
        setAllOfField(Field(allOf))

    public fun unsetAllOf(): Schema =
        setAllOfField(Field.unset())

    /**
     * Each plain schema is wrapped in Instance and then appended like any other
     * ReferenceOrInstance.
     */
    @JvmName("addAllOfList")
    public fun addAllOfList(allOf: List<Schema>): Schema =
        addAllOf(allOf.map { Instance(it) }.toList())

    public fun addAllOf(vararg allOf: Schema): Schema =
        addAllOfList(allOf.toList())

    @JvmName("addAllOfArray")
    public fun addAllOfArray(allOf: Array<Schema>): Schema =
        addAllOfList(allOf.toList())

    /**
     * Plain concatenation with no deduplication, unlike mergeAllOf. A null argument still sets the
     * field, so adding null to an unset allOf leaves it set to an empty list.
     */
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
        updateOneOfField { updateOneOfLambda(updater, it) }

    public fun mergeOneOfField(oneOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeOneOf((oneOfFieldToMerge.getOrNull()))

    // Lists are concatenated without duplicates.
    public fun mergeOneOf(oneOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema =
        when {
            oneOfToMerge === null -> this
            // Same rule as allOf: an unset oneOf takes the incoming list unchanged, and only the
            // concatenated branch is deduplicated.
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

    /**
     * Same as addAllOf: duplicates are kept, and a null argument on an unset oneOf sets it to an
     * empty list.
     */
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

}
