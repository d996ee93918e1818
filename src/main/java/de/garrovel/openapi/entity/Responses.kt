/*
 * Models an immutable mapping from response status codes to a response or a reference to one, plus
 * extension entries, with Jackson reading and writing routed through the companion parser. Each of
 * the two maps sits in a Field that may be unset. The read accessors fall back to empty maps, and
 * every setter, updater, merger and adder returns a new copy. Adding always goes through merging:
 * an unset field simply takes the incoming map, while a present one is combined with it via
 * mergeMap.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.orNull
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = Responses.Companion.Serializer::class)
@JsonDeserialize(using = Responses.Companion.Deserializer::class)
data class Responses(
    val _responses: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>?>> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset()
) : Entity {

    /**
     * Built lazily once per instance; because the instance is immutable, the descriptor's field
     * list (_responses, then _extensions) never goes stale.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, emptyMap(), listOf(
            _responses,
            _extensions
        ), emptyList())
    }

    /**
     * When _responses.orNull is null, readers get an empty map, so this getter cannot tell an
     * unset field from an empty one.
     */
    val responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>?>
        get() = _responses.orNull ?: emptyMap()

    fun setResponsesField(responses: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>?>>): Responses = copy(_responses = responses)

    fun updateResponsesField(updater: (Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>?>>) -> Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>?>>): Responses = setResponsesField(updater(_responses))

    /**
     * The updater receives the held map through flatMap, and its result is wrapped back into a
     * Field before the copy is made.
     */
    fun updateResponses(updater: (Map<ResponseStatusCode, ReferenceOrInstance<Response>?>) -> Map<ResponseStatusCode, ReferenceOrInstance<Response>?>): Responses = updateResponsesField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * An incoming field whose orNull is null reaches mergeResponses as null, which returns this
     * unchanged, so merging can never unset existing responses.
     */
    fun mergeResponsesField(responsesFieldToMerge: Field<Map<ResponseStatusCode, ReferenceOrInstance<Response>?>>): Responses = mergeResponses(responsesFieldToMerge.orNull)

    /**
     * For example, merging {200: A} into an unset field gives {200: A}; merging {404: B} into
     * {200: A} hands both maps to mergeMap.
     */
    fun mergeResponses(responsesToMerge: Map<ResponseStatusCode, ReferenceOrInstance<Response>?>?): Responses {
        if (responsesToMerge == null) {
            return this
        }
        val oldResponses = _responses.orNull
        return if (oldResponses == null) {
            setResponsesField(Field(responsesToMerge))
        } else {
            setResponses(oldResponses.mergeMap(responsesToMerge))
        }
    }

    fun setResponses(responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>?>): Responses = setResponsesField(Field(responses))

    fun unsetResponses(): Responses = setResponsesField(Field.unset())

    /**
     * toMap keeps the last pair for a repeated status code, so addResponses(c to A, c to B) adds
     * only B.
     */
    fun addResponses(vararg responses: Pair<ResponseStatusCode, ReferenceOrInstance<Response>?>): Responses = addResponses(responses.toMap())

    fun addResponses(responses: Map<ResponseStatusCode, ReferenceOrInstance<Response>?>): Responses = mergeResponses(responses)

    fun addResponse(pair: Pair<ResponseStatusCode, ReferenceOrInstance<Response>?>): Responses = addResponses(mapOf(pair))

    fun addResponse(key: ResponseStatusCode, value: ReferenceOrInstance<Response>?): Responses = addResponses(key to value)

    /**
     * Wraps the plain Response in Instance so it fits the ReferenceOrInstance value type.
     */
    fun addResponse(key: ResponseStatusCode, value: Response): Responses = addResponses(key to Instance(value))

    val extensions: Map<String, Extension?>
        get() = _extensions.orNull ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension?>>): Responses = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>): Responses = setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>): Responses = updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Responses = mergeExtensions(extensionsFieldToMerge.orNull)

    /**
     * Follows the same rules as mergeResponses: a null map is a no-op, an unset field adopts the
     * map, and a present field is combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Responses {
        if (extensionsToMerge == null) {
            return this
        }
        val oldExtensions = _extensions.orNull
        return if (oldExtensions == null) {
            setExtensionsField(Field(extensionsToMerge))
        } else {
            setExtensions(oldExtensions.mergeMap(extensionsToMerge))
        }
    }

    fun setExtensions(extensions: Map<String, Extension?>): Responses = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Responses = setExtensionsField(Field.unset())

    fun addExtensions(vararg extensions: Pair<String, Extension?>): Responses = addExtensions(extensions.toMap())

    fun addExtensions(extensions: Map<String, Extension?>): Responses = mergeExtensions(extensions)

    fun addExtension(pair: Pair<String, Extension?>): Responses = addExtensions(mapOf(pair))

    fun addExtension(key: String, value: Extension?): Responses = addExtensions(key to value)

    /**
     * A null other leaves this as is, and another Responses is handed to merge.
     */
    override fun mergeEntity(other: Entity?): Responses = when (other) {
        null -> this
        is Responses -> merge(other)
        else -> TODO()
    }

    /**
     * Responses are merged first and extensions second on the resulting copy; the other instance's
     * maps are always the incoming side.
     */
    fun merge(other: Responses?): Responses = when {
        other == null -> this
        else -> mergeResponsesField(other._responses)
            .mergeExtensionsField(other._extensions)
    }

    override fun toString(): String = toYamlString(this)

    companion object : Parser<Responses> {
        override fun parseWrapper(wrapper: Wrapper): Responses = extensionParser(wrapper, ::parseWrapperWithExtensions)

        // The body is parsed only if it is not empty. Each key becomes a ResponseStatusCode, and
        // each value is either null or parsed as a reference or a Response. The extensions field
        // comes already parsed from extensionParser.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>): Responses = Responses(
            wrapper.getUnlessEmpty {
                getMap(::ResponseStatusCode) {
                    getNullOrElse {
                        getSingle(Response.Companion::parseReferenceOrEntityOpt)
                    }
                }
            },
            extensions
        )

        // Passes the companion as the parser, so Jackson deserialization ends up in parseWrapper.
        class Deserializer : EntityDeserializer<Responses>(Responses::class.java, Responses)

        class Serializer : EntitySerializer<Responses>(Responses::class.java, Responses)
    }

}
