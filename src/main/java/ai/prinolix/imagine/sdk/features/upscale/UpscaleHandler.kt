/*
 * Sends an image and a model version to the upscale endpoint and wraps the reply in a
 * Response<Image>. A 200 reply's bytes become the image with no message, and any other code yields
 * no image and the body decoded as text for the message.
 */
package ai.prinolix.imagine.sdk.features.upscale

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import ai.prinolix.imagine.sdk.request.filesOf

import io.ktor.client.HttpClient

private const val ENDPOINT = "upscale/"

internal class UpscaleHandler(private val client: HttpClient) {
    suspend operator fun invoke(imageBytes: ByteArray, modelVersion: Int): Response<Image> {

        // modelVersion is a non-null Int, so the null filter never drops it, and it is sent as
        // text, e.g. 2 becomes "2".
        val fields = listOf(
            "model_version" to modelVersion
        ).filter { (_, value) -> value != null }
         .associate { (k, v) -> k to v.toString() }

        val files = filesOf(
            "image" to imageBytes
        )

        val (code, data) = client.post(ENDPOINT, fields, files)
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
