/*
 * Collects Ktor configuration blocks and plugins, and build returns one function that runs the
 * chained blocks first and then each installed plugin's configure.
 */
package ai.prinolix.imagine.sdk.plugins

import io.ktor.client.HttpClientConfig

class ConfigImpl: ImagineConfig {

    /**
     * Timeout is present from the start, and the set keeps a plugin installed twice as a single
     * entry.
     */
    private val plugins = mutableSetOf<ImaginePlugin>(Timeout)

    private var ktorConfig: HttpClientConfig<*>.() -> Unit = {}

    override fun ktor(config: HttpClientConfig<*>.() -> Unit) {
        // Each call runs after the blocks given before it.
        val earlier = ktorConfig
        ktorConfig = { earlier(); config() }
    }

    override fun <T: ImaginePlugin> install(plugin: T, block: T.() -> Unit) {
        plugin.block()
        plugins.add(plugin)
    }

    fun build(): (HttpClientConfig<*>) -> Unit {
        return {
            ktorConfig(it)
            for (plugin in plugins) {
                with(plugin) { it.ktorInternal() }
            }
        }
    }
}
