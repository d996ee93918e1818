/*
 * Holds the reusable parts of an OpenAPI document as nine name-keyed maps plus extensions. Each of
 * them is wrapped in a Field, so an unset value stays distinct from a present one. Every kind has
 * the same family of methods: a getter that unwraps with getOrNull, a set that copies, update
 * variants that run a caller function over the field, and merge variants that fold an incoming map
 * into the current one. The companion parses from a Wrapper through extensionParser. The lazy
 * descriptor lists the fields for writing, and merge chains the per-field merges, one step per
 * field.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Reusable objects of the document, each map keyed by the name that references point at
 * (#/components/<kind>/<name>).
 *
 * Immutable: every set, update and merge returns a new copy. Merging combines the maps through
 * mergeMap, where an incoming reference or instance replaces the one under the same name.
 */
@JsonSerialize(using = Components.Companion.Serializer::class)
@JsonDeserialize(using = Components.Companion.Deserializer::class)
data class Components(
    val _schemas: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
    val _responses: Field<Map<String, ReferenceOrInstance<Response>>?> = Field.unset(),
    val _parameters: Field<Map<String, ReferenceOrInstance<Parameter>>?> = Field.unset(),
    val _examples: Field<Map<String, ReferenceOrInstance<Example>>?> = Field.unset(),
    val _requestBodies: Field<Map<String, ReferenceOrInstance<RequestBody>>?> = Field.unset(),
    val _headers: Field<Map<String, ReferenceOrInstance<Header>>?> = Field.unset(),
    val _securitySchemes: Field<Map<String, ReferenceOrInstance<SecurityScheme>>> = Field.unset(),
    val _links: Field<Map<String, ReferenceOrInstance<Link>>?> = Field.unset(),
    val _callbacks: Field<Map<String, ReferenceOrInstance<Callback>>?> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Entity {

    /**
     * Built lazily on first access and fixed for this instance; because every change produces a
     * new copy, each copy gets its own descriptor that sees its own fields.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // No raw JSON node is passed. The nine maps go in as named fields and the extensions field
        // as a field whose entries are written inline next to them. EntityDescriptor keeps only
        // defined named fields, so an unset kind is left out of the output. Extension keys are
        // added to the named map last, so a clash with a named key would be won by the extension
        // entry.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "schemas" to _schemas,
                "responses" to _responses,
                "parameters" to _parameters,
                "examples" to _examples,
                "requestBodies" to _requestBodies,
                "headers" to _headers,
                "securitySchemes" to _securitySchemes,
                "links" to _links,
                "callbacks" to _callbacks,
            ),
            listOf(_extensions),
            emptyList(),
        )
    }

    /**
     * Unwraps with getOrNull, so an unset field reads as null; the raw _schemas keeps the
     * distinction between unset and set.
     */
    val schemas: Map<String, ReferenceOrInstance<Schema>>? get() = _schemas.getOrNull()

    /**
     * Replaces the whole field, including with Field.unset(); nothing is combined with the
     * existing map.
     */
    fun setSchemasField(schemas: Field<Map<String, ReferenceOrInstance<Schema>>>): Components = copy(_schemas = schemas)

    /**
     * The updater receives the current Field, not the map, so it can also turn an unset field into
     * a set one or the reverse.
     */
    fun updateSchemasField(updater: (Field<Map<String, ReferenceOrInstance<Schema>>>) -> Field<Map<String, ReferenceOrInstance<Schema>>>): Components =
        setSchemasField(updater(_schemas))

    /**
     * Lifts a map-level updater into a field-level one through UpdateSchemasFunction and hands it
     * to updateSchemasField.
     */
    fun updateSchemas(updater: (Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>?): Components =
        updateSchemasField(UpdateSchemasFunction(updater))

    /**
     * Unwraps the incoming field with getOrNull, so an unset field reaches mergeSchemas as null
     * and changes nothing.
     */
    fun mergeSchemasField(schemasFieldToMerge: Field<Map<String, ReferenceOrInstance<Schema>>>): Components =
        mergeSchemas(schemasFieldToMerge.getOrNull())

    /**
     * There are three cases. Null input returns this unchanged. With no current map, the incoming
     * map is stored as is. Otherwise the current map is combined with the incoming one through
     * mergeMap. Example: current unset and incoming {Pet} gives Field({Pet}); current {Pet} and
     * incoming {Order} gives the mergeMap result of the two.
     */
    fun mergeSchemas(schemasToMerge: Map<String, ReferenceOrInstance<Schema>>?): Components =
        if (schemasToMerge == null) this else setSchemasField(Field(schemas?.mergeMap(schemasToMerge) ?: schemasToMerge))

    /**
     * Unlike schemas, this field's type admits a null map, so a Field holding null and an unset
     * field both read as null here.
     */
    val responses: Map<String, ReferenceOrInstance<Response>>? get() = _responses.getOrNull()

    fun setResponsesField(responses: Field<Map<String, ReferenceOrInstance<Response>>?>): Components =
        copy(_responses = responses)

    fun updateResponsesField(updater: (Field<Map<String, ReferenceOrInstance<Response>>?>) -> Field<Map<String, ReferenceOrInstance<Response>>?>): Components =
        setResponsesField(updater(_responses))

    /**
     * Same lifting as for schemas, here through ResponsesFieldUpdate.
     */
    fun updateResponses(updater: (Map<String, ReferenceOrInstance<Response>>?) -> Map<String, ReferenceOrInstance<Response>>?): Components =
        updateResponsesField(ResponsesFieldUpdate(updater))

    fun mergeResponsesField(responsesFieldToMerge: Field<Map<String, ReferenceOrInstance<Response>>?>): Components =
        mergeResponses(responsesFieldToMerge.getOrNull())

    /**
     * Same three cases as mergeSchemas. A current field holding null is treated like an unset one,
     * so the incoming map is stored as is.
     */
    fun mergeResponses(responsesToMerge: Map<String, ReferenceOrInstance<Response>>?): Components =
        if (responsesToMerge == null) this else setResponsesField(Field(responses?.mergeMap(responsesToMerge) ?: responsesToMerge))

    val parameters: Map<String, ReferenceOrInstance<Parameter>>? get() = _parameters.getOrNull()

    fun setParametersField(parameters: Field<Map<String, ReferenceOrInstance<Parameter>>?>): Components =
        copy(_parameters = parameters)

    fun updateParametersField(updater: (Field<Map<String, ReferenceOrInstance<Parameter>>?>) -> Field<Map<String, ReferenceOrInstance<Parameter>>?>): Components =
        setParametersField(updater(_parameters))

    fun updateParameters(updater: (Map<String, ReferenceOrInstance<Parameter>>?) -> Map<String, ReferenceOrInstance<Parameter>>?): Components =
        updateParametersField(ParametersFieldUpdate(updater))

    fun mergeParametersField(parametersFieldToMerge: Field<Map<String, ReferenceOrInstance<Parameter>>?>): Components =
        mergeParameters(parametersFieldToMerge.getOrNull())

    fun mergeParameters(parametersToMerge: Map<String, ReferenceOrInstance<Parameter>>?): Components =
        if (parametersToMerge == null) this else setParametersField(Field(parameters?.mergeMap(parametersToMerge) ?: parametersToMerge))

    val examples: Map<String, ReferenceOrInstance<Example>>? get() = _examples.getOrNull()

    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>>?>): Components =
        copy(_examples = examples)

    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>>?>) -> Field<Map<String, ReferenceOrInstance<Example>>?>): Components =
        setExamplesField(updater(_examples))

    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?): Components =
        updateExamplesField(ExamplesFieldUpdate(updater))

    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>>?>): Components =
        mergeExamples(examplesFieldToMerge.getOrNull())

    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>>?): Components =
        if (examplesToMerge == null) this else setExamplesField(Field(examples?.mergeMap(examplesToMerge) ?: examplesToMerge))

    val requestBodies: Map<String, ReferenceOrInstance<RequestBody>>? get() = _requestBodies.getOrNull()

    fun setRequestBodiesField(requestBodies: Field<Map<String, ReferenceOrInstance<RequestBody>>?>): Components =
        copy(_requestBodies = requestBodies)

    fun updateRequestBodiesField(updater: (Field<Map<String, ReferenceOrInstance<RequestBody>>?>) -> Field<Map<String, ReferenceOrInstance<RequestBody>>?>): Components =
        setRequestBodiesField(updater(_requestBodies))

    fun updateRequestBodies(updater: (Map<String, ReferenceOrInstance<RequestBody>>?) -> Map<String, ReferenceOrInstance<RequestBody>>?): Components =
        updateRequestBodiesField(RequestBodiesFieldUpdate(updater))

    fun mergeRequestBodiesField(requestBodiesFieldToMerge: Field<Map<String, ReferenceOrInstance<RequestBody>>?>): Components =
        mergeRequestBodies(requestBodiesFieldToMerge.getOrNull())

    fun mergeRequestBodies(requestBodiesToMerge: Map<String, ReferenceOrInstance<RequestBody>>?): Components =
        if (requestBodiesToMerge == null) this else setRequestBodiesField(Field(requestBodies?.mergeMap(requestBodiesToMerge) ?: requestBodiesToMerge))

    val headers: Map<String, ReferenceOrInstance<Header>>? get() = _headers.getOrNull()

    fun setHeadersField(headers: Field<Map<String, ReferenceOrInstance<Header>>?>): Components = copy(_headers = headers)

    fun updateHeadersField(updater: (Field<Map<String, ReferenceOrInstance<Header>>?>) -> Field<Map<String, ReferenceOrInstance<Header>>?>): Components =
        setHeadersField(updater(_headers))

    fun updateHeaders(updater: (Map<String, ReferenceOrInstance<Header>>?) -> Map<String, ReferenceOrInstance<Header>>?): Components =
        updateHeadersField(HeadersFieldUpdate(updater))

    fun mergeHeadersField(headersFieldToMerge: Field<Map<String, ReferenceOrInstance<Header>>?>): Components =
        mergeHeaders(headersFieldToMerge.getOrNull())

    fun mergeHeaders(headersToMerge: Map<String, ReferenceOrInstance<Header>>?): Components =
        if (headersToMerge == null) this else setHeadersField(Field(headers?.mergeMap(headersToMerge) ?: headersToMerge))

    /**
     * Like schemas, this field's map type is non-null, unlike the other seven kinds.
     */
    val securitySchemes: Map<String, ReferenceOrInstance<SecurityScheme>>? get() = _securitySchemes.getOrNull()

    fun setSecuritySchemesField(securitySchemes: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>): Components =
        copy(_securitySchemes = securitySchemes)

    fun updateSecuritySchemesField(updater: (Field<Map<String, ReferenceOrInstance<SecurityScheme>>>) -> Field<Map<String, ReferenceOrInstance<SecurityScheme>>>): Components =
        setSecuritySchemesField(updater(_securitySchemes))

    fun updateSecuritySchemes(updater: (Map<String, ReferenceOrInstance<SecurityScheme>>?) -> Map<String, ReferenceOrInstance<SecurityScheme>>?): Components =
        updateSecuritySchemesField(UpdateSecuritySchemesFunction(updater))

    fun mergeSecuritySchemesField(securitySchemesFieldToMerge: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>): Components =
        mergeSecuritySchemes(securitySchemesFieldToMerge.getOrNull())

    fun mergeSecuritySchemes(securitySchemesToMerge: Map<String, ReferenceOrInstance<SecurityScheme>>?): Components =
        if (securitySchemesToMerge == null) this else setSecuritySchemesField(Field(securitySchemes?.mergeMap(securitySchemesToMerge) ?: securitySchemesToMerge))

    val links: Map<String, ReferenceOrInstance<Link>>? get() = _links.getOrNull()

    fun setLinksField(links: Field<Map<String, ReferenceOrInstance<Link>>?>): Components = copy(_links = links)

    fun updateLinksField(updater: (Field<Map<String, ReferenceOrInstance<Link>>?>) -> Field<Map<String, ReferenceOrInstance<Link>>?>): Components =
        setLinksField(updater(_links))

    fun updateLinks(updater: (Map<String, ReferenceOrInstance<Link>>?) -> Map<String, ReferenceOrInstance<Link>>?): Components =
        updateLinksField(LinksFieldUpdate(updater))

    fun mergeLinksField(linksFieldToMerge: Field<Map<String, ReferenceOrInstance<Link>>?>): Components =
        mergeLinks(linksFieldToMerge.getOrNull())

    fun mergeLinks(linksToMerge: Map<String, ReferenceOrInstance<Link>>?): Components =
        if (linksToMerge == null) this else setLinksField(Field(links?.mergeMap(linksToMerge) ?: linksToMerge))

    val callbacks: Map<String, ReferenceOrInstance<Callback>>? get() = _callbacks.getOrNull()

    fun setCallbacksField(callbacks: Field<Map<String, ReferenceOrInstance<Callback>>?>): Components =
        copy(_callbacks = callbacks)

    fun updateCallbacksField(updater: (Field<Map<String, ReferenceOrInstance<Callback>>?>) -> Field<Map<String, ReferenceOrInstance<Callback>>?>): Components =
        setCallbacksField(updater(_callbacks))

    fun updateCallbacks(updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?): Components =
        updateCallbacksField(CallbacksFieldUpdate(updater))

    fun mergeCallbacksField(callbacksFieldToMerge: Field<Map<String, ReferenceOrInstance<Callback>>?>): Components =
        mergeCallbacks(callbacksFieldToMerge.getOrNull())

    /**
     * The last of the nine map merges; parameters, examples, request bodies, headers, security
     * schemes and links above follow the same null, store and mergeMap steps.
     */
    fun mergeCallbacks(callbacksToMerge: Map<String, ReferenceOrInstance<Callback>>?): Components =
        if (callbacksToMerge == null) this else setCallbacksField(Field(callbacks?.mergeMap(callbacksToMerge) ?: callbacksToMerge))

    /**
     * Falls back to an empty map when unset, so callers never see null here. The merge below reads
     * _extensions directly so that it can still tell whether anything is present.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Components = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Components =
        setExtensionsField(updater(_extensions))

    /**
     * The map-level updater is lifted into a field updater through ExtensionsFieldUpdate.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Components =
        updateExtensionsField(ExtensionsFieldUpdate(updater))

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Components =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * With no current extensions the incoming map is taken as is; otherwise the two are combined
     * through mergeMap, as for the component maps.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Components =
        if (extensionsToMerge == null) this
        else setExtensionsField(Field(_extensions.getOrNull()?.mergeMap(extensionsToMerge) ?: extensionsToMerge))

    /**
     * Renders the components as YAML through toYamlString.
     */
    override fun toString(): String = toYamlString()

    /**
     * Entry point used through the Entity interface: a null other leaves this unchanged, and
     * another Components goes through merge.
     */
    override fun mergeEntity(other: Entity?): Components = when (other) {
        null -> this
        is Components -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Fields that are unset or null in other never override this instance's values.
     */
    fun merge(other: Components?): Components = when (other) {
        // Each step returns a new copy and touches a single field, so the order of the chain does
        // not change the result. Adding a kind needs a step here as well as in the constructor,
        // the descriptor and the parser.
        null -> this
        else -> mergeSchemasField(other._schemas)
            .mergeResponsesField(other._responses)
            .mergeParametersField(other._parameters)
            .mergeExamplesField(other._examples)
            .mergeRequestBodiesField(other._requestBodies)
            .mergeHeadersField(other._headers)
            .mergeSecuritySchemesField(other._securitySchemes)
            .mergeLinksField(other._links)
            .mergeCallbacksField(other._callbacks)
            .mergeExtensionsField(other._extensions)
    }

    /**
     * Acts as the Parser handed to the nested serializer and deserializer, which the class
     * annotations name.
     */
    companion object : Parser<Components> {
        class Serializer : EntitySerializer<Components>(Components::class.java, Components)
        class Deserializer : EntityDeserializer<Components>(Components::class.java, Components)

        /**
         * extensionParser receives the adapter ComponentsParseWrapperRef, which forwards the
         * wrapper and the separately read extensions field to parseWrapperWithExtensions.
         */
        override fun parseWrapper(wrapper: Wrapper): Components =
        extensionParser(wrapper, ComponentsParseWrapperRef(Components))

        /**
         * Reads each kind under its key in the document with its own map reader object; callbacks
         * are read through an inline getMap call around ComponentsCallbackNullOrElse instead. The
         * extensions field comes in already parsed and is stored as given.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Components = Components(
            _schemas = wrapper["schemas"].getNullOrElse(SchemaMapLambda),
            _responses = wrapper["responses"].getNullOrElse(ResponseMapLambda),
            _parameters = wrapper["parameters"].getNullOrElse(ParameterMapLambda),
            _examples = wrapper["examples"].getNullOrElse(ExampleMapLambda),
            _requestBodies = wrapper["requestBodies"].getNullOrElse(ComponentsRequestBodyMap),
            _headers = wrapper["headers"].getNullOrElse(ComponentsHeaderMap),
            _securitySchemes = wrapper["securitySchemes"].getNullOrElse(ComponentsSecuritySchemeMap),
            _links = wrapper["links"].getNullOrElse(ComponentsLinkMap),
            _callbacks = wrapper["callbacks"].getNullOrElse { getMap(ComponentsCallbackNullOrElse) },
            _extensions = extensions,
        )
    }
}
