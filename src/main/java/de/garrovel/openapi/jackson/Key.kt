package de.garrovel.openapi.jackson

import de.garrovel.openapi.common.jackson.JsonWrapper

/**
 * A value written as a JSON object key: the entity model's name for [JsonWrapper].
 */
interface Key : JsonWrapper
