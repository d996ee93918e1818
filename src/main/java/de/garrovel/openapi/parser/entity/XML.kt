/*
 * Models an XML entity that has no named properties and carries only a raw JSON node, read through
 * the companion's Jackson deserializer and written back through its serializer. Each setter or
 * merge returns a new copy and then calls updateFields, which recomputes the field order. When
 * merged, a non-null node from the other entity replaces this one's node.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

@JsonSerialize(using = XML.Companion.Serializer::class)
@JsonDeserialize(using = XML.Companion.Deserializer::class)
data class XML(val _jsonNode: Field<JsonNode> = Field.unset(), val __field_order: Set<Fields> = Fields.all) : Entity, JsonEntity {

	override val entityDescriptor by lazy { 
		// The map and both field lists are empty, so the descriptor holds only the node and the
		// names from __field_order.
		EntityDescriptor(this, _jsonNode, mapOf(
		), listOf<Field<*>>(  
		), listOf<Field<*>>(  
		), __field_order.map { it.value }) 
	}

    // An unset node (an empty object in the document) reads as the empty object written for it.
    override val jsonNode: JsonNode get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    fun setJsonNodeField(jsonNode: Field<JsonNode>): XML = copy(_jsonNode = jsonNode).updateFields()
    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>) = setJsonNodeField(updater(_jsonNode))
    fun updateJsonNode(updater: (JsonNode) -> JsonNode): XML = updateJsonNodeField { it.flatMap { Field(updater(it)) } }
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): XML = mergeJsonNode(jsonNodeFieldToMerge.getOrNull())
    /**
     * A null incoming node leaves this entity unchanged. Otherwise both branches store the
     * incoming node, whether or not a node was already set.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): XML = if (jsonNodeToMerge == null) {
        this
    } else {
        val oldJsonNode = _jsonNode.getOrNull()
        if (oldJsonNode == null) {
            setJsonNodeField(Field(jsonNodeToMerge))
        } else {
            setJsonNode(jsonNodeToMerge)
        }
    }

    fun setJsonNode(jsonNode: JsonNode) = setJsonNodeField(Field(jsonNode))
    fun unsetJsonNode() = setJsonNodeField(Field.unset())
    fun addJsonNode(jsonNode: JsonNode) = setJsonNode(jsonNode)

    
    override fun toString(): String {
        return toYamlString(false)
    }
	
	  
    val fields: Set<Fields>
    	get() {
			// No named fields are collected, so allFields is always empty.
			val allFields = setOfNotNull(
			  setOfNotNull<Fields>(
			    
			  )
			).flatten().toSet()
			// Entries not in allFields are dropped, so {Fields("x")} becomes empty, and adding the
			// empty `all` leaves the field order empty.
			return Fields.cleanupFields(
				__field_order.filter { it in allFields }.toSet() + allFields
			)
		}
    	
    
	fun updateFields() = copy(__field_order = fields)
	
	 
	override fun mergeEntity(other: Entity?): XML {
		// A null argument returns this entity unchanged. A non-XML entity throws
		// NotImplementedError.
		return other?.let {
			when (other) {
				is XML -> merge(other)
				else -> throw NotImplementedError()
			}
		} ?: this
	}
		
	fun mergeFields(other: XML) = copy(
      __field_order = Fields.cleanupFields(__field_order + other.__field_order)
    ).updateFields()

    fun merge(other: XML?): XML {
        if (other == null) {
            return this
        }
    
        // The node is merged before the field orders are combined, and updateFields runs at the
        // end of each step.
        return mergeJsonNodeField(other._jsonNode).mergeFields(other)    
    }
	
	
	
	companion object : JsonEntityFactory<XML> {
	
		
	 
		/**
		 * A wrapper whose JSON node is empty gives an unset field.
		 */
		override fun parseWrapper(wrapper: Wrapper) = XML(
			wrapper.getJsonNodeFieldOrUnsetIfEmpty(),
			Fields.all
		)
	
		class Deserializer : EntityDeserializer<XML>(XML::class.java, this) 
		class Serializer : EntitySerializer<XML>(XML::class.java, this)

    	data class Fields(val value: String) { 
			val set: Set<Fields> = setOf(this)
			
		    companion object {
				val all: Set<Fields> = setOf(
					
				)
				val skip: Set<Fields> = setOf(
					Fields("jsonNode")
				)
		        
		        // Drops "jsonNode" entries and then adds every entry in `all`, so
		        // [Fields("jsonNode"), Fields("a")] becomes {Fields("a")}.
		        fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
		    }	    
	    }

	}
	
	
	
}
