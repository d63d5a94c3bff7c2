/*
 * Collects Google-related device data: the advertising ID and limit-ad-tracking flag through a
 * bound service, the app set ID and scope through reflection on the Play Services SDK, and the
 * Play Services APK version code. fetchInfo runs the three private lookups in that order and
 * stores each result in a property that only this class can set, which callers read afterwards.
 * Each lookup turns failure into null, except the advertising lookup, which throws on the main
 * thread, so fetchInfo must be called off it.
 */
package ir.tapsell.mediation.core.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import java.lang.reflect.InvocationTargetException

class GoogleServicesHelper internal constructor(
    private val context: Context,
    private val appInfoHelper: ApplicationInfoHelper
) {

    companion object {
        private const val GP_PACKAGE = "com.android.vending"
        private const val GMS_PACKAGE = "com.google.android.gms"
        private const val GMS_ACTION = "$GMS_PACKAGE.ads.identifier.service.START"

        // Reflection
        private const val GMS_CLASS_APP_SET = "$GMS_PACKAGE.appset.AppSet"
        private const val GMS_CLASS_TASK = "com.google.android.gms.tasks.Task"
        private const val GMS_CLASS_TASKS = "com.google.android.gms.tasks.Tasks"
        private const val GMS_METHOD_AWAIT = "await"
        private const val GMS_METHOD_GET_APP_SET_ID_INFO = "getAppSetIdInfo"
        private const val GMS_METHOD_GET_CLIENT = "getClient"
        private const val GMS_METHOD_GET_ID = "getId"
        private const val GMS_METHOD_GET_SCOPE = "getScope"
    }

    var advertisingInfo: AdvertisingInfo? = null
        private set

    var applicationSetInfo: AppSetIdInfo? = null
        private set

    var mobileServiceInfo: MobileServicesInfo? = null
        private set

    private fun getAdInfo(): AdvertisingInfo? {
        // This check runs before any binding, so a main-thread caller gets IllegalStateException
        // instead of null, and fetchInfo does not catch it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("fetchAdvertisingId Cannot be called from the main thread")
        }
        if (appInfoHelper.getPackageInfo(GP_PACKAGE) == null) {
            return null
        }

        val intent = Intent(GMS_ACTION).setPackage(GMS_PACKAGE)
        val serviceConnection = AdvertisingServiceConnection()
        try {
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                return null
            }
            // The binder comes from the connection's queue once the service connects, and it is
            // wrapped to read the ID and then the tracking flag.
            val adsIdBinder = serviceConnection.queue.take() as IBinder
            val advertisingInterface = AdvertisingIdBinder(adsIdBinder)
            val advertisingId = advertisingInterface.getAdvertisingId()
            val isLAT = advertisingInterface.isLimitAdTrackingEnabled()
            return AdvertisingInfo(advertisingId, isLAT)
        } catch (e: Exception) {
            return null
        } finally {
            context.unbindService(serviceConnection)
        }
    }

    private fun getAppSetInfo(): AppSetIdInfo? {
        return try {
            // The reflection chain is AppSet.getClient(context) giving a client,
            // client.getAppSetIdInfo() giving a task, Tasks.await(task) giving the result, and
            // getId and getScope reading a String and an Int from that result.
            val appSetClass = Class.forName(GMS_CLASS_APP_SET)
            val client = appSetClass.getMethod(GMS_METHOD_GET_CLIENT, Context::class.java)
                .invoke(null, context)
            val tasks = arrayOf(
                client.javaClass.getMethod(GMS_METHOD_GET_APP_SET_ID_INFO)
                    .invoke(client)
            )
            val taskClass = Class.forName(GMS_CLASS_TASKS)
            val result = taskClass.getMethod(GMS_METHOD_AWAIT, Class.forName(GMS_CLASS_TASK))
                .invoke(null, *tasks)
            val resultClass = result.javaClass
            val getIdMethod = resultClass.getMethod(GMS_METHOD_GET_ID)
            val getScopeMethod = resultClass.getMethod(GMS_METHOD_GET_SCOPE)
            val id = getIdMethod.invoke(result) as String
            val scope = getScopeMethod.invoke(result) as Int
            AppSetIdInfo(id, scope)
        } catch (exception: ClassNotFoundException) {
            Tlog.warn(LogTag.T_UTILS, "Google Play Services SDK not found for app set id!")
            null
        } catch (exception: InvocationTargetException) {
            Tlog.warn(LogTag.T_UTILS, "Google Play Services not available for app set id")
            null
        } catch (exception: Exception) {
            Tlog.error(LogTag.T_UTILS, "Encountered an error getting app set id: $exception")
            null
        }
    }

    private fun getGmsInfo(): MobileServicesInfo? {
        val info = appInfoHelper.getPackageInfo(GMS_PACKAGE) ?: return null
        return MobileServicesInfo(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        )
    }

    fun fetchInfo() {
        // This runs only while all three are null. Once any lookup has produced a value, later
        // calls do nothing, but a run where every lookup returned null is retried on the next
        // call.
        if (advertisingInfo == null && applicationSetInfo == null && mobileServiceInfo == null) {
            advertisingInfo = getAdInfo()
            applicationSetInfo = getAppSetInfo()
            mobileServiceInfo = getGmsInfo()
        }
    }
}
