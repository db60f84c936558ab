/*
 * Posts the image bytes, mask bytes, prompt and model version to the edits/inpaint endpoint, then
 * wraps the returned status code and body into a Response holding either an Image or an error
 * message.
 */
package ai.prinolix.imagine.sdk.features.inpaint

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import io.ktor.client.HttpClient

/**
 * A helper class for inpainting that returns asynchronous, type-safe
 * responses.
 */
internal class InPaintHandler(private val client: HttpClient) {
    suspend operator fun invoke(imageBytes: ByteArray, maskBytes: ByteArray, prompt: String, modelVersion: Int): Response<Image> {
        // Neither value can be null, so the filter keeps both; a modelVersion of 3 is sent as the
        // string "3".
        val params = listOf(
            "prompt" to prompt,
            "model_version" to modelVersion,
        )
            .filter { it.second != null }
            .associate { it.first to it.second.toString() }

        val files = mapOf(
            "image" to imageBytes,
            "mask" to maskBytes
        )

        val result = client.post("edits/inpaint", params, files)
        val (statusCode, data) = result

        // Only exactly 200 counts as success; any other code gives a null image plus the body
        // decoded as text.
        return if (statusCode != 200) {
            ResponseImpl(null, Status.fromInt(statusCode), data.decodeToString())
        } else {
            ResponseImpl(ImageImpl(data), Status.fromInt(statusCode), null)
        }
    }
}
