/*
 * Holds a proxy host and port, is serialized with Moshi, prints as host:port, and is compared by
 * both fields together.
 */
package ir.tapsell.mediation.proxy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProxyData(
        val host: String,
        val port: Int
) {
    override fun toString(): String {
        return "$host:$port"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProxyData) return false

        if (host != other.host) return false
        if (port != other.port) return false

        return true
    }

    /**
     * Hashes host first, then mixes in port with multiplier 31, so objects equal under equals
     * always share a hash.
     */
    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + port.hashCode()
        return result
    }
}
