package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * A map of possible out-of band callbacks related to the parent operation.
 * Each value in the map is a Path Item Object that describes a set of requests
 * that may be initiated by the API provider and the expected responses.
 * The key value used to identify the path item object is an expression,
 * evaluated at runtime, that identifies a URL to use for the callback operation.
 *
 * -------
 *
 * Specification Example:
 *
 * The key that uniquely identifies the Path Item Object is a runtime expression
 * that can be evaluated in the context of a runtime HTTP request/response to
 * identify the URL to be used for the callback request. A simple example might
 * be $request.body#/url.
 * However, using a runtime expression the complete HTTP message can be used to
 * identify the callback URLs. The following example demonstrates the callback
 * definition for a subscription request:
 * A Callback Object that contains a Webhook
 * ```yaml
 * myCallback:
 *   '{$request.query.callbackUrl}/data':
 *     post:
 *       requestBody:
 *         description: split data containing messages when available
 *         content:
 *           application/json:
 *             schema:
 *               type: array
 *               items:
 *                 $ref: '#/components/schemas/NewMessage'
 *       responses:
 *         '200':
 *           description: |-
 *             Return a 200 status to indicate that the message was received
 *             successfully
 * ```
 * The following example demonstrates the callback definition for a multiple
 * messages request:
 * A Callback Object that contains a request body for a multiple messages request
 * ```yaml
 * messagesCallback:
 *   '{$request.query.multipleMessageCallbackUrl}':
 *     post:
 *       requestBody:
 *         description: array of messages
 *         content:
 *           application/json:
 *             schema:
 *               type: array
 *               items:
 *                 $ref: '#/components/schemas/Message'
 *       responses:
 *         '200':
 *           description: |-
 *             Return a 200 status to indicate that all messages were received
 *             successfully
 * ```
 */
