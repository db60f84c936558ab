/*
 * Log levels, each mapped one to one onto Ktor's LogLevel by Logging.
 */
package ai.prinolix.imagine.sdk.plugins

enum  class Level {
    ALL,
    HEADERS,
    BODY,
    INFO,
    NONE
}
