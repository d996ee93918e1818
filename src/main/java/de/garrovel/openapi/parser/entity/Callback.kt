/*
 * Models an OpenAPI callback as an immutable value whose path items and x- extensions are each
 * held in a Field that may be set or unset. Every setter, updater and merge returns a copy and
 * ends in setPathItemsField or setExtensionsField, which call updateFields to recompute
 * __field_order from the current maps. Parsing enters through the companion's parseWrapper, which
 * lets extensionParser supply extensions and key order to parseWrapperWithExtensions.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Both annotations route Jackson through EntitySerializer and EntityDeserializer built on the
 * companion, so reading goes through its ReferenceParser implementation.
 */
@JsonSerialize(using = Callback.Companion.Serializer::class)
@JsonDeserialize(using = Callback.Companion.Deserializer::class)
data class Callback(
  val _pathItems: Field<Map<String, PathItem?>> = Field.unset(),
  val _extensions: Field<Map<String, Extension?>> = Field.unset(),
  val __field_order: Set<Fields> = Fields.all,
  override val __referenceName: String? = null
): Referenceable {
  /**
   * Lazy per instance, and every change produces a new instance through copy(), so the descriptor
   * always reflects the copy it belongs to.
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

  // object fields:

  /** (Map<String, PathItem>) A Path Item Object used to define a callback request and expected responses. */
  val pathItems : Map<String, PathItem?> get() = _pathItems.getOrNull() ?: emptyMap()
  /**
   * Every other path-item mutator that changes something ends here, so the field order is
   * refreshed after each change.
   */
  fun setPathItemsField(`pathItems` : Field<Map<String, PathItem?>>) = this.copy(_pathItems = `pathItems`).updateFields()
  fun updatePathItemsField(updater : ((Field<Map<String, PathItem?>>) -> Field<Map<String, PathItem?>>)) = setPathItemsField(updater(_pathItems))
  /**
   * The updater runs inside Field.flatMap on the current field, so whether it runs for an unset
   * field is decided by Field.
   */
  fun updatePathItems(updater : ((Map<String, PathItem?>) -> Map<String, PathItem?>)) = updatePathItemsField{ m -> m.flatMap{ Field(updater(it)) } }
  fun mergePathItemsField(pathItemsFieldToMerge : Field<Map<String, PathItem?>>): Callback = mergePathItems(pathItemsFieldToMerge.getOrNull())
  /**
   * A null argument returns this unchanged; an unset current map is replaced outright; otherwise
   * mergeMap combines old and new, with the incoming map passed second.
   */
  fun mergePathItems(pathItemsToMerge : Map<String, PathItem?>?): Callback =
    when (pathItemsToMerge){
      null -> this
      else -> {
        val oldPathItems = _pathItems.getOrNull()
        when (oldPathItems){
          null -> setPathItemsField(Field(pathItemsToMerge))
          else -> setPathItems(mergeMap(oldPathItems, pathItemsToMerge))
        }
      }
  }
  fun setPathItems(`pathItems` : Map<String, PathItem?>): Callback = setPathItemsField(Field(pathItems))
  fun unsetPathItems(): Callback = setPathItemsField(Field.unset())
  /**
   * Adding is merging, so a key that already exists goes through mergeMap rather than a direct
   * overwrite.
   */
  fun addPathItems(pathItems: Map<String, PathItem?>): Callback = mergePathItems(pathItems)
  fun addPathItems(vararg pathItems: Pair<String,  PathItem?>) = addPathItems(pathItems.toMap())
  fun addPathItem(key: String,  value: PathItem?) = addPathItems(key to value)
  fun addPathItem(pair: Pair<String,  PathItem?>) = addPathItems(mapOf(pair))

  // patterned fields:

  /** (Map<String, Extension>) ^x- */
  val extensions : Map<String, Extension?> get() = _extensions.getOrNull() ?: emptyMap()
  fun setExtensionsField(`extensions` : Field<Map<String, Extension?>>) = this.copy(_extensions = `extensions`).updateFields()
  fun updateExtensionsField(updater : ((Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>)) = setExtensionsField(updater(_extensions))
  fun updateExtensions(updater : ((Map<String, Extension?>) -> Map<String, Extension?>)) = updateExtensionsField{ m -> m.flatMap{ Field(updater(it)) } }
  fun mergeExtensionsField(extensionsFieldToMerge : Field<Map<String, Extension?>>): Callback = mergeExtensions(extensionsFieldToMerge.getOrNull())
  /**
   * Follows the same three cases as mergePathItems.
   */
  fun mergeExtensions(extensionsToMerge : Map<String, Extension?>?): Callback =
    when (extensionsToMerge){
      null -> this
      else -> {
        val oldExtensions = _extensions.getOrNull()
        when (oldExtensions){
          null -> setExtensionsField(Field(extensionsToMerge))
          else -> setExtensions(mergeMap(oldExtensions, extensionsToMerge))
        }
      }
  }
  fun setExtensions(`extensions` : Map<String, Extension?>): Callback = setExtensionsField(Field(extensions))
  fun unsetExtensions(): Callback = setExtensionsField(Field.unset())
  fun addExtensions(extensions: Map<String, Extension?>): Callback = mergeExtensions(extensions)
  fun addExtensions(vararg extensions: Pair<String,  Extension?>) = addExtensions(extensions.toMap())
  fun addExtension(key: String,  value: Extension?) = addExtensions(key to value)
  fun addExtension(pair: Pair<String,  Extension?>) = addExtensions(mapOf(pair))

  // pseudo fields:

  override fun toString() = toYamlString(this, false)

  /**
   * Keeps names already in __field_order in their old position and appends any new names the maps
   * yield. For example, if the order is [x-a] and the maps yield x-b and x-a, the result is [x-a,
   * x-b].
   */
  val fields: Set<Fields> get() {
    val allFields = setOfNotNull(
      Fields.all,
      getFields(_pathItems)?.map{ value -> Fields(value) }?.toSet(), // map fields
      getFields(_extensions)?.map{ value -> Fields(value) }?.toSet(), // map fields
    ).flatten().toSet()
    // Names no longer produced by either map drop out here.
    val ordered = __field_order.filter{ it in allFields } // keep order
    return Fields.cleanupFields(ordered.toSet() + allFields)
  }

  fun updateFields(): Callback = this.copy(__field_order = fields)

  /**
   * Only another Callback can be merged: null returns this, and any other Entity type throws
   * NotImplementedError.
   */
  override fun mergeEntity(other: Entity?): Callback = when (other) {
    null -> this
    else -> when (other) {
      is Callback -> merge(other)
      else -> throw NotImplementedError()
    }
  }

  /**
   * Unions both orders with this one's names first; updateFields then reconciles the result with
   * the merged maps.
   */
  fun mergeFields(other: Callback) = this.copy(__field_order = Fields.cleanupFields(this.__field_order + other.__field_order)).updateFields()

  /**
   * Path items merge first, then extensions, then order, so mergeFields sees the maps that are
   * already merged.
   */
  fun merge(other: Callback?): Callback = when (other) {
      null -> this
      else -> this
        .mergePathItemsField(other._pathItems) // map fields
        .mergeExtensionsField(other._extensions) // map fields
        .mergeFields(other)
  }

  /**
   * For the name onEvent this gives #/components/callbacks/onEvent; without a name there is no
   * reference path.
   */
  override val referencePath: String? get() = if (__referenceName == null) null else "#/components/callbacks/$__referenceName"
  /**
   * Changes only the name and leaves the field order as it is.
   */
  fun setReferenceName(name: String): Callback = this.copy(__referenceName = name)

  companion object: ReferenceParser<Callback> {
    override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

    fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>, fieldOrder: Set<String>): Callback {
      // Map values are read through getNullOrElse and PathItem's parseEntityOpt, matching the
      // nullable PathItem value type.
      val mapOfPathItems = wrapper.getUnlessEmpty{
        getMap{
          getNullOrElse{
            getSingle(PathItem.Companion::parseEntityOpt)
          }
        }
      }

      // The parsed key order comes first; Fields.all is empty, so adding it contributes nothing.
      return Callback(
        _pathItems = mapOfPathItems,
        _extensions = extensions,
        __field_order = fieldOrder.map{ value -> Fields(value) }.toSet() + Fields.all,
      )
    }

    class Serializer: EntitySerializer<Callback>(Callback::class.java, Companion)
    class Deserializer: EntityDeserializer<Callback>(Callback::class.java, Companion)

    data class Fields(val value: String) {
      val set: Set<Fields> = setOf(this)

      companion object {
        // Drops every name listed in skip, then appends all; for [x-a, pathItems] the result is
        // [x-a].
        fun cleanupFields(fields: Iterable<Fields>): Set<Fields> = fields.filterNot(skip::contains).toSet() + all // remove unwanted fields
      
        fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.fieldOrder.map{ Fields(it) })

        val all: Set<Fields> = setOf()

        // pathItems never survives cleanupFields, so it never appears in a cleaned order.
        val skip: Set<Fields> = setOf(Fields("pathItems"))
      }
      
    }
    
  }
}
