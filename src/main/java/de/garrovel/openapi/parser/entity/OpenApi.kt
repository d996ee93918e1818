/*
 * Holds the root of an OpenAPI document as an immutable data class in which every property is
 * wrapped in a Field, so a property can be unset as well as set. Each setter builds a modified
 * copy and then calls updateFields, which recomputes __field_order from the fields that are now
 * defined, including extension keys. The merge methods combine two instances property by property:
 * scalars are replaced, nested entities go through mergeEntity, lists are concatenated and
 * deduplicated, and extension maps are combined with mergeMap. The companion object is the Parser
 * that reads a Wrapper into an instance, and the Jackson serializer and deserializer are built
 * around it.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Both annotations name nested classes that hand the companion object to the generic entity
 * serializer and deserializer. Every constructor property defaults to Field.unset(), and
 * __field_order defaults to Fields.all, the eight standard keys.
 */
@JsonSerialize(using = OpenApi.Companion.Serializer::class)
@JsonDeserialize(using = OpenApi.Companion.Deserializer::class)
data class OpenApi(
	val _openapi: Field<String> = Field.unset(),
	val _info: Field<Info> = Field.unset(),
	val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
	val _servers: Field<List<Server>> = Field.unset(),
	val _security: Field<List<SecurityRequirement>> = Field.unset(),
	val _tags: Field<List<Tag>> = Field.unset(),
	val _paths: Field<Paths> = Field.unset(),
	val _components: Field<Components> = Field.unset(),
	val _extensions: Field<Map<String, Extension>> = Field.unset(),

	val __field_order: Set<Fields> = Fields.all
) : Entity {
	/**
	 * Lazy, so it is built once per instance. Every mutator returns a new copy, so a descriptor
	 * never describes an older state. The map keys are the serialized names, extensions are passed
	 * separately, and the last argument is the string form of __field_order.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"openapi" to _openapi,
				"info" to _info,
				"externalDocs" to _externalDocs,
				"servers" to _servers,
				"security" to _security,
				"tags" to _tags,
				"paths" to _paths,
				"components" to _components
			),
			listOf(
				_extensions
			),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Returns the value held by the Field, or null.
	 */
	val openapi: String?
		get() = _openapi.getOrNull()

	/**
	 * Every set…Field method follows this pattern: copy with the new Field, then updateFields, so
	 * that __field_order picks up a field that has just become defined.
	 */
	fun setOpenapiField(openapi: Field<String>): OpenApi = copy(_openapi = openapi).updateFields()

	fun updateOpenapiField(updater: (Field<String>) -> Field<String>): OpenApi = setOpenapiField(updater(_openapi))
	/**
	 * The updater runs only through flatMap on the current Field. A null result is wrapped back
	 * into a Field by Field(updater(value)).
	 */
	fun updateOpenapi(updater: (String) -> String?): OpenApi = updateOpenapiField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeOpenapiField(openapiFieldToMerge: Field<String>): OpenApi = mergeOpenapi(openapiFieldToMerge.getOrNull())
	/**
	 * Scalar merge: a non-null incoming value replaces the current one, and both branches store
	 * the same value. For example, merging "3.1.0" into "3.0.0" gives "3.1.0". A null incoming
	 * value returns this unchanged.
	 */
	fun mergeOpenapi(openapiToMerge: String?): OpenApi {
		return if (openapiToMerge == null) this else
			_openapi.getOrNull()?.let { setOpenapi(openapiToMerge) } ?: setOpenapiField(Field(openapiToMerge))
	}
	fun setOpenapi(openapi: String?): OpenApi = setOpenapiField(Field(openapi))
	fun unsetOpenapi(): OpenApi = setOpenapiField(Field.unset())
	/**
	 * Unlike setOpenapi, this throws IllegalStateException when a value is already present, and
	 * the message shows both the old and the new value.
	 */
	fun addOpenapi(openapi: String): OpenApi {
		if (this.openapi != null)
			throw IllegalStateException("Field openapi of Entity OpenApi is already set to '${this.openapi}', refused to add new value '${openapi}'")
		return setOpenapi(openapi)
	}

	val info: Info?
		get() = _info.getOrNull()

	fun setInfoField(info: Field<Info>): OpenApi = copy(_info = info).updateFields()

	fun updateInfoField(updater: (Field<Info>) -> Field<Info>): OpenApi = setInfoField(updater(_info))
	fun updateInfo(updater: (Info) -> Info?): OpenApi = updateInfoField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeInfoField(infoFieldToMerge: Field<Info>): OpenApi = mergeInfo(infoFieldToMerge.getOrNull())
	/**
	 * When an Info already exists, the incoming one is folded in through the existing Info's
	 * mergeEntity. Otherwise the incoming Info is stored as it is.
	 */
	fun mergeInfo(infoToMerge: Info?): OpenApi {
		return if (infoToMerge == null) this else
			_info.getOrNull()?.let { setInfo(it.mergeEntity(infoToMerge)) } ?: setInfoField(Field(infoToMerge))
	}
	fun setInfo(info: Info?): OpenApi = setInfoField(Field(info))
	fun unsetInfo(): OpenApi = setInfoField(Field.unset())
	fun addInfo(info: Info): OpenApi {
		if (this.info != null)
			throw IllegalStateException("Field info of Entity OpenApi is already set to '${this.info}', refused to add new value '${info}'")
		return setInfo(info)
	}

	val externalDocs: ExternalDocumentation?
		get() = _externalDocs.getOrNull()

	fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>): OpenApi = copy(_externalDocs = externalDocs).updateFields()

	fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>): OpenApi = setExternalDocsField(updater(_externalDocs))
	fun updateExternalDocs(updater: (ExternalDocumentation) -> ExternalDocumentation?): OpenApi = updateExternalDocsField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): OpenApi = mergeExternalDocs(externalDocsFieldToMerge.getOrNull())
	/**
	 * Same entity merge as mergeInfo: the existing value's mergeEntity receives the incoming
	 * documentation.
	 */
	fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): OpenApi {
		return if (externalDocsToMerge == null) this else
			_externalDocs.getOrNull()?.let { setExternalDocs(it.mergeEntity(externalDocsToMerge)) } ?: setExternalDocsField(Field(externalDocsToMerge))
	}
	fun setExternalDocs(externalDocs: ExternalDocumentation?): OpenApi = setExternalDocsField(Field(externalDocs))
	fun unsetExternalDocs(): OpenApi = setExternalDocsField(Field.unset())
	fun addExternalDocs(externalDocs: ExternalDocumentation): OpenApi {
		if (this.externalDocs != null)
			throw IllegalStateException("Field externalDocs of Entity OpenApi is already set to '${this.externalDocs}', refused to add new value '${externalDocs}'")
		return setExternalDocs(externalDocs)
	}

	val servers: List<Server>?
		get() = _servers.getOrNull()

	fun setServersField(servers: Field<List<Server>>): OpenApi = copy(_servers = servers).updateFields()

	fun updateServersField(updater: (Field<List<Server>>) -> Field<List<Server>>): OpenApi = setServersField(updater(_servers))
	fun updateServers(updater: (List<Server>) -> List<Server>?): OpenApi = updateServersField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeServersField(serversFieldToMerge: Field<List<Server>>): OpenApi = mergeServers(serversFieldToMerge.getOrNull())
	/**
	 * List merge keeps the existing entries first, appends the incoming ones, and then drops
	 * duplicates by equals. For example, [a, b] merged with [b, c] gives [a, b, c].
	 */
	fun mergeServers(serversToMerge: List<Server>?): OpenApi {
		return if (serversToMerge == null) this else
			_servers.getOrNull()?.let { setServers((it + serversToMerge).distinct()) } ?: setServersField(Field(serversToMerge))
	}
	fun setServers(servers: List<Server>?): OpenApi = setServersField(Field(servers))
	fun unsetServers(): OpenApi = setServersField(Field.unset())
	/**
	 * Appends without deduplication, unlike mergeServers, so [a] plus [a] gives [a, a]. A null on
	 * either side counts as empty, so the field ends up holding a list even when both sides are
	 * null.
	 */
	fun addServers(servers: List<Server>?): OpenApi = setServers((this.servers ?: listOf()) + (servers ?: listOf()))
	fun addServers(vararg servers: Server): OpenApi = addServers(servers.toList())

	val security: List<SecurityRequirement>?
		get() = _security.getOrNull()

	fun setSecurityField(security: Field<List<SecurityRequirement>>): OpenApi = copy(_security = security).updateFields()

	fun updateSecurityField(updater: (Field<List<SecurityRequirement>>) -> Field<List<SecurityRequirement>>): OpenApi = setSecurityField(updater(_security))
	fun updateSecurity(updater: (List<SecurityRequirement>) -> List<SecurityRequirement>?): OpenApi = updateSecurityField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeSecurityField(securityFieldToMerge: Field<List<SecurityRequirement>>): OpenApi = mergeSecurity(securityFieldToMerge.getOrNull())
	/**
	 * Same concatenate-then-distinct rule as mergeServers.
	 */
	fun mergeSecurity(securityToMerge: List<SecurityRequirement>?): OpenApi {
		return if (securityToMerge == null) this else
			_security.getOrNull()?.let { setSecurity((it + securityToMerge).distinct()) } ?: setSecurityField(Field(securityToMerge))
	}
	fun setSecurity(security: List<SecurityRequirement>?): OpenApi = setSecurityField(Field(security))
	fun unsetSecurity(): OpenApi = setSecurityField(Field.unset())
	/**
	 * Appends without distinct, and null counts as an empty list.
	 */
	fun addSecurity(security: List<SecurityRequirement>?): OpenApi = setSecurity((this.security ?: listOf()) + (security ?: listOf()))
	fun addSecurity(vararg security: SecurityRequirement): OpenApi = addSecurity(security.toList())

	val tags: List<Tag>?
		get() = _tags.getOrNull()

	fun setTagsField(tags: Field<List<Tag>>): OpenApi = copy(_tags = tags).updateFields()

	fun updateTagsField(updater: (Field<List<Tag>>) -> Field<List<Tag>>): OpenApi = setTagsField(updater(_tags))
	fun updateTags(updater: (List<Tag>) -> List<Tag>?): OpenApi = updateTagsField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeTagsField(tagsFieldToMerge: Field<List<Tag>>): OpenApi = mergeTags(tagsFieldToMerge.getOrNull())
	/**
	 * Existing tags come first, and repeated tags are removed by equals.
	 */
	fun mergeTags(tagsToMerge: List<Tag>?): OpenApi {
		return if (tagsToMerge == null) this else
			_tags.getOrNull()?.let { setTags((it + tagsToMerge).distinct()) } ?: setTagsField(Field(tagsToMerge))
	}
	fun setTags(tags: List<Tag>?): OpenApi = setTagsField(Field(tags))
	fun unsetTags(): OpenApi = setTagsField(Field.unset())
	/**
	 * Appends without distinct, and null counts as an empty list.
	 */
	fun addTags(tags: List<Tag>?): OpenApi = setTags((this.tags ?: listOf()) + (tags ?: listOf()))
	fun addTags(vararg tags: Tag): OpenApi = addTags(tags.toList())

	val paths: Paths?
		get() = _paths.getOrNull()

	fun setPathsField(paths: Field<Paths>): OpenApi = copy(_paths = paths).updateFields()
	fun updatePathsField(updater: (Field<Paths>) -> Field<Paths>): OpenApi = setPathsField(updater(_paths))
	fun updatePaths(updater: (Paths) -> Paths?): OpenApi = updatePathsField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergePathsField(pathsFieldToMerge: Field<Paths>): OpenApi = mergePaths(pathsFieldToMerge.getOrNull())
	/**
	 * Delegates to the existing Paths' mergeEntity when one is present.
	 */
	fun mergePaths(pathsToMerge: Paths?): OpenApi {
		return if (pathsToMerge == null) this else
			_paths.getOrNull()?.let { setPaths(it.mergeEntity(pathsToMerge)) } ?: setPathsField(Field(pathsToMerge))
	}
	fun setPaths(paths: Paths?): OpenApi = setPathsField(Field(paths))
	fun unsetPaths(): OpenApi = setPathsField(Field.unset())
	/**
	 * Throws IllegalStateException if paths is already set.
	 */
	fun addPaths(paths: Paths): OpenApi {
		if (this.paths != null)
			throw IllegalStateException("Field paths of Entity OpenApi is already set to '${this.paths}', refused to add new value '${paths}'")
		return setPaths(paths)
	}

	val components: Components?
		get() = _components.getOrNull()

	fun setComponentsField(components: Field<Components>): OpenApi = copy(_components = components).updateFields()
	fun updateComponentsField(updater: (Field<Components>) -> Field<Components>): OpenApi = setComponentsField(updater(_components))
	fun updateComponents(updater: (Components) -> Components?): OpenApi = updateComponentsField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeComponentsField(componentsFieldToMerge: Field<Components>): OpenApi = mergeComponents(componentsFieldToMerge.getOrNull())
	/**
	 * Existing components absorb the incoming ones through mergeEntity.
	 */
	fun mergeComponents(componentsToMerge: Components?): OpenApi {
		return if (componentsToMerge == null) this else
			_components.getOrNull()?.let { setComponents(it.mergeEntity(componentsToMerge)) } ?: setComponentsField(Field(componentsToMerge))
	}
	fun setComponents(components: Components?): OpenApi = setComponentsField(Field(components))
	fun unsetComponents(): OpenApi = setComponentsField(Field.unset())
	fun addComponents(components: Components): OpenApi {
		if (this.components != null)
			throw IllegalStateException("Field components of Entity OpenApi is already set to '${this.components}', refused to add new value '${components}'")
		return setComponents(components)
	}

	/**
	 * Unlike the other getters, this never returns null: an unset or empty Field yields an empty
	 * map.
	 */
	val extensions: Map<String, Extension>
		get() = _extensions.getOrNull() ?: mapOf()

	fun setExtensionsField(extensions: Field<Map<String, Extension>>): OpenApi = copy(_extensions = extensions).updateFields()

	fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): OpenApi = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>?): OpenApi = updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }
	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): OpenApi = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * When both sides hold maps, they are combined by mergeMap, with the current map as the first
	 * argument.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): OpenApi {
		return if (extensionsToMerge == null) this else
			_extensions.getOrNull()?.let { setExtensions(mergeMap(it, extensionsToMerge)) } ?: setExtensionsField(Field(extensionsToMerge))
	}
	/**
	 * Takes a non-null map, unlike the other set… convenience methods.
	 */
	fun setExtensions(extensions: Map<String, Extension>): OpenApi = setExtensionsField(Field(extensions))
	fun unsetExtensions(): OpenApi = setExtensionsField(Field.unset())
	/**
	 * Delegates to mergeExtensions rather than to a set, so existing keys are combined through
	 * mergeMap. If no map existed yet, even an empty argument makes the field defined.
	 */
	fun addExtensions(extensions: Map<String, Extension>): OpenApi = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension>): OpenApi = addExtensions(extensions.toMap())
	fun addExtension(key: String, value: Extension): OpenApi = addExtensions(key to value)
	fun addExtension(pair: Pair<String, Extension>): OpenApi = addExtensions(mapOf(pair))

	/**
	 * Renders the entity as YAML through toYamlString, passing false as the second argument.
	 */
	override fun toString(): String = toYamlString(this, false)

	// Defined fields keep their stored order; newly defined ones follow
	fun getFields(): Set<Fields> = (listOf(
		_openapi.takeIf { it.isDefined() }?.let { Fields.openapi },
		_info.takeIf { it.isDefined() }?.let { Fields.info },
		_externalDocs.takeIf { it.isDefined() }?.let { Fields.externalDocs },
		_servers.takeIf { it.isDefined() }?.let { Fields.servers },
		_security.takeIf { it.isDefined() }?.let { Fields.security },
		_tags.takeIf { it.isDefined() }?.let { Fields.tags },
		_paths.takeIf { it.isDefined() }?.let { Fields.paths },
		_components.takeIf { it.isDefined() }?.let { Fields.components }
	).filterNotNull() + listOf(
		_extensions.getFields()?.map { Fields(it) }
	).flatMap { it.orEmpty() }).toSet().let { _fields ->
		__field_order.filter { _fields.contains(it) }.toSet() + _fields
	}.let { Fields.cleanupFields(it) }


	/**
	 * getFields lists each defined standard field and one Fields per extension key, then places
	 * entries already in __field_order first. cleanupFields then appends any of the eight standard
	 * keys still missing. For example, with stored order [paths, info] and defined fields openapi
	 * and info, the result is [info, openapi], followed by externalDocs, servers, security, tags,
	 * paths and components.
	 */
	fun updateFields(): OpenApi {
		return copy(__field_order = getFields())
	}
	/**
	 * A null argument returns this. Any Entity that is not an OpenApi throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): OpenApi {
		return if (other == null) {
			this
		} else {
			if (other !is OpenApi) throw NotImplementedError()
			merge(other)
		}
	}
	/**
	 * Forms the union of both orders, with this instance's order first, and then re-derives it
	 * through updateFields so that it matches the merged values.
	 */
	fun mergeFields(other: OpenApi): OpenApi {
		return copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()
	}
	/**
	 * The order of steps matters: all properties are merged first, each taking other's value by
	 * that property's rule. mergeFields runs last so that the field order reflects the final set
	 * of defined fields.
	 */
	fun merge(other: OpenApi?): OpenApi {
		if (other == null) return this
		return mergeOpenapiField(other._openapi)
			.mergeInfoField(other._info)
			.mergeExternalDocsField(other._externalDocs)
			.mergeServersField(other._servers)
			.mergeSecurityField(other._security)
			.mergeTagsField(other._tags)
			.mergePathsField(other._paths)
			.mergeComponentsField(other._components)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}
	/**
	 * Serves as the Parser for OpenApi, and the two nested Jackson classes are built around it.
	 */
	companion object : Parser<OpenApi> {
		class Serializer : EntitySerializer<OpenApi>(OpenApi::class.java, OpenApi)
		class Deserializer : EntityDeserializer<OpenApi>(OpenApi::class.java, OpenApi)

		/**
		 * Wraps one serialized key name. As a data class it compares by value, so an extension key
		 * and a standard key with the same text are equal. set is a one-element set of this key.
		 */
		data class Fields(val value: String) {
			val set = setOf(this)

			companion object {

				val openapi = Fields("openapi")
				val info = Fields("info")
				val externalDocs = Fields("externalDocs")
				val servers = Fields("servers")
				val security = Fields("security")
				val tags = Fields("tags")
				val paths = Fields("paths")
				val components = Fields("components")

				// Default order for the eight standard keys. It is used as the constructor default
				// and appended by cleanupFields.
				val all = setOf(
					openapi,
					info,
					externalDocs,
					servers,
					security,
					tags,
					paths,
					components
				)

				// Empty, so the filter in cleanupFields removes nothing.
				val skip = setOf<Fields>()

				// toSet keeps the first-seen order, and adding all appends only the standard keys
				// not already present. For example, [x-a, info] becomes [x-a, info, openapi,
				// externalDocs, …].
				fun cleanupFields(fields: Iterable<Fields>): Set<Fields> {
					return fields.filter { it !in skip }.toSet() + all
				}
				// Converts the key order recorded in the Wrapper and normalizes it in the same way
				// as cleanupFields.
				fun fromWrapper(wrapper: Wrapper): Set<Fields> {
					return cleanupFields(wrapper.getFieldOrder().map { Fields(it) })
				}
			}
		}

		/**
		 * extensionParser receives the wrapper and parseWrapperWithExtensions. The signature of
		 * that function shows it supplies the extensions Field and the field order.
		 */
		override fun parseWrapper(wrapper: Wrapper): OpenApi {
			return extensionParser(wrapper, ::parseWrapperWithExtensions)
		}
		/**
		 * Reads each standard key through wrapper.get(name).getNullOrElse. Single values go
		 * through nested getSingle calls, and lists go through getList with getNullOrElse on each
		 * element. The field order adds Fields.all after the parsed keys.
		 */
		fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>, fieldOrder: Set<String>) = OpenApi(
				_openapi = wrapper.get("openapi").getNullOrElse {
					getSingle {
						getSingle {
							// openapi is the only property read as a plain string.
							getString()
						}
					}
				},
				_info = wrapper.get("info").getNullOrElse {
					getSingle {
						getSingle {
							// Entity-valued keys delegate to the target type's companion
							// parseEntity.
							getSingle(Info.Companion::parseEntity)
						}
					}
				},
				_externalDocs = wrapper.get("externalDocs").getNullOrElse {
					getSingle {
						getSingle {
							getSingle(ExternalDocumentation.Companion::parseEntity)
						}
					}
				},
				_servers = wrapper.get("servers").getNullOrElse {
					// Each list element passes through its own getNullOrElse before the Server is
					// parsed.
					getList {
						getNullOrElse {
							getSingle(Server.Companion::parseEntity)
						}
					}
				},
				_security = wrapper.get("security").getNullOrElse {
					getList {
						// Elements are parsed the same way as servers, with SecurityRequirement's
						// parser.
						getNullOrElse {
							getSingle(SecurityRequirement.Companion::parseEntity)
						}
					}
				},
				_tags = wrapper.get("tags").getNullOrElse {
					getList {
						// Each tag element is handled on its own through getNullOrElse and then
						// Tag.parseEntity.
						getNullOrElse {
							getSingle(Tag.Companion::parseEntity)
						}
					}
				},
				_paths = wrapper.get("paths").getNullOrElse {
					getSingle {
						getSingle {
							// Parsed the same way as info, through Paths.parseEntity.
							getSingle(Paths.Companion::parseEntity)
						}
					}
				},
				_components = wrapper.get("components").getNullOrElse {
					getSingle {
						getSingle {
							// Components follow the same nested single-value path as info and
							// paths.
							getSingle(Components.Companion::parseEntity)
						}
					}
				},
				_extensions = extensions,
				__field_order = fieldOrder.map { Fields(it) }.toSet() + Fields.all
			)

	}

}
