/*
 * Asks the variations endpoint for a new image derived from an uploaded one, steered by a prompt
 * and a style, and wraps the reply as a Response<Image>. As with upscaling, parameters become
 * string fields, the image goes as a separate file part under "image", and the status code picks
 * the result shape.
 */
package ai.prinolix.imagine.sdk.features.variations

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import io.ktor.client.HttpClient
import io.ktor.http.HttpStatusCode

internal class VariationsHandler(private val client: HttpClient) {

    /**
     * Optional tuning values default to null so omitted ones are filtered out and never reach the
     * server; supplied ones are stringified, e.g. cfg 7.5f is sent as "7.5" and seed 42 as "42".
     * The style argument travels under the key "style_id".
     */
    suspend operator fun invoke(
        imageBytes: ByteArray,
        prompt: String,
        style: Int,
        negPrompt: String? = null,
        cfg: Float?   = null,
        seed: Int?    = null,
        steps: Int?   = null,
        strength: Int? = null
    ): Response<Image> {
        // Unset parameters are dropped, the rest are sent as strings
        val request = arrayOf<Pair<String, Any?>>(
            "prompt" to prompt,
            "style_id" to style,
            "negative_prompt" to negPrompt,
            "cfg" to cfg,
            "seed" to seed,
            "steps" to steps,
            "strength" to strength
        ).filter { it.second != null }
            .associate { it.first to it.second.toString() }

        val files = arrayOf(
            "image" to imageBytes
        ).associate { it.first to it.second }

        // The endpoint path has no trailing slash, unlike "upscale/", so keep it as written when
        // editing either handler.
        val response = client.post("generations/variations", request, files)
        return with(response) {
            when (code) {
                // Success means exactly 200 with the body bytes taken as image data; every other
                // code sets data to null and puts the decoded body text in error.
                HttpStatusCode.OK.value ->
                    ResponseImpl(
                        data = ImageImpl(data),
                        status = Status.fromInt(code),
                        error = null
                    )
                else ->
                    ResponseImpl(
                        data = null,
                        error = data.decodeToString(),
                        status = Status.fromInt(code)
                    )
            }
        }
    }
}
