package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * keyUsing applies this serializer only where TagRef is a map key.
 */
@JsonSerialize(keyUsing = TagRef.Companion.Serializer::class)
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
