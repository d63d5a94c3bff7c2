/*
 * Converts between a 48-byte NTP packet and NtpPacket fields. The fields use the standard layout:
 * byte 0 holds leap indicator, version and mode; bytes 1–3 hold stratum, poll and precision; root
 * delay and dispersion are 16.16 fixed point; four 32.32 timestamps start at offsets 16, 24, 32
 * and 40. Both directions use absolute get and put, so buffer positions are never moved.
 */
package ir.tapsell.mediation.clock.internal

import java.nio.ByteBuffer

internal class NtpPacketCodec {

    companion object {

        private fun readTimestamp(buffer: ByteBuffer, offset: Int): Double {
            // toUInt keeps second counts at or above 2^31 positive instead of wrapping to
            // negative.
            val seconds = buffer.getInt(offset).toUInt().toDouble()
            val fraction = buffer.getInt(offset + 4).toUInt().toDouble()
            // The low 32 bits are a fraction of 2^32. For example, a fraction word of 0x80000000
            // adds 0.5 s.
            return seconds + fraction / 4294967296.0
        }

        private fun writeTimestamp(
            buffer: ByteBuffer,
            offset: Int,
            timestampInSeconds: Double,
        ): ByteBuffer {
            // toLong truncates toward zero, so the difference below is the fractional part, in the
            // range 0 to 1 for non-negative input.
            val seconds = timestampInSeconds.toLong()
            return buffer
                .putInt(offset, seconds.toInt())
                .putInt(
                    offset + 4,
                    ((timestampInSeconds - seconds) * 4294967296.0)
                        .toLong().toInt()
                )
        }

    }

    fun decode(packetBuffer: ByteBuffer): NtpPacket {
        // Byte 0 is split as 2 bits leap, 3 bits version and 3 bits mode. The 16-bit halves are
        // masked with 0xffff, so they are read as unsigned.
        return NtpPacket(
            ((packetBuffer.get(0).toInt() shr 6) and 0b00000011).toByte(),
            ((packetBuffer.get(0).toInt() shr 3) and 0b00000111).toByte(),
            (packetBuffer.get(0).toInt() and 0b00000111).toByte(),
            packetBuffer.get(1),
            packetBuffer.get(2),
            packetBuffer.get(3),
            (packetBuffer.getShort(4).toInt() and 0xffff) +
                    ((packetBuffer.getShort(6).toInt() and 0xffff) / 65536.0),
            (packetBuffer.getShort(8).toInt() and 0xffff) +
                    ((packetBuffer.getShort(10).toInt() and 0xffff) / 65536.0),
            readTimestamp(packetBuffer, 16),
            readTimestamp(packetBuffer, 24),
            readTimestamp(packetBuffer, 32),
            readTimestamp(packetBuffer, 40)
        )
    }

    fun encode(packet: NtpPacket): ByteBuffer {
        // ByteBuffer.allocate gives a zero-filled big-endian buffer, which is network byte order.
        // Bytes the packet does not set stay 0.
        return ByteBuffer.allocate(48)
            .put(
                0, ((packet.warningLeapSecond.toInt() shl 6) or
                        (packet.protocolVersion.toInt() shl 3) or
                        packet.protocolMode.toInt()).toByte()
            )
            .put(1, packet.stratum.toByte())
            .put(2, packet.maximumPollIntervalPowerOfTwo.toByte())
            .put(3, packet.precisionPowerOfTwo.toByte())
            .putShort(4, packet.rootDelaySeconds.toInt().toShort())
            .putShort(
                6, (
                        (packet.rootDelaySeconds - packet.rootDelaySeconds.toInt()) * 65536.0
                        ).toInt().toShort()
            )
            .putShort(8, packet.rootDispersionSeconds.toInt().toShort())
            .putShort(
                10, (
                        (packet.rootDispersionSeconds - packet.rootDispersionSeconds.toInt()) *
                                65536.0
                        ).toInt().toShort()
            )
            .let {
                writeTimestamp(it, 16, packet.referenceTimeSecondsSince1900)
            }
            .let {
                writeTimestamp(it, 24, packet.originateTimeSecondsSince1900)
            }
            .let {
                writeTimestamp(it, 32, packet.receiveTimeSecondsSince1900)
            }
            .let {
                writeTimestamp(it, 40, packet.transmitTimeSecondsSince1900)
            }
    }
}
