/*
 * Reads the advertising id and the limit-ad-tracking flag through raw binder transactions, writing
 * the service's interface token before each request.
 */
package ir.tapsell.mediation.core.utils

import android.os.IBinder
import android.os.Parcel

/**
 * Talks to the advertising id service over its binder: transaction 1 reads the id, 2 the limit
 * ad tracking flag.
 */
class AdvertisingIdBinder(private val binder: IBinder) {

    fun getAdvertisingId(): String? = transact(1) { readString() }

    /**
     * Writes an int of 1 after the token; any non-zero int in the reply counts as limited.
     */
    fun isLimitAdTrackingEnabled(): Boolean = transact(2, { writeInt(1) }) { readInt() != 0 }

    private fun <T> transact(code: Int, write: Parcel.() -> Unit = {}, read: Parcel.() -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.write()
            binder.transact(code, data, reply, 0)
            // Rethrows an exception reported by the service before the reply is read, so a failure
            // on the service's side reaches the caller.
            reply.readException()
            return reply.read()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    private companion object {
        const val DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    }
}
