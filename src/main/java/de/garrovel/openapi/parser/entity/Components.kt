/*
 * Holds the document's reusable sections as immutable, Field-wrapped maps keyed by entry name,
 * along with extensions and a remembered key order. parseWrapperWithExtensions builds an instance
 * from a wrapper, from extensions that are already read and from the document's key order. It
 * reads every section as reference-or-instance entries and renames each inline entry after its
 * key. Every update, merge and add method ends in a set…Field method, which copies the object and
 * calls updateFields, so __field_order is recomputed after each change. merge combines two
 * instances section by section through mergeMap and then joins both key orders. entityDescriptor
 * packages the named values, the extensions and that order.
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
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap

/**
 * Reusable objects of the document; every inline entry read from here carries its name.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = Components.Companion.Serializer::class)
@JsonDeserialize(using = Components.Companion.Deserializer::class)
data class Components(
	val _schemas: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
	val _responses: Field<Map<String, ReferenceOrInstance<Response>>> = Field.unset(),
	val _parameters: Field<Map<String, ReferenceOrInstance<Parameter>>> = Field.unset(),
	val _examples: Field<Map<String, ReferenceOrInstance<Example>>> = Field.unset(),
	val _requestBodies: Field<Map<String, ReferenceOrInstance<RequestBody>>> = Field.unset(),
	val _headers: Field<Map<String, ReferenceOrInstance<Header>>> = Field.unset(),
	val _securitySchemes: Field<Map<String, ReferenceOrInstance<SecurityScheme>>> = Field.unset(),
	val _links: Field<Map<String, ReferenceOrInstance<Link>>> = Field.unset(),
	val _callbacks: Field<Map<String, ReferenceOrInstance<Callback>>> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * Computed on first access and then fixed for this instance. Because every change goes through
	 * copy, which runs the constructor, each new copy builds its own descriptor and never reuses a
	 * stale one.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		// The map keys are the same strings as the Fields constants, so the values and the order
		// list passed last line up by name; the order is handed over as plain strings taken from
		// __field_order.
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
				"callbacks" to _callbacks
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Returns the map held by _schemas, or null when it holds none; the other section getters work
	 * the same way.
	 */
	val schemas: Map<String, ReferenceOrInstance<Schema>>? get() = _schemas.getOrNull()
	/**
	 * Every schemas change ends here: the copy replaces only _schemas, and updateFields then
	 * recomputes __field_order from what is now defined.
	 */
	fun setSchemasField(schemas: Field<Map<String, ReferenceOrInstance<Schema>>>) = copy(_schemas = schemas).updateFields()
	/**
	 * The updater works on the whole Field rather than the map, so it can also replace the section
	 * or return Field.unset(); its result goes through setSchemasField.
	 */
	fun updateSchemasField(updater: Field<Map<String, ReferenceOrInstance<Schema>>>.() -> Field<Map<String, ReferenceOrInstance<Schema>>>) = setSchemasField(updater(_schemas))
	/**
	 * The updater sees the plain map; flatMap wraps its result back into a Field before
	 * setSchemasField stores it.
	 */
	fun updateSchemas(updater: Map<String, ReferenceOrInstance<Schema>>.() -> Map<String, ReferenceOrInstance<Schema>>) = updateSchemasField { flatMap { Field(it.updater()) } }

	/**
	 * Only the value is taken from the incoming Field, so an incoming Field that yields null from
	 * getOrNull leaves this object unchanged.
	 */
	fun mergeSchemasField(schemasFieldToMerge: Field<Map<String, ReferenceOrInstance<Schema>>>) = mergeSchemas(schemasFieldToMerge.getOrNull())
	/**
	 * There are three cases: nothing to merge, no current map, or two maps, which are combined by
	 * mergeMap with the current map as its first argument.
	 */
	fun mergeSchemas(schemasToMerge: Map<String, ReferenceOrInstance<Schema>>?) =
		when {
			// Returns this same instance and not a copy, so __field_order is not recomputed
			// either.
			schemasToMerge == null -> this
			// Example: with no schemas yet, merging {Pet: x} stores exactly {Pet: x} without
			// calling mergeMap.
			_schemas.getOrNull() == null -> setSchemasField(Field(schemasToMerge))
			else -> setSchemas(mergeMap(_schemas.getOrNull()!!, schemasToMerge))
		}
	/**
	 * Accepts null and stores it wrapped in a Field, which is different from unsetSchemas, which
	 * stores Field.unset().
	 */
	fun setSchemas(schemas: Map<String, ReferenceOrInstance<Schema>>?) = setSchemasField(Field(schemas))
	/**
	 * After this, schemas is no longer a defined name, so updateFields places it behind every
	 * defined field, where cleanupFields appends it.
	 */
	fun unsetSchemas() = setSchemasField(Field.unset())

	/**
	 * Adding is merging: these add methods make no check of their own for a name that is already
	 * present, and duplicates are left to mergeMap.
	 */
	fun addSchemas(schemas: Map<String, ReferenceOrInstance<Schema>>) = mergeSchemas(schemas)
	/**
	 * toMap keeps the last pair when a key repeats, so addSchemas("A" to x, "A" to y) passes only
	 * {A: y} on.
	 */
	fun addSchemas(vararg schemas: Pair<String, ReferenceOrInstance<Schema>>) = addSchemas(schemas.toMap())
	fun addSchema(key: String, value: ReferenceOrInstance<Schema>) = addSchemas(key to value)
	fun addSchema(pair: Pair<String, ReferenceOrInstance<Schema>>) = addSchemas(mapOf(pair))
	/**
	 * Wraps a plain Schema as an Instance. The key is not applied to it as a reference name here,
	 * unlike the renaming done when parseWrapperWithExtensions reads a document.
	 */
	fun addSchema(key: String, value: Schema) = addSchemas(key to Instance(value))

	/**
	 * Returns the map held by _responses, or null when it holds none.
	 */
	val responses: Map<String, ReferenceOrInstance<Response>>? get() = _responses.getOrNull()
	fun setResponsesField(responses: Field<Map<String, ReferenceOrInstance<Response>>>) = copy(_responses = responses).updateFields()
	fun updateResponsesField(updater: Field<Map<String, ReferenceOrInstance<Response>>>.() -> Field<Map<String, ReferenceOrInstance<Response>>>) = setResponsesField(updater(_responses))
	/**
	 * Example: updateResponses { this + ("404" to r) } adds one entry to the present map, and the
	 * resulting copy is re-ordered by updateFields.
	 */
	fun updateResponses(updater: Map<String, ReferenceOrInstance<Response>>.() -> Map<String, ReferenceOrInstance<Response>>) = updateResponsesField { flatMap { Field(it.updater()) } }

	fun mergeResponsesField(responsesFieldToMerge: Field<Map<String, ReferenceOrInstance<Response>>>) = mergeResponses(responsesFieldToMerge.getOrNull())
	fun mergeResponses(responsesToMerge: Map<String, ReferenceOrInstance<Response>>?) =
		when {
			responsesToMerge == null -> this
			// With no current responses, the incoming map is stored as it is, without passing
			// through mergeMap.
			_responses.getOrNull() == null -> setResponsesField(Field(responsesToMerge))
			else -> setResponses(mergeMap(_responses.getOrNull()!!, responsesToMerge))
		}
	fun setResponses(responses: Map<String, ReferenceOrInstance<Response>>?) = setResponsesField(Field(responses))
	fun unsetResponses() = setResponsesField(Field.unset())

	fun addResponses(responses: Map<String, ReferenceOrInstance<Response>>) = mergeResponses(responses)
	fun addResponses(vararg responses: Pair<String, ReferenceOrInstance<Response>>) = addResponses(responses.toMap())
	fun addResponse(key: String, value: ReferenceOrInstance<Response>) = addResponses(key to value)
	fun addResponse(pair: Pair<String, ReferenceOrInstance<Response>>) = addResponses(mapOf(pair))
	/**
	 * Only this overload wraps a bare Response in Instance; to add a reference, use the overload
	 * that takes a ReferenceOrInstance.
	 */
	fun addResponse(key: String, value: Response) = addResponses(key to Instance(value))

	val parameters: Map<String, ReferenceOrInstance<Parameter>>? get() = _parameters.getOrNull()
	/**
	 * Replaces _parameters only; copy carries the other eight sections, the extensions and the old
	 * order over before updateFields runs.
	 */
	fun setParametersField(parameters: Field<Map<String, ReferenceOrInstance<Parameter>>>) = copy(_parameters = parameters).updateFields()
	fun updateParametersField(updater: Field<Map<String, ReferenceOrInstance<Parameter>>>.() -> Field<Map<String, ReferenceOrInstance<Parameter>>>) = setParametersField(updater(_parameters))
	fun updateParameters(updater: Map<String, ReferenceOrInstance<Parameter>>.() -> Map<String, ReferenceOrInstance<Parameter>>) = updateParametersField { flatMap { Field(it.updater()) } }

	fun mergeParametersField(parametersFieldToMerge: Field<Map<String, ReferenceOrInstance<Parameter>>>) = mergeParameters(parametersFieldToMerge.getOrNull())
	fun mergeParameters(parametersToMerge: Map<String, ReferenceOrInstance<Parameter>>?) =
		when {
			parametersToMerge == null -> this
			// Example: with parameters unset, merging {limit: p} stores {limit: p}, and
			// updateFields keeps parameters wherever it already stands in __field_order.
			_parameters.getOrNull() == null -> setParametersField(Field(parametersToMerge))
			else -> setParameters(mergeMap(_parameters.getOrNull()!!, parametersToMerge))
		}
	/**
	 * Stores the argument even when it is null, so setParameters(null) yields a Field holding null
	 * and not an unset field.
	 */
	fun setParameters(parameters: Map<String, ReferenceOrInstance<Parameter>>?) = setParametersField(Field(parameters))
	fun unsetParameters() = setParametersField(Field.unset())

	fun addParameters(parameters: Map<String, ReferenceOrInstance<Parameter>>) = mergeParameters(parameters)
	fun addParameters(vararg parameters: Pair<String, ReferenceOrInstance<Parameter>>) = addParameters(parameters.toMap())
	fun addParameter(key: String, value: ReferenceOrInstance<Parameter>) = addParameters(key to value)
	fun addParameter(pair: Pair<String, ReferenceOrInstance<Parameter>>) = addParameters(mapOf(pair))
	fun addParameter(key: String, value: Parameter) = addParameters(key to Instance(value))

	val examples: Map<String, ReferenceOrInstance<Example>>? get() = _examples.getOrNull()
	/**
	 * Like every set…Field method, this returns a new Components and leaves this instance
	 * untouched.
	 */
	fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>>>) = copy(_examples = examples).updateFields()
	fun updateExamplesField(updater: Field<Map<String, ReferenceOrInstance<Example>>>.() -> Field<Map<String, ReferenceOrInstance<Example>>>) = setExamplesField(updater(_examples))
	fun updateExamples(updater: Map<String, ReferenceOrInstance<Example>>.() -> Map<String, ReferenceOrInstance<Example>>) = updateExamplesField { flatMap { Field(it.updater()) } }

	fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>>>) = mergeExamples(examplesFieldToMerge.getOrNull())
	/**
	 * Merging an empty map into a present one still goes through mergeMap and makes a copy; only
	 * null skips the copy.
	 */
	fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>>?) =
		when {
			examplesToMerge == null -> this
			_examples.getOrNull() == null -> setExamplesField(Field(examplesToMerge))
			else -> setExamples(mergeMap(_examples.getOrNull()!!, examplesToMerge))
		}
	fun setExamples(examples: Map<String, ReferenceOrInstance<Example>>?) = setExamplesField(Field(examples))
	fun unsetExamples() = setExamplesField(Field.unset())

	fun addExamples(examples: Map<String, ReferenceOrInstance<Example>>) = mergeExamples(examples)
	fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>>) = addExamples(examples.toMap())
	fun addExample(key: String, value: ReferenceOrInstance<Example>) = addExamples(key to value)
	fun addExample(pair: Pair<String, ReferenceOrInstance<Example>>) = addExamples(mapOf(pair))
	/**
	 * Example: addExample("basic", e) merges {basic: Instance(e)} into the examples section.
	 */
	fun addExample(key: String, value: Example) = addExamples(key to Instance(value))

	val requestBodies: Map<String, ReferenceOrInstance<RequestBody>>? get() = _requestBodies.getOrNull()
	fun setRequestBodiesField(requestBodies: Field<Map<String, ReferenceOrInstance<RequestBody>>>) = copy(_requestBodies = requestBodies).updateFields()
	fun updateRequestBodiesField(updater: Field<Map<String, ReferenceOrInstance<RequestBody>>>.() -> Field<Map<String, ReferenceOrInstance<RequestBody>>>) = setRequestBodiesField(updater(_requestBodies))
	fun updateRequestBodies(updater: Map<String, ReferenceOrInstance<RequestBody>>.() -> Map<String, ReferenceOrInstance<RequestBody>>) = updateRequestBodiesField { flatMap { Field(it.updater()) } }

	fun mergeRequestBodiesField(requestBodiesFieldToMerge: Field<Map<String, ReferenceOrInstance<RequestBody>>>) = mergeRequestBodies(requestBodiesFieldToMerge.getOrNull())
	fun mergeRequestBodies(requestBodiesToMerge: Map<String, ReferenceOrInstance<RequestBody>>?) =
		when {
			requestBodiesToMerge == null -> this
			// An empty current map is not treated as missing: only a section whose getOrNull is
			// null takes this branch.
			_requestBodies.getOrNull() == null -> setRequestBodiesField(Field(requestBodiesToMerge))
			else -> setRequestBodies(mergeMap(_requestBodies.getOrNull()!!, requestBodiesToMerge))
		}
	fun setRequestBodies(requestBodies: Map<String, ReferenceOrInstance<RequestBody>>?) = setRequestBodiesField(Field(requestBodies))
	fun unsetRequestBodies() = setRequestBodiesField(Field.unset())

	fun addRequestBodies(requestBodies: Map<String, ReferenceOrInstance<RequestBody>>) = mergeRequestBodies(requestBodies)
	fun addRequestBodies(vararg requestBodies: Pair<String, ReferenceOrInstance<RequestBody>>) = addRequestBodies(requestBodies.toMap())
	fun addRequestBody(key: String, value: ReferenceOrInstance<RequestBody>) = addRequestBodies(key to value)
	fun addRequestBody(pair: Pair<String, ReferenceOrInstance<RequestBody>>) = addRequestBodies(mapOf(pair))
	fun addRequestBody(key: String, value: RequestBody) = addRequestBodies(key to Instance(value))

	val headers: Map<String, ReferenceOrInstance<Header>>? get() = _headers.getOrNull()
	fun setHeadersField(headers: Field<Map<String, ReferenceOrInstance<Header>>>) = copy(_headers = headers).updateFields()
	/**
	 * The updater may return Field.unset() to remove the section, because it receives and returns
	 * the Field itself.
	 */
	fun updateHeadersField(updater: Field<Map<String, ReferenceOrInstance<Header>>>.() -> Field<Map<String, ReferenceOrInstance<Header>>>) = setHeadersField(updater(_headers))
	fun updateHeaders(updater: Map<String, ReferenceOrInstance<Header>>.() -> Map<String, ReferenceOrInstance<Header>>) = updateHeadersField { flatMap { Field(it.updater()) } }

	fun mergeHeadersField(headersFieldToMerge: Field<Map<String, ReferenceOrInstance<Header>>>) = mergeHeaders(headersFieldToMerge.getOrNull())
	fun mergeHeaders(headersToMerge: Map<String, ReferenceOrInstance<Header>>?) =
		when {
			headersToMerge == null -> this
			_headers.getOrNull() == null -> setHeadersField(Field(headersToMerge))
			else -> setHeaders(mergeMap(_headers.getOrNull()!!, headersToMerge))
		}
	fun setHeaders(headers: Map<String, ReferenceOrInstance<Header>>?) = setHeadersField(Field(headers))
	/**
	 * Removes the headers section; the name stays in __field_order, behind the defined fields.
	 */
	fun unsetHeaders() = setHeadersField(Field.unset())

	fun addHeaders(headers: Map<String, ReferenceOrInstance<Header>>) = mergeHeaders(headers)
	fun addHeaders(vararg headers: Pair<String, ReferenceOrInstance<Header>>) = addHeaders(headers.toMap())
	fun addHeader(key: String, value: ReferenceOrInstance<Header>) = addHeaders(key to value)
	fun addHeader(pair: Pair<String, ReferenceOrInstance<Header>>) = addHeaders(mapOf(pair))
	fun addHeader(key: String, value: Header) = addHeaders(key to Instance(value))

	val securitySchemes: Map<String, ReferenceOrInstance<SecurityScheme>>? get() = _securitySchemes.getOrNull()
	fun setSecuritySchemesField(securitySchemes: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>) = copy(_securitySchemes = securitySchemes).updateFields()
	fun updateSecuritySchemesField(updater: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>.() -> Field<Map<String, ReferenceOrInstance<SecurityScheme>>>) = setSecuritySchemesField(updater(_securitySchemes))
	fun updateSecuritySchemes(updater: Map<String, ReferenceOrInstance<SecurityScheme>>.() -> Map<String, ReferenceOrInstance<SecurityScheme>>) = updateSecuritySchemesField { flatMap { Field(it.updater()) } }

	fun mergeSecuritySchemesField(securitySchemesFieldToMerge: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>) = mergeSecuritySchemes(securitySchemesFieldToMerge.getOrNull())
	fun mergeSecuritySchemes(securitySchemesToMerge: Map<String, ReferenceOrInstance<SecurityScheme>>?) =
		when {
			securitySchemesToMerge == null -> this
			_securitySchemes.getOrNull() == null -> setSecuritySchemesField(Field(securitySchemesToMerge))
			else -> setSecuritySchemes(mergeMap(_securitySchemes.getOrNull()!!, securitySchemesToMerge))
		}
	fun setSecuritySchemes(securitySchemes: Map<String, ReferenceOrInstance<SecurityScheme>>?) = setSecuritySchemesField(Field(securitySchemes))
	fun unsetSecuritySchemes() = setSecuritySchemesField(Field.unset())

	fun addSecuritySchemes(securitySchemes: Map<String, ReferenceOrInstance<SecurityScheme>>) = mergeSecuritySchemes(securitySchemes)
	fun addSecuritySchemes(vararg securitySchemes: Pair<String, ReferenceOrInstance<SecurityScheme>>) = addSecuritySchemes(securitySchemes.toMap())
	fun addSecurityScheme(key: String, value: ReferenceOrInstance<SecurityScheme>) = addSecuritySchemes(key to value)
	fun addSecurityScheme(pair: Pair<String, ReferenceOrInstance<SecurityScheme>>) = addSecuritySchemes(mapOf(pair))
	/**
	 * A bare SecurityScheme is wrapped in Instance here; the other add overloads pass
	 * ReferenceOrInstance values on as they are.
	 */
	fun addSecurityScheme(key: String, value: SecurityScheme) = addSecuritySchemes(key to Instance(value))

	val links: Map<String, ReferenceOrInstance<Link>>? get() = _links.getOrNull()
	/**
	 * Replaces _links only and then recomputes the key order.
	 */
	fun setLinksField(links: Field<Map<String, ReferenceOrInstance<Link>>>) = copy(_links = links).updateFields()
	fun updateLinksField(updater: Field<Map<String, ReferenceOrInstance<Link>>>.() -> Field<Map<String, ReferenceOrInstance<Link>>>) = setLinksField(updater(_links))
	fun updateLinks(updater: Map<String, ReferenceOrInstance<Link>>.() -> Map<String, ReferenceOrInstance<Link>>) = updateLinksField { flatMap { Field(it.updater()) } }

	fun mergeLinksField(linksFieldToMerge: Field<Map<String, ReferenceOrInstance<Link>>>) = mergeLinks(linksFieldToMerge.getOrNull())
	fun mergeLinks(linksToMerge: Map<String, ReferenceOrInstance<Link>>?) =
		when {
			linksToMerge == null -> this
			// If links are missing, the incoming map becomes the section; otherwise it is combined
			// with the present map through mergeMap.
			_links.getOrNull() == null -> setLinksField(Field(linksToMerge))
			else -> setLinks(mergeMap(_links.getOrNull()!!, linksToMerge))
		}
	fun setLinks(links: Map<String, ReferenceOrInstance<Link>>?) = setLinksField(Field(links))
	fun unsetLinks() = setLinksField(Field.unset())

	fun addLinks(links: Map<String, ReferenceOrInstance<Link>>) = mergeLinks(links)
	fun addLinks(vararg links: Pair<String, ReferenceOrInstance<Link>>) = addLinks(links.toMap())
	fun addLink(key: String, value: ReferenceOrInstance<Link>) = addLinks(key to value)
	fun addLink(pair: Pair<String, ReferenceOrInstance<Link>>) = addLinks(mapOf(pair))
	fun addLink(key: String, value: Link) = addLinks(key to Instance(value))

	val callbacks: Map<String, ReferenceOrInstance<Callback>>? get() = _callbacks.getOrNull()
	/**
	 * Replaces _callbacks only and then recomputes the key order.
	 */
	fun setCallbacksField(callbacks: Field<Map<String, ReferenceOrInstance<Callback>>>) = copy(_callbacks = callbacks).updateFields()
	fun updateCallbacksField(updater: Field<Map<String, ReferenceOrInstance<Callback>>>.() -> Field<Map<String, ReferenceOrInstance<Callback>>>) = setCallbacksField(updater(_callbacks))
	fun updateCallbacks(updater: Map<String, ReferenceOrInstance<Callback>>.() -> Map<String, ReferenceOrInstance<Callback>>) = updateCallbacksField { flatMap { Field(it.updater()) } }

	fun mergeCallbacksField(callbacksFieldToMerge: Field<Map<String, ReferenceOrInstance<Callback>>>) = mergeCallbacks(callbacksFieldToMerge.getOrNull())
	fun mergeCallbacks(callbacksToMerge: Map<String, ReferenceOrInstance<Callback>>?) =
		when {
			callbacksToMerge == null -> this
			_callbacks.getOrNull() == null -> setCallbacksField(Field(callbacksToMerge))
			else -> setCallbacks(mergeMap(_callbacks.getOrNull()!!, callbacksToMerge))
		}
	fun setCallbacks(callbacks: Map<String, ReferenceOrInstance<Callback>>?) = setCallbacksField(Field(callbacks))
	fun unsetCallbacks() = setCallbacksField(Field.unset())

	fun addCallbacks(callbacks: Map<String, ReferenceOrInstance<Callback>>) = mergeCallbacks(callbacks)
	fun addCallbacks(vararg callbacks: Pair<String, ReferenceOrInstance<Callback>>) = addCallbacks(callbacks.toMap())
	fun addCallback(key: String, value: ReferenceOrInstance<Callback>) = addCallbacks(key to value)
	fun addCallback(pair: Pair<String, ReferenceOrInstance<Callback>>) = addCallbacks(mapOf(pair))
	/**
	 * A bare Callback is wrapped in Instance before it is merged into the callbacks section.
	 */
	fun addCallback(key: String, value: Callback) = addCallbacks(key to Instance(value))

	/**
	 * Unlike the section getters, this never returns null: an unset or null field reads as an
	 * empty map.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * The same three cases as the section merges: null keeps this, a missing map is replaced, and
	 * two maps go through mergeMap.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	/**
	 * Takes a non-null map, unlike the section setters; to clear the extensions, use
	 * unsetExtensions.
	 */
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Merges rather than refuses, so adding an extension key that already exists is left to
	 * mergeMap.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
	/**
	 * The value may be null, because the extension map holds Extension? values.
	 */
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
					Fields.schemas.takeIf { _schemas.isDefined() },
					Fields.responses.takeIf { _responses.isDefined() },
					Fields.parameters.takeIf { _parameters.isDefined() },
					Fields.examples.takeIf { _examples.isDefined() },
					Fields.requestBodies.takeIf { _requestBodies.isDefined() },
					Fields.headers.takeIf { _headers.isDefined() },
					Fields.securitySchemes.takeIf { _securitySchemes.isDefined() },
					Fields.links.takeIf { _links.isDefined() },
					Fields.callbacks.takeIf { _callbacks.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Called by every set…Field method and by mergeFields; it replaces only __field_order, with
	 * the result of the fields getter, and changes no value.
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another Components can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): Components =
		when (other) {
			// Merging with null returns this unchanged.
			null -> this
			is Components -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * Joins this order with the other's: this object's names keep their positions and the other's
	 * new names follow; updateFields then moves undefined names behind the defined ones. Example:
	 * this [schemas, x-a, …] and the other [x-b, schemas, …] give schemas and x-a first and x-b
	 * after all of this object's names.
	 */
	fun mergeFields(other: Components) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: Components?): Components {
		// A null other returns this same instance, so nothing is copied.
		if (other == null) return this

		// Each step works on the copy the step before it returned; a section the other leaves
		// without a value passes through as this, unchanged.
		return this
			.mergeSchemasField(other._schemas)
			.mergeResponsesField(other._responses)
			.mergeParametersField(other._parameters)
			.mergeExamplesField(other._examples)
			.mergeRequestBodiesField(other._requestBodies)
			.mergeHeadersField(other._headers)
			.mergeSecuritySchemesField(other._securitySchemes)
			.mergeLinksField(other._links)
			.mergeCallbacksField(other._callbacks)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Renders as YAML through toYamlString instead of the data class's generated field list.
	 */
	override fun toString(): String = toYamlString(this, false)

	/**
	 * The companion is the Parser for Components and is also the parser that the Jackson
	 * serializer and deserializer below are built with.
	 */
	companion object : Parser<Components> {
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ComponentsParseWrapperRef(this))

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = Components(
			wrapper["schemas"].getNullOrElse { getMap { getNullOrElse { getSingle(SchemaParseRefOrEntityRef(Schema)) } }.named(Schema::setReferenceName) },
			wrapper["responses"].getNullOrElse { getMap { getNullOrElse { getSingle(ResponseParseRefOrEntityRef(Response)) } }.named(Response::setReferenceName) },
			wrapper["parameters"].getNullOrElse { getMap { getNullOrElse { getSingle(ParameterParseRefOrEntityRef(Parameter)) } }.named(Parameter::setReferenceName) },
			wrapper["examples"].getNullOrElse { getMap { getNullOrElse { getSingle(ExampleParseRefOrEntityRef(Example)) } }.named(Example::setReferenceName) },
			wrapper["requestBodies"].getNullOrElse { getMap { getNullOrElse { getSingle(RequestBodyParseRefOrEntityRef(RequestBody)) } }.named(RequestBody::setReferenceName) },
			wrapper["headers"].getNullOrElse { getMap { getNullOrElse { getSingle(HeaderParseRefOrEntityRef(Header)) } }.named(Header::setReferenceName) },
			wrapper["securitySchemes"].getNullOrElse { getMap { getNullOrElse { getSingle(SecuritySchemeParseRefOrEntityRef(SecurityScheme)) } }.named(SecurityScheme::setReferenceName) },
			wrapper["links"].getNullOrElse { getMap { getNullOrElse { getSingle(LinkParseRefOrEntityRef(Link)) } }.named(Link::setReferenceName) },
			wrapper["callbacks"].getNullOrElse { getMap { getNullOrElse { getSingle(CallbackParseRefOrEntityRef(Callback)) } }.named(Callback::setReferenceName) },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Referenced by @JsonSerialize on Components; it is built from the class and this
		// companion.
		class Serializer : EntitySerializer<Components>(Components::class.java, Components)
		// Referenced by @JsonDeserialize on Components, so Jackson reads a Components through this
		// companion.
		class Deserializer : EntityDeserializer<Components>(Components::class.java, Components)

		// A data class, so two Fields with the same string are equal. This lets document keys,
		// extension keys and the constants below share one ordered set without duplicates.
		data class Fields(val value: String) {
			// A single-element set holding this name.
			val set: Set<Fields> = setOf(this)

			companion object {
				// Each constant's string is the key used in entityDescriptor and read by
				// parseWrapperWithExtensions.
				val schemas = Fields("schemas")
				val responses = Fields("responses")
				val parameters = Fields("parameters")
				val examples = Fields("examples")
				val requestBodies = Fields("requestBodies")
				val headers = Fields("headers")
				val securitySchemes = Fields("securitySchemes")
				val links = Fields("links")
				val callbacks = Fields("callbacks")

				// The fixed order of the known names. It is the default __field_order, and it is
				// what cleanupFields appends after any given order.
				val all = setOf(schemas, responses, parameters, examples, requestBodies, headers, securitySchemes, links, callbacks)

				// Empty here, so cleanupFields drops no name.
				val skip = setOf<Fields>()

				// Keeps the given order, drops skipped names, then appends every known name that
				// is not yet present. Example: [x-a, links] becomes x-a, links, schemas,
				// responses, parameters, examples, requestBodies, headers, securitySchemes,
				// callbacks.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds an order from the wrapper's fieldOrder in the same way as cleanupFields.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}

/**
 * Gives each inline entry the name it stands under, so that its referencePath points at it.
 */
private fun <R : Referenceable> Field<Map<String, ReferenceOrInstance<R>>>.named(setReferenceName: R.(String) -> R) =
	map { entries -> entries.mapValues { (name, entry) -> if (entry is Instance) Instance(entry.referenced.setReferenceName(name)) else entry } }
