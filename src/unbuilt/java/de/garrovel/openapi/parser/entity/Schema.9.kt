/*
 * Models a schema object whose keyword properties each sit in a Field wrapper defaulting to
 * Field.None, next to an extensions map that is not wrapped. Jackson reads and writes the class
 * through the Serializer and Deserializer named in its annotations. The companion's helpers share
 * one update path: a field-level helper hands the field to flatMap, flatMap passes the inner value
 * to the matching value-level helper, and that helper runs the caller's updater and wraps the
 * result in a new Field. No helper keeps state or takes a Schema instance, so any effect beyond
 * the returned Field comes from the updater itself.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

// The companion holds private helpers that apply an updater function to a schema field,
// one pair per property: a value-level wrapper and a field-level wrapper that flat-maps over the field.
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    val title: Field<String?> = Field.None,
    val multipleOf: Field<Double?> = Field.None,
    val maximum: Field<Int?> = Field.None,
    val exclusiveMaximum: Field<Boolean> = Field.None,
    val minimum: Field<Int?> = Field.None,
    val exclusiveMinimum: Field<Boolean> = Field.None,
    val maxLength: Field<Int?> = Field.None,
    val minLength: Field<Int> = Field.None,
    val pattern: Field<String?> = Field.None,
    val maxItems: Field<Int?> = Field.None,
    val minItems: Field<Int> = Field.None,
    val uniqueItems: Field<Boolean> = Field.None,
    val maxProperties: Field<Int?> = Field.None,
    val minProperties: Field<Int> = Field.None,
    val required: Field<MutableSet<String>?> = Field.None,
    val enum: Field<MutableSet<String>?> = Field.None,
    val type: Field<SchemaType?> = Field.None,
    val not: Field<ReferenceOrInstance?> = Field.None,
    val allOf: Field<MutableList<ReferenceOrInstance>?> = Field.None,
    val oneOf: Field<MutableList<ReferenceOrInstance>?> = Field.None,
    val anyOf: Field<MutableList<ReferenceOrInstance>?> = Field.None,
    val items: Field<ReferenceOrInstance?> = Field.None,
    val properties: Field<MutableMap<String, ReferenceOrInstance>?> = Field.None,
    val additionalProperties: Field<AdditionalProperties> = Field.None,
    val description: Field<String?> = Field.None,
    val format: Field<String?> = Field.None,
    val default: Field<DefaultJson?> = Field.None,
    val nullable: Field<Boolean> = Field.None,
    val discriminator: Field<Discriminator?> = Field.None,
    val readOnly: Field<Boolean> = Field.None,
    val writeOnly: Field<Boolean> = Field.None,
    val example: Field<ExampleJson?> = Field.None,
    val externalDocs: Field<ExternalDocumentation?> = Field.None,
    val deprecated: Field<Boolean> = Field.None,
    val xml: Field<XML?> = Field.None,

    val extensions: MutableMap<String, Any> = hashMapOf()
) : Referenceable {

    // All helpers are private, so only code inside Schema and its companion can call them. Within
    // a pair the two functions differ only in whether they start from a bare value or from a
    // Field. Across pairs only the value type changes, and it matches the declared type of the
    // property with the same name, nullability included.
    companion object {

        /**
         * Calls the updater exactly once with the value as given, null included, and wraps what it
         * returns. The updater's return type is Any?, so the new Field is not tied to String?: an
         * updater { it?.uppercase() } on "pet" gives Field("PET"), and one returning 42 gives
         * Field(42) just as readily.
         */
        private fun updateTitleValue(updater: (String?) -> Any?, value: String?) = Field(
            updater.invoke(value)
        )

        /**
         * The lambda already returns a Field, which is why flatMap is used instead of map; a map
         * would leave a Field nested inside a Field. Whether the updater runs at all for
         * Field.None is decided by Field.flatMap, not here.
         */
        private fun updateTitleField(updater: (String?) -> Any?, field: Field<String?>) =
            field.flatMap { updateTitleValue(updater, it) }

        /**
         * The property is Field<Double?>, so the updater must cope with a null value; {
         * it?.times(2) } turns 0.5 into Field(1.0) and null into Field(null).
         */
        private fun updateMultipleOfValue(updater: (Double?) -> Any?, value: Double?) = Field(
            updater.invoke(value)
        )

        private fun updateMultipleOfField(updater: (Double?) -> Any?, field: Field<Double?>) =
            field.flatMap { updateMultipleOfValue(updater, it) }

        /**
         * Maximum and minimum go through separate helpers, and each updater sees only its own
         * value, so nothing here keeps minimum at or below maximum.
         */
        private fun updateMaximumValue(updater: (Int?) -> Any?, value: Int?) = Field(
            updater.invoke(value)
        )

        private fun updateMaximumField(updater: (Int?) -> Any?, field: Field<Int?>) =
            field.flatMap { updateMaximumValue(updater, it) }

        /**
         * exclusiveMaximum is a non-null Boolean, so the updater needs no null handling; { !it }
         * turns true into Field(false).
         */
        private fun updateExclusiveMaximumValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateExclusiveMaximumField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateExclusiveMaximumValue(updater, it) }

        private fun updateMinimumValue(updater: (Int?) -> Any?, value: Int?) = Field(
            updater.invoke(value)
        )

        private fun updateMinimumField(updater: (Int?) -> Any?, field: Field<Int?>) =
            field.flatMap { updateMinimumValue(updater, it) }

        private fun updateExclusiveMinimumValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateExclusiveMinimumField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateExclusiveMinimumValue(updater, it) }

        private fun updateMaxLengthValue(updater: (Int?) -> Any?, value: Int?) = Field(
            updater.invoke(value)
        )

        private fun updateMaxLengthField(updater: (Int?) -> Any?, field: Field<Int?>) =
            field.flatMap { updateMaxLengthValue(updater, it) }

        /**
         * Unlike maxLength, minLength is declared Field<Int>, so this updater receives a plain
         * Int: { it + 1 } on 0 yields Field(1), whereas the same change for maxLength must be
         * written { it?.plus(1) }.
         */
        private fun updateMinLengthValue(updater: (Int) -> Any?, value: Int) = Field(
            updater.invoke(value)
        )

        private fun updateMinLengthField(updater: (Int) -> Any?, field: Field<Int>) =
            field.flatMap { updateMinLengthValue(updater, it) }

        private fun updatePatternValue(updater: (String?) -> Any?, value: String?) = Field(
            updater.invoke(value)
        )

        private fun updatePatternField(updater: (String?) -> Any?, field: Field<String?>) =
            field.flatMap { updatePatternValue(updater, it) }

        private fun updateMaxItemsValue(updater: (Int?) -> Any?, value: Int?) = Field(
            updater.invoke(value)
        )

        private fun updateMaxItemsField(updater: (Int?) -> Any?, field: Field<Int?>) =
            field.flatMap { updateMaxItemsValue(updater, it) }

        /**
         * minItems follows the minLength shape, a non-null Int in, so an updater such as {
         * maxOf(it, 1) } maps 0 to Field(1) and leaves 3 as Field(3).
         */
        private fun updateMinItemsValue(updater: (Int) -> Any?, value: Int) = Field(
            updater.invoke(value)
        )

        private fun updateMinItemsField(updater: (Int) -> Any?, field: Field<Int>) =
            field.flatMap { updateMinItemsValue(updater, it) }

        private fun updateUniqueItemsValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateUniqueItemsField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateUniqueItemsValue(updater, it) }

        private fun updateMaxPropertiesValue(updater: (Int?) -> Any?, value: Int?) = Field(
            updater.invoke(value)
        )

        private fun updateMaxPropertiesField(updater: (Int?) -> Any?, field: Field<Int?>) =
            field.flatMap { updateMaxPropertiesValue(updater, it) }

        private fun updateMinPropertiesValue(updater: (Int) -> Any?, value: Int) = Field(
            updater.invoke(value)
        )

        private fun updateMinPropertiesField(updater: (Int) -> Any?, field: Field<Int>) =
            field.flatMap { updateMinPropertiesValue(updater, it) }

        /**
         * If the updater adds to the set it receives and returns it, as in { it?.apply { add("id")
         * } } on {"name"}, the new Field holds that same set object, now {"name", "id"}.
         */
        private fun updateRequiredValue(updater: (MutableSet<String>?) -> Any?, value: MutableSet<String>?) = Field(
            updater.invoke(value)
        )

        private fun updateRequiredField(updater: (MutableSet<String>?) -> Any?, field: Field<MutableSet<String>?>) =
            field.flatMap { updateRequiredValue(updater, it) }

        /**
         * enum is a set too, so adding a string already present changes nothing: { it?.apply {
         * add("a") } } on {"a"} still yields Field({"a"}).
         */
        private fun updateEnumValue(updater: (MutableSet<String>?) -> Any?, value: MutableSet<String>?) = Field(
            updater.invoke(value)
        )

        private fun updateEnumField(updater: (MutableSet<String>?) -> Any?, field: Field<MutableSet<String>?>) =
            field.flatMap { updateEnumValue(updater, it) }

        private fun updateTypeValue(updater: (SchemaType?) -> Any?, value: SchemaType?) = Field(
            updater.invoke(value)
        )

        private fun updateTypeField(updater: (SchemaType?) -> Any?, field: Field<SchemaType?>) =
            field.flatMap { updateTypeValue(updater, it) }

        /**
         * not holds a single ReferenceOrInstance, unlike allOf, oneOf and anyOf, which hold lists;
         * an updater written for one shape does not fit the other.
         */
        private fun updateNotValue(updater: (ReferenceOrInstance?) -> Any?, value: ReferenceOrInstance?) = Field(
            updater.invoke(value)
        )

        private fun updateNotField(updater: (ReferenceOrInstance?) -> Any?, field: Field<ReferenceOrInstance?>) =
            field.flatMap { updateNotValue(updater, it) }

        /**
         * The list may be null as well as empty, and the updater has to tell them apart; {
         * it.orEmpty() + extra } maps null to a list holding only extra and [a] to [a, extra].
         */
        private fun updateAllOfValue(updater: (MutableList<ReferenceOrInstance>?) -> Any?, value: MutableList<ReferenceOrInstance>?) = Field(
            updater.invoke(value)
        )

        private fun updateAllOfField(updater: (MutableList<ReferenceOrInstance>?) -> Any?, field: Field<MutableList<ReferenceOrInstance>?>) =
            field.flatMap { updateAllOfValue(updater, it) }

        private fun updateOneOfValue(updater: (MutableList<ReferenceOrInstance>?) -> Any?, value: MutableList<ReferenceOrInstance>?) = Field(
            updater.invoke(value)
        )

        private fun updateOneOfField(updater: (MutableList<ReferenceOrInstance>?) -> Any?, field: Field<MutableList<ReferenceOrInstance>?>) =
            field.flatMap { updateOneOfValue(updater, it) }

        private fun updateAnyOfValue(updater: (MutableList<ReferenceOrInstance>?) -> Any?, value: MutableList<ReferenceOrInstance>?) = Field(
            updater.invoke(value)
        )

        private fun updateAnyOfField(updater: (MutableList<ReferenceOrInstance>?) -> Any?, field: Field<MutableList<ReferenceOrInstance>?>) =
            field.flatMap { updateAnyOfValue(updater, it) }

        private fun updateItemsValue(updater: (ReferenceOrInstance?) -> Any?, value: ReferenceOrInstance?) = Field(
            updater.invoke(value)
        )

        private fun updateItemsField(updater: (ReferenceOrInstance?) -> Any?, field: Field<ReferenceOrInstance?>) =
            field.flatMap { updateItemsValue(updater, it) }

        /**
         * The map is keyed by property name, so an updater that puts a key already present
         * replaces its entry: { it?.apply { put("id", r) } } on a map that has id leaves one id
         * entry, now mapped to r.
         */
        private fun updatePropertiesValue(updater: (MutableMap<String, ReferenceOrInstance>?) -> Any?, value: MutableMap<String, ReferenceOrInstance>?) = Field(
            updater.invoke(value)
        )

        private fun updatePropertiesField(updater: (MutableMap<String, ReferenceOrInstance>?) -> Any?, field: Field<MutableMap<String, ReferenceOrInstance>?>) =
            field.flatMap { updatePropertiesValue(updater, it) }

        /**
         * additionalProperties is declared without ?, so unlike most object-valued properties here
         * the updater receives a non-null AdditionalProperties.
         */
        private fun updateAdditionalPropertiesValue(updater: (AdditionalProperties) -> Any?, value: AdditionalProperties) = Field(
            updater.invoke(value)
        )

        private fun updateAdditionalPropertiesField(updater: (AdditionalProperties) -> Any?, field: Field<AdditionalProperties>) =
            field.flatMap { updateAdditionalPropertiesValue(updater, it) }

        private fun updateDescriptionValue(updater: (String?) -> Any?, value: String?) = Field(
            updater.invoke(value)
        )

        private fun updateDescriptionField(updater: (String?) -> Any?, field: Field<String?>) =
            field.flatMap { updateDescriptionValue(updater, it) }

        private fun updateFormatValue(updater: (String?) -> Any?, value: String?) = Field(
            updater.invoke(value)
        )

        private fun updateFormatField(updater: (String?) -> Any?, field: Field<String?>) =
            field.flatMap { updateFormatValue(updater, it) }

        private fun updateDefaultValue(updater: (DefaultJson?) -> Any?, value: DefaultJson?) = Field(
            updater.invoke(value)
        )

        private fun updateDefaultField(updater: (DefaultJson?) -> Any?, field: Field<DefaultJson?>) =
            field.flatMap { updateDefaultValue(updater, it) }

        private fun updateNullableValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateNullableField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateNullableValue(updater, it) }

        private fun updateDiscriminatorValue(updater: (Discriminator?) -> Any?, value: Discriminator?) = Field(
            updater.invoke(value)
        )

        private fun updateDiscriminatorField(updater: (Discriminator?) -> Any?, field: Field<Discriminator?>) =
            field.flatMap { updateDiscriminatorValue(updater, it) }

        /**
         * readOnly and writeOnly are updated independently, so setting both to true through these
         * helpers is not prevented.
         */
        private fun updateReadOnlyValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateReadOnlyField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateReadOnlyValue(updater, it) }

        private fun updateWriteOnlyValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateWriteOnlyField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateWriteOnlyValue(updater, it) }

        private fun updateExampleValue(updater: (ExampleJson?) -> Any?, value: ExampleJson?) = Field(
            updater.invoke(value)
        )

        private fun updateExampleField(updater: (ExampleJson?) -> Any?, field: Field<ExampleJson?>) =
            field.flatMap { updateExampleValue(updater, it) }

        private fun updateExternalDocsValue(updater: (ExternalDocumentation?) -> Any?, value: ExternalDocumentation?) = Field(
            updater.invoke(value)
        )

        private fun updateExternalDocsField(updater: (ExternalDocumentation?) -> Any?, field: Field<ExternalDocumentation?>) =
            field.flatMap { updateExternalDocsValue(updater, it) }

        private fun updateDeprecatedValue(updater: (Boolean) -> Any?, value: Boolean) = Field(
            updater.invoke(value)
        )

        private fun updateDeprecatedField(updater: (Boolean) -> Any?, field: Field<Boolean>) =
            field.flatMap { updateDeprecatedValue(updater, it) }

        private fun updateXmlValue(updater: (XML?) -> Any?, value: XML?) = Field(
            updater.invoke(value)
        )

        private fun updateXmlField(updater: (XML?) -> Any?, field: Field<XML?>) =
            field.flatMap { updateXmlValue(updater, it) }

        /**
         * extensions has only this value-level helper because the property is a plain MutableMap
         * rather than a Field, so there is no field to flatMap over. The result is still wrapped
         * in Field and so does not have the type of the extensions property itself.
         */
        private fun updateExtensionsValue(updater: (MutableMap<String, Any>) -> Any?, value: MutableMap<String, Any>) = Field(
            updater.invoke(value)
        )

    }

}