@JsonSerialize(using = Callback.Companion.Serializer::class)
@JsonDeserialize(using = Callback.Companion.Deserializer::class)
@Suppress("LocalVariableName")
data class Callback(
    val _pathItems: Field<Map<String, PathItem>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Referenceable {

    /**
     * CONVENIENCE
     */
    val pathItems: Map<String, PathItem> get() = _pathItems.getOrNull() ?: emptyMap()

    /**
     * MODIFY
     */
    fun setPathItemsField(pathItems: Field<Map<String, PathItem>>): Callback {
        // copy returns a new instance, so every modifier leaves the receiver untouched and must be
        // chained by its result.
        return copy(_pathItems = pathItems)
    }

    fun updatePathItemsField(updater: (Field<Map<String, PathItem>>) -> Field<Map<String, PathItem>>): Callback {
        return setPathItemsField(updater.invoke(_pathItems))
    }

    fun updatePathItems(updater: (Map<String, PathItem>) -> Map<String, PathItem>): Callback {
        // The updater sees the plain map instead of the Field wrapper, and its result is wrapped
        // back into a Field.
        return updatePathItemsField { it.flatMap { t -> Field(updater.invoke(t)) } }
    }

    fun mergePathItemsField(pathItemsFieldToMerge: Field<Map<String, PathItem>>): Callback {
        // A field with no value gives null here, so merging it leaves this instance as it is.
        return mergePathItems(pathItemsFieldToMerge.getOrNull())
    }

    /**
     * A null argument returns this unchanged. If no map is held yet, the incoming map is stored as
     * given. Otherwise both maps go through mergeMap, which decides what happens on duplicate
     * keys.
     */
    fun mergePathItems(pathItemsToMerge: Map<String, PathItem>?): Callback {
        return when {
            pathItemsToMerge == null -> this
            _pathItems.getOrNull() == null -> setPathItemsField(Field(pathItemsToMerge))
            else -> setPathItems(_pathItems.getOrNull()!!.mergeMap(pathItemsToMerge))
        }
    }

    fun setPathItems(pathItems: Map<String, PathItem>): Callback {
        return setPathItemsField(Field(pathItems))
    }

    fun unsetPathItems(): Callback {
        return setPathItemsField(Field.unset())
    }

    /**
     * Adding merges rather than replaces, so existing keys go through mergeMap along with the new
     * ones.
     */
    fun addPathItems(pathItems: Map<String, PathItem>): Callback {
        return mergePathItems(pathItems)
    }

    fun addPathItems(vararg pathItems: Pair<String, PathItem>): Callback {
        return addPathItems(pathItems.toMap())
    }

    fun addPathItem(key: String, value: PathItem?): Callback {
        // The cast is unchecked because generic types are erased at runtime, so a null value
        // passes through and reaches the map as a null entry.
        @Suppress("UNCHECKED_CAST")
        return addPathItems((key to value) as Pair<String, PathItem>)
    }

    fun addPathItem(pair: Pair<String, PathItem>): Callback {
        return addPathItems(mapOf(pair))
    }

    /*####################################################################################################################
     * Extensions
     * --------------------------------------------------------------------------------------------------------------- */

    /**
     * CONVENIENCE
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    /**
     * MODIFY
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Callback {
        return copy(_extensions = extensions)
    }

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Callback {
        return setExtensionsField(updater.invoke(_extensions))
    }

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Callback {
        return updateExtensionsField { it.flatMap { t -> Field(updater.invoke(t)) } }
    }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Callback {
        return mergeExtensions(extensionsFieldToMerge.getOrNull())
    }

    /**
     * Same rules as mergePathItems: null leaves this unchanged, an unset map is replaced, and an
     * existing map goes through mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Callback {
        return when {
            extensionsToMerge == null -> this
            _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
            else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
        }
    }

    fun setExtensions(extensions: Map<String, Extension>): Callback {
        return setExtensionsField(Field(extensions))
    }

    fun unsetExtensions(): Callback {
        return setExtensionsField(Field.unset())
    }

    fun addExtensions(extensions: Map<String, Extension>): Callback {
        return mergeExtensions(extensions)
    }

    fun addExtensions(vararg extensions: Pair<String, Extension>): Callback {
        return addExtensions(extensions.toMap())
    }

    /**
     * Like addPathItem, a null value passes the unchecked cast and is stored as a null entry.
     */
    fun addExtension(key: String, value: Extension?): Callback {
        @Suppress("UNCHECKED_CAST")
        return addExtensions((key to value) as Pair<String, Extension>)
    }

    fun addExtension(pair: Pair<String, Extension>): Callback {
        return addExtensions(mapOf(pair))
    }

    /*####################################################################################################################
     * Utils
     * --------------------------------------------------------------------------------------------------------------- */
    override val entityDescriptor by lazy {
        // Being lazy, the descriptor is built once per instance. Each copy builds its own, listing
        // the fields in declaration order.
        EntityDescriptor(
            this,
            null,
            emptyMap(),
            @Suppress("RemoveExplicitTypeArguments")
            listOf<Field<*>>(
                _pathItems,
                _extensions
            ),
            emptyList()
        )
    }

    /**
     * toString renders the whole entity as YAML, so it costs as much as serializing it.
     */
    override fun toString(): String {
        return this.toYamlString()
    }

    /**
     * Null gives this back, and a Callback is merged field by field. Any other entity type throws
     * NotImplementedError instead of being ignored.
     */
    override fun mergeEntity(other: Entity?): Callback {
        return when (other) {
            null -> this
            is Callback -> merge(other)
            else -> throw NotImplementedError()
        }
    }

    fun merge(other: Callback?): Callback {
        if (other == null) return this

        // Path items merge before extensions. Fields that are unset on other never overwrite
        // values held here.
        return mergePathItemsField(other._pathItems)
            .mergeExtensionsField(other._extensions)
    }

    /*####################################################################################################################
     * Parsing
     * --------------------------------------------------------------------------------------------------------------- */
    companion object : ReferenceParser<Callback> {
        class Serializer : EntitySerializer<Callback>(Callback::class.java, Callback)
        class Deserializer : EntityDeserializer<Callback>(Callback::class.java, Callback)

        override fun parseWrapper(wrapper: Wrapper): Callback {
            /**
             * extensionParser hands the extensions over as a separate Field, and the remaining
             * keys are read as path items.
             */
            return wrapper.extensionParser(::parseWrapperWithExtensions)
        }

        /**
         * Extensions come in already parsed, so only the path item map is read here.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Callback {
            return Callback(
                _pathItems = wrapper.getUnlessEmpty {
                    getMap(itemParser = {
                        getNullOrElse { getSingle(PathItem.Companion::parseEntityOpt) }
                    })
                },
                _extensions = extensions
            )
        }
    }
}
