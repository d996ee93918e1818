package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * Written as its tag string, both as a value (an operation's tag list) and as a map key.
 */
@JsonSerialize(using = TagRef.Companion.Serializer::class, keyUsing = TagRef.Companion.Serializer::class)
@JsonDeserialize(using = TagRef.Companion.Deserializer::class)
data class TagRef(val tag: String) : JsonWrapper {

    override val key get() = tag

    /**
     * Any string becomes a TagRef; nothing is validated.
     */
    companion object : JsonWrapperCompanion<TagRef>(::TagRef, TagRef::class.java) {
        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }

}
