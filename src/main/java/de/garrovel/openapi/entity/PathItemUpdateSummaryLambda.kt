/*
 * Lifts a nullable String updater into a Field transformer by handing it to flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdateSummaryLambda(updater: (String?) -> String): (Field<String>) -> Field<String> =
    { field -> field.flatMap(PathItemUpdateSummaryValueLambda(updater)) }
