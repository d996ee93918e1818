package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class DeprecatedFieldMapper(
    private val updater: (Boolean) -> Boolean
) : (Field<Boolean>) -> Field<Boolean> {
    /**
     * Deprecated values pass through flatMap into ParameterDeprecatedValueUpdater, which uses the given
     * updater.
     */
    override fun invoke(field: Field<Boolean>): Field<Boolean> = field.flatMap(ParameterDeprecatedValueUpdater(updater = updater))
}
