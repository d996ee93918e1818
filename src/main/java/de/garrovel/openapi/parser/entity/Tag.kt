/*
 * Models a tag entry of an OpenAPI document as an immutable value whose name, description,
 * external documentation and extension map each sit in a Field wrapper. Every setter, merge and
 * add method returns a copy and then calls updateFields, so the recorded key order is rebuilt
 * after each change. The companion parses a Wrapper into a Tag, keeping the key order found in the
 * input, and supplies the Jackson serializer and deserializer named in the class annotations.
 * Merging runs field by field: an incoming name or description replaces this one's, while external
 * documentation and extensions are combined further.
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

@JsonSerialize(using = Tag.Companion.Serializer::class)
@JsonDeserialize(using = Tag.Companion.Deserializer::class)
data class Tag(
    val _name: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
    val __field_order: Set<Fields> = Fields.all
) : Entity {

    /**
     * Built lazily once per instance; because every change yields a new copy, each copy builds its
     * own descriptor from its own fields. Named fields go in the map under their document keys,
     * extensions in a separate list, and the key order is passed as plain strings.
     */
    override val entityDescriptor: EntityDescriptor by lazy { EntityDescriptor(this, null,
    mapOf<String, Field<*>>(
        "name" to _name,
        "description" to _description,
        "externalDocs" to _externalDocs
    ),
    listOf<Field<*>>(
        _extensions
    ),
    emptyList(),
    __field_order.map { it.value }) }

    // Fields
    val name: String? get() = _name.getOrNull()

    /**
     * Every field change funnels through copy followed by updateFields, so the order set stays in
     * step with which fields are defined.
     */
    fun setNameField(name: Field<String>) = copy(_name = name).updateFields()
    fun updateNameField(updater: (Field<String>) -> Field<String>): Tag = setNameField(updater(_name))
    fun updateName(updater: (String) -> String): Tag = updateNameField { it.flatMap { Field(updater(it)) } }
    fun mergeNameField(nameFieldToMerge: Field<String>): Tag = mergeName(nameFieldToMerge.getOrNull())
    /**
     * A null input returns this untouched, so merging never clears a value; otherwise the incoming
     * name is stored either way, e.g. merging "b" into a tag named "a" yields "b".
     */
    fun mergeName(nameToMerge: String?): Tag =
        if (nameToMerge == null) {
            this
        } else {
            val oldName = _name.getOrNull()
            if (oldName == null) {
                setNameField(Field(nameToMerge))
            } else {
                setName(nameToMerge)
            }
        }
    fun setName(name: String?): Tag = setNameField(Field(name))
    fun unsetName(): Tag = setNameField(Field.unset())
    /**
     * Unlike setName, this refuses to overwrite and throws IllegalStateException when a name is
     * already present.
     */
    fun addName(name: String): Tag {
        if (this.name != null) {
            throw IllegalStateException("Field name of Entity Tag is already set to '${this.name}', refused to add new value '${name}'")
        }
        return setName(name)
    }

    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Tag = setDescriptionField(updater(_description))
    fun updateDescription(updater: (String) -> String): Tag = updateDescriptionField { it.flatMap { Field(updater(it)) } }
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Tag = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * Same rule as mergeName: null keeps the current description, any other value replaces it.
     */
    fun mergeDescription(descriptionToMerge: String?): Tag =
        if (descriptionToMerge == null) {
            this
        } else {
            val oldDescription = _description.getOrNull()
            if (oldDescription == null) {
                setDescriptionField(Field(descriptionToMerge))
            } else {
                setDescription(descriptionToMerge)
            }
        }
    fun setDescription(description: String?): Tag = setDescriptionField(Field(description))
    fun unsetDescription(): Tag = setDescriptionField(Field.unset())
    fun addDescription(description: String): Tag {
        if (this.description != null) {
            throw IllegalStateException("Field description of Entity Tag is already set to '${this.description}', refused to add new value '${description}'")
        }
        return setDescription(description)
    }

    val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()

    fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>) = copy(_externalDocs = externalDocs).updateFields()
    fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>): Tag = setExternalDocsField(updater(_externalDocs))
    fun updateExternalDocs(updater: (ExternalDocumentation) -> ExternalDocumentation): Tag = updateExternalDocsField { it.flatMap { Field(updater(it)) } }
    fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): Tag = mergeExternalDocs(externalDocsFieldToMerge.getOrNull())
    fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): Tag =
        if (externalDocsToMerge == null) {
            this
        } else {
            val oldExternalDocs = _externalDocs.getOrNull()
            if (oldExternalDocs == null) {
                setExternalDocsField(Field(externalDocsToMerge))
            } else {
                // When both sides carry external documentation, the two objects are combined
                // through their own mergeEntity rather than one replacing the other.
                setExternalDocs(oldExternalDocs.mergeEntity(externalDocsToMerge))
            }
        }
    fun setExternalDocs(externalDocs: ExternalDocumentation?): Tag = setExternalDocsField(Field(externalDocs))
    fun unsetExternalDocs(): Tag = setExternalDocsField(Field.unset())
    fun addExternalDocs(externalDocs: ExternalDocumentation): Tag {
        if (this.externalDocs != null) {
            throw IllegalStateException("Field externalDocs of Entity Tag is already set to '${this.externalDocs}', refused to add new value '${externalDocs}'")
        }
        return setExternalDocs(externalDocs)
    }

    /**
     * An unset field reads as an empty map, so callers never get null here.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>) = copy(_extensions = extensions).updateFields()
    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Tag = setExtensionsField(updater(_extensions))
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Tag = updateExtensionsField { it.flatMap { Field(updater(it)) } }
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Tag = mergeExtensions(extensionsFieldToMerge.getOrNull())
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Tag =
        if (extensionsToMerge == null) {
            this
        } else {
            val oldExtensions = _extensions.getOrNull()
            if (oldExtensions == null) {
                setExtensionsField(Field(extensionsToMerge))
            } else {
                // When both sides hold extensions the maps are combined by mergeMap instead of the
                // incoming map replacing the old one.
                setExtensions(mergeMap(oldExtensions, extensionsToMerge))
            }
        }
    fun setExtensions(extensions: Map<String, Extension>): Tag = setExtensionsField(Field(extensions))
    fun unsetExtensions(): Tag = setExtensionsField(Field.unset())
    /**
     * Adding extensions merges into any existing map instead of throwing, unlike addName and
     * addDescription.
     */
    fun addExtensions(extensions: Map<String, Extension>): Tag = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension>): Tag = addExtensions(extensions.toMap())
    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?): Tag = addExtensions((key to value) as Pair<String, Extension>)
    fun addExtension(pair: Pair<String, Extension>): Tag = addExtensions(mapOf(pair))

    override fun toString(): String {
        // Renders the tag as YAML text rather than the data class's default field listing.
        return toYamlString(this, false)
    }


    // Fields sort order
    val fields: Set<Fields> get() = setOfNotNull<Set<Fields>>(
        setOfNotNull<Fields>(
            Fields.name.takeIf { _name.isDefined() },
            Fields.description.takeIf { _description.isDefined() },
            Fields.externalDocs.takeIf { _externalDocs.isDefined() }
        ),
        _extensions.getFields()?.map { Fields(it) }?.toSet()
    ).flatten().toSet().let { unsortedFields: Set<Fields> ->
        val sortedFields = __field_order
            .filter { unsortedFields.contains(it) }
        Fields.cleanupFields(sortedFields.toSet() + unsortedFields)
    }

    /**
     * Recomputes the stored order from fields, so unset keys drop out of their old position and
     * new extension keys join.
     */
    fun updateFields(): Tag = copy(__field_order = fields)

    /**
     * A null argument returns this unchanged; another Tag is handed to merge.
     */
    override fun mergeEntity(other: Entity?): Tag =
        if (other == null) {
            this
        } else if (other is Tag) {
            merge(other)
        } else {
            TODO()
        }

    /**
     * Joins this tag's order with the other's, this one's first, then runs updateFields so keys
     * defined in neither are reordered again.
     */
    fun mergeFields(other: Tag): Tag {
        return copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()
    }

    fun merge(other: Tag?): Tag {
        return if (other == null) {
            this
        } else {
            // Values are merged before mergeFields runs, so the order it rebuilds reflects the
            // final set of defined keys.
            mergeNameField(other._name)
                .mergeDescriptionField(other._description)
                .mergeExternalDocsField(other._externalDocs)
                .mergeExtensionsField(other._extensions)
                .mergeFields(other)
        }
    }

    companion object: Parser<Tag> {
        override fun parseWrapper(wrapper: Wrapper): Tag {
            return extensionParser(wrapper, ::parseWrapperWithExtensions)
        }
        /**
         * extensionParser hands over the extension field and the input's key order; that order
         * comes first and Fields.all is appended, so known keys absent from the input still get a
         * place.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper,  extensions: Field<Map<String, Extension>>, fieldOrder: Set<String>): Tag {
            return Tag(
                _name = wrapper.get("name").getNullOrElse { getSingle { getSingle { string } } },
                _description = wrapper.get("description").getNullOrElse { getSingle { getSingle { string } } },
                _externalDocs = wrapper.get("externalDocs").getNullOrElse { getSingle { getSingle { getSingle(ExternalDocumentation::parseEntityOpt) } } },
                _extensions = extensions,
                __field_order = fieldOrder.map { Fields(it) }.toSet() + Fields.all
            )
        }

        class Serializer: EntitySerializer<Tag>(Tag::class.java, Tag)
        class Deserializer: EntityDeserializer<Tag>(Tag::class.java, Tag)

        /**
         * Equality follows value, so a key read from input such as Fields("name") equals
         * Fields.name, and extension keys become entries of the same type.
         */
        data class Fields(val value: String) {
            val set = setOf(this)
            companion object {
                val name = Fields("name")
                val description = Fields("description")
                val externalDocs = Fields("externalDocs")
                val all = setOf(
                    name,
                    description,
                    externalDocs
                )
                val skip = setOf<Tag.Companion.Fields>()

                // skip is empty, so this only turns the input into a set and appends whichever of
                // the three known keys are missing; duplicates collapse and keep their first
                // position.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> = fields.filterNot { skip.contains(it) }.toSet() + all

                // Builds an order set from the key order a Wrapper recorded, through the same
                // cleanup.
                fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(
                    wrapper.fieldOrder
                        .map { Fields(it) }
                )
            }
        }
    }


}
