/*
 * Sends a multipart POST to a fixed API base joined with the endpoint, carrying string fields and
 * optional JPEG file parts, and returns the status code and raw body bytes as Data.
 */
package ai.prinolix.imagine.sdk.remote

import ai.prinolix.imagine.sdk.models.response.Data
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.readBytes
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

internal suspend fun HttpClient.post(
    endpoint: String,
    body: Map<String,String>,
    files: Map<String, ByteArray>? = null
) : Data {

    val response = request {
        url("https://api.service.example/v1/imagine/api/$endpoint")
        setBody(MultiPartFormDataContent(
            formData {
                body.forEach { (k,v) ->  append(k,v) }
                // Each file is sent as a JPEG part named after its key
                files?.forEach { (name, bytes) ->
                    val headers = HeadersBuilder().apply {
                        append(HttpHeaders.ContentType,"image/jpeg")
                        // The filename adds a .jpeg suffix to the key, so a key of photo is sent
                        // as photo.jpeg.
                        append(HttpHeaders.ContentDisposition,"filename=$name.jpeg")
                    }.build()
                    append(name,bytes,headers)
                }
            }
        ))
        // Ktor requests default to GET, so the method is set here to send the multipart body as a
        // POST.
        method = HttpMethod.Post
    }

    return Data(response.status.value, response.readBytes())
}
