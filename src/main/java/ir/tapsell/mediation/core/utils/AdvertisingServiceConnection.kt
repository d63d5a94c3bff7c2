/*
 * Bridges the binding callback to a thread that waits on queue for the service's binder.
 */
package ir.tapsell.mediation.core.utils

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands the advertising id service's binder to the waiting thread through queue.
 */
class AdvertisingServiceConnection : ServiceConnection {
    /**
     * Capacity one: offer drops any binder after the first without blocking the callback thread.
     */
    val queue = LinkedBlockingQueue<IBinder>(1)

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        queue.offer(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
