/*
 * Builds a Ktor client plugin that adds a Bearer Authorization header with the given token to
 * every request.
 */
package ai.prinolix.imagine.sdk.remote.plugins

import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin

fun Authorization(token: String): ClientPlugin<Unit> =
    createClientPlugin("Authorization") {
        onRequest { request, _ ->
            request.headers.append("Authorization", "Bearer $token")
        }
    }
