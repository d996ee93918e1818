/*
 * Models a request body: a description, a map from media type keys to MediaType, a required flag,
 * x- extensions, and an optional reference name. The companion parses it from a wrapper through
 * extensionParser, and the Serializer and Deserializer classes bind Jackson to that parser. Each
 * property follows one pattern: a getter over its Field, set and update calls that copy the entity
 * and rebuild the order, and merge calls. In a merge, incoming scalars replace current ones and
 * incoming maps go through mergeMap. merge applies these field by field and then joins the key
 * orders. The reference name stays outside the field order.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap

/**
 * A request body, inline or named in the components.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = RequestBody.Companion.Serializer::class)
@JsonDeserialize(using = RequestBody.Companion.Deserializer::class)
data class RequestBody(
	val _description: Field<String> = Field.unset(),
	val _content: Field<Map<String, MediaType>> = Field.unset(),
	val _required: Field<Boolean> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
	override val __referenceName: String? = null,
) : Referenceable {
	/**
	 * Built lazily once per instance, so each copy computes its own descriptor. The three fixed
	 * keys are passed by name, the extensions as a separate list, and the order as plain strings.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"description" to _description,
				"content" to _content,
				"required" to _required
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Reads null both when the field is unset and when it holds null; _description keeps the Field
	 * itself.
	 */
	val description: String? get() = _description.getOrNull()
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	/**
	 * The updater runs inside Field.flatMap, and its result is wrapped in a new Field before
	 * setDescriptionField stores it.
	 */
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			// An incoming null keeps this unchanged. Otherwise the incoming text replaces the
			// current one, because both later branches store it: current "A" merged with "B" gives
			// "B".
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	/**
	 * Accepts null and then stores Field(null), while unsetDescription stores Field.unset().
	 */
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	fun unsetDescription() = setDescriptionField(Field.unset())

	/**
	 * error throws IllegalStateException when a description is already present, so add never
	 * overwrites; setDescription replaces it.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity RequestBody is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	/**
	 * Unlike extensions, content reads null rather than an empty map when it is absent.
	 */
	val content: Map<String, MediaType>? get() = _content.getOrNull()
	fun setContentField(content: Field<Map<String, MediaType>>) = copy(_content = content).updateFields()
	fun updateContentField(updater: Field<Map<String, MediaType>>.() -> Field<Map<String, MediaType>>) = setContentField(updater(_content))
	fun updateContent(updater: Map<String, MediaType>.() -> Map<String, MediaType>) = updateContentField { flatMap { Field(it.updater()) } }

	fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>) = mergeContent(contentFieldToMerge.getOrNull())
	fun mergeContent(contentToMerge: Map<String, MediaType>?) =
		when {
			contentToMerge == null -> this
			// With no current map, the incoming map is stored as it is. Otherwise both maps go
			// through mergeMap with the current map first.
			_content.getOrNull() == null -> setContentField(Field(contentToMerge))
			else -> setContent(mergeMap(_content.getOrNull()!!, contentToMerge))
		}
	fun setContent(content: Map<String, MediaType>?) = setContentField(Field(content))
	fun unsetContent() = setContentField(Field.unset())

	/**
	 * Adding content merges, so an existing media type key is not refused the way addDescription
	 * refuses a second description.
	 */
	fun addContent(content: Map<String, MediaType>) = mergeContent(content)
	fun addContent(vararg content: Pair<String, MediaType>) = addContent(content.toMap())
	fun addContent(key: String, value: MediaType) = addContent(key to value)
	fun addContent(pair: Pair<String, MediaType>) = addContent(mapOf(pair))

	/**
	 * Reads false when the flag is unset or null, so this getter cannot show whether the document
	 * said false.
	 */
	val required: Boolean get() = _required.getOrNull() ?: false
	fun setRequiredField(required: Field<Boolean>) = copy(_required = required).updateFields()
	fun updateRequiredField(updater: Field<Boolean>.() -> Field<Boolean>) = setRequiredField(updater(_required))
	fun updateRequired(updater: Boolean.() -> Boolean) = updateRequiredField { flatMap { Field(it.updater()) } }

	fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>) = mergeRequired(requiredFieldToMerge.getOrNull())
	/**
	 * As with description, an incoming value replaces the current one: true merged with false
	 * gives false. Only null keeps the current flag.
	 */
	fun mergeRequired(requiredToMerge: Boolean?) =
		when {
			requiredToMerge == null -> this
			_required.getOrNull() == null -> setRequiredField(Field(requiredToMerge))
			else -> setRequired(requiredToMerge)
		}
	fun setRequired(required: Boolean) = setRequiredField(Field(required))
	fun unsetRequired() = setRequiredField(Field.unset())
	/**
	 * Defaults to true and overwrites any current value, unlike addDescription, which refuses.
	 */
	fun addRequired(required: Boolean = true) = setRequired(required)

	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			// With no current extensions, the incoming map is stored as it is. Otherwise mergeMap
			// joins them with the current map first.
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Adding extensions merges them into the existing map rather than replacing it.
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
					Fields.description.takeIf { _description.isDefined() },
					Fields.content.takeIf { _content.isDefined() },
					Fields.required.takeIf { _required.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Worked example: stored order [required, description, x-a], with description and required
	 * set, content unset, and extensions x-a and x-b. The getter keeps [required, description,
	 * x-a] and appends x-b, then cleanupFields appends content. The result is [required,
	 * description, x-a, x-b, content].
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another RequestBody can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): RequestBody =
		when (other) {
			// A null other returns this unchanged.
			null -> this
			is RequestBody -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * This side's order goes first, so a key present on both sides keeps this side's position.
	 * updateFields then drops names with no defined field, and cleanupFields adds the three fixed
	 * names again.
	 */
	fun mergeFields(other: RequestBody) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: RequestBody?): RequestBody {
		// A null other returns this as it is.
		if (other == null) return this

		// Only copies of this are chained, so the result keeps this side's __referenceName and the
		// other side's name is not carried over.
		return this
			.mergeDescriptionField(other._description)
			.mergeContentField(other._content)
			.mergeRequiredField(other._required)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Null until Components, or setReferenceName, gives the entity its name N; then #/components/requestBodies/N.
	 */
	override val referencePath: String? get() = __referenceName?.let { "#/components/requestBodies/$it" }
	/**
	 * Uses copy without updateFields, because the name is not part of the field order.
	 */
	fun setReferenceName(name: String) = copy(__referenceName = name)

	override fun toString(): String = toYamlString(this, false)

	companion object : ReferenceParser<RequestBody> {
		// extensionParser is given parseWrapperWithExtensions and calls it with the extensions
		// field and the key order it collects.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = RequestBody(
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["content"].getNullOrElse { getMap { getNullOrElse { getSingle(MediaType.Companion::parseEntityOpt) } } },
			wrapper["required"].getSingle { getSingle { getBoolean() } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Serializer and Deserializer tie Jackson's handling of RequestBody to the companion
		// parser named in the class annotations.
		class Serializer : EntitySerializer<RequestBody>(RequestBody::class.java, RequestBody)
		class Deserializer : EntityDeserializer<RequestBody>(RequestBody::class.java, RequestBody)

		// A key name used in the order. Data class equality lets a name read from a document match
		// these constants.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val description = Fields("description")
				val content = Fields("content")
				val required = Fields("required")

				// Because cleanupFields always appends all, every order holds the three fixed
				// names even when their fields are unset.
				val all = setOf(description, content, required)

				// Empty, so nothing is stripped and cleanupFields only appends all.
				val skip = setOf<Fields>()

				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds an order from the wrapper's key order and applies the same cleanup.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
