/*
 * An immutable license entity with optional name and url values and an extensions map, each held
 * in a Field, plus a __field_order set that records key order. The companion builds it from a
 * Wrapper through extensionParser, and the Jackson Serializer and Deserializer classes pass the
 * companion to the shared entity base classes. Every setter returns a copy and then calls
 * updateFields, so the field order stays in step with the defined values. merge folds another
 * License in field by field, with non-null incoming values winning.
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

@JsonSerialize(using = License.Companion.Serializer::class)
@JsonDeserialize(using = License.Companion.Deserializer::class)
data class License(
	val _name : Field<String> = Field.unset(),
	val _url : Field<String> = Field.unset(),
	val _extensions : Field<Map<String,Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all
) : Entity {
	/**
	 * Lazy, so the descriptor is built once per instance; every copy made by a setter is a new
	 * instance and builds its own.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"name" to _name,
				"url" to _url
			),
			listOf(
				_extensions
			),
			listOf(),
			__field_order.map { it.value }
		)
	}

	companion object : Parser<License> {
		/**
		 * extensionParser collects the extensions and the wrapper's key order, then passes them to
		 * parseWrapperWithExtensions.
		 */
		override fun parseWrapper(wrapper: Wrapper) = wrapper.extensionParser(::parseWrapperWithExtensions)
		/**
		 * The parsed key order comes first and Fields.all is appended; Kotlin sets keep insertion
		 * order, so input order [url, x-a] gives {url, x-a, name}.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String,Extension?>>,
			fieldOrder: Set<String>
		) =
			License(
				wrapper.get("name").getNullOrElse {
					getSingle { getSingle { getString() } }
				},
				wrapper.get("url").getNullOrElse {
					getSingle { getSingle { getString() } }
				},
				extensions,
				fieldOrder
					.map { Fields(it) }
					.toSet() + Fields.all
			)

		class Serializer : EntitySerializer<License>(License::class.java, License)
		class Deserializer : EntityDeserializer<License>(License::class.java, License)

		@Suppress("ktlint:standard:enum-entry-name-case")
		data class Fields(val value: String) {
			// A set holding only this key.
			val set: Set<Fields> = setOf(this)

			companion object {
				val name = Fields("name")
				val url = Fields("url")
				// The known keys in their default order.
				val all =
					setOf(
						name,
						url,
					)

				val skip =
					setOf<Fields>(
					)

				// Drops keys listed in skip, which is empty, and appends any missing known keys,
				// so name and url are always present after the given order.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}

	val name: String? get() = _name.getOrNull()
	fun setNameField(name: Field<String>) = copy(_name = name).updateFields()
	fun updateNameField(updater: Field<String>.() -> Field<String>) = setNameField(updater(_name))
	fun updateName(updater: String.() -> String) = updateNameField { flatMap { Field(it.updater()) } }

	fun mergeNameField(nameFieldToMerge: Field<String>) = mergeName(nameFieldToMerge.getOrNull())
	/**
	 * A null argument leaves this unchanged; otherwise the incoming value is stored whether or not
	 * a name already exists.
	 */
	fun mergeName(nameToMerge: String?) =
		when {
			nameToMerge == null -> this
			_name.getOrNull() == null -> setNameField(Field(nameToMerge))
			else -> setName(nameToMerge)
		}
	fun setName(name: String?) = setNameField(Field(name))
	fun unsetName() = setNameField(Field.unset())

	/**
	 * Unlike setName, this throws an IllegalStateException through error when a name is already
	 * present, instead of overwriting it.
	 */
	fun addName(name: String) =
		if (this.name != null) {
			error("Field name of Entity License is already set to '${this.name}', refused to add new value '$name'")
		} else {
			setName(name)
		}

	val url: String? get() = _url.getOrNull()
	fun setUrlField(url: Field<String>) = copy(_url = url).updateFields()
	fun updateUrlField(updater: Field<String>.() -> Field<String>) = setUrlField(updater(_url))
	fun updateUrl(updater: String.() -> String) = updateUrlField { flatMap { Field(it.updater()) } }

	fun mergeUrlField(urlFieldToMerge: Field<String>) = mergeUrl(urlFieldToMerge.getOrNull())
	fun mergeUrl(urlToMerge: String?) =
		when {
			urlToMerge == null -> this
			_url.getOrNull() == null -> setUrlField(Field(urlToMerge))
			else -> setUrl(urlToMerge)
		}
	fun setUrl(url: String?) = setUrlField(Field(url))
	fun unsetUrl() = setUrlField(Field.unset())

	fun addUrl(url: String) =
		if (this.url != null) {
			error("Field url of Entity License is already set to '${this.url}', refused to add new value '$url'")
		} else {
			setUrl(url)
		}

	/**
	 * Reads as an empty map when the field holds no value.
	 */
	val extensions: Map<String,Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String,Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String,Extension?>>.() -> Field<Map<String,Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String,Extension?>.() -> Map<String,Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String,Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * When both sides hold maps, they are combined with mergeMap instead of being replaced.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String,Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!,extensionsToMerge))
		}
	fun setExtensions(extensions: Map<String,Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Adding merges into the existing map, so adding to an unset field simply sets it.
	 */
	fun addExtensions(extensions: Map<String,Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String,Extension?>) = addExtensions(extensions.toMap())

	fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
	fun addExtension(pair: Pair<String,Extension?>) = addExtensions(mapOf(pair))


	/**
	 * Keeps the stored order for keys that are still defined, appends newly defined keys, then
	 * lets cleanupFields append name and url; e.g. order {url, name} with only name set and
	 * extension x-a gives {name, x-a, url}.
	 */
	val fields: Set<Fields>
		get() =
			setOfNotNull(
				setOfNotNull(
					Fields.name.takeIf { _name.isDefined() },
					Fields.url.takeIf { _url.isDefined() },
				),
				_extensions.getFields()
					?.map { Fields(it) }
					?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields ->
					Fields.cleanupFields(
						__field_order
							.filter { it in allFields }
							.toSet() +
								allFields
					)
				}

	/**
	 * Called after every setter so that __field_order reflects the current values.
	 */
	fun updateFields() = copy(__field_order = fields)
	/**
	 * null yields this and a License goes to merge.
	 */
	override fun mergeEntity(other: Entity?): License =
		when (other) {
			null -> this
			is License -> {
				merge(other)
			}
			else -> {
				TODO()
			}
		}


	/**
	 * Joins both orders with this one first, then recomputes against the current values.
	 */
	fun mergeFields(other: License) =
		copy(
			__field_order = Fields.cleanupFields(__field_order + other.__field_order),
		).updateFields()

	/**
	 * Each step returns a new copy, so name, url and extensions are merged in turn before the
	 * field orders are combined.
	 */
	fun merge(other: License?): License {
		if (other == null) return this

		return mergeNameField(other._name)
			.mergeUrlField(other._url)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}


	/**
	 * Renders the entity as YAML.
	 */
	override fun toString(): String = this.toYamlString(false)
}
