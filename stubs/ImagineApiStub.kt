/*
 * Stand-in of the remote image API that the SDK calls, for the tests and the example: not the real
 * service, which cannot be reached from here. It listens on a free loopback port and answers the
 * five POST paths under /v1/imagine/api/ with a PNG computed from each request: 401 without a
 * bearer token, 400 naming a missing or blank field or an image that does not decode.
 */
package stubs

import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLProtocol
import io.ktor.http.cio.MultipartEvent
import io.ktor.http.cio.parseMultipart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.request.receiveChannel
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.utils.io.core.readBytes
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import javax.imageio.ImageIO

private const val HOST = "127.0.0.1"

class ImagineApiStub : Closeable {

    private val server = embeddedServer(CIO, port = 0, host = HOST) {
        routing {
            post("/v1/imagine/api/generations") { call.answer(true) { generate(it) } }
            post("/v1/imagine/api/edits/remix") { call.answer(true, "image") { repaint(it) } }
            post("/v1/imagine/api/upscale/") { call.answer(false, "image") { upscale(it) } }
            post("/v1/imagine/api/generations/variations") { call.answer(true, "image") { repaint(it) } }
            post("/v1/imagine/api/edits/inpaint") { call.answer(true, "image", "mask") { inpaint(it) } }
        }
    }.start()

    val port: Int = runBlocking { server.resolvedConnectors().first().port }

    /** A client plugin for the SDK's ktor { } block: sends each request to this stand-in. */
    fun redirect(): ClientPlugin<Unit> = createClientPlugin("ImagineApiStub") {
        onRequest { request, _ ->
            request.url.protocol = URLProtocol.HTTP
            request.url.host = HOST
            request.url.port = port
        }
    }

    override fun close() = server.stop(0, 0)
}

private suspend fun ApplicationCall.answer(
    prompted: Boolean,
    vararg images: String,
    draw: (Map<String, ByteArray>) -> BufferedImage
) {
    if (request.header(HttpHeaders.Authorization)?.substringAfter("Bearer ", "").isNullOrBlank())
        return respondText("Missing bearer token", status = HttpStatusCode.Unauthorized)

    val parts = parts()
    val required = (if (prompted) listOf("prompt") else emptyList()) + images
    required.firstOrNull { parts.text(it).isNullOrBlank() }?.let {
        return respondText("Field '$it' is required", status = HttpStatusCode.BadRequest)
    }
    images.firstOrNull { image(parts, it) == null }?.let {
        return respondText("Field '$it' is not an image", status = HttpStatusCode.BadRequest)
    }

    val png = ByteArrayOutputStream().also { ImageIO.write(draw(parts), "png", it) }.toByteArray()
    respondBytes(png, ContentType.Image.PNG)
}

/** The multipart body by part name, each part's bytes as sent. */
private suspend fun ApplicationCall.parts(): Map<String, ByteArray> = coroutineScope {
    val events = parseMultipart(
        receiveChannel(),
        request.header(HttpHeaders.ContentType) ?: "",
        request.header(HttpHeaders.ContentLength)?.toLong()
    )
    val parts = mutableMapOf<String, ByteArray>()
    for (event in events) {
        if (event !is MultipartEvent.MultipartPart) continue
        val headers = event.headers.await()
        val bytes = event.body.readRemaining().readBytes()
        val name = headers[HttpHeaders.ContentDisposition]
            ?.let { ContentDisposition.parse(it.toString()).parameter("name") }
        if (name != null) parts[name] = bytes
    }
    parts
}

private fun image(parts: Map<String, ByteArray>, name: String): BufferedImage? =
    parts[name]?.let { ImageIO.read(it.inputStream()) }

private fun Map<String, ByteArray>.text(name: String) = this[name]?.decodeToString()

/** The colour of a request: from its seed, else from its prompt. */
private fun colour(parts: Map<String, ByteArray>) =
    Color((parts.text("seed")?.toIntOrNull() ?: parts.text("prompt").hashCode()) or 0x404040)

private fun filled(width: Int, height: Int, colour: Color) =
    BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply { color = colour; fillRect(0, 0, width, height); dispose() }
    }

/** 512 on the longer side in the shape of aspect_ratio, twice that with high_res_results 1. */
private fun generate(parts: Map<String, ByteArray>): BufferedImage {
    val (w, h) = (parts.text("aspect_ratio") ?: "1:1").split(":").map { it.toInt() }
    val scale = if (parts.text("high_res_results") == "1") 2 else 1
    return filled(512 * w / maxOf(w, h) * scale, 512 * h / maxOf(w, h) * scale, colour(parts))
}

private fun repaint(parts: Map<String, ByteArray>): BufferedImage {
    val source = image(parts, "image")!!
    return filled(source.width, source.height, colour(parts))
}

private fun upscale(parts: Map<String, ByteArray>): BufferedImage {
    val source = image(parts, "image")!!
    val width = source.width * 2
    val height = source.height * 2
    return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply { drawImage(source, 0, 0, width, height, null); dispose() }
    }
}

/** The image with the mask's light pixels filled with the request's colour. */
private fun inpaint(parts: Map<String, ByteArray>): BufferedImage {
    val source = image(parts, "image")!!
    val mask = image(parts, "mask")!!
    val fill = colour(parts).rgb
    return BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB).apply {
        for (x in 0 until width) for (y in 0 until height) {
            val m = Color(mask.getRGB(x * mask.width / width, y * mask.height / height))
            val light = (m.red + m.green + m.blue) / 3 > 127
            setRGB(x, y, if (light) fill else source.getRGB(x, y))
        }
    }
}
