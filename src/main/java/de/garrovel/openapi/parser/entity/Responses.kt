/*
 * Models a responses object as an immutable value: a map from ResponseStatusCode to a reference or
 * an inline Response, plus a map of extension entries. Methods that change content return a copy
 * built through setResponsesField or setExtensionsField, and both of those call updateFields so
 * the recorded field order matches the new content. The companion parses a Wrapper through
 * extensionParser, and Jackson is bound to it through the nested Serializer and Deserializer.
 * Merging combines both maps with mergeMap and then reconciles the two field orders.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.ResponseStatusCode
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Holds the [Response] objects of an operation.
 *
 * @property responses The response objects, keyed by [ResponseStatusCode].
 * @property extensions Extension properties.
 */
@JsonSerialize(using = Responses.Companion.Serializer::class)
@JsonDeserialize(using = Responses.Companion.Deserializer::class)
data class Responses(
    val _responses: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
    val __field_order: Set<Fields> = Fields.all
) : Entity {

    /**
     * Built lazily once per instance. Since every change yields a new copy, each copy computes its
     * own descriptor from its own fields and order, with the order passed as plain strings.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = null,
            map = mapOf(),
            listOfFields = listOf(_responses, _extensions),
            flatten = listOf(),
            order = __field_order.map { it.value },
        )
    }

    /**
     * When _responses holds no value this reads as an empty map, so use _responses itself to tell
     * absent from empty.
     */
    val responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>> get() =
        _responses.getOrNull() ?: emptyMap()

    /**
     * Every responses change passes through here, and updateFields runs after the copy so
     * __field_order reflects the new content.
     */
    fun setResponsesField(
        responses: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>>>
    ): Responses =
        copy(_responses = responses).updateFields()

    fun updateResponsesField(
        updater: (Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>>>) -> Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>>>
    ): Responses =
        setResponsesField(updater(_responses))

    /**
     * The updater runs through Field.flatMap and its result is wrapped in a new Field, so what
     * happens for a field without a value is decided by flatMap.
     */
    fun updateResponses(
        updater: (Map<ResponseStatusCode, ReferenceOrInstance<Response>>) -> Map<ResponseStatusCode, ReferenceOrInstance<Response>>
    ): Responses =
        updateResponsesField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * An incoming field without a value becomes null and leaves this instance unchanged.
     */
    fun mergeResponsesField(
        responsesFieldToMerge: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>>>
    ): Responses =
        mergeResponses(responsesFieldToMerge.getOrNull())

    /**
     * Three cases: null input returns this; no current value stores the input as is; otherwise
     * mergeMap combines old and new. For example, unset plus {404} gives {404}, while {200} plus
     * {404} goes through mergeMap. A present but empty old map still takes the mergeMap path.
     */
    fun mergeResponses(
        responsesToMerge: Map<ResponseStatusCode, ReferenceOrInstance<Response>>?
    ): Responses =
        when (responsesToMerge) {
            null -> this
            else -> when (val oldResponses = _responses.getOrNull()) {
                null -> setResponsesField(Field(responsesToMerge))
                else -> setResponses(mergeMap(oldResponses, responsesToMerge))
            }
        }

    fun setResponses(
        responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>>
    ): Responses =
        setResponsesField(Field(responses))

    /**
     * The cleared field then drops out of the order on updateFields.
     */
    fun unsetResponses(): Responses =
        setResponsesField(Field.unset())

    /**
     * Adding is merging, so a key that already exists is resolved by mergeMap rather than replaced
     * here.
     */
    fun addResponses(
        responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>>
    ): Responses =
        mergeResponses(responses)

    fun addResponses(
        vararg responses: Pair<ResponseStatusCode, ReferenceOrInstance<Response>>
    ): Responses =
        addResponses(responses.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addResponse(
        key: ResponseStatusCode,
        value: ReferenceOrInstance<Response>?
    ): Responses =
        addResponses((key to value) as Pair<ResponseStatusCode, ReferenceOrInstance<Response>>)

    fun addResponse(
        pair: Pair<ResponseStatusCode, ReferenceOrInstance<Response>>
    ): Responses =
        addResponses(mapOf(pair))

    /**
     * Wraps a concrete Response in Instance so it fits the reference-or-instance map.
     */
    fun addResponse(
        key: ResponseStatusCode,
        value: Response
    ): Responses =
        addResponses(key to Instance<Response>(value))

    val extensions: Map<String, Extension> get() =
        _extensions.getOrNull() ?: emptyMap()

    /**
     * Extension counterpart of setResponsesField, with the same copy-then-updateFields rule.
     */
    fun setExtensionsField(
        extensions: Field<Map<String, Extension>>
    ): Responses =
        copy(_extensions = extensions).updateFields()

    fun updateExtensionsField(
        updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>
    ): Responses =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(
        updater: (Map<String, Extension>) -> Map<String, Extension>
    ): Responses =
        updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExtensionsField(
        extensionsFieldToMerge: Field<Map<String, Extension>>
    ): Responses =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * Same three cases as mergeResponses, applied to extension entries.
     */
    fun mergeExtensions(
        extensionsToMerge: Map<String, Extension>?
    ): Responses =
        when (extensionsToMerge) {
            null -> this
            else -> when (val oldExtensions = _extensions.getOrNull()) {
                null -> setExtensionsField(Field(extensionsToMerge))
                else -> setExtensions(mergeMap(oldExtensions, extensionsToMerge))
            }
        }

    fun setExtensions(
        extensions: Map<String, Extension>
    ): Responses =
        setExtensionsField(Field(extensions))

    fun unsetExtensions(): Responses =
        setExtensionsField(Field.unset())

    fun addExtensions(
        extensions: Map<String, Extension>
    ): Responses =
        mergeExtensions(extensions)

    fun addExtensions(
        vararg extensions: Pair<String, Extension>
    ): Responses =
        addExtensions(extensions.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addExtension(
        key: String,
        value: Extension?
    ): Responses =
        addExtensions((key to value) as Pair<String, Extension>)

    fun addExtension(
        pair: Pair<String, Extension>
    ): Responses =
        addExtensions(mapOf(pair))

    /** Fields present in the content, keeping the stored order first. */
    val fields: Set<Fields> get() {
        // Joins the names that getFields reports for each field into one set. A field whose
        // getFields gives null contributes nothing, and the empty inner set adds nothing either.
        val allFields = setOfNotNull(
            setOfNotNull<Fields>(),
            _responses.getFields()?.map { Fields(it) }?.toSet(),
            _extensions.getFields()?.map { Fields(it) }?.toSet(),
        ).flatten().toSet()
        // Stored names still present come first in their stored order, and new names are appended.
        // Example: stored [b, a] with present {a, b, c} gives [b, a, c], and a stored name no
        // longer present is dropped. cleanupFields then removes skipped names.
        return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
    }

    /** Set fields according to content. */
    fun updateFields(): Responses =
        copy(__field_order = fields)

    /**
     * Only another Responses can be merged. Null returns this, and any other entity type throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) =
        when (other) {
            null -> this
            is Responses -> merge(other)
            else -> throw NotImplementedError()
        }

    /**
     * Other's order is appended after this one's, so names already known keep their earlier
     * positions. updateFields then keeps only names present in the merged content.
     */
    fun mergeFields(other: Responses): Responses =
        copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order))
            .updateFields()

    /**
     * Content is merged before mergeFields, so its final updateFields sees the names from both
     * maps.
     */
    fun merge(other: Responses?): Responses =
        if (other == null) this
        else mergeResponsesField(other._responses)
            .mergeExtensionsField(other._extensions)
            .mergeFields(other)

    override fun toString(): String = toYamlString(this, false)

    companion object : Parser<Responses> {
        // extensionParser hands the extension map and the wrapper's field order to
        // parseWrapperWithExtensions.
        override fun parseWrapper(wrapper: Wrapper): Responses =
            wrapper.extensionParser(this::parseWrapperWithExtensions)

        // The responses map is read through getUnlessEmpty, with keys converted to
        // ResponseStatusCode and each value parsed as a reference or Response. The order built
        // here is not passed through cleanupFields.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>, fieldOrder: Set<String>): Responses =
            Responses(
                wrapper
                    .getUnlessEmpty { getMap(::ResponseStatusCode) { getNullOrElse { getSingle(Response.Companion::parseReferenceOrEntityOpt) } } },
                extensions,
                fieldOrder.map { Fields(it) }.toSet() + Fields.all,
            )

        /** Fields in json. */
        data class Fields(val value: String) {
            val set: Set<Fields> = setOf(this)

            companion object {
                // cleanupFields strips these names from any order it processes.
                val skip: Set<Fields> = setOf(
                    Fields("responses"),
                )
                // Empty, so adding it in cleanupFields or as the constructor default changes
                // nothing.
                val all: Set<Fields> = setOf(
                )

                // Keeps the input order, removes names in skip, then appends all.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> =
                    fields.filterNot { skip.contains(it) }.toSet() + all

                fun fromWrapper(wrapper: Wrapper): Set<Fields> =
                    cleanupFields(
                        wrapper.fieldOrder.map { Fields(it) },
                    )
            }
        }

        // Binds Jackson deserialization to the companion parser through EntityDeserializer.
        class Deserializer : EntityDeserializer<Responses>(Responses::class.java, Responses)

        class Serializer : EntitySerializer<Responses>(Responses::class.java, Responses)
    }
}
