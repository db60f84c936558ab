package ai.prinolix.imagine.sdk.features.remix

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import ai.prinolix.imagine.sdk.request.filesOf
import io.ktor.client.HttpClient

private const val ENDPOINT = "edits/remix"

/**
 * Makes an API call to generate a Remix response.
 */
internal class RemixHandler(private val client: HttpClient) {

    /**
     * Make an API call to get a Remix response.
     *
     * @return A [Response] containing remixed [Image]
     */
    suspend operator fun invoke(
        imageBytes: ByteArray,
        prompt: String,
        style: Int,
        control: String,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        strength: Int? = null,
    ): Response<Image> {

        // Drop null values and send the rest as strings.
        val fields = arrayOf<Pair<String, Any?>>(
            "prompt" to prompt,
            "style_id" to style,
            "control" to control,
            "negative_prompt" to negPrompt,
            "cfg" to cfg,
            "seed" to seed,
            "steps" to steps,
            "strength" to strength,
        ).filter { it.second != null }
            .associate { it.first to it.second.toString() }

        // Null optional arguments were already dropped from fields and are left out of the
        // request, not sent as "null". For example, cfg = 7.5f is sent as "7.5".
        val files = filesOf("image" to imageBytes)

        // Make a request.
        val (code, data) = client.post(ENDPOINT, fields, files)
        // As with inpaint, only 200 carries image bytes. Any other code returns the body as error
        // text with no image.
        return when (code) {
            200 -> ResponseImpl(ImageImpl(data), Status.fromInt(code), null)
            else -> ResponseImpl(null, Status.fromInt(code), data.decodeToString())
        }
    }
}
