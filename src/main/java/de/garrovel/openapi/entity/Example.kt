/*
 * Models an example entity with a summary, description, value, external value and extensions, each
 * held in a Field so that a missing value can be told apart from a present one. The class never
 * changes in place: every set, update, unset and merge goes through the data-class copy and
 * returns a new Example. Jackson reads it through the companion, a ReferenceParser that pulls each
 * key from a Wrapper and receives the extensions separately. Jackson writes it through
 * EntitySerializer. The merge method folds another Example in field by field.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.Field.Companion.unset
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Both annotations point at classes nested in the companion, so Jackson always goes through the
 * Wrapper-based parser and EntitySerializer, not bean introspection.
 */
@JsonSerialize(using = Example.Companion.Serializer::class)
@JsonDeserialize(using = Example.Companion.Deserializer::class)
data class Example(
    val _summary: Field<String> = unset(),
    val _description: Field<String> = unset(),
    val _value: Field<ExampleJson> = unset(),

    val _externalValue: Field<String> = unset(),
    val _extensions: Field<Map<String, Extension>> = unset()
) : Referenceable {

    /**
     * Built lazily, once per instance; because every change produces a new instance via copy, each
     * copy gets a descriptor over its own fields. The map keys match the keys
     * parseWrapperWithExtensions reads, and extensions are listed apart from them.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "summary" to _summary,
                "description" to _description,
                "value" to _value,
                "externalValue" to _externalValue
            ),
            listOf(_extensions),
            emptyList()
        )
    }

    /**
     * Each getter turns the Field into a plain nullable value through getOrNull, so callers cannot
     * tell an unset field from one holding null here.
     */
    val summary: String?
        get() = _summary.getOrNull()
    val description: String?
        get() = _description.getOrNull()
    val value: ExampleJson?
        get() = _value.getOrNull()
    val externalValue: String?
        get() = _externalValue.getOrNull()
    /**
     * Never null: an unset extensions field reads as an empty map.
     */
    val extensions: Map<String, Extension>
        get() = _extensions.getOrNull() ?: emptyMap()

    // Entity Example

    // summary Field

    fun setSummaryField(summary: Field<String>) =
        copy(_summary = summary)

    /**
     * The updater gets the raw Field, so it can replace the field outright or return unset().
     */
    fun updateSummaryField(updater: (Field<String>) -> Field<String>) =
        setSummaryField(updater(_summary))

    /**
     * The updater runs inside field.flatMap, so whether it is called at all on an unset field is
     * decided by Field.flatMap.
     */
    fun updateSummary(updater: (String?) -> String) =
        updateSummaryField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeSummaryField(summaryFieldToMerge: Field<String>) =
        mergeSummary(summaryFieldToMerge.getOrNull())

    /**
     * A non-null incoming summary always wins, and a null one leaves this untouched. Example: the
     * current value is "A"; merging "B" gives "B", while merging null keeps "A". Both inner
     * branches store the same string.
     */
    fun mergeSummary(summaryToMerge: String?): Example =
        summaryToMerge?.let { it1 ->
            _summary.getOrNull()?.let { setSummary(it1) }
                ?: setSummaryField(Field(it1))
        } ?: this

    fun setSummary(summary: String?) =
        setSummaryField(Field(summary))

    fun unsetSummary() =
        setSummaryField(unset())

    /**
     * Unlike setSummary, this refuses to overwrite and throws IllegalStateException when summary
     * already holds a non-null value. An unset or null summary lets the new value through.
     */
    fun addSummary(summary: String): Example {
        if (this.summary != null) {
            throw IllegalStateException("Field summary of Entity Example is already set to '${this.summary}', refused to add new value '$summary'")
        }
        return setSummary(summary)
    }

    // description Field

    fun setDescriptionField(description: Field<String>) =
        copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>) =
        setDescriptionField(updater(_description))

    fun updateDescription(updater: (String?) -> String) =
        updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) =
        mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * Same rule as mergeSummary: non-null input replaces the current description, and null input
     * keeps it.
     */
    fun mergeDescription(descriptionToMerge: String?): Example =
        descriptionToMerge?.let { it1 ->
            _description.getOrNull()?.let { setDescription(it1) }
                ?: setDescriptionField(Field(it1))
        } ?: this

    fun setDescription(description: String?) =
        setDescriptionField(Field(description))

    fun unsetDescription() =
        setDescriptionField(unset())

    /**
     * Throws instead of overwriting when description is already non-null.
     */
    fun addDescription(description: String): Example {
        if (this.description != null) {
            throw IllegalStateException("Field description of Entity Example is already set to '${this.description}', refused to add new value '$description'")
        }
        return setDescription(description)
    }

    // value Field

    fun setValueField(value: Field<ExampleJson>) =
        copy(_value = value)

    fun updateValueField(updater: (Field<ExampleJson>) -> Field<ExampleJson>) =
        setValueField(updater(_value))

    fun updateValue(updater: (ExampleJson?) -> ExampleJson) =
        updateValueField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeValueField(valueFieldToMerge: Field<ExampleJson>) =
        mergeValue(valueFieldToMerge.getOrNull())

    /**
     * Unlike the string fields, an existing value is not replaced. The current ExampleJson merges
     * the incoming one through its own mergeEntity, with the current value as receiver. The
     * incoming value is stored as is only when nothing is present yet.
     */
    fun mergeValue(valueToMerge: ExampleJson?): Example =
        valueToMerge?.let { it1 ->
            _value.getOrNull()?.let { setValue(it.mergeEntity(it1)) }
                ?: setValueField(Field(it1))
        } ?: this

    fun setValue(value: ExampleJson?) =
        setValueField(Field(value))

    fun unsetValue() =
        setValueField(unset())

    /**
     * Throws IllegalStateException if value is already non-null; use mergeValue to combine
     * instead.
     */
    fun addValue(value: ExampleJson): Example {
        if (this.value != null) {
            throw IllegalStateException("Field value of Entity Example is already set to '${this.value}', refused to add new value '$value'")
        }
        return setValue(value)
    }

    // externalValue Field

    fun setExternalValueField(externalValue: Field<String>) =
        copy(_externalValue = externalValue)

    fun updateExternalValueField(updater: (Field<String>) -> Field<String>) =
        setExternalValueField(updater(_externalValue))

    fun updateExternalValue(updater: (String?) -> String) =
        updateExternalValueField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExternalValueField(externalValueFieldToMerge: Field<String>) =
        mergeExternalValue(externalValueFieldToMerge.getOrNull())

    /**
     * Incoming non-null externalValue replaces the current one; null leaves this unchanged.
     */
    fun mergeExternalValue(externalValueToMerge: String?): Example =
        externalValueToMerge?.let { it1 ->
            _externalValue.getOrNull()?.let { setExternalValue(it1) }
                ?: setExternalValueField(Field(it1))
        } ?: this

    fun setExternalValue(externalValue: String?) =
        setExternalValueField(Field(externalValue))

    fun unsetExternalValue() =
        setExternalValueField(unset())

    /**
     * Refuses to add when externalValue is already non-null.
     */
    fun addExternalValue(externalValue: String): Example {
        if (this.externalValue != null) {
            throw IllegalStateException("Field externalValue of Entity Example is already set to '${this.externalValue}', refused to add new value '$externalValue'")
        }
        return setExternalValue(externalValue)
    }

    // extensions Field

    fun setExtensionsField(extensions: Field<Map<String, Extension>>) =
        copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>) =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>) =
        updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * When both maps exist, they are combined through mergeMap, with the existing map first and
     * the incoming map second. When only the incoming map exists, it is stored as is. Null input
     * returns this.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Example =
        extensionsToMerge?.let { it1 ->
            _extensions.getOrNull()?.let { setExtensions(mergeMap(it, it1)) }
                ?: setExtensionsField(Field(it1))
        } ?: this

    fun setExtensions(extensions: Map<String, Extension>) =
        setExtensionsField(Field(extensions))

    fun unsetExtensions() =
        setExtensionsField(unset())

    /**
     * Unlike the scalar add methods, adding extensions never throws; it merges through
     * mergeExtensions.
     */
    fun addExtensions(extensions: Map<String, Extension>) =
        mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>) =
        addExtensions(extensions.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?) =
        addExtensions((key to value) as Pair<String, Extension>)

    fun addExtension(pair: Pair<String, Extension>) =
        addExtensions(mapOf(pair))

    /**
     * Merging with null returns this unchanged. Any other entity type raises NotImplementedError,
     * so only Example can be merged into Example.
     */
    override fun mergeEntity(other: Entity?): Example =
        when (other) {
            null -> this
            is Example -> merge(other)
            else -> throw NotImplementedError()
        }

    /**
     * Each step runs on the result of the previous one, and each touches a different field. The
     * outcome therefore does not depend on the order of the steps. Only fields present in other
     * change anything.
     */
    fun merge(other: Example?): Example {
        if (other == null) {
            return this
        }
        return mergeSummaryField(other._summary)
            .mergeDescriptionField(other._description)
            .mergeValueField(other._value)
            .mergeExternalValueField(other._externalValue)
            .mergeExtensionsField(other._extensions)
    }

    // toString

    override fun toString() =
        toYamlString(this)

    /**
     * The companion is itself the parser handed to Deserializer and Serializer below.
     */
    companion object : ReferenceParser<Example> {

        // Each key is read with getNullOrElse and nested getSingle calls. The value key is parsed
        // innermost through ExampleJson::parseEntityOpt instead of getString. Extensions are not
        // read from the wrapper here; the caller supplies them.
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension>>
        ) = Example(
            _summary = wrapper["summary"].getNullOrElse { getSingle { getSingle { getString() } } },
            _description = wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
            _value = wrapper["value"].getNullOrElse { getSingle { getSingle { getSingle(ExampleJson::parseEntityOpt) } } },
            _externalValue = wrapper["externalValue"].getNullOrElse { getSingle { getSingle { getString() } } },
            _extensions = extensions
        )

        // extensionParser collects the extensions from the wrapper and passes them, together with
        // the wrapper, to parseWrapperWithExtensions.
        override fun parseWrapper(wrapper: Wrapper): Example =
            wrapper.extensionParser(::parseWrapperWithExtensions)

        // Gets the companion as its parser, so deserialization ends in parseWrapper.
        class Deserializer : EntityDeserializer<Example>(Example::class.java, Example)

        class Serializer : EntitySerializer<Example>(Example::class.java, Example)
    }
}
