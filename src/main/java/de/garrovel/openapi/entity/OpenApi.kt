/*
 * Models the root of an OpenAPI description as an immutable value whose properties each sit in a
 * Field that starts unset. Every setter, updater, merger and adder returns a new instance through
 * copy, so callers must keep the returned object. For each property, the set, update and add
 * variants all end in one setXField. The merge variants do nothing for a null incoming value, fill
 * an empty slot directly, and otherwise combine. The version string is replaced, nested entities
 * merge through their own mergeEntity, lists are joined and deduplicated, and extensions go
 * through mergeMap. Jackson reads and writes the type through the companion Parser, which builds
 * instances from a Wrapper.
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
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Both Jackson hooks name nested companion classes, so mapping goes through the companion Parser
 * rather than straight to the data-class constructor.
 */
@JsonSerialize(using = OpenApi.Companion.Serializer::class)
@JsonDeserialize(using = OpenApi.Companion.Deserializer::class)
data class OpenApi(
  val _openapi: Field<String?> = Field.unset(),
  val _info: Field<Info?> = Field.unset(),
  val _externalDocs: Field<ExternalDocumentation?> = Field.unset(),
  val _servers: Field<List<Server>?> = Field.unset(),
  val _security: Field<List<SecurityRequirement>?> = Field.unset(),
  val _tags: Field<List<Tag>?> = Field.unset(),
  val _paths: Field<Paths?> = Field.unset(),
  val _components: Field<Components?> = Field.unset(),
  val _extensions: Field<Map<String, Extension>?> = Field.unset(),
) : Entity {

  /**
   * Built once per instance on first access; the vals it reads never change on an instance, so the
   * descriptor cannot drift from them. The map pairs each serialized key name with its Field,
   * while the extensions Field is passed in a separate list rather than under a key.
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
        "components" to _components,
      ),
      listOf(_extensions),
      emptyList(),
    )
  }

  /**
   * Reads through getOrNull, so an unset field and one set to null both come back as null here.
   */
  val openapi: String? get() = _openapi.getOrNull()

  /**
   * Every other openapi mutator ends here; copy leaves all other fields and this instance
   * untouched.
   */
  fun setOpenapiField(openapi: Field<String?>): OpenApi = copy(_openapi = openapi)

  fun updateOpenapiField(updater: (field: Field<String?>) -> Field<String?>): OpenApi = setOpenapiField(updater(this._openapi))

  /**
   * The updater sees the plain value, and its result is always wrapped with Field(...), so an
   * updater returning null gives a field holding null rather than Field.unset().
   */
  @JvmName("updateOpenapi")
  fun updateOpenapi(updater: (field: String?) -> String?): OpenApi = updateOpenapiField { field -> Field(updater(field.getOrNull())) }

  /**
   * Only the value is passed on, so an incoming field that is unset or holds null leaves this
   * field as it is.
   */
  fun mergeOpenapiField(openapiFieldToMerge: Field<String?>): OpenApi = mergeOpenapi(openapiFieldToMerge.getOrNull())

  fun mergeOpenapi(openapiToMerge: String?): OpenApi {
    // shortcut nop merge
    if (openapiToMerge == null) return this
    val oldOpenapi = _openapi.getOrNull()
    // For this string the incoming non-null value wins: merging "3.0.3" into a document holding
    // "3.1.0" gives "3.0.3".
    return if (oldOpenapi == null) setOpenapiField(Field(openapiToMerge))
    else setOpenapi(openapiToMerge)
  }

  fun setOpenapi(openapi: String?): OpenApi = setOpenapiField(Field(openapi))

  fun unsetOpenapi(): OpenApi = setOpenapiField(Field.unset())

  fun addOpenapi(openapi: String): OpenApi {
    // Refuses to overwrite a non-null value; a field that is unset or holds null accepts the new
    // value.
    if (this.openapi != null) throw IllegalStateException("Field openapi of Entity OpenApi is already set to '${this.openapi}', refused to add new value '${openapi}'")
    return setOpenapi(openapi)
  }

  val info: Info? get() = _info.getOrNull()

  fun setInfoField(info: Field<Info?>): OpenApi = copy(_info = info)

  fun updateInfoField(updater: (field: Field<Info?>) -> Field<Info?>): OpenApi = setInfoField(updater(this._info))

  @JvmName("updateInfo")
  fun updateInfo(updater: (field: Info?) -> Info?): OpenApi = updateInfoField { field -> Field(updater(field.getOrNull())) }

  fun mergeInfoField(infoFieldToMerge: Field<Info?>): OpenApi = mergeInfo(infoFieldToMerge.getOrNull())

  fun mergeInfo(infoToMerge: Info?): OpenApi {
    // shortcut nop merge
    if (infoToMerge == null) return this
    val oldInfo = _info.getOrNull()
    // With no old Info the incoming one is stored as is; otherwise the existing Info merges the
    // incoming one through mergeEntity, and that result is stored.
    return if (oldInfo == null) setInfoField(Field(infoToMerge))
    else setInfo(oldInfo.mergeEntity(infoToMerge))
  }

  fun setInfo(info: Info?): OpenApi = setInfoField(Field(info))

  fun unsetInfo(): OpenApi = setInfoField(Field.unset())

  fun addInfo(info: Info): OpenApi {
    // Same guard as addOpenapi: only a null or unset info may be filled, anything else throws
    // IllegalStateException.
    if (this.info != null) throw IllegalStateException("Field info of Entity OpenApi is already set to '${this.info}', refused to add new value '${info}'")
    return setInfo(info)
  }

  val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()

  fun setExternalDocsField(externalDocs: Field<ExternalDocumentation?>): OpenApi = copy(_externalDocs = externalDocs)

  fun updateExternalDocsField(updater: (field: Field<ExternalDocumentation?>) -> Field<ExternalDocumentation?>): OpenApi = setExternalDocsField(updater(this._externalDocs))

  @JvmName("updateExternalDocs")
  fun updateExternalDocs(updater: (field: ExternalDocumentation?) -> ExternalDocumentation?): OpenApi = updateExternalDocsField { field -> Field(updater(field.getOrNull())) }

  fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation?>): OpenApi = mergeExternalDocs(externalDocsFieldToMerge.getOrNull())

  fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): OpenApi {
    // shortcut nop merge
    if (externalDocsToMerge == null) return this
    val oldExternalDocs = _externalDocs.getOrNull()
    // Same rule as mergeInfo: an empty slot takes the incoming value, and a present one merges it
    // in through mergeEntity.
    return if (oldExternalDocs == null) setExternalDocsField(Field(externalDocsToMerge))
    else setExternalDocs(oldExternalDocs.mergeEntity(externalDocsToMerge))
  }

  fun setExternalDocs(externalDocs: ExternalDocumentation?): OpenApi = setExternalDocsField(Field(externalDocs))

  fun unsetExternalDocs(): OpenApi = setExternalDocsField(Field.unset())

  fun addExternalDocs(externalDocs: ExternalDocumentation): OpenApi {
    if (this.externalDocs != null) throw IllegalStateException("Field externalDocs of Entity OpenApi is already set to '${this.externalDocs}', refused to add new value '${externalDocs}'")
    return setExternalDocs(externalDocs)
  }

  val servers: List<Server>? get() = _servers.getOrNull()

  fun setServersField(servers: Field<List<Server>?>): OpenApi = copy(_servers = servers)

  fun updateServersField(updater: (field: Field<List<Server>?>) -> Field<List<Server>?>): OpenApi = setServersField(updater(this._servers))

  @JvmName("updateServers")
  fun updateServers(updater: (field: List<Server>?) -> List<Server>?): OpenApi = updateServersField { field -> Field(updater(field.getOrNull())) }

  fun mergeServersField(serversFieldToMerge: Field<List<Server>?>): OpenApi = mergeServers(serversFieldToMerge.getOrNull())

  fun mergeServers(serversToMerge: List<Server>?): OpenApi {
    // shortcut nop merge
    if (serversToMerge == null) return this
    val oldServers = _servers.getOrNull()
    // The two lists are joined, and distinct keeps the first copy of each item by equals: old [a,
    // b] merged with [b, c] becomes [a, b, c]. When the old list is missing, the incoming one is
    // stored without deduplication.
    return if (oldServers == null) setServersField(Field(serversToMerge))
    else setServers((oldServers + serversToMerge).distinct())
  }

  fun setServers(servers: List<Server>?): OpenApi = setServersField(Field(servers))

  fun unsetServers(): OpenApi = setServersField(Field.unset())

  /**
   * Unlike mergeServers, this appends without deduplication and treats a missing list on either
   * side as empty. So [a] plus [a] gives [a, a], and adding null to an unset field stores an empty
   * list.
   */
  fun addServers(servers: List<Server>?): OpenApi = setServers(this.servers.orEmpty() + servers.orEmpty())

  fun addServers(vararg servers: Server): OpenApi = addServers(servers.toList())

  val security: List<SecurityRequirement>? get() = _security.getOrNull()

  fun setSecurityField(security: Field<List<SecurityRequirement>?>): OpenApi = copy(_security = security)

  fun updateSecurityField(updater: (field: Field<List<SecurityRequirement>?>) -> Field<List<SecurityRequirement>?>): OpenApi = setSecurityField(updater(this._security))

  @JvmName("updateSecurity")
  fun updateSecurity(updater: (field: List<SecurityRequirement>?) -> List<SecurityRequirement>?): OpenApi = updateSecurityField { field -> Field(updater(field.getOrNull())) }

  fun mergeSecurityField(securityFieldToMerge: Field<List<SecurityRequirement>?>): OpenApi = mergeSecurity(securityFieldToMerge.getOrNull())

  fun mergeSecurity(securityToMerge: List<SecurityRequirement>?): OpenApi {
    // shortcut nop merge
    if (securityToMerge == null) return this
    val oldSecurity = _security.getOrNull()
    // Same union rule as mergeServers: joined in order, then deduplicated by equals.
    return if (oldSecurity == null) setSecurityField(Field(securityToMerge))
    else setSecurity((oldSecurity + securityToMerge).distinct())
  }

  fun setSecurity(security: List<SecurityRequirement>?): OpenApi = setSecurityField(Field(security))

  fun unsetSecurity(): OpenApi = setSecurityField(Field.unset())

  /**
   * Plain append like addServers: no deduplication, and a null on either side counts as empty.
   */
  fun addSecurity(security: List<SecurityRequirement>?): OpenApi = setSecurity(this.security.orEmpty() + security.orEmpty())

  fun addSecurity(vararg security: SecurityRequirement): OpenApi = addSecurity(security.toList())

  val tags: List<Tag>? get() = _tags.getOrNull()

  fun setTagsField(tags: Field<List<Tag>?>): OpenApi = copy(_tags = tags)

  fun updateTagsField(updater: (field: Field<List<Tag>?>) -> Field<List<Tag>?>): OpenApi = setTagsField(updater(this._tags))

  @JvmName("updateTags")
  fun updateTags(updater: (field: List<Tag>?) -> List<Tag>?): OpenApi = updateTagsField { field -> Field(updater(field.getOrNull())) }

  fun mergeTagsField(tagsFieldToMerge: Field<List<Tag>?>): OpenApi = mergeTags(tagsFieldToMerge.getOrNull())

  fun mergeTags(tagsToMerge: List<Tag>?): OpenApi {
    // shortcut nop merge
    if (tagsToMerge == null) return this
    val oldTags = _tags.getOrNull()
    // Tags are joined and deduplicated by equals like servers, so two Tag objects that differ in
    // any property both stay.
    return if (oldTags == null) setTagsField(Field(tagsToMerge))
    else setTags((oldTags + tagsToMerge).distinct())
  }

  fun setTags(tags: List<Tag>?): OpenApi = setTagsField(Field(tags))

  fun unsetTags(): OpenApi = setTagsField(Field.unset())

  /**
   * The result is always a set Field, even when both sides are empty.
   */
  fun addTags(tags: List<Tag>?): OpenApi = setTags(this.tags.orEmpty() + tags.orEmpty())

  fun addTags(vararg tags: Tag): OpenApi = addTags(tags.toList())

  val paths: Paths? get() = _paths.getOrNull()

  fun setPathsField(paths: Field<Paths?>): OpenApi = copy(_paths = paths)

  fun updatePathsField(updater: (field: Field<Paths?>) -> Field<Paths?>): OpenApi = setPathsField(updater(this._paths))

  @JvmName("updatePaths")
  fun updatePaths(updater: (field: Paths?) -> Paths?): OpenApi = updatePathsField { field -> Field(updater(field.getOrNull())) }

  fun mergePathsField(pathsFieldToMerge: Field<Paths?>): OpenApi = mergePaths(pathsFieldToMerge.getOrNull())

  fun mergePaths(pathsToMerge: Paths?): OpenApi {
    // shortcut nop merge
    if (pathsToMerge == null) return this
    val oldPaths = _paths.getOrNull()
    // Paths from both documents are combined by the existing Paths object's mergeEntity; this
    // method only picks between storing and merging.
    return if (oldPaths == null) setPathsField(Field(pathsToMerge))
    else setPaths(oldPaths.mergeEntity(pathsToMerge))
  }

  fun setPaths(paths: Paths?): OpenApi = setPathsField(Field(paths))

  fun unsetPaths(): OpenApi = setPathsField(Field.unset())

  fun addPaths(paths: Paths): OpenApi {
    // Throws IllegalStateException rather than combining; mergePaths is the way to add to existing
    // paths.
    if (this.paths != null) throw IllegalStateException("Field paths of Entity OpenApi is already set to '${this.paths}', refused to add new value '${paths}'")
    return setPaths(paths)
  }

  val components: Components? get() = _components.getOrNull()

  fun setComponentsField(components: Field<Components?>): OpenApi = copy(_components = components)

  fun updateComponentsField(updater: (field: Field<Components?>) -> Field<Components?>): OpenApi = setComponentsField(updater(this._components))

  @JvmName("updateComponents")
  fun updateComponents(updater: (field: Components?) -> Components?): OpenApi = updateComponentsField { field -> Field(updater(field.getOrNull())) }

  fun mergeComponentsField(componentsFieldToMerge: Field<Components?>): OpenApi = mergeComponents(componentsFieldToMerge.getOrNull())

  fun mergeComponents(componentsToMerge: Components?): OpenApi {
    // shortcut nop merge
    if (componentsToMerge == null) return this
    val oldComponents = _components.getOrNull()
    // Components follow the same rule: an empty slot takes the incoming object, and a present one
    // merges it through mergeEntity.
    return if (oldComponents == null) setComponentsField(Field(componentsToMerge))
    else setComponents(oldComponents.mergeEntity(componentsToMerge))
  }

  fun setComponents(components: Components?): OpenApi = setComponentsField(Field(components))

  fun unsetComponents(): OpenApi = setComponentsField(Field.unset())

  fun addComponents(components: Components): OpenApi {
    if (this.components != null) throw IllegalStateException("Field components of Entity OpenApi is already set to '${this.components}', refused to add new value '${components}'")
    return setComponents(components)
  }

  /**
   * Unlike the other getters, this one never returns null: an unset field or a null map both read
   * as an empty map.
   */
  val extensions: Map<String, Extension>
    get() = _extensions.getOrNull().orEmpty()

  fun setExtensionsField(extensions: Field<Map<String, Extension>?>): OpenApi = copy(_extensions = extensions)

  fun updateExtensionsField(updater: (field: Field<Map<String, Extension>?>) -> Field<Map<String, Extension>?>): OpenApi = setExtensionsField(updater(this._extensions))

  @JvmName("updateExtensions")
  fun updateExtensions(updater: (field: Map<String, Extension>?) -> Map<String, Extension>?): OpenApi = updateExtensionsField { field -> Field(updater(field.getOrNull())) }

  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>?>): OpenApi = mergeExtensions(extensionsFieldToMerge.getOrNull())

  fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): OpenApi {
    // shortcut nop merge
    if (extensionsToMerge == null) return this
    val oldExtensions = _extensions.getOrNull()
    // How two present maps combine is left to mergeMap; this method only handles the null and
    // empty-slot cases.
    return if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge))
    else setExtensions(oldExtensions.mergeMap(extensionsToMerge))
  }

  /**
   * Takes a non-null map, unlike the other setters; unsetExtensions is the way to clear the field.
   */
  fun setExtensions(extensions: Map<String, Extension>): OpenApi = setExtensionsField(Field(extensions))

  fun unsetExtensions(): OpenApi = setExtensionsField(Field.unset())

  fun addExtensions(extensions: Map<String, Extension>): OpenApi {
    // Goes through merge instead of a guard, so it throws no exception when extensions already
    // exist, unlike addInfo or addPaths.
    return mergeExtensions(extensions)
  }

  fun addExtensions(vararg extensions: Pair<String, Extension>): OpenApi {
    return addExtensions(extensions.toMap())
  }

  // the value may be null; it is passed on as is
  @Suppress("UNCHECKED_CAST")
  fun addExtension(key: String, value: Extension?): OpenApi = addExtensions((key to value) as Pair<String, Extension>)

  /**
   * A single pair becomes a one-entry map and takes the same merge path.
   */
  fun addExtension(pair: Pair<String, Extension>): OpenApi = addExtensions(mapOf(pair))

  /**
   * Replaces the data-class default with a YAML rendering of the whole tree, so printing or
   * logging an instance serializes it.
   */
  override fun toString(): String = toYamlString(this)

  /**
   * Only another OpenApi can be merged; a null other returns this unchanged, and any other Entity
   * type throws NotImplementedError.
   */
  override fun mergeEntity(other: Entity?): OpenApi {
    // shortcut nop merge
    if (other == null) return this
    return when (other) {
      is OpenApi -> merge(other)
      else -> throw NotImplementedError()
    }
  }

  fun merge(other: OpenApi?): OpenApi {
    // shortcut nop merge
    if (other == null) return this
    // Chains one merge per property, each returning a new copy. Other's raw Fields are passed in,
    // so any of them that is unset or null leaves the matching field of this instance unchanged.
    return mergeOpenapiField(other._openapi)
      .mergeInfoField(other._info)
      .mergeExternalDocsField(other._externalDocs)
      .mergeServersField(other._servers)
      .mergeSecurityField(other._security)
      .mergeTagsField(other._tags)
      .mergePathsField(other._paths)
      .mergeComponentsField(other._components)
      .mergeExtensionsField(other._extensions)
  }

  companion object : Parser<OpenApi> {
    /**
     * Nested so the annotations on the class can name them; each passes the class and this Parser
     * to the generic entity base.
     */
    class Deserializer : EntityDeserializer<OpenApi>(OpenApi::class.java, this)
    class Serializer : EntitySerializer<OpenApi>(OpenApi::class.java, this)

    /**
     * Hands the wrapper, together with a reference built from this companion, to the shared
     * extensionParser.
     */
    override fun parseWrapper(wrapper: Wrapper): OpenApi = extensionParser(wrapper, OpenApiParseWrapperRef(OpenApi))

    /**
     * Reads each named key from the wrapper with getNullOrElse and its matching field parser.
     * Extensions are not read from the wrapper here; they arrive already built as a Field.
     */
    fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>?>): OpenApi = OpenApi(
      _openapi = wrapper["openapi"].getNullOrElse(StringField),
      _info = wrapper["info"].getNullOrElse(InfoField),
      _externalDocs = wrapper["externalDocs"].getNullOrElse(ExternalDocumentationField),
      _servers = wrapper["servers"].getNullOrElse(ServerList),
      _security = wrapper["security"].getNullOrElse(SecurityRequirementListField),
      _tags = wrapper["tags"].getNullOrElse(TagListField),
      _paths = wrapper["paths"].getNullOrElse(PathsField),
      _components = wrapper["components"].getNullOrElse(ComponentsField),
      _extensions = extensions,
    )
  }
}
