package ai.prinolix.imagine.sdk.features.inpaint

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import ai.prinolix.imagine.sdk.request.filesOf
import io.ktor.client.HttpClient

private const val ENDPOINT = "edits/inpaint"

/**
 * Makes an API call to get an ImageInPainting response.
 */
internal class InPaintHandler(private val client: HttpClient) {

    /**
     * Make an API call to get an InPaint response.
     *
     * @return A [Response] containing InPainted [Image]
     */
    suspend operator fun invoke(
        imageBytes: ByteArray,
        maskBytes: ByteArray,
        prompt: String,
        modelVersion: Int,
    ): Response<Image> {

        // Drop null values and send the rest as strings.
        val fields = arrayOf<Pair<String, Any?>>(
            "prompt" to prompt,
            "model_version" to modelVersion,
        ).filter { it.second != null }
            .associate { it.first to it.second.toString() }

        // The image and the mask go as two separate file parts named "image" and "mask".
        val files = filesOf(
            "image" to imageBytes,
            "mask" to maskBytes
        )

        val (code, data) = client.post(ENDPOINT, fields, files)
        // Only status 200 yields an image. Any other code returns no image, with the response body
        // decoded as UTF-8 text as the error message. Status is built from the same code in both
        // branches.
        return when (code) {
            200 -> ResponseImpl(ImageImpl(data), Status.fromInt(code), null)
            else -> ResponseImpl(null, Status.fromInt(code), data.decodeToString())
        }
    }
}
