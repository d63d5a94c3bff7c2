/*
 * Builds the interceptor list for the shared OkHttp client, which holds only a HeaderInterceptor
 * that reads the user info holder.
 */
package ir.tapsell.mediation.core.network

import android.content.Context
import ir.tapsell.mediation.core.user.UserInfoHolder
import okhttp3.Interceptor

/**
 * Makes the interceptors of the shared OkHttp client: the standard headers.
 */
class InterceptorFactory {
    fun createInterceptors(context: Context, userInfoHolder: UserInfoHolder): List<Interceptor> =
        listOf(HeaderInterceptor(userInfoHolder))
}

/**
 * One InterceptorFactory, made when the object is first loaded.
 */
object InterceptorFactoryHolder {
    @JvmStatic
    val instance = InterceptorFactory()
}
