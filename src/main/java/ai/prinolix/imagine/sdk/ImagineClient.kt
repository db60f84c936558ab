/*
 * Builds an Imagine client from an API token: a single Ktor HttpClient, configured with the
 * caller's settings plus token authorization, is shared by the five feature handlers that
 * ImagineImpl receives. Java callers reach ImagineClient through the class ImagineKt.
 */
@file:JvmName("ImagineKt")

package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.features.generations.GenerationsHandler
import ai.prinolix.imagine.sdk.features.inpaint.InPaintHandler
import ai.prinolix.imagine.sdk.features.remix.RemixHandler
import ai.prinolix.imagine.sdk.features.upscale.UpscaleHandler
import ai.prinolix.imagine.sdk.features.variations.VariationsHandler
import ai.prinolix.imagine.sdk.impl.ImagineImpl
import ai.prinolix.imagine.sdk.plugins.ConfigImpl
import ai.prinolix.imagine.sdk.plugins.ImagineConfig
import ai.prinolix.imagine.sdk.remote.plugins.Authorization

import io.ktor.client.HttpClient

fun ImagineClient(token: String, config: (ImagineConfig.() -> Unit) = { }): Imagine {

    val client = HttpClient {
        // The caller's config block runs first and the Authorization plugin is installed after it,
        // so the token plugin is added after any caller settings.
        ConfigImpl().apply {
            config.invoke(this)
            ktor {
                // Authorization plugin to include token provided to ImagineClient
                install(Authorization(token))
            }
        }.build().invoke(this)
    }

    return ImagineImpl(
        GenerationsHandler(client),
        RemixHandler(client),
        UpscaleHandler(client),
        VariationsHandler(client),
        InPaintHandler(client)
    )
}
