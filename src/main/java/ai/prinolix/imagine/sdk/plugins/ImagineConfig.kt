package ai.prinolix.imagine.sdk.plugins

import io.ktor.client.HttpClientConfig

/**
 * Setup surface implemented by ConfigImpl.
 */
interface ImagineConfig {

    /**
     * Provides fine-grained control over the underlying Ktor client.
     */
    fun ktor(config: HttpClientConfig<*>.() -> Unit)

    /**
     * Install the provided plugin.
     */
    fun <T: ImaginePlugin> install(plugin: T, block: T.() -> Unit = {})
}
