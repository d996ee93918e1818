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
 * <p>The object provides metadata about the API.
 * The metadata MAY be used by the clients if needed, and MAY be presented in editing or documentation generation tools for convenience.</p>
 */
@JsonSerialize(using = Info.Companion.Serializer::class)
@JsonDeserialize(using = Info.Companion.Deserializer::class)
data class Info(
  /** REQUIRED. The title of the API. */
  val _title: Field<String> = Field.unset(),
  /** A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation. */
  val _description: Field<String> = Field.unset(),
  /** A URL to the Terms of Service for the API. MUST be in the format of a URL. */
  val _termsOfService: Field<String> = Field.unset(),
  /** The contact information for the exposed API. */
  val _contact: Field<Contact> = Field.unset(),
  /** The license information for the exposed API. */
  val _license: Field<License> = Field.unset(),
  /** REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version). */
  val _version: Field<String> = Field.unset(),
  /** Entity Extensions */
  val _extensions: Field<Map<String, Extension?>> = Field.unset(),

  val __field_order: Set<Fields> = Fields.all,
) : Entity {

  /**
   * Built once per instance. This holds because every setter returns a new copy with its own lazy
   * value, so the descriptor always reflects this instance's fields.
   */
  override val entityDescriptor: EntityDescriptor by lazy {
    // The map keys are the serialized names of the standard fields. Extensions are passed apart as
    // listOfFields, and the order is passed as raw strings.
    EntityDescriptor(
      entity = this,
      map = mapOf(
        "title" to _title,
        "description" to _description,
        "termsOfService" to _termsOfService,
        "contact" to _contact,
        "license" to _license,
        "version" to _version,
      ),
      listOfFields = listOf(_extensions),
      order = __field_order.map { it.value },
    )
  }

  /** Title Field Instance */
  val title: String? get() = _title.getOrNull()

  /**
   * Set Title Field Instance
   *
   * @param title REQUIRED. The title of the API.
   */
  fun setTitleField(title: Field<String>): Info = copy(_title = title).updateFields()

  /**
   * Update REQUIRED. The title of the API.
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateTitleField(updater: (Field<String>) -> Field<String>): Info =
    setTitleField(updater(_title))

  /**
   * Update REQUIRED. The title of the API.
   * @param updater function that is applied to the value if present
   */
  fun updateTitle(updater: (String) -> String): Info = updateTitleField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge REQUIRED. The title of the API.
   * @param titleFieldToMerge the field to be merged with the existing [title] field
   * @return new Instance of [Info]
   */
  fun mergeTitleField(titleFieldToMerge: Field<String>): Info = mergeTitle(titleFieldToMerge.getOrNull())

  /**
   * Merge REQUIRED. The title of the API.
   * @param titleToMerge the field to be merged with the existing [title] field
   * @return new Instance of [Info]
   */
  fun mergeTitle(titleToMerge: String?): Info {
    // A null title to merge leaves this unchanged, so a merge can never unset the field. Otherwise
    // both remaining branches store Field(titleToMerge), so the incoming value always replaces the
    // current one.
    return when {
      titleToMerge == null -> this
      _title.getOrNull() == null -> setTitleField(Field(titleToMerge))
      else -> setTitle(titleToMerge)
    }
  }


  /**
   * Set REQUIRED. The title of the API.
   * @param title the title
   * @return the new instance of the Entity
   */
  fun setTitle(title: String?): Info = setTitleField(Field(title))

  /**
   * Unset REQUIRED. The title of the API.
   * @return the new instance of the Entity
   */
  fun unsetTitle(): Info = setTitleField(Field.unset())

  /**
   * add the REQUIRED. The title of the API.
   * @param title the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [title] is already set
   */
  fun addTitle(title: String): Info {
    // Only the current value is compared, so add refuses any second value, even one equal to the
    // current value. Use setTitle to replace a value.
    val value = this.title
    check(value == null) { "Field title of Entity Info is already set to '$value', refused to add new value '$title'" }
    return setTitle(title)
  }

  /** Description Field Instance */
  val description: String? get() = _description.getOrNull()

  /**
   * Set Description Field Instance
   *
   * @param description A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   */
  fun setDescriptionField(description: Field<String>): Info = copy(_description = description).updateFields()

  /**
   * Update A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Info =
    setDescriptionField(updater(_description))

  /**
   * Update A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param updater function that is applied to the value if present
   */
  fun updateDescription(updater: (String) -> String): Info =
    updateDescriptionField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param descriptionFieldToMerge the field to be merged with the existing [description] field
   * @return new Instance of [Info]
   */
  fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Info =
    mergeDescription(descriptionFieldToMerge.getOrNull())

  /**
   * Merge A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param descriptionToMerge the field to be merged with the existing [description] field
   * @return new Instance of [Info]
   */
  fun mergeDescription(descriptionToMerge: String?): Info {
    // Same rule as mergeTitle: null keeps the current description, and any other value replaces
    // it.
    return when {
      descriptionToMerge == null -> this
      _description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
      else -> setDescription(descriptionToMerge)
    }
  }


  /**
   * Set A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param description the description
   * @return the new instance of the Entity
   */
  fun setDescription(description: String?): Info = setDescriptionField(Field(description))

  /**
   * Unset A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @return the new instance of the Entity
   */
  fun unsetDescription(): Info = setDescriptionField(Field.unset())

  /**
   * add the A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation.
   * @param description the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [description] is already set
   */
  fun addDescription(description: String): Info {
    // Refuses a second description, even one equal to the current value.
    val value = this.description
    check(value == null) { "Field description of Entity Info is already set to '$value', refused to add new value '$description'" }
    return setDescription(description)
  }

  /** TermsOfService Field Instance */
  val termsOfService: String? get() = _termsOfService.getOrNull()

  /**
   * Set TermsOfService Field Instance
   *
   * @param termsOfService A URL to the Terms of Service for the API. MUST be in the format of a URL.
   */
  fun setTermsOfServiceField(termsOfService: Field<String>): Info =
    copy(_termsOfService = termsOfService).updateFields()

  /**
   * Update A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateTermsOfServiceField(updater: (Field<String>) -> Field<String>): Info =
    setTermsOfServiceField(updater(_termsOfService))

  /**
   * Update A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param updater function that is applied to the value if present
   */
  fun updateTermsOfService(updater: (String) -> String): Info =
    updateTermsOfServiceField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param termsOfServiceFieldToMerge the field to be merged with the existing [termsOfService] field
   * @return new Instance of [Info]
   */
  fun mergeTermsOfServiceField(termsOfServiceFieldToMerge: Field<String>): Info =
    mergeTermsOfService(termsOfServiceFieldToMerge.getOrNull())

  /**
   * Merge A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param termsOfServiceToMerge the field to be merged with the existing [termsOfService] field
   * @return new Instance of [Info]
   */
  fun mergeTermsOfService(termsOfServiceToMerge: String?): Info {
    // Same rule as mergeTitle: null keeps the current value, and any other value replaces it.
    return when {
      termsOfServiceToMerge == null -> this
      _termsOfService.getOrNull() == null -> setTermsOfServiceField(Field(termsOfServiceToMerge))
      else -> setTermsOfService(termsOfServiceToMerge)
    }
  }


  /**
   * Set A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param termsOfService the terms Of Service
   * @return the new instance of the Entity
   */
  fun setTermsOfService(termsOfService: String?): Info = setTermsOfServiceField(Field(termsOfService))

  /**
   * Unset A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @return the new instance of the Entity
   */
  fun unsetTermsOfService(): Info = setTermsOfServiceField(Field.unset())

  /**
   * add the A URL to the Terms of Service for the API. MUST be in the format of a URL.
   * @param termsOfService the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [termsOfService] is already set
   */
  fun addTermsOfService(termsOfService: String): Info {
    // Refuses a second value, even one equal to the current value.
    val value = this.termsOfService
    check(value == null) { "Field termsOfService of Entity Info is already set to '$value', refused to add new value '$termsOfService'" }
    return setTermsOfService(termsOfService)
  }

  /** Contact Field Instance */
  val contact: Contact? get() = _contact.getOrNull()

  /**
   * Set Contact Field Instance
   *
   * @param contact The contact information for the exposed API.
   */
  fun setContactField(contact: Field<Contact>): Info = copy(_contact = contact).updateFields()

  /**
   * Update The contact information for the exposed API.
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateContactField(updater: (Field<Contact>) -> Field<Contact>): Info =
    setContactField(updater(_contact))

  /**
   * Update The contact information for the exposed API.
   * @param updater function that is applied to the value if present
   */
  fun updateContact(updater: Contact.() -> Contact): Info =
    updateContactField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge The contact information for the exposed API.
   * @param contactFieldToMerge the field to be merged with the existing [contact] field
   * @return new Instance of [Info]
   */
  fun mergeContactField(contactFieldToMerge: Field<Contact>): Info =
    mergeContact(contactFieldToMerge.getOrNull())

  /**
   * Merge The contact information for the exposed API.
   * @param contactToMerge the field to be merged with the existing [contact] field
   * @return new Instance of [Info]
   */
  fun mergeContact(contactToMerge: Contact?): Info {
    // Unlike the scalar fields, an existing contact is not replaced but merged with the incoming
    // one through Contact.mergeEntity. Reaching the last branch means contact is non-null, since
    // the branch above covers null.
    return when {
      contactToMerge == null -> this
      _contact.getOrNull() == null -> setContactField(Field(contactToMerge))
      else -> setContact(contact!!.mergeEntity(contactToMerge))
    }
  }


  /**
   * Set The contact information for the exposed API.
   * @param contact the contact
   * @return the new instance of the Entity
   */
  fun setContact(contact: Contact?): Info = setContactField(Field(contact))

  /**
   * Unset The contact information for the exposed API.
   * @return the new instance of the Entity
   */
  fun unsetContact(): Info = setContactField(Field.unset())

  /**
   * add the The contact information for the exposed API.
   * @param contact the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [contact] is already set
   */
  fun addContact(contact: Contact): Info {
    // The failure message interpolates the current Contact, which renders it through its toString.
    val value = this.contact
    check(value == null) { "Field contact of Entity Info is already set to '$value', refused to add new value '$contact'" }
    return setContact(contact)
  }

  /** License Field Instance */
  val license: License? get() = _license.getOrNull()

  /**
   * Set License Field Instance
   *
   * @param license The license information for the exposed API.
   */
  fun setLicenseField(license: Field<License>): Info = copy(_license = license).updateFields()

  /**
   * Update The license information for the exposed API.
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateLicenseField(updater: (Field<License>) -> Field<License>): Info =
    setLicenseField(updater(_license))

  /**
   * Update The license information for the exposed API.
   * @param updater function that is applied to the value if present
   */
  fun updateLicense(updater: License.() -> License): Info =
    updateLicenseField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge The license information for the exposed API.
   * @param licenseFieldToMerge the field to be merged with the existing [license] field
   * @return new Instance of [Info]
   */
  fun mergeLicenseField(licenseFieldToMerge: Field<License>): Info =
    mergeLicense(licenseFieldToMerge.getOrNull())

  /**
   * Merge The license information for the exposed API.
   * @param licenseToMerge the field to be merged with the existing [license] field
   * @return new Instance of [Info]
   */
  fun mergeLicense(licenseToMerge: License?): Info {
    // Same rule as contact: an existing license is merged with the incoming one instead of being
    // replaced.
    return when {
      licenseToMerge == null -> this
      _license.getOrNull() == null -> setLicenseField(Field(licenseToMerge))
      else -> setLicense(license!!.mergeEntity(licenseToMerge))
    }
  }


  /**
   * Set The license information for the exposed API.
   * @param license the license
   * @return the new instance of the Entity
   */
  fun setLicense(license: License?): Info = setLicenseField(Field(license))

  /**
   * Unset The license information for the exposed API.
   * @return the new instance of the Entity
   */
  fun unsetLicense(): Info = setLicenseField(Field.unset())

  /**
   * add the The license information for the exposed API.
   * @param license the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [license] is already set
   */
  fun addLicense(license: License): Info {
    // Refuses a second license, even one equal to the current value.
    val value = this.license
    check(value == null) { "Field license of Entity Info is already set to '$value', refused to add new value '$license'" }
    return setLicense(license)
  }

  /** Version Field Instance */
  val version: String? get() = _version.getOrNull()

  /**
   * Set Version Field Instance
   *
   * @param version REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   */
  fun setVersionField(version: Field<String>): Info = copy(_version = version).updateFields()

  /**
   * Update REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateVersionField(updater: (Field<String>) -> Field<String>): Info =
    setVersionField(updater(_version))

  /**
   * Update REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param updater function that is applied to the value if present
   */
  fun updateVersion(updater: (String) -> String): Info =
    updateVersionField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param versionFieldToMerge the field to be merged with the existing [version] field
   * @return new Instance of [Info]
   */
  fun mergeVersionField(versionFieldToMerge: Field<String>): Info =
    mergeVersion(versionFieldToMerge.getOrNull())

  /**
   * Merge REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param versionToMerge the field to be merged with the existing [version] field
   * @return new Instance of [Info]
   */
  fun mergeVersion(versionToMerge: String?): Info {
    // Same rule as mergeTitle: null keeps the current version, and any other value replaces it.
    return when {
      versionToMerge == null -> this
      _version.getOrNull() == null -> setVersionField(Field(versionToMerge))
      else -> setVersion(versionToMerge)
    }
  }


  /**
   * Set REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param version the version
   * @return the new instance of the Entity
   */
  fun setVersion(version: String?): Info = setVersionField(Field(version))

  /**
   * Unset REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @return the new instance of the Entity
   */
  fun unsetVersion(): Info = setVersionField(Field.unset())

  /**
   * add the REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version).
   * @param version the object to add if not already set
   * @return the new instance of the Entity
   * @throws IllegalStateException if [version] is already set
   */
  fun addVersion(version: String): Info {
    // Refuses a second version, even one equal to the current value.
    val value = this.version
    check(value == null) { "Field version of Entity Info is already set to '$value', refused to add new value '$version'" }
    return setVersion(version)
  }

  /** Extensions Field Instance */
  val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: emptyMap()

  /**
   * Set Extensions Field Instance
   *
   * @param extensions Entity Extensions
   */
  fun setExtensionsField(extensions: Field<Map<String, Extension?>>): Info =
    copy(_extensions = extensions).updateFields()

  /**
   * Update Entity Extensions
   * @param updater function that receives the current [Field] and returns the new [Field]
   */
  fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>): Info =
    setExtensionsField(updater(_extensions))

  /**
   * Update Entity Extensions
   * @param updater function that is applied to the value if present
   */
  fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>): Info =
    updateExtensionsField { it.flatMap { Field(updater(it)) } }

  /**
   * Merge Entity Extensions
   * @param extensionsFieldToMerge the field to be merged with the existing [extensions] field
   * @return new Instance of [Info]
   */
  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Info =
    mergeExtensions(extensionsFieldToMerge.getOrNull())

  /**
   * Merge Entity Extensions
   * @param extensionsToMerge the field to be merged with the existing [extensions] field
   * @return new Instance of [Info]
   */
  fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Info {
    // An unset or null map takes the incoming map as it is. Otherwise the current map and the
    // incoming one are combined through mergeMap rather than replaced.
    return when {
      extensionsToMerge == null -> this
      _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
      else -> setExtensions(extensions.mergeMap(extensionsToMerge))
    }
  }


  /**
   * Set Entity Extensions
   * @param extensions the extensions
   * @return the new instance of the Entity
   */
  fun setExtensions(extensions: Map<String, Extension?>): Info = setExtensionsField(Field(extensions))

  /**
   * Unset Entity Extensions
   * @return the new instance of the Entity
   */
  fun unsetExtensions(): Info = setExtensionsField(Field.unset())

  /**
   * add Entity Extensions
   * @param extensions extensions to add
   * @return the new instance of the Entity
   */
  fun addExtensions(extensions: Map<String, Extension?>): Info = mergeExtensions(extensions)

  /**
   * add Entity Extensions
   * @param extensions extensions to add
   * @return the new instance of the Entity
   */
  fun addExtensions(vararg extensions: Pair<String, Extension?>): Info = addExtensions(extensions.toMap())

  /**
   * add Entity Extensions
   * @param key the key
   * @param value the value
   * @return the new instance of the Entity
   */
  fun addExtension(key: String, value: Extension?): Info = addExtensions(key to value)

  /**
   * add Entity Extensions
   * @param pair the key value pair  it is the map
   * @return the new instance of the Entity
   */
  fun addExtension(pair: Pair<String, Extension?>): Info = addExtensions(mapOf(pair))

  /**
   * Renders the entity as YAML, so the output of string templates such as the check messages in
   * the add methods is YAML text.
   */
  override fun toString(): String {
    return toYamlString(this, false)
  }

  /** the defined fields, ordered by the known field order */
  val fields: Set<Fields>
    get() {
      // Collects the standard fields that are defined plus one entry per extension key, so
      // extension names take part in the field order like standard fields.
      val allFields = setOfNotNull(
        setOfNotNull(
          if (_title.isDefined()) Fields.title else null,
          if (_description.isDefined()) Fields.description else null,
          if (_termsOfService.isDefined()) Fields.termsOfService else null,
          if (_contact.isDefined()) Fields.contact else null,
          if (_license.isDefined()) Fields.license else null,
          if (_version.isDefined()) Fields.version else null,
        ),
        _extensions.getFields()?.map { Fields(it) }?.toSet(),
      ).flatten().toSet()
      // Keeps the recorded order for fields still defined, then appends newly defined ones, and
      // cleanupFields then appends any missing standard field. With __field_order [version, title,
      // …all] and title, version and x-foo defined, the result is [version, title, x-foo,
      // description, termsOfService, contact, license].
      return Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields)
    }

  /**
   * Every setter calls this, so __field_order always follows which fields are defined after a
   * change.
   */
  fun updateFields(): Info = copy(__field_order = fields)

  /**
   * A null other returns this unchanged, and another Info is merged field by field through merge.
   */
  override fun mergeEntity(other: Entity?): Info {
    return when (other) {
      null -> this
      is Info -> merge(other)
      else -> TODO()
    }
  }

  /**
   * This instance's order comes first in the concatenation, so its positions win over other's for
   * fields both sides know. updateFields then appends fields defined only after the merge.
   */
  fun mergeFields(other: Info): Info =
    copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

  /**
   * A null other returns this unchanged. For scalar fields a non-null value from other wins, and
   * contact and license merge recursively. mergeFields runs last so the combined order is rebuilt
   * once every value is in place.
   */
  fun merge(other: Info?): Info {
    if (other == null) {
      return this
    }
    return mergeTitleField(other._title)
      .mergeDescriptionField(other._description)
      .mergeTermsOfServiceField(other._termsOfService)
      .mergeContactField(other._contact)
      .mergeLicenseField(other._license)
      .mergeVersionField(other._version)
      .mergeExtensionsField(other._extensions)
      .mergeFields(other)
  }

  companion object : Parser<Info> {

    /**
     * The object provides metadata about the API.
     * The metadata MAY be used by the clients if needed, and MAY be presented in editing or documentation generation tools for convenience.
     */
    data class Fields(val value: String) {
      /**
       * Convenience single-element set for combining field names with plus.
       */
      val set: Set<Fields> = setOf(this)

      companion object {
        /** REQUIRED. The title of the API. */
        val title = Fields("title")

        /** A short description of the API. [CommonMark syntax](https://spec.commonmark.org/) MAY be used for rich text representation. */
        val description = Fields("description")

        /** A URL to the Terms of Service for the API. MUST be in the format of a URL. */
        val termsOfService = Fields("termsOfService")

        /** The contact information for the exposed API. */
        val contact = Fields("contact")

        /** The license information for the exposed API. */
        val license = Fields("license")

        /** REQUIRED. The version of the OpenAPI document (which is distinct from the [OpenAPI Specification version](#oasVersion) or the API implementation version). */
        val version = Fields("version")

        /** set all the fields */
        val all: Set<Fields> = setOf(title, description, termsOfService, contact, license, version)

        /** fields that [cleanupFields] removes */
        val skip = emptySet<Fields>()

        // Drops fields listed in skip, which is empty here, then appends every standard field not
        // yet present, so the result always holds all six. For example, [version, x-a] becomes
        // [version, x-a, title, description, termsOfService, contact, license].
        fun cleanupFields(fields: Iterable<Fields>): Set<Fields> =
          fields.filterNot { it in Info.Companion.Fields.skip }.toSet() + Info.Companion.Fields.all

        // Converts the raw key order of a Wrapper and completes it with every standard field
        // through cleanupFields.
        fun fromWrapper(wrapper: Wrapper): Set<Fields> =
          cleanupFields(wrapper.fieldOrder.map { Fields(it) })

      }
    }

    /**
     * parse Entity [Info] from a [Wrapper]
     *
     * @param wrapper to be parsed
     * @return Entity of type [Info]
     */
    override fun parseWrapper(wrapper: Wrapper): Info {
      // extensionParser supplies the extensions map and the raw field order that
      // parseWrapperWithExtensions takes as parameters.
      return extensionParser(wrapper, this::parseWrapperWithExtensions)
    }

    /**
     * parser for Entity [Info] that can parse none standard fields
     * @param wrapper to be parsed
     * @param extensions additional fields
     * @param fieldOrder the order of the raw fields for serialization
     * @return Entity of type [Info]
     */
    @Suppress("LocalVariableName", "PropertyName", "UNUSED_VARIABLE", "ConstPropertyName")
    fun parseWrapperWithExtensions(
      wrapper: Wrapper,
      extensions: Field<Map<String, Extension?>>,
      fieldOrder: Set<String>,
    ): Info {
      // Keeps the order in which fields appeared in the input, so serialization can reproduce it.
      val parsedFieldOrder = fieldOrder.map { Fields(it) }.toSet()

      val title = wrapper["title"].getNullOrElse { getSingle { getSingle { getString() } } }

      val description = wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } }

      val termsOfService = wrapper["termsOfService"].getNullOrElse { getSingle { getSingle { getString() } } }

      // Contact is parsed through Contact.parseEntityOpt, so nested contact content is handled by
      // that parser.
      val contact = wrapper["contact"].getNullOrElse { getSingle { getSingle { getSingle(Contact.Companion::parseEntityOpt) } } }

      // License is parsed through License.parseEntityOpt in the same way as contact.
      val license = wrapper["license"].getNullOrElse { getSingle { getSingle { getSingle(License.Companion::parseEntityOpt) } } }

      val version = wrapper["version"].getNullOrElse { getSingle { getSingle { getString() } } }

      // The arguments are positional and must follow the constructor order. Adding Fields.all
      // places standard fields absent from the input after the fields seen in the input.
      return Info(
        title,
        description,
        termsOfService,
        contact,
        license,
        version,
        extensions,
        parsedFieldOrder + Fields.all
      )

    }

    //region json
    class Deserializer : EntityDeserializer<Info>(Info::class.java, Info)

    /**
     * Bound through the JsonSerialize annotation on Info, as the Deserializer is through
     * JsonDeserialize, so Jackson uses the companion parser in both directions.
     */
    class Serializer : EntitySerializer<Info>(Info::class.java, Info)
    // endregion json
  }

}
