/*
 * Gathers the advertising id, the app set id and the installed Play services version code, and
 * caches them for the three getters. fetchInfo runs the fetchers in that order, but only while all
 * three cached fields are still null. So a fetch that returns at least one value is final, while a
 * fetch where all three fail is retried on the next call. The advertising id comes from binding to
 * the Play services ad-id service and sending raw binder transactions. The app set id is read
 * through reflection.
 */
package ir.tapsell.core.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import ir.tapsell.core.AdInfoServiceConnection
import ir.tapsell.core.ApplicationSetInfo
import ir.tapsell.core.LogTag
import ir.tapsell.core.MobileServiceInfo
import ir.tapsell.core.internal.log.Tlog
import java.lang.reflect.InvocationTargetException

/**
 * Helps with fetching various google play services data.
 * Do not call this class's functions from main thread.
 */
internal class GoogleServicesHelper constructor(
    private val context: Context,
    private val appInfoHelper: ApplicationInfoHelper
) {

    /**
     * Each cache stays null until fetchInfo stores a result, and stays null when that fetcher
     * failed.
     */
    private var advertisingInfo: AdvertisingInfo? = null
    private var applicationSetInfo: ApplicationSetInfo? = null
    private var mobileServiceInfo: MobileServiceInfo? = null

    /**
     * Fetches advertising info synchronously from AdInfoService.
     * @return advertising info of google play services
     */
    private fun getAdInfo(): AdvertisingInfo? {

        // The binder arrives through a blocking take on the connection queue, so the main thread
        // is refused with an IllegalStateException, which fetchInfo does not catch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("fetchAdvertisingId Cannot be called from the main thread")
        }

        // check if the GP package is available
        if (appInfoHelper.getPackageInfo(GP_PACKAGE) == null) {
            // Reached when the package helper reports no store package; no bind is attempted.
            return null
        }
        val intent = Intent(GMS_ACTION).setPackage(GMS_PACKAGE)
        val connection = AdInfoServiceConnection()
        try {
            // If bindService returns false, control falls through to the final return null, and
            // the finally block still unbinds.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // Blocks until the connection hands over the service binder, and both transactions
                // below reuse it.
                val binder = connection.queue.take()

                return AdvertisingInfo(
                    adId = getAdvertisingId(binder),
                    isLAT = isLimitAdTrackingEnabled(binder, true)
                )
            }
        } catch (e: Exception) {
            // Any failure, such as a remote exception rethrown by readException or an interrupted
            // take, becomes a null result instead of propagating.
            return null
        } finally {
            // Runs on every exit from the try, so the binding is also released after a successful
            // read.
            context.unbindService(connection)
        }
        return null
    }

    // Transaction 1 of the advertising id service returns the id
    private fun getAdvertisingId(binder: IBinder): String {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The interface token must match the service descriptor for the service to accept the
            // transaction.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(1, data, reply, 0)
            reply.readException()
            return reply.readString().toString()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    // Transaction 2 of the advertising id service returns the limit ad tracking flag
    private fun isLimitAdTrackingEnabled(binder: IBinder, paramBoolean: Boolean): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            // The flag is sent as an int, 1 for true; getAdInfo always passes true.
            data.writeInt(if (paramBoolean) 1 else 0)
            binder.transact(2, data, reply, 0)
            reply.readException()
            // Any nonzero int in the reply means limit ad tracking is on.
            return reply.readInt() != 0
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * Mirrors AppSet.getClient(context).getAppSetIdInfo() followed by Tasks.await(task), which
     * blocks until the task ends, then reads getId and getScope; every failure is logged and
     * yields null.
     */
    private fun getAppSetInfo(): ApplicationSetInfo? {
        try {
            val appSetClass = Class.forName(GMS_CLASS_APP_SET)
            val getClientMethod = appSetClass.getMethod(GMS_METHOD_GET_CLIENT, Context::class.java)
            val appSet = getClientMethod.invoke(null, context)
            val getAppSetIdInfoMethod = appSet::class.java.getMethod(GMS_METHOD_GET_APP_SET_ID_INFO)
            val task = getAppSetIdInfoMethod.invoke(appSet)
            val tasksClass = Class.forName(GMS_CLASS_TASKS)
            val taskClass = Class.forName(GMS_CLASS_TASK)
            val awaitMethod = tasksClass.getMethod(GMS_METHOD_AWAIT, taskClass)
            val appSetIdInfo = awaitMethod.invoke(null, task)
            val getAppSetIdMethod = appSetIdInfo::class.java.getMethod(GMS_METHOD_GET_ID)
            val getScopeMethod = appSetIdInfo::class.java.getMethod(GMS_METHOD_GET_SCOPE)
            val appSetId = getAppSetIdMethod.invoke(appSetIdInfo) as String
            val scope = getScopeMethod.invoke(appSetIdInfo) as Int
            return ApplicationSetInfo(appSetId, scope)
        } catch (e: ClassNotFoundException) {
            // Class.forName throws this when the app set or tasks classes are absent from the app.
            Tlog.warn(LogTag.T_UTILS, "Google Play Services SDK not found for app set id!")
        } catch (e: InvocationTargetException) {
            // Reflection wraps exceptions thrown inside an invoked method, such as a failed await,
            // in this type.
            Tlog.warn(LogTag.T_UTILS, "Google Play Services not available for app set id")
        } catch (e: Exception) {
            Tlog.error(LogTag.T_UTILS, "Encountered an error getting app set id: $e")
        }
        return null
    }

    private fun getGmsInfo(): MobileServiceInfo? {
        val ai = appInfoHelper.getPackageInfo(GMS_PACKAGE) ?: return null
        // longVersionCode exists from API 28; older releases only expose the int versionCode,
        // widened here to Long.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ai.longVersionCode
        } else {
            ai.versionCode.toLong()
        }
        return MobileServiceInfo(versionCode)
    }

    /**
     * should not be called from main thread.
     */
    fun fetchInfo() {
        // Example: if only getGmsInfo returns a value, later calls skip every fetch and the
        // advertising info stays null.
        if (
            advertisingInfo == null &&
            applicationSetInfo == null &&
            mobileServiceInfo == null
        ) {
            advertisingInfo = getAdInfo()
            applicationSetInfo = getAppSetInfo()
            mobileServiceInfo = getGmsInfo()
        }
    }

    fun getAdvertisingInfo() = advertisingInfo

    fun getApplicationSetInfo() = applicationSetInfo

    fun getMobileServiceInfo() = mobileServiceInfo

    companion object {
        private const val GMS_PACKAGE = "com.google.android.gms"
        private const val GP_PACKAGE = "com.android.vending"
        private const val GMS_ACTION = "$GMS_PACKAGE.ads.identifier.service.START"
        private const val GMS_CLASS_TASK = "$GMS_PACKAGE.tasks.Task"
        private const val GMS_CLASS_TASKS = "$GMS_PACKAGE.tasks.Tasks"
        private const val GMS_CLASS_APP_SET = "$GMS_PACKAGE.appset.AppSet"
        private const val GMS_METHOD_GET_CLIENT = "getClient"
        private const val GMS_METHOD_AWAIT = "await"
        private const val GMS_METHOD_GET_ID = "getId"
        private const val GMS_METHOD_GET_SCOPE = "getScope"
        private const val GMS_METHOD_GET_APP_SET_ID_INFO = "getAppSetIdInfo"
    }

}
