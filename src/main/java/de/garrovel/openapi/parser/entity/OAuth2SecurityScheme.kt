/*
 * Models an OpenAPI OAuth2 security scheme as an immutable value: every change returns a new copy,
 * and each set...Field method runs the copy through updateFields so that __field_order matches the
 * fields actually present. Jackson reads and writes it through the companion's Serializer and
 * Deserializer, which hand the companion to the generic entity classes. Parsing goes through
 * extensionParser, which passes the extensions and the field order it finds to
 * parseWrapperWithExtensions. Merging combines description, extensions and field order, in that
 * sequence.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

@JsonSerialize(using = OAuth2SecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = OAuth2SecurityScheme.Companion.Deserializer::class)
data class OAuth2SecurityScheme(
    val _description : Field<String>  = Field.unset(),
    val _extensions : Field<Map<String, Extension?>>  = Field.unset(),
    val __field_order: Set<Fields> = Fields.all,
    override val __referenceName: String? = null
) : SecurityScheme {
    /**
     * Not a constructor parameter, so copy never changes it, and fields always lists it.
     */
    override val type: SecuritySchemeType = SecuritySchemeType.oauth2

    /**
     * Lazy per instance; because each change makes a new copy, each copy builds its own descriptor
     * from its own fields and order.
     */
    override val entityDescriptor: EntityDescriptor by lazy { EntityDescriptor(this, null, mapOf("type" to Field(type), "description" to _description,),listOf(              _extensions,          ),listOf(),__field_order.map { it.value }) }

    val description get() :String? = _description.getOrNull()
    fun setDescriptionField(description : Field<String> ) = copy(_description = description).updateFields()
    fun updateDescriptionField(updater: (Field<String>) -> Field<String> ) = setDescriptionField(updater(_description))
    fun updateDescription( updater: (String) -> String ) = updateDescriptionField {  field -> field.flatMap {Field(updater(it))}}
    fun mergeDescriptionField( descriptionFieldToMerge: Field<String> ) = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * A null incoming value keeps this unchanged; otherwise the incoming value wins whether or not
     * one was set, so merging "b" into "a" gives "b".
     */
    fun mergeDescription(descriptionToMerge: String?) = if (descriptionToMerge == null) this else {
        val oldDescription = _description.getOrNull()
        if (oldDescription == null) setDescriptionField(Field(descriptionToMerge)) else setDescription(descriptionToMerge)
    }
    fun setDescription( description : String? ) = setDescriptionField(Field(description))
    fun unsetDescription() = setDescriptionField(Field.unset())
    /**
     * Unlike setDescription, this throws IllegalStateException if a description is already present
     * rather than overwriting it.
     */
    fun addDescription( description : String  ): OAuth2SecurityScheme =
        if (this.description != null) throw IllegalStateException("Field description of Entity OAuth2SecurityScheme is already set to '${this.description}', refused to add new value '$description'")
        else setDescription(description )
    val extensions get(): Map<String, Extension?> = _extensions.getOrNull() ?: mapOf()
    fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
    fun updateExtensionsField( updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>> ) = setExtensionsField(updater(_extensions))
    fun updateExtensions( updater: (Map<String, Extension?>) -> Map<String, Extension?> ) = updateExtensionsField {  field -> field.flatMap {Field(updater(it))}}
    fun mergeExtensionsField( extensionsFieldToMerge: Field<Map<String, Extension?>> ) = mergeExtensions(extensionsFieldToMerge.getOrNull())
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) = if (extensionsToMerge == null) this else {
        val oldExtensions = _extensions.getOrNull()
        // With no existing map, the incoming one is taken as is; otherwise both maps go through
        // mergeMap.
        if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge)) else setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    }
    fun setExtensions( extensions : Map<String, Extension?> ) = setExtensionsField(Field(extensions))
    fun unsetExtensions() = setExtensionsField(Field.unset())
    /**
     * Routes to mergeExtensions, so an existing extension map never causes an exception here,
     * unlike addDescription.
     */
    fun addExtensions( extensions : Map<String, Extension?>  ): OAuth2SecurityScheme = mergeExtensions(extensions)
    fun addExtensions( vararg extensions : Pair<String, Extension?> ): OAuth2SecurityScheme = addExtensions(extensions.toMap())
    fun addExtension(key: String, value: Extension?): OAuth2SecurityScheme = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension?>): OAuth2SecurityScheme = addExtensions(mapOf(pair))

    override fun toString(): String = this.toYamlString(false)

    companion object: ReferenceParser<SecurityScheme> {
        override fun parseWrapper(wrapper: Wrapper): SecurityScheme {
            return wrapper.extensionParser(::parseWrapperWithExtensions)
        }

        fun parseWrapperWithExtensions(wrapper: Wrapper,
                                       extensions: Field<Map<String, Extension?>>,
                                       fieldOrder: Set<String>): OAuth2SecurityScheme {
           // The order read from the input comes first and Fields.all is appended. Set union keeps
           // insertion order, so input order [description, type] stays {description, type}, and
           // fields missing from the input are added at the end.
           return OAuth2SecurityScheme(  wrapper.get("description" ).getNullOrElse { getSingle { getSingle { getString() } }} , extensions, fieldOrder.map { name -> Fields(name) }.toSet() + Fields.all,
            )
        }

        class Serializer: EntitySerializer<SecurityScheme>(SecurityScheme::class.java, OAuth2SecurityScheme)
        class Deserializer: EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, OAuth2SecurityScheme)

        data class Fields(
        val value: String
        ) {
            /**
             * Single-element set holding this field.
             */
            val set: Set<Fields> = setOf(this)
            companion object {
            val  type  = Fields("type")
        val  description  = Fields("description")
                val all : Set<Fields> = setOf(type,description)
           val skip = setOf<Fields>()

                // Keeps the order of the given fields, drops any listed in skip (currently empty),
                // then appends any of all that are missing.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> = (fields.filter { field -> field !in skip }.toSet() + all)
                fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.getFieldOrder().map{Fields(it)})
            }
        }
    }




    /**
     * The result always contains type and description, because cleanupFields appends all. Example:
     * order {description, type} with description unset filters to {type}, and cleanup then gives
     * {type, description}.
     */
    val fields get(): Set<Fields> {
        val allFields = setOfNotNull(
            setOfNotNull(Fields.type, if (_description.isDefined()) Fields.description else null),
            getFields(_extensions)?.map { Fields(it) }?.toSet(),
        ).flatten().toSet()
        // known order first, then any fields not yet ordered
        return Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields)
    }
    /**
     * Must run after each field change, or the stored order keeps names that no longer match the
     * present fields.
     */
    fun updateFields() = this.copy(__field_order = fields)
    /**
     * A null argument leaves this unchanged. Any entity other than an OAuth2SecurityScheme throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) = when (other) {
        null -> this
        is OAuth2SecurityScheme -> merge(other)
        else -> throw NotImplementedError()
    }
    /**
     * This instance's order comes first and the other's extra names follow; the result is then
     * filtered against the fields that are present.
     */
    fun mergeFields( other: OAuth2SecurityScheme) = copy(__field_order = Fields.cleanupFields(this.__field_order + other.__field_order)).updateFields()

    /**
     * Field order is merged last, so it is recomputed over the description and extensions already
     * merged.
     */
    fun merge(other: SecurityScheme?): OAuth2SecurityScheme = if (other == null) this else
        when (other) {
            is OAuth2SecurityScheme -> mergeDescriptionField(other._description).mergeExtensionsField(other._extensions).mergeFields(other)
            else -> throw NotImplementedError()
        }
    /**
     * Null until a reference name is set; the name "oauth" gives
     * "#/components/securitySchemes/oauth".
     */
    override val referencePath get() = __referenceName?.let { "#/components/securitySchemes/$it" }
    /**
     * Only the name changes; the field order is not recomputed.
     */
    override fun setReferenceName(name : String) = copy(__referenceName = name)

}
