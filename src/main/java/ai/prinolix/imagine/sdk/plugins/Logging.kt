/*
 * Plugin that installs Ktor's logging with the simple logger, at HEADERS unless level is called.
 */
package ai.prinolix.imagine.sdk.plugins

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.SIMPLE

object Logging: ImaginePlugin() {

    /**
     * The level lives on a singleton object, so every configuration that installs this plugin
     * shares it.
     */
    private var loglevel = Level.HEADERS

    fun level(l: Level) {
        loglevel = l
    }

    /**
     * The level is read only when configure runs, so a later level call changes only clients
     * configured after it.
     */
    override fun HttpClientConfig<*>.configure() {
        install(io.ktor.client.plugins.logging.Logging) {
            logger = Logger.SIMPLE
            level = when (loglevel) {
                Level.ALL -> LogLevel.ALL
                Level.HEADERS -> LogLevel.HEADERS
                Level.BODY -> LogLevel.BODY
                Level.INFO -> LogLevel.INFO
                Level.NONE -> LogLevel.NONE
            }
        }
    }
}
