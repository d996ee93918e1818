/*
 * Lifts an Operation updater into a Field transformer by handing it to flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdatePatchLambda(updater: (Operation?) -> Operation): (Field<Operation>) -> Field<Operation> =
    { field -> field.flatMap(PathItemUpdatePatchValueLambda(updater)) }
