/*
 * Base for plugins: subclasses override configure, which ConfigImpl.build reaches through
 * ktorInternal.
 */
package ai.prinolix.imagine.sdk.plugins

import io.ktor.client.HttpClientConfig

abstract class ImaginePlugin {

    /**
     * Configures the underlying Ktor client.
     */
    protected open fun HttpClientConfig<*>.configure() {}

    internal fun HttpClientConfig<*>.ktorInternal() = configure()
}
