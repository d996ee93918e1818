/*
 * Maps each of nine component kinds from its OrRef wrapper type to the matching concrete entity
 * type, with one resolve overload per kind. Callers hand in any supported OrRef value and get back
 * an object of that entity type. The implementation decides how each value is turned into its
 * entity.
 */
package de.garrovel.openapi.simple.util

import de.garrovel.openapi.simple.entity.Callback
import de.garrovel.openapi.simple.entity.CallbackOrRef
import de.garrovel.openapi.simple.entity.Example
import de.garrovel.openapi.simple.entity.ExampleOrRef
import de.garrovel.openapi.simple.entity.Header
import de.garrovel.openapi.simple.entity.HeaderOrRef
import de.garrovel.openapi.simple.entity.Link
import de.garrovel.openapi.simple.entity.LinkOrRef
import de.garrovel.openapi.simple.entity.Parameter
import de.garrovel.openapi.simple.entity.ParameterOrRef
import de.garrovel.openapi.simple.entity.RequestBody
import de.garrovel.openapi.simple.entity.RequestBodyOrRef
import de.garrovel.openapi.simple.entity.Response
import de.garrovel.openapi.simple.entity.ResponseOrRef
import de.garrovel.openapi.simple.entity.Schema
import de.garrovel.openapi.simple.entity.SchemaOrRef
import de.garrovel.openapi.simple.entity.SecurityScheme
import de.garrovel.openapi.simple.entity.SecuritySchemeOrRef

/**
 * Kotlin picks the overload from the argument's static type when the code is compiled. Each OrRef
 * type therefore always yields its one matching entity type.
 */
interface Resolver {
    fun resolve(schemaOrRef: SchemaOrRef): Schema
    fun resolve(responseOrRef: ResponseOrRef): Response
    fun resolve(parameterOrRef: ParameterOrRef): Parameter
    fun resolve(exampleOrRef: ExampleOrRef): Example
    fun resolve(requestBodyOrRef: RequestBodyOrRef): RequestBody
    fun resolve(headerOrRef: HeaderOrRef): Header
    fun resolve(securitySchemeOrRef: SecuritySchemeOrRef): SecurityScheme
    fun resolve(linkOrRef: LinkOrRef): Link
    fun resolve(callbackOrRef: CallbackOrRef): Callback
}
