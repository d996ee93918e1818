/*
 * Holds a contact's name, url and email as Field-wrapped strings, together with extensions and a
 * remembered key order. parseWrapper hands parseWrapperWithExtensions to extensionParser, and
 * parseWrapperWithExtensions reads the three strings and seeds the order from the document. Every
 * change goes through a set…Field method that copies the object and calls updateFields to
 * recompute __field_order. merge overwrites each string the other side sets, combines extensions
 * through mergeMap and then joins both key orders.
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
 * Contact information for the exposed API.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = Contact.Companion.Serializer::class)
@JsonDeserialize(using = Contact.Companion.Deserializer::class)
data class Contact(
	val _name: Field<String> = Field.unset(),
	val _url: Field<String> = Field.unset(),
	val _email: Field<String> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * Built lazily, once per copy; the map keys are the same strings as the Fields constants, so
	 * values and order match by name.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"name" to _name,
				"url" to _url,
				"email" to _email
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	val name: String? get() = _name.getOrNull()
	fun setNameField(name: Field<String>) = copy(_name = name).updateFields()
	fun updateNameField(updater: Field<String>.() -> Field<String>) = setNameField(updater(_name))
	/**
	 * The updater sees the plain string; flatMap wraps its result back into a Field.
	 */
	fun updateName(updater: String.() -> String) = updateNameField { flatMap { Field(it.updater()) } }

	fun mergeNameField(nameFieldToMerge: Field<String>) = mergeName(nameFieldToMerge.getOrNull())
	/**
	 * An incoming non-null string always wins. Example: name "A" merged with "B" gives "B"; merged
	 * with null, it stays "A".
	 */
	fun mergeName(nameToMerge: String?) =
		when {
			nameToMerge == null -> this
			_name.getOrNull() == null -> setNameField(Field(nameToMerge))
			else -> setName(nameToMerge)
		}
	/**
	 * Stores null wrapped in a Field, unlike unsetName, which stores Field.unset().
	 */
	fun setName(name: String?) = setNameField(Field(name))
	/**
	 * Name is then no longer defined, so updateFields places it behind the defined fields.
	 */
	fun unsetName() = setNameField(Field.unset())

	/**
	 * Refuses to overwrite: error throws IllegalStateException when name already has a value;
	 * otherwise this acts like setName.
	 */
	fun addName(name: String) =
		if (this.name != null) {
			error("Field name of Entity Contact is already set to '${this.name}', refused to add new value '${name}'")
		} else {
			setName(name)
		}

	val url: String? get() = _url.getOrNull()
	fun setUrlField(url: Field<String>) = copy(_url = url).updateFields()
	fun updateUrlField(updater: Field<String>.() -> Field<String>) = setUrlField(updater(_url))
	fun updateUrl(updater: String.() -> String) = updateUrlField { flatMap { Field(it.updater()) } }

	fun mergeUrlField(urlFieldToMerge: Field<String>) = mergeUrl(urlFieldToMerge.getOrNull())
	/**
	 * Same rule as mergeName: a non-null incoming url replaces the current one.
	 */
	fun mergeUrl(urlToMerge: String?) =
		when {
			urlToMerge == null -> this
			_url.getOrNull() == null -> setUrlField(Field(urlToMerge))
			else -> setUrl(urlToMerge)
		}
	fun setUrl(url: String?) = setUrlField(Field(url))
	fun unsetUrl() = setUrlField(Field.unset())

	/**
	 * Throws IllegalStateException if a url is already set.
	 */
	fun addUrl(url: String) =
		if (this.url != null) {
			error("Field url of Entity Contact is already set to '${this.url}', refused to add new value '${url}'")
		} else {
			setUrl(url)
		}

	val email: String? get() = _email.getOrNull()
	fun setEmailField(email: Field<String>) = copy(_email = email).updateFields()
	fun updateEmailField(updater: Field<String>.() -> Field<String>) = setEmailField(updater(_email))
	fun updateEmail(updater: String.() -> String) = updateEmailField { flatMap { Field(it.updater()) } }

	fun mergeEmailField(emailFieldToMerge: Field<String>) = mergeEmail(emailFieldToMerge.getOrNull())
	/**
	 * Same rule as mergeName: a non-null incoming email replaces the current one.
	 */
	fun mergeEmail(emailToMerge: String?) =
		when {
			emailToMerge == null -> this
			_email.getOrNull() == null -> setEmailField(Field(emailToMerge))
			else -> setEmail(emailToMerge)
		}
	fun setEmail(email: String?) = setEmailField(Field(email))
	fun unsetEmail() = setEmailField(Field.unset())

	/**
	 * Throws IllegalStateException if an email is already set.
	 */
	fun addEmail(email: String) =
		if (this.email != null) {
			error("Field email of Entity Contact is already set to '${this.email}', refused to add new value '${email}'")
		} else {
			setEmail(email)
		}

	/**
	 * Never null: an unset or null field reads as an empty map.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	/**
	 * Takes a non-null map; to clear the extensions, use unsetExtensions.
	 */
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Merges rather than refuses, unlike addName, addUrl and addEmail.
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
					Fields.name.takeIf { _name.isDefined() },
					Fields.url.takeIf { _url.isDefined() },
					Fields.email.takeIf { _email.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Example: a stored order [email, name, url, …], with only name and url defined and an
	 * extension named x-a, becomes name, url, x-a, and cleanupFields then appends email.
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another Contact can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): Contact =
		when (other) {
			// Merging with null returns this unchanged.
			null -> this
			is Contact -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * The union keeps this object's order first and the other's new names after it; updateFields
	 * then moves undefined names behind the defined ones.
	 */
	fun mergeFields(other: Contact) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: Contact?): Contact {
		// A null other returns this same instance.
		if (other == null) return this

		// Each step works on the copy returned by the step before it; a field the other leaves
		// without a value passes through unchanged.
		return this
			.mergeNameField(other._name)
			.mergeUrlField(other._url)
			.mergeEmailField(other._email)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Renders as YAML through toYamlString instead of the data class's generated field list.
	 */
	override fun toString(): String = toYamlString(this, false)

	companion object : Parser<Contact> {
		// extensionParser receives parseWrapperWithExtensions as the function that builds the
		// Contact.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = Contact(
			wrapper["name"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["url"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["email"].getNullOrElse { getSingle { getSingle { getString() } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Referenced by @JsonSerialize on Contact; it is built from the class and this companion.
		class Serializer : EntitySerializer<Contact>(Contact::class.java, Contact)
		// Referenced by @JsonDeserialize on Contact, so Jackson reads a Contact through this
		// companion.
		class Deserializer : EntityDeserializer<Contact>(Contact::class.java, Contact)

		// A data class, so Fields("name") equals Fields.name, and document keys and extension keys
		// merge into one ordered set.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val name = Fields("name")
				val url = Fields("url")
				val email = Fields("email")

				// The default __field_order, and the names that cleanupFields appends in this
				// order.
				val all = setOf(name, url, email)

				// Empty, so cleanupFields drops nothing.
				val skip = setOf<Fields>()

				// Keeps the given order and appends the known names that are missing. Example:
				// [url] becomes url, name, email.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds an order from the wrapper's fieldOrder in the same way as cleanupFields.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
