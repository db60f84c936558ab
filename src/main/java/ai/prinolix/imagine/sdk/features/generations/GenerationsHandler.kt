/*
 * Sends an image generation request and wraps the reply: the arguments become string parameters
 * posted to the generations endpoint, and the reply's bytes become an image or an error message
 * depending on the status code.
 */
package ai.prinolix.imagine.sdk.features.generations

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Data
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import io.ktor.client.HttpClient

private const val ENDPOINT = "generations"

/*
 * Optional parameters left null are filtered out of the request.
 *
 * prompt: User prompt.
 * style: Id of the style in [GenerationsStyle].
 * negPrompt: Negative prompt.
 */
class GenerationsHandler(private val client: HttpClient) {
    suspend operator fun invoke(
        prompt: String,
        style: Int,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        aspectRatio: String? = null,
        highResResults: Int? = null,
    ): Response<Image> {
        // Nulls are dropped before toString, so they never reach the request as "null"; for
        // example, seed = null is omitted, while style 21 is sent as "21".
        val params = listOf(
            "prompt" to prompt,
            "style_id" to style,
            "aspect_ratio" to aspectRatio,
            "negative_prompt" to negPrompt,
            "cfg" to cfg,
            "seed" to seed,
            "steps" to steps,
            "high_res_results" to highResResults
        ).filter { it.second != null }
            .associate { it.first to it.second.toString() }

        val (code, data) = client.post(ENDPOINT, params)

        // Any status other than 200 gives no image, and the body is decoded as UTF-8 error text.
        if (code != 200)
            return ResponseImpl(null, Status.fromInt(code), data.decodeToString())

        // On 200 the body bytes are the image itself.
        return ResponseImpl(ImageImpl(data), Status.fromInt(code), null)
    }
}
