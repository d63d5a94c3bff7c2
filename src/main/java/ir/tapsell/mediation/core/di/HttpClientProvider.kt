/*
 * Lazily builds one shared OkHttpClient and caches it in client. The build resolves an app context
 * and a UserInfoHolder, registering each in its holder when missing, then adds the interceptors
 * from InterceptorFactoryHolder's factory and a dispatcher on ioExecutor.
 */
package ir.tapsell.mediation.core.di

import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.internal.ioExecutor
import ir.tapsell.mediation.core.network.InterceptorFactoryHolder
import ir.tapsell.mediation.core.user.UserInfoHolder
import ir.tapsell.mediation.core.user.UserInfoRegistry
import ir.tapsell.mediation.core.utils.common.di.Provider
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

abstract class HttpClientProvider : Provider<OkHttpClient> {
    companion object {
        lateinit var client: OkHttpClient

        @JvmStatic
        fun httpClient(): OkHttpClient {
            // The build runs only while client is unassigned; every later call returns the cached
            // instance.
            if (!::client.isInitialized) {
                val instance = InterceptorFactoryHolder.instance
                val context =
                    AppContextHolder.instance ?: AppInitHolder.instance.context.also {
                        AppContextHolder.instance = it
                    } ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
                val userInfoHolder =
                    UserInfoRegistry.instance ?: UserInfoHolder(TapsellStorageProvider.provide()).also {
                        UserInfoRegistry.instance = it
                    }
                val builder = OkHttpClient.Builder()
                builder.dispatcher(Dispatcher(ioExecutor()))
                for (interceptor in instance.createInterceptors(context, userInfoHolder)) {
                    builder.addInterceptor(interceptor)
                }
                client = builder.build()
            }
            return client
        }
    }
}
