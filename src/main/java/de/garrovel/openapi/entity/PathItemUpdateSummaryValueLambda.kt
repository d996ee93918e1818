/*
 * Applies the updater to a nullable String and wraps its result in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdateSummaryValueLambda(updater: (String?) -> String): (String?) -> Field<String> =
    { value -> Field(updater(value)) }
