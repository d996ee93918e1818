/*
 * Holds the API metadata section of an OpenAPI document as an immutable value whose seven slots
 * are each wrapped in a Field. Every set, unset, update, merge and add call returns a new Info
 * made with copy, so the receiver is never changed and calls are chained. merge folds another Info
 * in slot by slot: plain strings take the incoming value, contact and license are merged through
 * their own mergeEntity, and extensions are combined with mergeMap. The companion parses a Wrapper
 * into an Info and is handed to the Jackson serializer and deserializer that the class annotations
 * select.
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
 * The object provides metadata about the API.
 *
 * @param title The title of the API.
 * @param description A short description of the API.
 * @param termsOfService The Terms of Service for the API.
 * @param contact The contact information for the exposed API.
 * @param license The license information for the exposed API.
 * @param version The version of the OpenAPI document.
 * @param extensions Patterned Fields
 */
@JsonSerialize(using =  Info.Companion.Serializer::class)
@JsonDeserialize(using = Info.Companion.Deserializer::class)
data class Info(
    val _title: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _termsOfService: Field<String> = Field.unset(),
    val _contact: Field<Contact> = Field.unset(),
    val _license: Field<License> = Field.unset(),
    val _version: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
): Entity {
  /**
   * Maps each serialized key name to its Field slot, with extensions kept in their own list. It is
   * computed lazily once per instance, and because every change builds a new instance through
   * copy, the descriptor never goes stale.
   */
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(
      this,
      null,
      mapOf(
        "title" to _title,
        "description" to _description,
        "termsOfService" to _termsOfService,
        "contact" to _contact,
        "license" to _license,
        "version" to _version,
      ),
      listOf(_extensions),
      emptyList(),
    )
  }

  /**
   * Reads through getOrNull, so callers cannot tell an unset slot from one holding no value.
   */
  val title: String? get() = _title.getOrNull()

  fun setTitleField(title: Field<String>): Info = copy(_title = title)

  /**
   * Gives the updater the raw Field, so it can inspect or replace the slot's set or unset state
   * itself.
   */
  fun updateTitleField(updater: (Field<String>) -> Field<String>): Info = setTitleField(updater(_title))

  /**
   * Runs the updater inside flatMap on the current slot and wraps its result in a fresh Field.
   */
  fun updateTitle(updater: (String?) -> String): Info = updateTitleField { field -> field.flatMap { Field(updater(it)) } }

  /**
   * Unwraps the incoming Field first. An unset or empty incoming slot becomes null, so mergeTitle
   * leaves this Info unchanged.
   */
  fun mergeTitleField(titleFieldToMerge: Field<String>): Info = mergeTitle(titleFieldToMerge.getOrNull())

  /**
   * A null title means there is nothing to merge. Otherwise the incoming title always wins:
   * merging "New" into "Old" yields "New", and merging null into "Old" keeps "Old".
   */
  fun mergeTitle(titleToMerge: String?): Info {
    if (titleToMerge == null) {
      return this
    }
    val oldTitle = _title.getOrNull()
    return when {
      oldTitle == null -> setTitleField(Field(titleToMerge))
      else -> setTitle(titleToMerge)
    }
  }

  fun setTitle(title: String?): Info = setTitleField(Field(title))

  fun unsetTitle(): Info = setTitleField(Field.unset())

  /**
   * Acts as a write-once setter. It throws IllegalStateException through error when a non-null
   * title is already present, and the message names both values.
   */
  fun addTitle(title: String): Info {
    if (this.title != null) {
      error("Field title of Entity Info is already set to '${this.title}', refused to add new value '$title'")
    }
    return setTitle(title)
  }

  /**
   * Description follows the same set, update, merge and add pattern as title, with the incoming
   * string replacing the old one on merge.
   */
  val description: String? get() = _description.getOrNull()

  fun setDescriptionField(description: Field<String>): Info = copy(_description = description)

  fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Info = setDescriptionField(updater(_description))

  fun updateDescription(updater: (String?) -> String): Info = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Info = mergeDescription(descriptionFieldToMerge.getOrNull())

  fun mergeDescription(descriptionToMerge: String?): Info {
    if (descriptionToMerge == null) {
      return this
    }
    val oldDescription = _description.getOrNull()
    return when {
      oldDescription == null -> setDescriptionField(Field(descriptionToMerge))
      else -> setDescription(descriptionToMerge)
    }
  }

  fun setDescription(description: String?): Info = setDescriptionField(Field(description))

  fun unsetDescription(): Info = setDescriptionField(Field.unset())

  fun addDescription(description: String): Info {
    if (this.description != null) {
      error("Field description of Entity Info is already set to '${this.description}', refused to add new value '$description'")
    }
    return setDescription(description)
  }

  /**
   * Terms of service follow the same pattern as title and description.
   */
  val termsOfService: String? get() = _termsOfService.getOrNull()

  fun setTermsOfServiceField(termsOfService: Field<String>): Info = copy(_termsOfService = termsOfService)

  fun updateTermsOfServiceField(updater: (Field<String>) -> Field<String>): Info = setTermsOfServiceField(updater(_termsOfService))

  fun updateTermsOfService(updater: (String?) -> String): Info = updateTermsOfServiceField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeTermsOfServiceField(termsOfServiceFieldToMerge: Field<String>): Info = mergeTermsOfService(termsOfServiceFieldToMerge.getOrNull())

  fun mergeTermsOfService(termsOfServiceToMerge: String?): Info {
    if (termsOfServiceToMerge == null) {
      return this
    }
    val oldTermsOfService = _termsOfService.getOrNull()
    return when {
      oldTermsOfService == null -> setTermsOfServiceField(Field(termsOfServiceToMerge))
      else -> setTermsOfService(termsOfServiceToMerge)
    }
  }

  fun setTermsOfService(termsOfService: String?): Info = setTermsOfServiceField(Field(termsOfService))

  fun unsetTermsOfService(): Info = setTermsOfServiceField(Field.unset())

  fun addTermsOfService(termsOfService: String): Info {
    if (this.termsOfService != null) {
      error("Field termsOfService of Entity Info is already set to '${this.termsOfService}', refused to add new value '$termsOfService'")
    }
    return setTermsOfService(termsOfService)
  }

  val contact: Contact? get() = _contact.getOrNull()

  fun setContactField(contact: Field<Contact>): Info = copy(_contact = contact)

  fun updateContactField(updater: (Field<Contact>) -> Field<Contact>): Info = setContactField(updater(_contact))

  fun updateContact(updater: (Contact?) -> Contact): Info = updateContactField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeContactField(contactFieldToMerge: Field<Contact>): Info = mergeContact(contactFieldToMerge.getOrNull())

  /**
   * Unlike the string slots, an existing contact is not replaced. The incoming contact is combined
   * through oldContact.mergeEntity, so the nested fields are merged by Contact's own rules.
   */
  fun mergeContact(contactToMerge: Contact?): Info {
    if (contactToMerge == null) {
      return this
    }
    val oldContact = _contact.getOrNull()
    return when {
      oldContact == null -> setContactField(Field(contactToMerge))
      else -> setContact(oldContact.mergeEntity(contactToMerge))
    }
  }

  fun setContact(contact: Contact?): Info = setContactField(Field(contact))

  fun unsetContact(): Info = setContactField(Field.unset())

  /**
   * Refuses a second contact rather than merging it; callers that want combination use
   * mergeContact.
   */
  fun addContact(contact: Contact): Info {
    if (this.contact != null) {
      error("Field contact of Entity Info is already set to '${this.contact}', refused to add new value '$contact'")
    }
    return setContact(contact)
  }

  val license: License? get() = _license.getOrNull()

  fun setLicenseField(license: Field<License>): Info = copy(_license = license)

  fun updateLicenseField(updater: (Field<License>) -> Field<License>): Info = setLicenseField(updater(_license))

  fun updateLicense(updater: (License?) -> License): Info = updateLicenseField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeLicenseField(licenseFieldToMerge: Field<License>): Info = mergeLicense(licenseFieldToMerge.getOrNull())

  /**
   * Mirrors mergeContact: a present license is merged through License.mergeEntity, and an absent
   * one is simply set.
   */
  fun mergeLicense(licenseToMerge: License?): Info {
    if (licenseToMerge == null) {
      return this
    }
    val oldLicense = _license.getOrNull()
    return when {
      oldLicense == null -> setLicenseField(Field(licenseToMerge))
      else -> setLicense(oldLicense.mergeEntity(licenseToMerge))
    }
  }

  fun setLicense(license: License?): Info = setLicenseField(Field(license))

  fun unsetLicense(): Info = setLicenseField(Field.unset())

  fun addLicense(license: License): Info {
    if (this.license != null) {
      error("Field license of Entity Info is already set to '${this.license}', refused to add new value '$license'")
    }
    return setLicense(license)
  }

  /**
   * Version uses the same string pattern, so on merge the incoming version replaces the old one.
   */
  val version: String? get() = _version.getOrNull()

  fun setVersionField(version: Field<String>): Info = copy(_version = version)

  fun updateVersionField(updater: (Field<String>) -> Field<String>): Info = setVersionField(updater(_version))

  fun updateVersion(updater: (String?) -> String): Info = updateVersionField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeVersionField(versionFieldToMerge: Field<String>): Info = mergeVersion(versionFieldToMerge.getOrNull())

  fun mergeVersion(versionToMerge: String?): Info {
    if (versionToMerge == null) {
      return this
    }
    val oldVersion = _version.getOrNull()
    return when {
      oldVersion == null -> setVersionField(Field(versionToMerge))
      else -> setVersion(versionToMerge)
    }
  }

  fun setVersion(version: String?): Info = setVersionField(Field(version))

  fun unsetVersion(): Info = setVersionField(Field.unset())

  fun addVersion(version: String): Info {
    if (this.version != null) {
      error("Field version of Entity Info is already set to '${this.version}', refused to add new value '$version'")
    }
    return setVersion(version)
  }

  /**
   * Falls back to an empty map when the slot is unset, so readers never have to handle null here.
   */
  val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

  fun setExtensionsField(extensions: Field<Map<String, Extension>>): Info = copy(_extensions = extensions)

  fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Info = setExtensionsField(updater(_extensions))

  /**
   * The updater receives and returns a non-null map, matching the extensions getter rather than
   * the raw Field.
   */
  fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Info = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Info = mergeExtensions(extensionsFieldToMerge.getOrNull())

  /**
   * The old map is the receiver of mergeMap and the incoming map its argument. How clashing keys
   * are resolved is up to mergeMap.
   */
  fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Info {
    if (extensionsToMerge == null) {
      return this
    }
    val oldExtensions = _extensions.getOrNull()
    return when {
      oldExtensions == null -> setExtensionsField(Field(extensionsToMerge))
      else -> setExtensions(oldExtensions.mergeMap(extensionsToMerge))
    }
  }

  fun setExtensions(extensions: Map<String, Extension>): Info = setExtensionsField(Field(extensions))

  fun unsetExtensions(): Info = setExtensionsField(Field.unset())

  /**
   * Unlike the single-value add methods, this never throws on existing content; it routes through
   * mergeExtensions, so it adds to the current map instead.
   */
  fun addExtensions(extensions: Map<String, Extension>): Info = mergeExtensions(extensions)

  fun addExtensions(vararg extensions: Pair<String, Extension>): Info = addExtensions(extensions.toMap())

  @Suppress("UNCHECKED_CAST")
  fun addExtension(key: String, value: Extension?): Info = addExtensions((key to value) as Pair<String, Extension>)

  fun addExtension(pair: Pair<String, Extension>): Info = addExtensions(mapOf(pair))

  /**
   * Renders the entity as YAML through toYamlString instead of the data class default, so logs and
   * debugging show document form.
   */
  override fun toString(): String = toYamlString()

  /**
   * A null other returns this unchanged, and another Info is merged slot by slot through merge.
   */
  override fun mergeEntity(other: Entity?): Info = when (other) {
    null -> this
    is Info -> merge(other)
    else -> TODO()
  }

  /**
   * Each step returns a new Info that feeds the next step. For example, if this has title "A" and
   * no version, and other has no title and version "1.0", the result has title "A" and version
   * "1.0".
   */
  fun merge(other: Info?): Info =
    if (other == null) this else mergeTitleField(other._title)
      .mergeDescriptionField(other._description)
      .mergeTermsOfServiceField(other._termsOfService)
      .mergeContactField(other._contact)
      .mergeLicenseField(other._license)
      .mergeVersionField(other._version)
      .mergeExtensionsField(other._extensions)

  /**
   * The companion object itself is the Parser<Info>, which is why the Serializer and Deserializer
   * below receive it as the Info argument.
   */
  companion object :
    Parser<Info> {
    // extensionParser supplies an extensions Field alongside the wrapper, which are exactly the
    // two arguments parseWrapperWithExtensions takes.
    override fun parseWrapper(wrapper: Wrapper): Info = wrapper.extensionParser(::parseWrapperWithExtensions)

    // Arguments are positional and must stay in the constructor's order: title, description,
    // termsOfService, contact, license, version, then extensions. Reordering the constructor
    // parameters would silently swap fields. Contact and license are parsed through their own
    // parseEntityOpt.
    fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Info = Info(
      wrapper["title"].getNullOrElse { getSingle { getSingle { getString() } } },
      wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
      wrapper["termsOfService"].getNullOrElse { getSingle { getSingle { getString() } } },
      wrapper["contact"].getNullOrElse { getSingle { getSingle { getSingle(Contact::parseEntityOpt) } } },
      wrapper["license"].getNullOrElse { getSingle { getSingle { getSingle(License::parseEntityOpt) } } },
      wrapper["version"].getNullOrElse { getSingle { getSingle { getString() } } },
      extensions
    )

    // These are the classes named in the @JsonSerialize and @JsonDeserialize annotations. Jackson
    // creates them through their no-argument constructors, so they must keep having none.
    class Deserializer:
      EntityDeserializer<Info>(Info::class.java, Info)
    class Serializer:
      EntitySerializer<Info>(Info::class.java, Info)
  }
}
