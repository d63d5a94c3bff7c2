/*
 * OkHttp interceptor that adds SDK version, platform and user-id headers to outgoing requests. A
 * NoStandardHeaders annotation on the Retrofit method, or else a NoStandardHeaders request tag,
 * limits the headers to its listed infos. Without either, DefaultInfos decides which headers are
 * added.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.network.NoStandardHeaders.Info
import ir.tapsell.mediation.core.user.UserInfoHolder
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class HeaderInterceptor(
    val userInfoHolder: UserInfoHolder
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.tag(Invocation::class.java)?.method()
        val noStandardHeaders =
            method?.getAnnotation(NoStandardHeaders::class.java)
                ?: request.tag(NoStandardHeaders::class.java)
        // An annotation whose only list is empty yields an empty set, so no headers are added.
        val infos = noStandardHeaders?.only?.toSet() ?: DefaultInfos.infos
        val newReq = request.newBuilder()
        if (infos.contains(Info.SdkVersion))
            newReq.addHeader(
                "sdk-version-name",
                "1.3.0-beta04"
            )
        if (infos.contains(Info.Platform))
            newReq.addHeader(
                "platform",
                platform().name
            )
        // An empty user id is treated as absent, so the user-id header is skipped even when
        // requested.
        val userId = userInfoHolder.userId.takeIf { it.isNotEmpty() }
        if (infos.contains(Info.UserId) && userId != null) {
            newReq.addHeader("user-id", userId)
        }

        return chain.proceed(newReq.build())
    }

}
