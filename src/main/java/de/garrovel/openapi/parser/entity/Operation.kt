/*
 * Models an OpenAPI operation as an immutable value of twelve named entries plus an extension map,
 * each held in a Field that may be unset. Changes flow through copy() and updateFields, which
 * recomputes __field_order from the entries currently defined. merge folds another Operation in
 * one entry at a time and then joins the two orders. Merging depends on the kind of entry: single
 * values are replaced by the incoming one, lists are concatenated and deduplicated, maps go
 * through mergeMap, and externalDocs and responses merge recursively through their own
 * mergeEntity. The companion parses a Wrapper into an instance and backs the Jackson serializer
 * and deserializer named in the annotations.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap

/**
 * A single API operation on a path.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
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
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * Lists the twelve named entries in fixed order. The order used for output comes from
	 * __field_order, passed as plain names at the end. The descriptor is cached per instance, and
	 * each copy builds its own.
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
				"servers" to _servers
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	val tags: List<String>? get() = _tags.getOrNull()
	fun setTagsField(tags: Field<List<String>>) = copy(_tags = tags).updateFields()
	fun updateTagsField(updater: Field<List<String>>.() -> Field<List<String>>) = setTagsField(updater(_tags))
	/**
	 * flatMap hands the held list to updater, so the lambda edits the list itself rather than the
	 * Field.
	 */
	fun updateTags(updater: List<String>.() -> List<String>) = updateTagsField { flatMap { Field(it.updater()) } }

	fun mergeTagsField(tagsFieldToMerge: Field<List<String>>) = mergeTags(tagsFieldToMerge.getOrNull())
	/**
	 * A null list keeps this instance, and an unset own list takes the incoming one as is.
	 * Otherwise the lists are appended and distinct drops repeats, keeping first occurrences:
	 * ["a","b"] merged with ["b","c"] gives ["a","b","c"].
	 */
	fun mergeTags(tagsToMerge: List<String>?) =
		when {
			tagsToMerge == null -> this
			_tags.getOrNull() == null -> setTagsField(Field(tagsToMerge))
			else -> setTags((_tags.getOrNull()!! + tagsToMerge).distinct())
		}
	fun setTags(tags: List<String>?) = setTagsField(Field(tags))
	fun unsetTags() = setTagsField(Field.unset())

	/**
	 * Appends without removing duplicates, and an unset list counts as empty: addTags("b","c") on
	 * ["a","b"] gives ["a","b","b","c"].
	 */
	fun addTags(tags: List<String>) = setTags((this.tags ?: listOf()) + tags)
	fun addTags(vararg tags: String) = addTags(tags.toList())

	val summary: String? get() = _summary.getOrNull()
	fun setSummaryField(summary: Field<String>) = copy(_summary = summary).updateFields()
	fun updateSummaryField(updater: Field<String>.() -> Field<String>) = setSummaryField(updater(_summary))
	fun updateSummary(updater: String.() -> String) = updateSummaryField { flatMap { Field(it.updater()) } }

	fun mergeSummaryField(summaryFieldToMerge: Field<String>) = mergeSummary(summaryFieldToMerge.getOrNull())
	/**
	 * A null summary keeps this instance. Any non-null summary replaces the current one, so on
	 * conflict the other Operation's value wins.
	 */
	fun mergeSummary(summaryToMerge: String?) =
		when {
			summaryToMerge == null -> this
			_summary.getOrNull() == null -> setSummaryField(Field(summaryToMerge))
			else -> setSummary(summaryToMerge)
		}
	fun setSummary(summary: String?) = setSummaryField(Field(summary))
	fun unsetSummary() = setSummaryField(Field.unset())

	/**
	 * Refuses to overwrite a present summary: error() throws IllegalStateException naming the old
	 * and new values.
	 */
	fun addSummary(summary: String) =
		if (this.summary != null) {
			error("Field summary of Entity Operation is already set to '${this.summary}', refused to add new value '${summary}'")
		} else {
			setSummary(summary)
		}

	val description: String? get() = _description.getOrNull()
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	/**
	 * Follows the same replacement rule as mergeSummary: a non-null incoming description wins.
	 */
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	fun unsetDescription() = setDescriptionField(Field.unset())

	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity Operation is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()
	fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>) = copy(_externalDocs = externalDocs).updateFields()
	fun updateExternalDocsField(updater: Field<ExternalDocumentation>.() -> Field<ExternalDocumentation>) = setExternalDocsField(updater(_externalDocs))
	fun updateExternalDocs(updater: ExternalDocumentation.() -> ExternalDocumentation) = updateExternalDocsField { flatMap { Field(it.updater()) } }

	fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>) = mergeExternalDocs(externalDocsFieldToMerge.getOrNull())
	/**
	 * When both sides hold documentation, the current ExternalDocumentation's mergeEntity combines
	 * the two instead of replacing, so the result follows that type's own merge rules.
	 */
	fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?) =
		when {
			externalDocsToMerge == null -> this
			_externalDocs.getOrNull() == null -> setExternalDocsField(Field(externalDocsToMerge))
			else -> setExternalDocs(_externalDocs.getOrNull()!!.mergeEntity(externalDocsToMerge))
		}
	fun setExternalDocs(externalDocs: ExternalDocumentation?) = setExternalDocsField(Field(externalDocs))
	fun unsetExternalDocs() = setExternalDocsField(Field.unset())

	fun addExternalDocs(externalDocs: ExternalDocumentation) =
		if (this.externalDocs != null) {
			error("Field externalDocs of Entity Operation is already set to '${this.externalDocs}', refused to add new value '${externalDocs}'")
		} else {
			setExternalDocs(externalDocs)
		}

	val operationId: String? get() = _operationId.getOrNull()
	fun setOperationIdField(operationId: Field<String>) = copy(_operationId = operationId).updateFields()
	fun updateOperationIdField(updater: Field<String>.() -> Field<String>) = setOperationIdField(updater(_operationId))
	fun updateOperationId(updater: String.() -> String) = updateOperationIdField { flatMap { Field(it.updater()) } }

	fun mergeOperationIdField(operationIdFieldToMerge: Field<String>) = mergeOperationId(operationIdFieldToMerge.getOrNull())
	/**
	 * A non-null incoming operationId replaces ours, so after a merge the other Operation's id is
	 * the one kept.
	 */
	fun mergeOperationId(operationIdToMerge: String?) =
		when {
			operationIdToMerge == null -> this
			_operationId.getOrNull() == null -> setOperationIdField(Field(operationIdToMerge))
			else -> setOperationId(operationIdToMerge)
		}
	fun setOperationId(operationId: String?) = setOperationIdField(Field(operationId))
	fun unsetOperationId() = setOperationIdField(Field.unset())

	fun addOperationId(operationId: String) =
		if (this.operationId != null) {
			error("Field operationId of Entity Operation is already set to '${this.operationId}', refused to add new value '${operationId}'")
		} else {
			setOperationId(operationId)
		}

	val parameters: List<ReferenceOrInstance<Parameter>>? get() = _parameters.getOrNull()
	fun setParametersField(parameters: Field<List<ReferenceOrInstance<Parameter>>>) = copy(_parameters = parameters).updateFields()
	fun updateParametersField(updater: Field<List<ReferenceOrInstance<Parameter>>>.() -> Field<List<ReferenceOrInstance<Parameter>>>) = setParametersField(updater(_parameters))
	fun updateParameters(updater: List<ReferenceOrInstance<Parameter>>.() -> List<ReferenceOrInstance<Parameter>>) = updateParametersField { flatMap { Field(it.updater()) } }

	fun mergeParametersField(parametersFieldToMerge: Field<List<ReferenceOrInstance<Parameter>>>) = mergeParameters(parametersFieldToMerge.getOrNull())
	/**
	 * Parameters merge like tags: the lists are appended and then deduplicated by distinct, which
	 * relies on the elements' equals.
	 */
	fun mergeParameters(parametersToMerge: List<ReferenceOrInstance<Parameter>>?) =
		when {
			parametersToMerge == null -> this
			_parameters.getOrNull() == null -> setParametersField(Field(parametersToMerge))
			else -> setParameters((_parameters.getOrNull()!! + parametersToMerge).distinct())
		}
	fun setParameters(parameters: List<ReferenceOrInstance<Parameter>>?) = setParametersField(Field(parameters))
	fun unsetParameters() = setParametersField(Field.unset())

	/**
	 * Appends without deduplication; an unset list counts as empty.
	 */
	fun addParameters(parameters: List<ReferenceOrInstance<Parameter>>) = setParameters((this.parameters ?: listOf()) + parameters)
	fun addParameters(vararg parameters: ReferenceOrInstance<Parameter>) = addParameters(parameters.toList())

	val requestBody: ReferenceOrInstance<RequestBody>? get() = _requestBody.getOrNull()
	fun setRequestBodyField(requestBody: Field<ReferenceOrInstance<RequestBody>>) = copy(_requestBody = requestBody).updateFields()
	fun updateRequestBodyField(updater: Field<ReferenceOrInstance<RequestBody>>.() -> Field<ReferenceOrInstance<RequestBody>>) = setRequestBodyField(updater(_requestBody))
	fun updateRequestBody(updater: ReferenceOrInstance<RequestBody>.() -> ReferenceOrInstance<RequestBody>) = updateRequestBodyField { flatMap { Field(it.updater()) } }

	fun mergeRequestBodyField(requestBodyFieldToMerge: Field<ReferenceOrInstance<RequestBody>>) = mergeRequestBody(requestBodyFieldToMerge.getOrNull())
	/**
	 * Unlike externalDocs and responses, a request body is not merged recursively: a non-null
	 * incoming reference or instance replaces ours whole.
	 */
	fun mergeRequestBody(requestBodyToMerge: ReferenceOrInstance<RequestBody>?) =
		when {
			requestBodyToMerge == null -> this
			_requestBody.getOrNull() == null -> setRequestBodyField(Field(requestBodyToMerge))
			else -> setRequestBody(requestBodyToMerge)
		}
	fun setRequestBody(requestBody: ReferenceOrInstance<RequestBody>?) = setRequestBodyField(Field(requestBody))
	fun unsetRequestBody() = setRequestBodyField(Field.unset())

	fun addRequestBody(requestBody: ReferenceOrInstance<RequestBody>) =
		if (this.requestBody != null) {
			error("Field requestBody of Entity Operation is already set to '${this.requestBody}', refused to add new value '${requestBody}'")
		} else {
			setRequestBody(requestBody)
		}
	/**
	 * Wraps a plain RequestBody in Instance, then applies the same already-set refusal as the
	 * overload above.
	 */
	fun addRequestBody(requestBody: RequestBody) = addRequestBody(Instance(requestBody))

	val responses: Responses? get() = _responses.getOrNull()
	fun setResponsesField(responses: Field<Responses>) = copy(_responses = responses).updateFields()
	fun updateResponsesField(updater: Field<Responses>.() -> Field<Responses>) = setResponsesField(updater(_responses))
	fun updateResponses(updater: Responses.() -> Responses) = updateResponsesField { flatMap { Field(it.updater()) } }

	fun mergeResponsesField(responsesFieldToMerge: Field<Responses>) = mergeResponses(responsesFieldToMerge.getOrNull())
	/**
	 * When both are held, the current Responses combines the two through its mergeEntity rather
	 * than being replaced.
	 */
	fun mergeResponses(responsesToMerge: Responses?) =
		when {
			responsesToMerge == null -> this
			_responses.getOrNull() == null -> setResponsesField(Field(responsesToMerge))
			else -> setResponses(_responses.getOrNull()!!.mergeEntity(responsesToMerge))
		}
	fun setResponses(responses: Responses?) = setResponsesField(Field(responses))
	fun unsetResponses() = setResponsesField(Field.unset())

	/**
	 * Throws IllegalStateException through error() if responses are already present, so it cannot
	 * silently replace them.
	 */
	fun addResponses(responses: Responses) =
		if (this.responses != null) {
			error("Field responses of Entity Operation is already set to '${this.responses}', refused to add new value '${responses}'")
		} else {
			setResponses(responses)
		}

	val callbacks: Map<String, ReferenceOrInstance<Callback>>? get() = _callbacks.getOrNull()
	fun setCallbacksField(callbacks: Field<Map<String, ReferenceOrInstance<Callback>>>) = copy(_callbacks = callbacks).updateFields()
	fun updateCallbacksField(updater: Field<Map<String, ReferenceOrInstance<Callback>>>.() -> Field<Map<String, ReferenceOrInstance<Callback>>>) = setCallbacksField(updater(_callbacks))
	fun updateCallbacks(updater: Map<String, ReferenceOrInstance<Callback>>.() -> Map<String, ReferenceOrInstance<Callback>>) = updateCallbacksField { flatMap { Field(it.updater()) } }

	fun mergeCallbacksField(callbacksFieldToMerge: Field<Map<String, ReferenceOrInstance<Callback>>>) = mergeCallbacks(callbacksFieldToMerge.getOrNull())
	/**
	 * A null map keeps this instance, and an unset own map is replaced outright. When both maps
	 * are held they are combined through mergeMap.
	 */
	fun mergeCallbacks(callbacksToMerge: Map<String, ReferenceOrInstance<Callback>>?) =
		when {
			callbacksToMerge == null -> this
			_callbacks.getOrNull() == null -> setCallbacksField(Field(callbacksToMerge))
			else -> setCallbacks(mergeMap(_callbacks.getOrNull()!!, callbacksToMerge))
		}
	fun setCallbacks(callbacks: Map<String, ReferenceOrInstance<Callback>>?) = setCallbacksField(Field(callbacks))
	fun unsetCallbacks() = setCallbacksField(Field.unset())

	/**
	 * Adding callbacks is merging them, so there is no already-set check here as there is in
	 * addSummary.
	 */
	fun addCallbacks(callbacks: Map<String, ReferenceOrInstance<Callback>>) = mergeCallbacks(callbacks)
	fun addCallbacks(vararg callbacks: Pair<String, ReferenceOrInstance<Callback>>) = addCallbacks(callbacks.toMap())
	fun addCallback(key: String, value: ReferenceOrInstance<Callback>) = addCallbacks(key to value)
	fun addCallback(pair: Pair<String, ReferenceOrInstance<Callback>>) = addCallbacks(mapOf(pair))
	/**
	 * Wraps the plain Callback in Instance before adding it under key.
	 */
	fun addCallback(key: String, value: Callback) = addCallbacks(key to Instance(value))

	/**
	 * Reads false when unset, so callers cannot tell unset from false through this getter;
	 * _deprecated.isDefined() separates the two.
	 */
	val deprecated: Boolean get() = _deprecated.getOrNull() ?: false
	fun setDeprecatedField(deprecated: Field<Boolean>) = copy(_deprecated = deprecated).updateFields()
	fun updateDeprecatedField(updater: Field<Boolean>.() -> Field<Boolean>) = setDeprecatedField(updater(_deprecated))
	fun updateDeprecated(updater: Boolean.() -> Boolean) = updateDeprecatedField { flatMap { Field(it.updater()) } }

	fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>) = mergeDeprecated(deprecatedFieldToMerge.getOrNull())
	/**
	 * A non-null incoming flag replaces ours, so merging false into an operation holding true
	 * gives false.
	 */
	fun mergeDeprecated(deprecatedToMerge: Boolean?) =
		when {
			deprecatedToMerge == null -> this
			_deprecated.getOrNull() == null -> setDeprecatedField(Field(deprecatedToMerge))
			else -> setDeprecated(deprecatedToMerge)
		}
	/**
	 * Takes a non-null Boolean, unlike the other setters, so it always stores a value.
	 */
	fun setDeprecated(deprecated: Boolean) = setDeprecatedField(Field(deprecated))
	fun unsetDeprecated() = setDeprecatedField(Field.unset())
	/**
	 * Has no already-set check and defaults to true. addDeprecated() marks the operation
	 * deprecated, and a second call simply overwrites.
	 */
	fun addDeprecated(deprecated: Boolean = true) = setDeprecated(deprecated)

	val security: List<SecurityRequirement>? get() = _security.getOrNull()
	fun setSecurityField(security: Field<List<SecurityRequirement>>) = copy(_security = security).updateFields()
	fun updateSecurityField(updater: Field<List<SecurityRequirement>>.() -> Field<List<SecurityRequirement>>) = setSecurityField(updater(_security))
	fun updateSecurity(updater: List<SecurityRequirement>.() -> List<SecurityRequirement>) = updateSecurityField { flatMap { Field(it.updater()) } }

	fun mergeSecurityField(securityFieldToMerge: Field<List<SecurityRequirement>>) = mergeSecurity(securityFieldToMerge.getOrNull())
	/**
	 * Security requirements are appended and then deduplicated by distinct, as for tags.
	 */
	fun mergeSecurity(securityToMerge: List<SecurityRequirement>?) =
		when {
			securityToMerge == null -> this
			_security.getOrNull() == null -> setSecurityField(Field(securityToMerge))
			else -> setSecurity((_security.getOrNull()!! + securityToMerge).distinct())
		}
	fun setSecurity(security: List<SecurityRequirement>?) = setSecurityField(Field(security))
	fun unsetSecurity() = setSecurityField(Field.unset())

	/**
	 * Appends without deduplication; an unset list counts as empty.
	 */
	fun addSecurity(security: List<SecurityRequirement>) = setSecurity((this.security ?: listOf()) + security)
	fun addSecurity(vararg security: SecurityRequirement) = addSecurity(security.toList())

	val servers: List<Server>? get() = _servers.getOrNull()
	fun setServersField(servers: Field<List<Server>>) = copy(_servers = servers).updateFields()
	fun updateServersField(updater: Field<List<Server>>.() -> Field<List<Server>>) = setServersField(updater(_servers))
	fun updateServers(updater: List<Server>.() -> List<Server>) = updateServersField { flatMap { Field(it.updater()) } }

	fun mergeServersField(serversFieldToMerge: Field<List<Server>>) = mergeServers(serversFieldToMerge.getOrNull())
	/**
	 * Servers are appended and then deduplicated by distinct, as for tags.
	 */
	fun mergeServers(serversToMerge: List<Server>?) =
		when {
			serversToMerge == null -> this
			_servers.getOrNull() == null -> setServersField(Field(serversToMerge))
			else -> setServers((_servers.getOrNull()!! + serversToMerge).distinct())
		}
	fun setServers(servers: List<Server>?) = setServersField(Field(servers))
	fun unsetServers() = setServersField(Field.unset())

	/**
	 * Appends without deduplication; an unset list counts as empty.
	 */
	fun addServers(servers: List<Server>) = setServers((this.servers ?: listOf()) + servers)
	fun addServers(vararg servers: Server) = addServers(servers.toList())

	/**
	 * Reads as an empty map when no map is held, so callers get no null.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * A null map keeps this instance, and an unset own map is replaced outright. When both maps
	 * are held they are combined through mergeMap.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Adding is merging, so existing extension keys do not cause an error here.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
	fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
	fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

	/**
	 * Defined fields keep their stored position, newly defined ones follow, and cleanupFields then
	 * appends the known names that are still missing.
	 */
	val fields: Set<Fields>
		get() =
			setOfNotNull(
				setOfNotNull(
					Fields.tags.takeIf { _tags.isDefined() },
					Fields.summary.takeIf { _summary.isDefined() },
					Fields.description.takeIf { _description.isDefined() },
					Fields.externalDocs.takeIf { _externalDocs.isDefined() },
					Fields.operationId.takeIf { _operationId.isDefined() },
					Fields.parameters.takeIf { _parameters.isDefined() },
					Fields.requestBody.takeIf { _requestBody.isDefined() },
					Fields.responses.takeIf { _responses.isDefined() },
					Fields.callbacks.takeIf { _callbacks.isDefined() },
					Fields.deprecated.takeIf { _deprecated.isDefined() },
					Fields.security.takeIf { _security.isDefined() },
					Fields.servers.takeIf { _servers.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Example: stored order [responses, summary, tags, ...], with only tags, responses and
	 * extension e defined. The stored order yields responses then tags, and e follows.
	 * cleanupFields then appends summary, description, externalDocs, operationId, parameters,
	 * requestBody, callbacks, deprecated, security and servers in the order of all.
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another Operation can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): Operation =
		when (other) {
			null -> this
			is Operation -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * Joins both orders with this one first, so a name only other's order has lands after ours.
	 * updateFields then moves defined entries to the front and drops extension names that are no
	 * longer defined.
	 */
	fun mergeFields(other: Operation) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: Operation?): Operation {
		if (other == null) return this

		// Runs in constructor order. Each step returns a fresh copy with a recomputed order, so
		// every later step sees the values merged before it.
		return this
			.mergeTagsField(other._tags)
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
			.mergeFields(other)
	}

	override fun toString(): String = toYamlString(this, false)

	/**
	 * Parses Operation objects as a plain Parser; an Operation carries no reference name, unlike a
	 * security scheme.
	 */
	companion object : Parser<Operation> {
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, OperationParseWrapperRef(this))

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = Operation(
			wrapper["tags"].getNullOrElse { getList { getNullOrElse { getString() } } },
			wrapper["summary"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["externalDocs"].getNullOrElse { getSingle { getSingle(OperationExternalDocsParseEntityOptRef(ExternalDocumentation)) } },
			wrapper["operationId"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["parameters"].getNullOrElse { getList { getNullOrElse { getSingle(OperationParametersParseRefOrEntityRef(Parameter)) } } },
			wrapper["requestBody"].getNullOrElse { getSingle { getSingle(OperationRequestBodyParseRefOrEntityRef(RequestBody)) } },
			wrapper["responses"].getNullOrElse { getSingle { getSingle(OperationResponsesParseEntityOptRef(Responses)) } },
			wrapper["callbacks"].getNullOrElse { getMap { getNullOrElse { getSingle(OperationCallbacksParseRefOrEntityRef(Callback)) } } },
			wrapper["deprecated"].getSingle { getSingle { getBoolean() } },
			wrapper["security"].getNullOrElse { getList { getNullOrElse { getSingle(OperationSecurityParseEntityOptRef(SecurityRequirement)) } } },
			wrapper["servers"].getNullOrElse { getList { getNullOrElse { getSingle(OperationServersParseEntityOptRef(Server)) } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Named in the class annotations; both carry this companion as their parser.
		class Serializer : EntitySerializer<Operation>(Operation::class.java, Operation)
		class Deserializer : EntityDeserializer<Operation>(Operation::class.java, Operation)

		// One key of the operation, either a known field or an extension name. As a data class it
		// compares by its string value.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val tags = Fields("tags")
				val summary = Fields("summary")
				val description = Fields("description")
				val externalDocs = Fields("externalDocs")
				val operationId = Fields("operationId")
				val parameters = Fields("parameters")
				val requestBody = Fields("requestBody")
				val responses = Fields("responses")
				val callbacks = Fields("callbacks")
				val deprecated = Fields("deprecated")
				val security = Fields("security")
				val servers = Fields("servers")

				// The twelve known names in constructor order. cleanupFields appends any of them
				// that an order lacks, so every computed order contains all twelve.
				val all = setOf(tags, summary, description, externalDocs, operationId, parameters, requestBody, responses, callbacks, deprecated, security, servers)

				// Empty, so the filter in cleanupFields removes nothing.
				val skip = setOf<Fields>()

				// Set plus keeps existing entries in place and adds the rest at the end. For
				// example, [servers, e] becomes [servers, e, tags, summary, …, security], with
				// servers not repeated.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds an order from the wrapper's keys in document order, with the known names
				// appended.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
