/*
 * Wraps a schema or reference given as the additionalProperties value.
 */
package de.garrovel.openapi.simple.types

import de.garrovel.openapi.simple.entity.SchemaOrRef

data class AdditionalPropertiesSchema(val schemaOrRef: SchemaOrRef): AdditionalProperties
