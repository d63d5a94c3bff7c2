/*
 * Keeps one ServiceGenerator, built on first use around HttpClientProvider's client and reused
 * after that.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.di.HttpClientProvider
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object ServiceGeneratorHolder : InstanceHolder<ServiceGenerator>() {
    @JvmStatic
    fun getServiceGenerator(): ServiceGenerator = getThenSet({ instance = it }) {
        ServiceGenerator(HttpClientProvider.httpClient())
    }
}
