/*
 * PathItem is an immutable model of the operations and shared settings on one path. It also keeps
 * the order of its keys, so that written output can follow the order of the input. Each change
 * goes through a set…Field method that copies the instance and then calls updateFields. The merge
 * methods fold another PathItem into this one field by field and then combine the two key orders.
 * The companion reads a Wrapper into a PathItem, passing each value through the matching function
 * object declared in the sibling files. The nested Serializer and Deserializer are registered with
 * Jackson through the class annotations.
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
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap

/**
 * The operations available on a single path.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = PathItem.Companion.Serializer::class)
@JsonDeserialize(using = PathItem.Companion.Deserializer::class)
data class PathItem(
	val _ref: Field<String> = Field.unset(),
	val _summary: Field<String> = Field.unset(),
	val _description: Field<String> = Field.unset(),
	val _servers: Field<List<Server>> = Field.unset(),
	val _parameters: Field<List<ReferenceOrInstance<Parameter>>> = Field.unset(),
	val _get: Field<Operation> = Field.unset(),
	val _put: Field<Operation> = Field.unset(),
	val _post: Field<Operation> = Field.unset(),
	val _delete: Field<Operation> = Field.unset(),
	val _options: Field<Operation> = Field.unset(),
	val _head: Field<Operation> = Field.unset(),
	val _patch: Field<Operation> = Field.unset(),
	val _trace: Field<Operation> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * The descriptor is built lazily, once per instance; because every change returns a copy, no
	 * cached descriptor ever outlives the field values it was built from.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		// Known keys are passed under their document names, with "$ref" escaped in the Kotlin
		// literal, while extensions go in a separate list and the key order is passed as plain
		// strings taken from __field_order.
		EntityDescriptor(
			this,
			null,
			mapOf(
				"\$ref" to _ref,
				"summary" to _summary,
				"description" to _description,
				"servers" to _servers,
				"parameters" to _parameters,
				"get" to _get,
				"put" to _put,
				"post" to _post,
				"delete" to _delete,
				"options" to _options,
				"head" to _head,
				"patch" to _patch,
				"trace" to _trace
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Reads the value out of the Field; an unset Field gives null through getOrNull.
	 */
	val ref: String? get() = _ref.getOrNull()
	/**
	 * All the other ref methods end up here, so each of them gets the field order recomputed
	 * through updateFields.
	 */
	fun setRefField(ref: Field<String>) = copy(_ref = ref).updateFields()
	fun updateRefField(updater: Field<String>.() -> Field<String>) = setRefField(updater(_ref))
	/**
	 * The updater runs only when the Field holds a value, since flatMap is used; an unset ref
	 * stays unset.
	 */
	fun updateRef(updater: String.() -> String) = updateRefField { flatMap { Field(it.updater()) } }

	/**
	 * Only the carried value matters, so merging an unset Field returns this instance unchanged.
	 */
	fun mergeRefField(refFieldToMerge: Field<String>) = mergeRef(refFieldToMerge.getOrNull())
	/**
	 * When both sides hold a value the incoming one wins. For example, a current ref "a" merged
	 * with "b" gives "b".
	 */
	fun mergeRef(refToMerge: String?) =
		when {
			refToMerge == null -> this
			_ref.getOrNull() == null -> setRefField(Field(refToMerge))
			else -> setRef(refToMerge)
		}
	fun setRef(ref: String?) = setRefField(Field(ref))
	fun unsetRef() = setRefField(Field.unset())

	/**
	 * Unlike setRef, this throws IllegalStateException through error() when a ref is already
	 * present, so a value is never silently replaced.
	 */
	fun addRef(ref: String) =
		if (this.ref != null) {
			error("Field ref of Entity PathItem is already set to '${this.ref}', refused to add new value '${ref}'")
		} else {
			setRef(ref)
		}

	/**
	 * Summary follows the same pattern as ref: set…Field is the single point of change, and
	 * merging lets a non-null incoming value win.
	 */
	val summary: String? get() = _summary.getOrNull()
	fun setSummaryField(summary: Field<String>) = copy(_summary = summary).updateFields()
	fun updateSummaryField(updater: Field<String>.() -> Field<String>) = setSummaryField(updater(_summary))
	fun updateSummary(updater: String.() -> String) = updateSummaryField { flatMap { Field(it.updater()) } }

	fun mergeSummaryField(summaryFieldToMerge: Field<String>) = mergeSummary(summaryFieldToMerge.getOrNull())
	/**
	 * Example: a current summary "Users" merged with null stays "Users", and merged with
	 * "Accounts" becomes "Accounts".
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
	 * Throws IllegalStateException if a summary is already set.
	 */
	fun addSummary(summary: String) =
		if (this.summary != null) {
			error("Field summary of Entity PathItem is already set to '${this.summary}', refused to add new value '${summary}'")
		} else {
			setSummary(summary)
		}

	/**
	 * Description uses the same read, set, update and merge scheme as summary.
	 */
	val description: String? get() = _description.getOrNull()
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	fun unsetDescription() = setDescriptionField(Field.unset())

	/**
	 * Throws IllegalStateException when a description is already present.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity PathItem is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	/**
	 * Null when the field is unset, which is distinct from an empty list.
	 */
	val servers: List<Server>? get() = _servers.getOrNull()
	fun setServersField(servers: Field<List<Server>>) = copy(_servers = servers).updateFields()
	fun updateServersField(updater: Field<List<Server>>.() -> Field<List<Server>>) = setServersField(updater(_servers))
	/**
	 * The list updater runs only on a present list.
	 */
	fun updateServers(updater: List<Server>.() -> List<Server>) = updateServersField { flatMap { Field(it.updater()) } }

	fun mergeServersField(serversFieldToMerge: Field<List<Server>>) = mergeServers(serversFieldToMerge.getOrNull())
	/**
	 * Lists are joined rather than replaced. For example, [s1, s2] merged with [s2, s3] gives [s1,
	 * s2, s3], keeping the first occurrence in order and relying on equality of Server values.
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
	 * Appends without removing duplicates, unlike mergeServers; an unset list is treated as empty.
	 */
	fun addServers(servers: List<Server>) = setServers((this.servers ?: listOf()) + servers)
	fun addServers(vararg servers: Server) = addServers(servers.toList())

	/**
	 * Entries are either references or inline parameters, as produced by the parse step.
	 */
	val parameters: List<ReferenceOrInstance<Parameter>>? get() = _parameters.getOrNull()
	fun setParametersField(parameters: Field<List<ReferenceOrInstance<Parameter>>>) = copy(_parameters = parameters).updateFields()
	fun updateParametersField(updater: Field<List<ReferenceOrInstance<Parameter>>>.() -> Field<List<ReferenceOrInstance<Parameter>>>) = setParametersField(updater(_parameters))
	fun updateParameters(updater: List<ReferenceOrInstance<Parameter>>.() -> List<ReferenceOrInstance<Parameter>>) = updateParametersField { flatMap { Field(it.updater()) } }

	fun mergeParametersField(parametersFieldToMerge: Field<List<ReferenceOrInstance<Parameter>>>) = mergeParameters(parametersFieldToMerge.getOrNull())
	/**
	 * Joined with distinct, as for servers, so two equal reference entries collapse into one.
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
	 * Concatenates onto the existing list, or onto an empty one, and keeps duplicates.
	 */
	fun addParameters(parameters: List<ReferenceOrInstance<Parameter>>) = setParameters((this.parameters ?: listOf()) + parameters)
	fun addParameters(vararg parameters: ReferenceOrInstance<Parameter>) = addParameters(parameters.toList())

	/**
	 * Every HTTP method slot below has the same shape: a nullable getter, a set…Field that is the
	 * single point of change, and an add that refuses to overwrite.
	 */
	val get: Operation? get() = _get.getOrNull()
	fun setGetField(get: Field<Operation>) = copy(_get = get).updateFields()
	fun updateGetField(updater: Field<Operation>.() -> Field<Operation>) = setGetField(updater(_get))
	fun updateGet(updater: Operation.() -> Operation) = updateGetField { flatMap { Field(it.updater()) } }

	fun mergeGetField(getFieldToMerge: Field<Operation>) = mergeGet(getFieldToMerge.getOrNull())
	/**
	 * Two present operations are not replaced; they are combined through Operation.mergeEntity,
	 * with this side's operation as the receiver.
	 */
	fun mergeGet(getToMerge: Operation?) =
		when {
			getToMerge == null -> this
			_get.getOrNull() == null -> setGetField(Field(getToMerge))
			else -> setGet(_get.getOrNull()!!.mergeEntity(getToMerge))
		}
	fun setGet(get: Operation?) = setGetField(Field(get))
	fun unsetGet() = setGetField(Field.unset())

	/**
	 * Throws IllegalStateException if a get operation already exists.
	 */
	fun addGet(get: Operation) =
		if (this.get != null) {
			error("Field get of Entity PathItem is already set to '${this.get}', refused to add new value '${get}'")
		} else {
			setGet(get)
		}

	val put: Operation? get() = _put.getOrNull()
	fun setPutField(put: Field<Operation>) = copy(_put = put).updateFields()
	fun updatePutField(updater: Field<Operation>.() -> Field<Operation>) = setPutField(updater(_put))
	fun updatePut(updater: Operation.() -> Operation) = updatePutField { flatMap { Field(it.updater()) } }

	fun mergePutField(putFieldToMerge: Field<Operation>) = mergePut(putFieldToMerge.getOrNull())
	/**
	 * As with get, two present operations are combined through mergeEntity.
	 */
	fun mergePut(putToMerge: Operation?) =
		when {
			putToMerge == null -> this
			_put.getOrNull() == null -> setPutField(Field(putToMerge))
			else -> setPut(_put.getOrNull()!!.mergeEntity(putToMerge))
		}
	fun setPut(put: Operation?) = setPutField(Field(put))
	fun unsetPut() = setPutField(Field.unset())

	fun addPut(put: Operation) =
		if (this.put != null) {
			error("Field put of Entity PathItem is already set to '${this.put}', refused to add new value '${put}'")
		} else {
			setPut(put)
		}

	val post: Operation? get() = _post.getOrNull()
	fun setPostField(post: Field<Operation>) = copy(_post = post).updateFields()
	fun updatePostField(updater: Field<Operation>.() -> Field<Operation>) = setPostField(updater(_post))
	fun updatePost(updater: Operation.() -> Operation) = updatePostField { flatMap { Field(it.updater()) } }

	fun mergePostField(postFieldToMerge: Field<Operation>) = mergePost(postFieldToMerge.getOrNull())
	/**
	 * Two present post operations are combined through mergeEntity.
	 */
	fun mergePost(postToMerge: Operation?) =
		when {
			postToMerge == null -> this
			_post.getOrNull() == null -> setPostField(Field(postToMerge))
			else -> setPost(_post.getOrNull()!!.mergeEntity(postToMerge))
		}
	fun setPost(post: Operation?) = setPostField(Field(post))
	fun unsetPost() = setPostField(Field.unset())

	fun addPost(post: Operation) =
		if (this.post != null) {
			error("Field post of Entity PathItem is already set to '${this.post}', refused to add new value '${post}'")
		} else {
			setPost(post)
		}

	val delete: Operation? get() = _delete.getOrNull()
	fun setDeleteField(delete: Field<Operation>) = copy(_delete = delete).updateFields()
	fun updateDeleteField(updater: Field<Operation>.() -> Field<Operation>) = setDeleteField(updater(_delete))
	fun updateDelete(updater: Operation.() -> Operation) = updateDeleteField { flatMap { Field(it.updater()) } }

	fun mergeDeleteField(deleteFieldToMerge: Field<Operation>) = mergeDelete(deleteFieldToMerge.getOrNull())
	/**
	 * Two present delete operations are combined through mergeEntity.
	 */
	fun mergeDelete(deleteToMerge: Operation?) =
		when {
			deleteToMerge == null -> this
			_delete.getOrNull() == null -> setDeleteField(Field(deleteToMerge))
			else -> setDelete(_delete.getOrNull()!!.mergeEntity(deleteToMerge))
		}
	fun setDelete(delete: Operation?) = setDeleteField(Field(delete))
	fun unsetDelete() = setDeleteField(Field.unset())

	fun addDelete(delete: Operation) =
		if (this.delete != null) {
			error("Field delete of Entity PathItem is already set to '${this.delete}', refused to add new value '${delete}'")
		} else {
			setDelete(delete)
		}

	val options: Operation? get() = _options.getOrNull()
	fun setOptionsField(options: Field<Operation>) = copy(_options = options).updateFields()
	fun updateOptionsField(updater: Field<Operation>.() -> Field<Operation>) = setOptionsField(updater(_options))
	fun updateOptions(updater: Operation.() -> Operation) = updateOptionsField { flatMap { Field(it.updater()) } }

	fun mergeOptionsField(optionsFieldToMerge: Field<Operation>) = mergeOptions(optionsFieldToMerge.getOrNull())
	/**
	 * Two present options operations are combined through mergeEntity.
	 */
	fun mergeOptions(optionsToMerge: Operation?) =
		when {
			optionsToMerge == null -> this
			_options.getOrNull() == null -> setOptionsField(Field(optionsToMerge))
			else -> setOptions(_options.getOrNull()!!.mergeEntity(optionsToMerge))
		}
	fun setOptions(options: Operation?) = setOptionsField(Field(options))
	fun unsetOptions() = setOptionsField(Field.unset())

	fun addOptions(options: Operation) =
		if (this.options != null) {
			error("Field options of Entity PathItem is already set to '${this.options}', refused to add new value '${options}'")
		} else {
			setOptions(options)
		}

	val head: Operation? get() = _head.getOrNull()
	fun setHeadField(head: Field<Operation>) = copy(_head = head).updateFields()
	fun updateHeadField(updater: Field<Operation>.() -> Field<Operation>) = setHeadField(updater(_head))
	fun updateHead(updater: Operation.() -> Operation) = updateHeadField { flatMap { Field(it.updater()) } }

	fun mergeHeadField(headFieldToMerge: Field<Operation>) = mergeHead(headFieldToMerge.getOrNull())
	/**
	 * Two present head operations are combined through mergeEntity.
	 */
	fun mergeHead(headToMerge: Operation?) =
		when {
			headToMerge == null -> this
			_head.getOrNull() == null -> setHeadField(Field(headToMerge))
			else -> setHead(_head.getOrNull()!!.mergeEntity(headToMerge))
		}
	fun setHead(head: Operation?) = setHeadField(Field(head))
	fun unsetHead() = setHeadField(Field.unset())

	fun addHead(head: Operation) =
		if (this.head != null) {
			error("Field head of Entity PathItem is already set to '${this.head}', refused to add new value '${head}'")
		} else {
			setHead(head)
		}

	val patch: Operation? get() = _patch.getOrNull()
	fun setPatchField(patch: Field<Operation>) = copy(_patch = patch).updateFields()
	fun updatePatchField(updater: Field<Operation>.() -> Field<Operation>) = setPatchField(updater(_patch))
	fun updatePatch(updater: Operation.() -> Operation) = updatePatchField { flatMap { Field(it.updater()) } }

	fun mergePatchField(patchFieldToMerge: Field<Operation>) = mergePatch(patchFieldToMerge.getOrNull())
	/**
	 * Two present patch operations are combined through mergeEntity.
	 */
	fun mergePatch(patchToMerge: Operation?) =
		when {
			patchToMerge == null -> this
			_patch.getOrNull() == null -> setPatchField(Field(patchToMerge))
			else -> setPatch(_patch.getOrNull()!!.mergeEntity(patchToMerge))
		}
	fun setPatch(patch: Operation?) = setPatchField(Field(patch))
	fun unsetPatch() = setPatchField(Field.unset())

	fun addPatch(patch: Operation) =
		if (this.patch != null) {
			error("Field patch of Entity PathItem is already set to '${this.patch}', refused to add new value '${patch}'")
		} else {
			setPatch(patch)
		}

	val trace: Operation? get() = _trace.getOrNull()
	fun setTraceField(trace: Field<Operation>) = copy(_trace = trace).updateFields()
	fun updateTraceField(updater: Field<Operation>.() -> Field<Operation>) = setTraceField(updater(_trace))
	fun updateTrace(updater: Operation.() -> Operation) = updateTraceField { flatMap { Field(it.updater()) } }

	fun mergeTraceField(traceFieldToMerge: Field<Operation>) = mergeTrace(traceFieldToMerge.getOrNull())
	/**
	 * Two present trace operations are combined through mergeEntity.
	 */
	fun mergeTrace(traceToMerge: Operation?) =
		when {
			traceToMerge == null -> this
			_trace.getOrNull() == null -> setTraceField(Field(traceToMerge))
			else -> setTrace(_trace.getOrNull()!!.mergeEntity(traceToMerge))
		}
	fun setTrace(trace: Operation?) = setTraceField(Field(trace))
	fun unsetTrace() = setTraceField(Field.unset())

	fun addTrace(trace: Operation) =
		if (this.trace != null) {
			error("Field trace of Entity PathItem is already set to '${this.trace}', refused to add new value '${trace}'")
		} else {
			setTrace(trace)
		}

	/**
	 * Unlike the other getters, this one never returns null; an unset field reads as an empty map.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * Two present maps are combined through mergeMap instead of one replacing the other.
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
	 * Adding extensions is a merge, so an existing key does not throw here, unlike the add methods
	 * of the single-valued fields.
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
					Fields.ref.takeIf { _ref.isDefined() },
					Fields.summary.takeIf { _summary.isDefined() },
					Fields.description.takeIf { _description.isDefined() },
					Fields.servers.takeIf { _servers.isDefined() },
					Fields.parameters.takeIf { _parameters.isDefined() },
					Fields.get.takeIf { _get.isDefined() },
					Fields.put.takeIf { _put.isDefined() },
					Fields.post.takeIf { _post.isDefined() },
					Fields.delete.takeIf { _delete.isDefined() },
					Fields.options.takeIf { _options.isDefined() },
					Fields.head.takeIf { _head.isDefined() },
					Fields.patch.takeIf { _patch.isDefined() },
					Fields.trace.takeIf { _trace.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Stores the order derived by the fields getter. Every setter calls this, so __field_order
	 * keeps track of which keys are defined. Example: stored order [summary, get, ref, …], with
	 * ref, get and post defined, yields [get, ref, post, summary, description, servers,
	 * parameters, put, delete, options, head, patch, trace].
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another PathItem can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): PathItem =
		when (other) {
			// Merging with null leaves the item unchanged.
			null -> this
			is PathItem -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * This item's order comes first and the other's adds only names not yet present, because the
	 * sets keep insertion order. updateFields then filters the result against the fields that are
	 * actually defined.
	 */
	fun mergeFields(other: PathItem) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: PathItem?): PathItem {
		// A null argument returns this unchanged.
		if (other == null) return this

		// Each step takes the Field from the other item. Scalars let the other side win, lists are
		// joined without duplicates, and operations merge recursively. Example: summary "A" merged
		// with "B" gives "B".
		return this
			.mergeRefField(other._ref)
			.mergeSummaryField(other._summary)
			.mergeDescriptionField(other._description)
			.mergeServersField(other._servers)
			.mergeParametersField(other._parameters)
			.mergeGetField(other._get)
			.mergePutField(other._put)
			.mergePostField(other._post)
			.mergeDeleteField(other._delete)
			.mergeOptionsField(other._options)
			.mergeHeadField(other._head)
			.mergePatchField(other._patch)
			.mergeTraceField(other._trace)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Renders the item as YAML, so the text reflects the serializer and the stored key order.
	 */
	override fun toString(): String = toYamlString(this, false)

	/**
	 * The companion is the Parser handed to the Serializer, to the Deserializer and to the
	 * field-level adapters of other entities.
	 */
	companion object : Parser<PathItem> {
		// Passes the wrapper to extensionParser together with a function object built around this
		// companion, instead of reading the fields directly here.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, PathItemParseWrapperReference(this))

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = PathItem(
			wrapper["\$ref"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["summary"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["servers"].getNullOrElse { getList { getNullOrElse { getSingle(PathItemServersParseEntityOptRef(Server)) } } },
			wrapper["parameters"].getNullOrElse { getList { getNullOrElse { getSingle(PathItemParametersParseRefOrEntityRef(Parameter)) } } },
			wrapper["get"].getNullOrElse { getSingle { getSingle(PathItemGetParseEntityOptRef(Operation)) } },
			wrapper["put"].getNullOrElse { getSingle { getSingle(PathItemPutParseEntityOptRef(Operation)) } },
			wrapper["post"].getNullOrElse { getSingle { getSingle(PathItemPostParseEntityOptRef(Operation)) } },
			wrapper["delete"].getNullOrElse { getSingle { getSingle(PathItemDeleteParseEntityOptRef(Operation)) } },
			wrapper["options"].getNullOrElse { getSingle { getSingle(PathItemOptionsParseEntityOptRef(Operation)) } },
			wrapper["head"].getNullOrElse { getSingle { getSingle(PathItemHeadParseEntityOptRef(Operation)) } },
			wrapper["patch"].getNullOrElse { getSingle { getSingle(PathItemPatchParseEntityOptRef(Operation)) } },
			wrapper["trace"].getNullOrElse { getSingle { getSingle(PathItemTraceParseEntityOptRef(Operation)) } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Bound by the @JsonSerialize annotation on the class; writing is delegated to
		// EntitySerializer with this companion.
		class Serializer : EntitySerializer<PathItem>(PathItem::class.java, PathItem)
		// Bound by @JsonDeserialize; reading is delegated to EntityDeserializer, which receives
		// the companion as its parser.
		class Deserializer : EntityDeserializer<PathItem>(PathItem::class.java, PathItem)

		// Key names are wrapped in a data class, so equality is by string. A Fields built from a
		// parsed or extension key therefore matches the predefined constant with the same name.
		data class Fields(val value: String) {
			// A one-element set holding this name.
			val set: Set<Fields> = setOf(this)

			companion object {
				// The key is "$ref", escaped in the literal, and it matches the key used in the
				// descriptor and in the parse step.
				val ref = Fields("\$ref")
				val summary = Fields("summary")
				val description = Fields("description")
				val servers = Fields("servers")
				val parameters = Fields("parameters")
				val get = Fields("get")
				val put = Fields("put")
				val post = Fields("post")
				val delete = Fields("delete")
				val options = Fields("options")
				val head = Fields("head")
				val patch = Fields("patch")
				val trace = Fields("trace")

				// Lists the 13 known keys in declaration order; this is the order used when
				// appending known names that are missing.
				val all = setOf(ref, summary, description, servers, parameters, get, put, post, delete, options, head, patch, trace)

				// An empty set, so cleanupFields removes nothing at present.
				val skip = setOf<Fields>()

				// Keeps the incoming order, drops names in skip, and appends any known names still
				// missing. The result therefore always contains every entry of all.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds a cleaned-up order from the key order the wrapper reports.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
