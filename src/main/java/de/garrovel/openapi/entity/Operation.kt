/*
 * Models one API operation as an immutable value in which every property is held in a Field
 * wrapper, so a property can be absent, not just null. Each property gets the same five members: a
 * getter reading getOrNull, setXField replacing the Field through copy, updateXField and updateX
 * transforming it, and mergeX combining an incoming value. The merge chain applies another
 * operation's fields one property at a time, and each step returns a new copy. The companion reads
 * an Operation from a Wrapper key by key, and Jackson uses the nested Serializer and Deserializer
 * classes for both directions. The entityDescriptor lists the same properties for serialization.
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
 * Describes a single API operation on a path.
 *
 * Immutable: every set, update and merge returns a new copy. The updateX functions run only on a
 * defined field, so an unset field stays unset.
 */
@JsonSerialize(using = Operation.Companion.Serializer::class)
@JsonDeserialize(using = Operation.Companion.Deserializer::class)
data class Operation(
    val _tags: Field<List<String>> = Field.unset(),
    val _summary: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
    val _operationId: Field<String> = Field.unset(),
    val _parameters: Field<List<ReferenceOrInstance<Parameter>>> = Field.unset(),
    val _requestBody: Field<ReferenceOrInstance<RequestBody>> = Field.unset(),
    val _responses: Field<Responses> = Field.unset(),
    val _callbacks: Field<Map<String, ReferenceOrInstance<Callback>>> = Field.unset(),
    val _deprecated: Field<Boolean> = Field.unset(),
    val _security: Field<List<SecurityRequirement>> = Field.unset(),
    val _servers: Field<List<Server>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Entity {

    /**
     * Built on first access and then cached for this instance. Because every change produces a new
     * copy, the cached descriptor never goes stale. Extensions are passed in their own list rather
     * than in the keyed map. A new property must be added to this map, the constructor, the merge
     * chain and parseWrapperWithExtensions, or it will be dropped on one of those paths.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "tags" to _tags,
                "summary" to _summary,
                "description" to _description,
                "externalDocs" to _externalDocs,
                "operationId" to _operationId,
                "parameters" to _parameters,
                "requestBody" to _requestBody,
                "responses" to _responses,
                "callbacks" to _callbacks,
                "deprecated" to _deprecated,
                "security" to _security,
                "servers" to _servers,
            ),
            listOf(_extensions),
            emptyList(),
        )
    }

    /**
     * Returns whatever getOrNull yields for the field, so callers cannot tell an absent tags field
     * from one the getter maps to null; use _tags to see the raw Field.
     */
    val tags: List<String>? get() = _tags.getOrNull()

    /**
     * Unlike mergeTags, this stores any Field as given, including Field.unset(), so it is the way
     * to remove a value entirely.
     */
    fun setTagsField(tags: Field<List<String>>): Operation = copy(_tags = tags)

    /**
     * The updater receives the raw Field rather than its value, so it can inspect or return an
     * unset field.
     */
    fun updateTagsField(updater: (Field<List<String>>) -> Field<List<String>>): Operation = setTagsField(updater(_tags))

    /**
     * An operation without tags keeps none; a null result stores a defined null.
     */
    fun updateTags(updater: (List<String>?) -> List<String>?): Operation = updateTagsField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * The incoming Field is reduced to its value first, so an unset or null field merges as a
     * no-op and can never clear tags here.
     */
    fun mergeTagsField(tagsFieldToMerge: Field<List<String>>): Operation = mergeTags(tagsFieldToMerge.getOrNull())

    /**
     * Lists are concatenated without duplicates; null leaves this unchanged.
     */
    fun mergeTags(tagsToMerge: List<String>?): Operation =
        if (tagsToMerge == null) this else setTagsField(Field(tags?.plus(tagsToMerge)?.distinct() ?: tagsToMerge))

    val summary: String? get() = _summary.getOrNull()

    fun setSummaryField(summary: Field<String>): Operation = copy(_summary = summary)

    fun updateSummaryField(updater: (Field<String>) -> Field<String>): Operation = setSummaryField(updater(_summary))

    /**
     * The updater must return a non-null String, unlike updateDescription, whose updater may
     * return null.
     */
    fun updateSummary(updater: (String?) -> String): Operation = updateSummaryField(SummaryFieldUpdater(updater))

    /**
     * Collapses the Field to its value, so only a present summary from the other side has any
     * effect.
     */
    fun mergeSummaryField(summaryFieldToMerge: Field<String>): Operation = mergeSummary(summaryFieldToMerge.getOrNull())

    /**
     * The incoming text wins; null leaves this unchanged.
     */
    fun mergeSummary(summaryToMerge: String?): Operation =
        if (summaryToMerge == null) this else setSummaryField(Field(summaryToMerge))

    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): Operation = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Operation = setDescriptionField(updater(_description))

    /**
     * Runs the updater through DescriptionFieldUpdater. That updater may return null, whereas the
     * summary updater may not.
     */
    fun updateDescription(updater: (String?) -> String?): Operation = updateDescriptionField(DescriptionFieldUpdater(updater))

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Operation = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * Last writer wins: if both sides carry a description, the incoming text replaces this one
     * completely, with no concatenation.
     */
    fun mergeDescription(descriptionToMerge: String?): Operation =
        if (descriptionToMerge == null) this else setDescriptionField(Field(descriptionToMerge))

    val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()

    fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>): Operation = copy(_externalDocs = externalDocs)

    fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>): Operation =
        setExternalDocsField(updater(_externalDocs))

    fun updateExternalDocs(updater: (ExternalDocumentation?) -> ExternalDocumentation?): Operation =
        updateExternalDocsField(ExternalDocsFieldUpdater(updater))

    fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): Operation =
        mergeExternalDocs(externalDocsFieldToMerge.getOrNull())

    /**
     * When both sides have external docs, the current instance's mergeEntity combines them. When
     * this side has none, the incoming object is stored unchanged.
     */
    fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): Operation =
        if (externalDocsToMerge == null) this
        else setExternalDocsField(Field(externalDocs?.mergeEntity(externalDocsToMerge) ?: externalDocsToMerge))

    val operationId: String? get() = _operationId.getOrNull()

    fun setOperationIdField(operationId: Field<String>): Operation = copy(_operationId = operationId)

    fun updateOperationIdField(updater: (Field<String>) -> Field<String>): Operation = setOperationIdField(updater(_operationId))

    /**
     * A missing operationId stays missing: the updater runs only on a defined field.
     */
    fun updateOperationId(updater: (String?) -> String?): Operation = updateOperationIdField(OperationIdFieldUpdater(updater))

    fun mergeOperationIdField(operationIdFieldToMerge: Field<String>): Operation = mergeOperationId(operationIdFieldToMerge.getOrNull())

    /**
     * Plain overwrite, so merging two operations with different ids keeps the id of the one passed
     * in.
     */
    fun mergeOperationId(operationIdToMerge: String?): Operation =
        if (operationIdToMerge == null) this else setOperationIdField(Field(operationIdToMerge))

    val parameters: List<ReferenceOrInstance<Parameter>>? get() = _parameters.getOrNull()

    fun setParametersField(parameters: Field<List<ReferenceOrInstance<Parameter>>>): Operation = copy(_parameters = parameters)

    fun updateParametersField(
        updater: (Field<List<ReferenceOrInstance<Parameter>>>) -> Field<List<ReferenceOrInstance<Parameter>>>
    ): Operation = setParametersField(updater(_parameters))

    fun updateParameters(
        updater: (List<ReferenceOrInstance<Parameter>>?) -> List<ReferenceOrInstance<Parameter>>?
    ): Operation = updateParametersField(ParametersFieldUpdater(updater))

    fun mergeParametersField(parametersFieldToMerge: Field<List<ReferenceOrInstance<Parameter>>>): Operation =
        mergeParameters(parametersFieldToMerge.getOrNull())

    /**
     * Current items come first and then incoming ones, deduplicated by equality. For example,
     * current [p1, p2] merged with [p2, p3] gives [p1, p2, p3]. When this side has no list, the
     * incoming list is stored as is, so any duplicates in it are kept.
     */
    fun mergeParameters(parametersToMerge: List<ReferenceOrInstance<Parameter>>?): Operation =
        if (parametersToMerge == null) this
        else setParametersField(Field(parameters?.plus(parametersToMerge)?.distinct() ?: parametersToMerge))

    val requestBody: ReferenceOrInstance<RequestBody>? get() = _requestBody.getOrNull()

    fun setRequestBodyField(requestBody: Field<ReferenceOrInstance<RequestBody>>): Operation = copy(_requestBody = requestBody)

    fun updateRequestBodyField(
        updater: (Field<ReferenceOrInstance<RequestBody>>) -> Field<ReferenceOrInstance<RequestBody>>
    ): Operation = setRequestBodyField(updater(_requestBody))

    /**
     * The updater must return a non-null ReferenceOrInstance, so it can replace the request body
     * but not turn it into null.
     */
    fun updateRequestBody(updater: (ReferenceOrInstance<RequestBody>?) -> ReferenceOrInstance<RequestBody>): Operation =
        updateRequestBodyField(RequestBodyFieldUpdater(updater))

    fun mergeRequestBodyField(requestBodyFieldToMerge: Field<ReferenceOrInstance<RequestBody>>): Operation =
        mergeRequestBody(requestBodyFieldToMerge.getOrNull())

    /**
     * A reference or instance is not an entity, so the incoming one replaces the current one.
     */
    fun mergeRequestBody(requestBodyToMerge: ReferenceOrInstance<RequestBody>?): Operation =
        if (requestBodyToMerge == null) this else setRequestBodyField(Field(requestBodyToMerge))

    val responses: Responses? get() = _responses.getOrNull()

    fun setResponsesField(responses: Field<Responses>): Operation = copy(_responses = responses)

    fun updateResponsesField(updater: (Field<Responses>) -> Field<Responses>): Operation = setResponsesField(updater(_responses))

    fun updateResponses(updater: (Responses?) -> Responses): Operation = updateResponsesField(ResponsesFieldUpdater(updater))

    fun mergeResponsesField(responsesFieldToMerge: Field<Responses>): Operation = mergeResponses(responsesFieldToMerge.getOrNull())

    /**
     * Responses merge recursively through the current value's mergeEntity rather than being
     * replaced. A missing current value simply takes the incoming one.
     */
    fun mergeResponses(responsesToMerge: Responses?): Operation =
        if (responsesToMerge == null) this
        else setResponsesField(Field(responses?.mergeEntity(responsesToMerge) ?: responsesToMerge))

    val callbacks: Map<String, ReferenceOrInstance<Callback>>? get() = _callbacks.getOrNull()

    fun setCallbacksField(callbacks: Field<Map<String, ReferenceOrInstance<Callback>>>): Operation = copy(_callbacks = callbacks)

    fun updateCallbacksField(
        updater: (Field<Map<String, ReferenceOrInstance<Callback>>>) -> Field<Map<String, ReferenceOrInstance<Callback>>>
    ): Operation = setCallbacksField(updater(_callbacks))

    fun updateCallbacks(
        updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?
    ): Operation = updateCallbacksField(CallbacksFieldUpdater(updater))

    fun mergeCallbacksField(callbacksFieldToMerge: Field<Map<String, ReferenceOrInstance<Callback>>>): Operation =
        mergeCallbacks(callbacksFieldToMerge.getOrNull())

    /**
     * Combines the maps with mergeMap from the tools package. If this side has no callbacks, the
     * incoming map is stored directly without going through mergeMap.
     */
    fun mergeCallbacks(callbacksToMerge: Map<String, ReferenceOrInstance<Callback>>?): Operation =
        if (callbacksToMerge == null) this
        else setCallbacksField(Field(callbacks?.mergeMap(callbacksToMerge) ?: callbacksToMerge))

    val deprecated: Boolean? get() = _deprecated.getOrNull()

    fun setDeprecatedField(deprecated: Field<Boolean>): Operation = copy(_deprecated = deprecated)

    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>): Operation = setDeprecatedField(updater(_deprecated))

    /**
     * The updater takes and returns a non-null Boolean, unlike the other updaters, which accept
     * nullable input.
     */
    fun updateDeprecated(updater: (Boolean) -> Boolean): Operation = updateDeprecatedField(DeprecatedFieldUpdater(updater))

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Operation = mergeDeprecated(deprecatedFieldToMerge.getOrNull())

    /**
     * A present false counts as a value, so it overrides. For example, this.deprecated = true
     * merged with other.deprecated = false yields false; only an absent or null value leaves true
     * in place.
     */
    fun mergeDeprecated(deprecatedToMerge: Boolean?): Operation =
        if (deprecatedToMerge == null) this else setDeprecatedField(Field(deprecatedToMerge))

    val security: List<SecurityRequirement>? get() = _security.getOrNull()

    fun setSecurityField(security: Field<List<SecurityRequirement>>): Operation = copy(_security = security)

    fun updateSecurityField(updater: (Field<List<SecurityRequirement>>) -> Field<List<SecurityRequirement>>): Operation =
        setSecurityField(updater(_security))

    fun updateSecurity(updater: (List<SecurityRequirement>?) -> List<SecurityRequirement>): Operation =
        updateSecurityField(SecurityFieldUpdater(updater))

    fun mergeSecurityField(securityFieldToMerge: Field<List<SecurityRequirement>>): Operation =
        mergeSecurity(securityFieldToMerge.getOrNull())

    /**
     * Same concatenate-then-distinct rule as tags, with current requirements first. Two
     * SecurityRequirement values that compare equal collapse into one entry.
     */
    fun mergeSecurity(securityToMerge: List<SecurityRequirement>?): Operation =
        if (securityToMerge == null) this
        else setSecurityField(Field(security?.plus(securityToMerge)?.distinct() ?: securityToMerge))

    val servers: List<Server>? get() = _servers.getOrNull()

    fun setServersField(servers: Field<List<Server>>): Operation = copy(_servers = servers)

    fun updateServersField(updater: (Field<List<Server>>) -> Field<List<Server>>): Operation = setServersField(updater(_servers))

    fun updateServers(updater: (List<Server>?) -> List<Server>): Operation = updateServersField(ServersFieldUpdater(updater))

    fun mergeServersField(serversFieldToMerge: Field<List<Server>>): Operation = mergeServers(serversFieldToMerge.getOrNull())

    /**
     * Servers follow the list rule. For example, current [s1] merged with [s1, s2] gives [s1, s2],
     * and an absent current list stores the incoming list unchanged.
     */
    fun mergeServers(serversToMerge: List<Server>?): Operation =
        if (serversToMerge == null) this
        else setServersField(Field(servers?.plus(serversToMerge)?.distinct() ?: serversToMerge))

    /**
     * The only getter that never returns null: an absent extensions field reads as an empty map.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Operation = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Operation =
        setExtensionsField(updater(_extensions))

    /**
     * The updater is typed to receive a non-null map and may return null; ExtensionsFieldUpdater
     * decides how those are applied to the field.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>?): Operation =
        updateExtensionsField(ExtensionsFieldUpdater(updater))

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Operation =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * Reads the raw field instead of the extensions getter, so an absent map does not go through
     * mergeMap as an empty map; the incoming map is stored directly.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Operation =
        if (extensionsToMerge == null) this
        else setExtensionsField(Field(_extensions.getOrNull()?.mergeMap(extensionsToMerge) ?: extensionsToMerge))

    /**
     * Every string conversion, including logging and string templates, renders the whole operation
     * as YAML, so it costs a full serialization.
     */
    override fun toString(): String = toYamlString()

    /**
     * Merging with another entity type throws NotImplementedError instead of being ignored.
     */
    override fun mergeEntity(other: Entity?): Operation = when (other) {
        null -> this
        is Operation -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Fields that are unset or null in other never override this operation's values.
     */
    fun merge(other: Operation?): Operation = when (other) {
        // All 13 constructor properties are merged, each step feeding the copy from the previous
        // one. Because each step touches only its own property, the order of the chain does not
        // change the result.
        null -> this
        else -> mergeTagsField(other._tags)
            .mergeSummaryField(other._summary)
            .mergeDescriptionField(other._description)
            .mergeExternalDocsField(other._externalDocs)
            .mergeOperationIdField(other._operationId)
            .mergeParametersField(other._parameters)
            .mergeRequestBodyField(other._requestBody)
            .mergeResponsesField(other._responses)
            .mergeCallbacksField(other._callbacks)
            .mergeDeprecatedField(other._deprecated)
            .mergeSecurityField(other._security)
            .mergeServersField(other._servers)
            .mergeExtensionsField(other._extensions)
    }

    /**
     * The companion acts as the Parser that both Jackson adapters receive, so parsing and
     * serialization share this single entry point.
     */
    companion object : Parser<Operation> {
        class Serializer : EntitySerializer<Operation>(Operation::class.java, Operation)
        class Deserializer : EntityDeserializer<Operation>(Operation::class.java, Operation)

        /**
         * extensionParser receives a function that ends in parseWrapperWithExtensions. The
         * extensions Field it supplies becomes the new operation's _extensions.
         */
        override fun parseWrapper(wrapper: Wrapper): Operation = extensionParser(wrapper, OperationParseWrapperRef(Operation))

        /**
         * Reads the same 12 keys named in entityDescriptor, each through getNullOrElse with a
         * reader object specific to that property. Summary uses SingleSingleStringField, while
         * description and operationId use their own readers, so changing one string reader does
         * not affect the others.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Operation = Operation(
            _tags = wrapper["tags"].getNullOrElse(StringListField),
            _summary = wrapper["summary"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(OperationDescriptionField),
            _externalDocs = wrapper["externalDocs"].getNullOrElse(OperationExternalDocsField),
            _operationId = wrapper["operationId"].getNullOrElse(OperationIdField),
            _parameters = wrapper["parameters"].getNullOrElse(OperationParametersField),
            _requestBody = wrapper["requestBody"].getNullOrElse(OperationRequestBodyField),
            _responses = wrapper["responses"].getNullOrElse(OperationResponsesField),
            _callbacks = wrapper["callbacks"].getNullOrElse(OperationCallbacksField),
            _deprecated = wrapper["deprecated"].getNullOrElse(OperationDeprecatedField),
            _security = wrapper["security"].getNullOrElse(OperationSecurityField),
            _servers = wrapper["servers"].getNullOrElse(ServerListField),
            _extensions = extensions,
        )
    }
}
