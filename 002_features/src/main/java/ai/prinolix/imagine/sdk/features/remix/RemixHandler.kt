/*
 * Posts one image with a prompt, style id, control and any set tuning values to the edits/remix
 * endpoint. The status code and body it gets back become a Response holding either an Image or the
 * error text.
 */
package ai.prinolix.imagine.sdk.features.remix

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import io.ktor.client.HttpClient

/**
 * A helper class for remixing that returns asynchronous, type-safe
 * responses.
 */
internal class RemixHandler(private val client: HttpClient) {
    suspend operator fun invoke(imageBytes: ByteArray, prompt: String, style: Int, control: String, negPrompt: String? = null, cfg: Float? = null, seed: Int? = null, steps: Int? = null, strength: Int? = null): Response<Image> {
        // Null optional values are dropped, so unset fields are never sent; the rest become
        // strings, so a cfg of 7.5f is sent as "7.5".
        val params = listOf(
            "prompt" to prompt,
            "style_id" to style,
            "control" to control,
            "negative_prompt" to negPrompt,
            "cfg" to cfg,
            "seed" to seed,
            "steps" to steps,
            "strength" to strength,
        )
            .filter { it.second != null }
            .associate { it.first to it.second.toString() }

        val files = mapOf(
            "image" to imageBytes,
        )

        val result = client.post("edits/remix", params, files)

        val (statusCode, data) = result

        // Any status other than 200 yields a null image, with the response body decoded as the
        // error message.
        return if (statusCode != 200) {
            ResponseImpl(null, Status.fromInt(statusCode), data.decodeToString())
        } else {
            ResponseImpl(ImageImpl(data), Status.fromInt(statusCode), null)
        }
    }
}
