/*
 * Posts an image with a prompt, a style id and optional tuning values to the variations endpoint
 * and turns the reply into a Response<Image>. The form fields and the image go through one post
 * call, and only status 200 yields image data. Any other code gives a null image with the reply
 * body decoded as text for the message.
 */
package ai.prinolix.imagine.sdk.features.variations

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import ai.prinolix.imagine.sdk.request.filesOf

import io.ktor.client.HttpClient

private const val ENDPOINT = "generations/variations"

internal class VariationsHandler(private val client: HttpClient) {

    suspend operator fun invoke(
        imageBytes: ByteArray,
        prompt: String,
        style: Int,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        strength: Int? = null,
    ): Response<Image> {

        // Optional arguments left null are dropped, so the request omits them rather than sending
        // "null". The rest are sent as text, so a cfg of 7.5f becomes "7.5".
        val fields = listOf(
            "prompt" to prompt,
            "style_id" to style,
            "negative_prompt" to negPrompt,
            "cfg" to cfg,
            "seed" to seed,
            "steps" to steps,
            "strength" to strength,
        ).filter { (_, value) -> value != null }
         .associate { (k, v) -> k to v.toString() }

        val files = filesOf(
            "image" to imageBytes
        )

        // post gives back the status code with the raw body bytes, which are read as the image on
        // 200 and as error text otherwise.
        val (code, data) = client.post(ENDPOINT, fields, files)
        // Only exactly 200 counts as success, so a code such as 201 still takes the error branch
        // with no image.
        return when (code) {
            200 -> ResponseImpl(
                data = ImageImpl(data),
                status = Status.fromInt(code),
                message = null
            )
            else -> ResponseImpl(
                data = null,
                status = Status.fromInt(code),
                message = data.decodeToString()
            )
        }
    }
}
