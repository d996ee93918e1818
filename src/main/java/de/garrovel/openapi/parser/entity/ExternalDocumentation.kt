/*
 * Models external documentation with a description, a url, a map of extensions and the remembered
 * key order. The companion passes parseWrapperWithExtensions to extensionParser, which supplies
 * the extensions and the key order that function takes. Each value has the same group of members:
 * a getter, set, update, merge, unset and add. Every changing call ends in updateFields, which
 * rebuilds the order from the defined fields and the extension keys. merge chains the three value
 * merges and then mergeFields.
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
import de.garrovel.openapi.tools.mergeMap

/**
 * A reference to external documentation.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = ExternalDocumentation.Companion.Serializer::class)
@JsonDeserialize(using = ExternalDocumentation.Companion.Deserializer::class)
data class ExternalDocumentation(
	val _description: Field<String> = Field.unset(),
	val _url: Field<String> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * Named values go in the map. Extensions go in a separate list, so they are not listed under a
	 * fixed key.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"description" to _description,
				"url" to _url
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Null when the description is unset.
	 */
	val description: String? get() = _description.getOrNull()
	/**
	 * Every description change ends here, so the order is recomputed each time.
	 */
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	/**
	 * The updater runs with the current Field as receiver and may return an unset Field.
	 */
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	/**
	 * The updater's result is rewrapped inside flatMap, so flatMap decides whether an unset
	 * description calls it.
	 */
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	/**
	 * Only the unwrapped value reaches mergeDescription.
	 */
	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	/**
	 * A null value keeps the current description. Otherwise the incoming text replaces it; both
	 * remaining branches store it.
	 */
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	/**
	 * Accepts null and wraps it in Field as it stands.
	 */
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	/**
	 * Stores an unset Field, so the description is no longer defined and drops out of the computed
	 * order.
	 */
	fun unsetDescription() = setDescriptionField(Field.unset())

	/**
	 * Refuses to overwrite: error throws IllegalStateException with both the current and the new
	 * text. Use setDescription to replace a value.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity ExternalDocumentation is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	/**
	 * The url follows the same pattern as the description.
	 */
	val url: String? get() = _url.getOrNull()
	/**
	 * Copies the entity and recomputes the order.
	 */
	fun setUrlField(url: Field<String>) = copy(_url = url).updateFields()
	fun updateUrlField(updater: Field<String>.() -> Field<String>) = setUrlField(updater(_url))
	fun updateUrl(updater: String.() -> String) = updateUrlField { flatMap { Field(it.updater()) } }

	/**
	 * Only the unwrapped url reaches mergeUrl.
	 */
	fun mergeUrlField(urlFieldToMerge: Field<String>) = mergeUrl(urlFieldToMerge.getOrNull())
	/**
	 * A null url leaves the entity unchanged; otherwise the incoming url replaces the current one.
	 */
	fun mergeUrl(urlToMerge: String?) =
		when {
			urlToMerge == null -> this
			_url.getOrNull() == null -> setUrlField(Field(urlToMerge))
			else -> setUrl(urlToMerge)
		}
	/**
	 * Null is wrapped in Field as it stands.
	 */
	fun setUrl(url: String?) = setUrlField(Field(url))
	fun unsetUrl() = setUrlField(Field.unset())

	/**
	 * Throws IllegalStateException when a url is already present.
	 */
	fun addUrl(url: String) =
		if (this.url != null) {
			error("Field url of Entity ExternalDocumentation is already set to '${this.url}', refused to add new value '${url}'")
		} else {
			setUrl(url)
		}

	/**
	 * Gives an empty map rather than null, so callers can iterate without a check.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	/**
	 * Changing the extensions changes the extension key names that feed into the computed order.
	 */
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	/**
	 * Only the unwrapped map reaches mergeExtensions.
	 */
	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * When both maps exist they are combined through mergeMap; when only the incoming one exists,
	 * it is stored whole.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	/**
	 * Takes a non-null map, unlike setDescription and setUrl.
	 */
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Unlike addDescription, this merges and never throws; a repeated key is settled by mergeMap.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	/**
	 * Each add overload builds a map and goes through mergeExtensions.
	 */
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
	fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
	/**
	 * Wraps a single pair in a map.
	 */
	fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

	/**
	 * Defined fields keep their stored position, newly defined ones follow, and cleanupFields then
	 * appends the known names that are still missing.
	 */
	val fields: Set<Fields>
		get() =
			setOfNotNull(
				setOfNotNull(
					Fields.description.takeIf { _description.isDefined() },
					Fields.url.takeIf { _url.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * For example, with order {url, description}, only url defined, and getFields reporting x-a
	 * for the extensions, the result is {url, x-a, description}.
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another ExternalDocumentation can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): ExternalDocumentation =
		when (other) {
			// A null other returns this unchanged.
			null -> this
			is ExternalDocumentation -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * This instance's order comes first, so a shared name keeps this side's position.
	 */
	fun mergeFields(other: ExternalDocumentation) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: ExternalDocumentation?): ExternalDocumentation {
		// A null other returns the same instance.
		if (other == null) return this

		// The description is merged first, then the url, then the extensions, and the order last.
		return this
			.mergeDescriptionField(other._description)
			.mergeUrlField(other._url)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Renders the entity as YAML.
	 */
	override fun toString(): String = toYamlString(this, false)

	companion object : Parser<ExternalDocumentation> {
		// Extension keys are collected by extensionParser and passed into
		// parseWrapperWithExtensions.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = ExternalDocumentation(
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["url"].getNullOrElse { getSingle { getSingle { getString() } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// The annotations on the class link it to this serializer and to the deserializer below.
		class Serializer : EntitySerializer<ExternalDocumentation>(ExternalDocumentation::class.java, ExternalDocumentation)
		class Deserializer : EntityDeserializer<ExternalDocumentation>(ExternalDocumentation::class.java, ExternalDocumentation)

		// Compared by name, so parsed names and the constants below match.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				// Key name for the description.
				val description = Fields("description")
				val url = Fields("url")

				// Appended by cleanupFields, in this order, whenever one of them is missing.
				val all = setOf(description, url)

				// Empty, so no key name is removed.
				val skip = setOf<Fields>()

				// Keeps first-seen order and appends any missing known names.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds a cleaned order from the wrapper's key order.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
