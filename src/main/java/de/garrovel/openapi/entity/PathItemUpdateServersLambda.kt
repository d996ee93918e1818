/*
 * Lifts an updater of a nullable server list into a Field transformer by handing it to flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdateServersLambda(updater: (List<Server>?) -> List<Server>): (Field<List<Server>>) -> Field<List<Server>> =
    { field -> field.flatMap(PathItemUpdateServersValueLambda(updater)) }
