/*
 * Holds the API's path map and its x- extensions as an immutable value that is parsed from a
 * wrapper and written back through the Jackson serializer pair in the companion. The companion's
 * parser reads the whole wrapper as a map of path keys to nullable path items. extensionParser
 * supplies the extensions and the document's key order. Every setter, updater and merge goes
 * through copy and then updateFields, so __field_order is rebuilt from the keys actually present
 * and stays in step with both maps. merge joins the values first and the key order last, keeping
 * this side's order ahead of the other's.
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
 * The paths of the API: each path key maps to its path item, written inline beside the x- keys.
 */
@JsonSerialize(using = Paths.Companion.Serializer::class)
@JsonDeserialize(using = Paths.Companion.Deserializer::class)
data class Paths(
  val _pathItems: Field<Map<String, PathItem?>> = Field.unset(),
  val _extensions: Field<Map<String, Extension?>> = Field.unset(),
  val __field_order: Set<Fields> = Fields.all,
) : Entity {
  /**
   * Built lazily once per instance, so each copy computes its own descriptor. There are no named
   * fields here, and both maps sit in the list where the other entities put only their extensions,
   * so path keys are written as top-level keys next to the x- keys.
   */
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(
      this,
      null,
      mapOf(),
      listOf(
        _pathItems,
        _extensions,
      ),
      listOf(),
      __field_order.map { field -> field.value },
    )
  }

  /** (Map<String, PathItem>) The relative path of an endpoint and its operations. */
  val pathItems: Map<String, PathItem?> get() = _pathItems.getOrNull() ?: emptyMap()
  /**
   * The updateFields call keeps __field_order in step with the map: a new path key is appended to
   * the order and a removed one drops out.
   */
  fun setPathItemsField(pathItems: Field<Map<String, PathItem?>>) = this.copy(_pathItems = pathItems).updateFields()
  fun updatePathItemsField(updater: ((Field<Map<String, PathItem?>>) -> Field<Map<String, PathItem?>>)) = setPathItemsField(updater(_pathItems))
  /**
   * The updater runs inside Field.flatMap, and its result is wrapped in a new Field before it is
   * stored through setPathItemsField.
   */
  fun updatePathItems(updater: ((Map<String, PathItem?>) -> Map<String, PathItem?>)) = updatePathItemsField { m -> m.flatMap { Field(updater(it)) } }
  fun mergePathItemsField(pathItemsFieldToMerge: Field<Map<String, PathItem?>>): Paths = mergePathItems(pathItemsFieldToMerge.getOrNull())
  /**
   * A path present on both sides has its path items merged; new paths are appended.
   */
  fun mergePathItems(pathItemsToMerge: Map<String, PathItem?>?): Paths =
    when (pathItemsToMerge) {
      // A null input, which includes a field whose getOrNull is null when passed through
      // mergePathItemsField, returns this unchanged and leaves the order as it is.
      null -> this
      else -> when (val oldPathItems = _pathItems.getOrNull()) {
        // With no current map, the incoming map is taken as it is, so its keys keep their own
        // order.
        null -> setPathItemsField(Field(pathItemsToMerge))
        else -> setPathItems(mergeMap(oldPathItems, pathItemsToMerge))
      }
    }
  fun setPathItems(pathItems: Map<String, PathItem?>): Paths = setPathItemsField(Field(pathItems))
  fun unsetPathItems(): Paths = setPathItemsField(Field.unset())
  /**
   * Adding merges rather than replaces, so a path key that is already present goes through
   * mergeMap instead of being refused.
   */
  fun addPathItems(pathItems: Map<String, PathItem?>): Paths = mergePathItems(pathItems)
  fun addPathItems(vararg pathItems: Pair<String, PathItem?>) = addPathItems(pathItems.toMap())
  /**
   * For example, addPathItem("/pets", item) becomes a one-entry map and ends in mergePathItems.
   */
  fun addPathItem(key: String, value: PathItem?) = addPathItems(key to value)
  fun addPathItem(pair: Pair<String, PathItem?>) = addPathItems(mapOf(pair))

  /** (Map<String, Extension>) ^x- */
  val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: emptyMap()
  fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = this.copy(_extensions = extensions).updateFields()
  fun updateExtensionsField(updater: ((Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>)) = setExtensionsField(updater(_extensions))
  fun updateExtensions(updater: ((Map<String, Extension?>) -> Map<String, Extension?>)) = updateExtensionsField { m -> m.flatMap { Field(updater(it)) } }
  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Paths = mergeExtensions(extensionsFieldToMerge.getOrNull())
  /**
   * Follows the same three cases as mergePathItems: a null input leaves this unchanged, a missing
   * current map takes the incoming one, and otherwise the two maps go through mergeMap with the
   * current map first.
   */
  fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Paths =
    when (extensionsToMerge) {
      null -> this
      else -> when (val oldExtensions = _extensions.getOrNull()) {
        null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(mergeMap(oldExtensions, extensionsToMerge))
      }
    }
  fun setExtensions(extensions: Map<String, Extension?>): Paths = setExtensionsField(Field(extensions))
  fun unsetExtensions(): Paths = setExtensionsField(Field.unset())
  fun addExtensions(extensions: Map<String, Extension?>): Paths = mergeExtensions(extensions)
  fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
  fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
  fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

  /**
   * Prints the entity as YAML through toYamlString instead of the data class property listing.
   */
  override fun toString() = toYamlString(this, false)

  /**
   * The path keys and extension keys, in their stored order first, new ones after.
   */
  val fields: Set<Fields> get() {
    // Worked example: with stored order [x-b, /a] and keys /a, /b and x-b present, the filter
    // keeps [x-b, /a] and /b is appended. The result is [x-b, /a, /b]. Fields.all adds nothing
    // because it is empty.
    val allFields = setOfNotNull(
      Fields.all,
      getFields(_pathItems)?.map { value -> Fields(value) }?.toSet(),
      getFields(_extensions)?.map { value -> Fields(value) }?.toSet(),
    ).flatten().toSet()
    // Names whose key is gone are dropped here, so an old entry in __field_order does not reach
    // the descriptor.
    val ordered = __field_order.filter { it in allFields }
    return Fields.cleanupFields(ordered.toSet() + allFields)
  }

  /**
   * Only the order is replaced; both maps stay as they are.
   */
  fun updateFields(): Paths = this.copy(__field_order = fields)

  /**
   * A null other returns this, another Paths is merged, and any other entity type throws
   * NotImplementedError.
   */
  override fun mergeEntity(other: Entity?): Paths = when (other) {
    null -> this
    is Paths -> merge(other)
    else -> throw NotImplementedError()
  }

  /**
   * This side's order comes first, so a key present on both sides keeps this side's position.
   * updateFields then drops names that neither map holds.
   */
  fun mergeFields(other: Paths) = this.copy(__field_order = Fields.cleanupFields(this.__field_order + other.__field_order)).updateFields()

  /**
   * Values are merged before the order, so mergeFields works on the merged maps. A null other
   * returns this.
   */
  fun merge(other: Paths?): Paths = when (other) {
    null -> this
    else -> this
      .mergePathItemsField(other._pathItems)
      .mergeExtensionsField(other._extensions)
      .mergeFields(other)
  }

  companion object : Parser<Paths> {
    /**
     * extensionParser is given parseWrapperWithExtensions and calls it with the extensions field
     * and the key order it collects.
     */
    override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

    fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>, fieldOrder: Set<String>): Paths =
      Paths(
        _pathItems = wrapper.getUnlessEmpty {
          // The wrapper itself is read as the map, because path keys are not nested under a named
          // key.
          getMap {
            // A null under a path key becomes a null entry, which the map's PathItem? value type
            // allows.
            getNullOrElse {
              // Each non-null value is parsed by PathItem.parseEntityOpt.
              getSingle(PathItem.Companion::parseEntityOpt)
            }
          }
        },
        _extensions = extensions,
        __field_order = fieldOrder.map { value -> Fields(value) }.toSet() + Fields.all,
      )

    /**
     * Serializer and Deserializer bind Jackson's handling of Paths to the companion parser, as
     * named in the class annotations.
     */
    class Serializer : EntitySerializer<Paths>(Paths::class.java, Companion)
    class Deserializer : EntityDeserializer<Paths>(Paths::class.java, Companion)

    /**
     * A key name used in the order. Paths has no fixed keys, so all is empty and cleanupFields
     * only strips skip.
     */
    data class Fields(val value: String) {
      val set: Set<Fields> = setOf(this)

      companion object {
        fun cleanupFields(fields: Iterable<Fields>): Set<Fields> = fields.filterNot(skip::contains).toSet() + all

        // Builds an order from the wrapper's key order and applies the same cleanup.
        fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.fieldOrder.map { Fields(it) })

        val all: Set<Fields> = setOf()

        // "pathItems" is the name of the inlined map, never a key of the document.
        val skip: Set<Fields> = setOf(Fields("pathItems"))
      }
    }
  }
}
