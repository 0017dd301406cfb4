/*
 * Protobuf message with an optional config_code string in field 1 and an optional int32 version in
 * field 2, keeping any other fields as raw bytes. The companion ADAPTER decodes by dispatching on
 * each tag, encodes the two known fields followed by the kept unknown bytes, and reports a size
 * that matches that layout. Instances are immutable, and copy builds a changed one.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString
import proto.byteStringSize
import proto.readUnknownField
import proto.readUnknownFields

class CheckUpdateConfigItem(val config_code: String? = null,
                            val version: Int? = null,
                            unknownFields: ByteString = ByteString.EMPTY) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {
	override fun newBuilder(): Nothing = throw AssertionError()

	override fun equals(other: Any?) = when {
		other === this -> true
		other !is CheckUpdateConfigItem -> false
		// Unknown fields count toward equality even though hashCode leaves them out, so equal
		// messages still hash alike.
		unknownFields() != other.unknownFields() -> false
		config_code != other.config_code -> false
		version != other.version -> false
		else -> true
	}

	override fun hashCode(): Int {
		var result = hashCode
		// The inherited cache treats 0 as not yet computed, so a hash that really is 0 is
		// recomputed on every call; null fields hash as 0.
		if (result == 0) {
			result = config_code.hashCode()
			result = result * 37 + version.hashCode()
			hashCode = result
		}
		return result
	}

	/**
	 * Null fields are left out: a message with only version 3 prints as
	 * CheckUpdateConfigItem{version=3}.
	 */
	override fun toString() = mutableListOf<String>()
		.apply {
			if (null != config_code) add("config_code=$config_code")
			if (null != version) add("version=$version")
		}.joinToString(", ", "CheckUpdateConfigItem{", "}")

	fun copy(config_code: String? = this.config_code,
	         version: Int? = this.version,
	         unknownFields: ByteString = this.unknownFields()): CheckUpdateConfigItem =
		CheckUpdateConfigItem(config_code, version, unknownFields)

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
				FieldEncoding.LENGTH_DELIMITED,
				CheckUpdateConfigItem.javaClass
		) {
			override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
				var config_code: String? = null
				var version: Int? = null
				// Tags other than 1 and 2 go to readUnknownField instead of being dropped, so they
				// come back in unknownFields.
				val unknownFields = reader.readUnknownFields {
					when (it) {
						1 -> config_code = ProtoAdapter.STRING.decode(reader)
						2 -> version = ProtoAdapter.INT32.decode(reader)
						else -> reader.readUnknownField(it)
					}
				}
				return CheckUpdateConfigItem(config_code, version, unknownFields)
			}

			override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
				ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
				ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
				writer.writeBytes(value.unknownFields())
			}

			// Must equal the byte count that encode writes: each field plus the unknown bytes.
			override fun encodedSize(value: CheckUpdateConfigItem): Int = value.run {
				ProtoAdapter.STRING.encodedSizeWithTag(1, config_code) +
						ProtoAdapter.INT32.encodedSizeWithTag(2, version) +
						unknownFields().byteStringSize()
			}
		}
	}
}
