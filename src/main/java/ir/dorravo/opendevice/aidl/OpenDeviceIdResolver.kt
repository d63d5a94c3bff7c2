/*
 * Obtains an advertising identifier and a limit-ad-tracking flag from an external system service
 * over Android binding. When the shared connector has no queued binder, it binds through the
 * connector. It then waits briefly for a binder to arrive in the connector's binders queue and
 * wraps that binder in an OpenDeviceIdentifierService. The connector is the shared state: its
 * binders queue, its isBound flag and its stored binder. When binding fails or no binder arrives
 * in time, both returned fields are null.
 */
package ir.dorravo.opendevice.aidl

import android.content.Context
import android.content.Intent
import ir.dorravo.internal.log.Mlog
import ir.dorravo.opendevice.OpenDeviceIdentifiers
import java.util.concurrent.TimeUnit

class OpenDeviceIdResolver(
    private val openDeviceIdentifierConnector: OpenDeviceServiceConnection,
    private val context: Context
) {

    private var serviceState = 0

    fun fetchIdentifiers(): OpenDeviceIdentifiers {
        // A binder already waiting in the queue means a connection exists, so the connector is
        // reused; an empty queue leaves this null, which starts a fresh bind below.
        var serverServiceConnection =
            if (openDeviceIdentifierConnector.binders.isEmpty()) null else openDeviceIdentifierConnector
        if (serverServiceConnection == null) {
            var result = false
            try {
                val intent = Intent("com.uodis.opendevice.OPENIDS_SERVICE").apply {
                    `package` = "com.huawei.hwid"
                }

                openDeviceIdentifierConnector.isBound = true
                // BIND_AUTO_CREATE starts the service if it is not running. A false return means
                // the service could not be bound, and the finally block then unbinds.
                result = context.bindService(intent, openDeviceIdentifierConnector, Context.BIND_AUTO_CREATE)
                if (result) {
                    serverServiceConnection = openDeviceIdentifierConnector
                }
            } catch (e: Exception) {
                Mlog.error("Utils", e)
            } finally {
                // Release the connection again when binding did not succeed
                if (!result) {
                    openDeviceIdentifierConnector.unbind()
                }
            }
        }

        var openDeviceInterface: OpenDeviceIdentifierService? = null
        if (serverServiceConnection != null) {
            try {
                // Blocks the calling thread for up to 3000 ms. It returns null on timeout, which
                // leaves openDeviceInterface null.
                val binder = openDeviceIdentifierConnector.binders.poll(3000, TimeUnit.MILLISECONDS)
                // Even a null binder from a timeout is passed to setBinder, so the connector's
                // stored binder always reflects this attempt.
                openDeviceIdentifierConnector.setBinder(binder)
                binder?.let { bdr ->
                    val iInterface = bdr.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
                    // queryLocalInterface yields the implementation itself when the service lives
                    // in this process. Otherwise a Stub.Proxy is built to marshal calls across the
                    // binder.
                    openDeviceInterface = if (iInterface is OpenDeviceIdentifierService) {
                        iInterface
                    } else {
                        OpenDeviceIdentifierService.Stub.Proxy(bdr)
                    }
                }
            } catch (e: InterruptedException) {
                Mlog.error("Utils", e)
            }
        }

        // Each call is skipped when no interface was obtained, giving null for that field.
        return OpenDeviceIdentifiers(
            openDeviceInterface?.getIdentifier(),
            openDeviceInterface?.isLimitAdTrackingEnabled(),
        )
    }
}
