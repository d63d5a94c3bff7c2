/*
 * Performs one guarded SNTP request. invoke claims the service through its state, records the
 * attempt time and calls requestTime. requestTime sends a client packet, waits for a 48-byte
 * answer, checks it and computes the clock offset. The resulting snapshot is written to the cache;
 * any failure is logged and the cache is left as it was.
 */
package ir.tapsell.mediation.clock.internal

import ir.tapsell.mediation.clock.internal.ntp.NTPSyncException
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.math.roundToLong

/**
 * One SNTP exchange (RFC 4330) over UDP. On success the offset is written to the cache; the
 * service goes back to IDLE in every case.
 */
internal class SyncTask(private val service: ClockService) : () -> Unit {

    override fun invoke() {
        // If a sync is already running, this call returns at once and does not record an attempt.
        if (!service.state.compareAndSet(ServiceState.IDLE, ServiceState.SYNCING)) return
        val clock = service.cache.clock
        // Recorded before any network work, so attempts that fail are counted too.
        service.lastSyncAttemptMs.set(clock.elapsedTimeMs())
        try {
            service.cache.update(requestTime())
        } catch (e: Exception) {
            Tlog.warn(LogTag.T_TAPSELL, "NTP sync failed", e, "Host" to service.ntpHost)
        } finally {
            // Moves the state back only if it is still SYNCING.
            service.state.compareAndSet(ServiceState.SYNCING, ServiceState.IDLE)
        }
    }

    private fun requestTime(): CachedClockSnapshot {
        val codec = NtpPacketCodec()
        val clock = service.cache.clock
        // use closes the socket on every path, including the throws below.
        DatagramSocket().use { socket ->
            socket.soTimeout = service.responseTimeoutMs
            // This wall-clock reading is sent as the transmit time, and the server echoes it back
            // as the originate time.
            val requestTimeMs = clock.currentTimeMs()
            // Version 3, mode 3 (client); the transmit time comes back as the originate time.
            val request = NtpPacket(
                0, 3, 3, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, toNtpSeconds(requestTimeMs)
            )
            val bytes = codec.encode(request).array()
            socket.send(
                DatagramPacket(bytes, bytes.size, InetAddress.getByName(service.ntpHost), service.ntpPort)
            )
            // 48 bytes is the size of an NTP header without extension fields.
            val answer = ByteArray(48)
            // Blocks for up to responseTimeoutMs and then throws SocketTimeoutException.
            socket.receive(DatagramPacket(answer, answer.size))
            // Both local clocks are read right after the answer arrives, so the snapshot pairs the
            // two readings taken at the same moment.
            val responseElapsedMs = clock.elapsedTimeMs()
            val responseTimeMs = clock.currentTimeMs()
            val response = codec.decode(ByteBuffer.wrap(answer))
            // Only server mode (4) and broadcast mode (5) replies are accepted.
            if (response.protocolMode.toInt() != 4 && response.protocolMode.toInt() != 5) {
                throw NTPSyncException("Untrusted mode ${response.protocolMode}")
            }
            // Stratum 0 or above 15, or leap indicator 3, marks a server that is not synchronized.
            if (response.stratum < 1 || response.stratum > 15 || response.warningLeapSecond.toInt() == 3) {
                throw NTPSyncException("Unsynchronized server, stratum ${response.stratum}")
            }
            // The echoed originate time must equal the transmit time sent, which rejects stale
            // replies or replies to some other request.
            if (response.originateTimeSecondsSince1900 != request.transmitTimeSecondsSince1900) {
                throw NTPSyncException("Response does not answer this request")
            }
            // offset = ((receive - originate) + (transmit - destination)) / 2
            val destination = toNtpSeconds(responseTimeMs)
            // Example: originate 100.0, receive 100.6, transmit 100.7, destination 100.3 gives
            // ((0.6) + (0.4)) / 2 = 0.5 s, so the local clock is 500 ms behind.
            val offsetSeconds = ((response.receiveTimeSecondsSince1900 - response.originateTimeSecondsSince1900) +
                (response.transmitTimeSecondsSince1900 - destination)) / 2
            // The offset is converted from seconds to milliseconds and rounded to the nearest
            // millisecond.
            return CachedClockSnapshot(responseTimeMs, responseElapsedMs, (offsetSeconds * 1000).roundToLong(), clock)
        }
    }

    /**
     * 2208988800 is the number of seconds between the 1900 NTP epoch and the 1970 Unix epoch; for
     * example, 1500 ms becomes 1.5 + 2208988800.
     */
    private fun toNtpSeconds(unixMs: Long): Double = unixMs / 1000.0 + 2208988800L
}
