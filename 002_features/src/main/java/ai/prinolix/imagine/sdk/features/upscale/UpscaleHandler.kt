/*
 * Uploads image bytes to the upscale endpoint and turns the server's reply into a Response<Image>.
 * The handler is called like a function: it builds a map of text fields and a map of file parts,
 * hands both to the shared post helper on the injected client, then chooses the success or error
 * shape from the status code.
 */
package ai.prinolix.imagine.sdk.features.upscale

import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.ResponseImpl
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.remote.post
import io.ktor.client.HttpClient
import io.ktor.http.HttpStatusCode

internal class UpscaleHandler(private val client: HttpClient) {

    /**
     * modelVersion is a non-null Int, so it is always sent; for example, 2 goes out as
     * "model_version" = "2".
     */
    suspend operator fun invoke(imageBytes: ByteArray, modelVersion: Int): Response<Image> {
        // Unset parameters are dropped, the rest are sent as strings
        val request = arrayOf<Pair<String, Any?>>(
            "model_version" to modelVersion
        ).filter { it.second != null }
            .associate { it.first to it.second.toString() }

        val files = arrayOf(
            "image" to imageBytes
        ).associate { it.first to it.second }

        val response = client.post("upscale/", request, files)
        return with(response) {
            // Only exactly 200 counts as success, where the raw body bytes become the image; any
            // other code, even 201, gives null data with the body decoded as text for the error.
            when (code) {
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
