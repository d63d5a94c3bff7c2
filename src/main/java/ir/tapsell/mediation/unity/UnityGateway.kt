/*
 * Every call goes through reflection on one cached class reference.
 */
package ir.tapsell.mediation.unity

import android.app.Activity
import ir.tapsell.mediation.UnityConstants
import ir.tapsell.mediation.core.internal.log.Tlog

/**
 * The channel to the Unity host: messages go to UnityPlayer.UnitySendMessage, and the host's
 * activity is UnityPlayer.currentActivity (both looked up by name, as the host provides them).
 */
class UnityGateway {
    /**
     * Looked up on first use and cached, a null result included, so a missing player is logged
     * once and every later call does nothing.
     */
    private val player: Class<*>? by lazy {
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
        } catch (e: ClassNotFoundException) {
            Tlog.error(UnityConstants.LogTag.T_UNITY, "The Unity player is not available", e)
            null
        }
    }

    fun send(gameObject: String, method: String, message: String) {
        // The method is static, hence the null receiver; it is looked up again on every send.
        player?.getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
            ?.invoke(null, gameObject, method, message)
    }

    /**
     * A null field value or one that is not an Activity gives null.
     */
    fun activity(): Activity? = player?.getField("currentActivity")?.get(null) as? Activity
}

object UnityGatewaySingleton {
    var instance: UnityGateway? = null
}
