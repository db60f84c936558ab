/*
 * Plugin that sets Ktor's whole-request timeout, 180000 ms by default, shared through this
 * singleton object.
 */
package ai.prinolix.imagine.sdk.plugins

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout

object Timeout: ImaginePlugin() {

    private var time= 180000L

    fun timeout(t: Long) {
        time = t
    }

    override fun HttpClientConfig<*>.configure() {
        install(HttpTimeout) {
            requestTimeoutMillis = time
        }
    }
}
