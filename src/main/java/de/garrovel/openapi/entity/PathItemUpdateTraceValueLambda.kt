/*
 * Applies the updater to a nullable Operation and wraps its result in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdateTraceValueLambda(updater: (Operation?) -> Operation): (Operation?) -> Field<Operation> =
    { value -> Field(updater(value)) }
