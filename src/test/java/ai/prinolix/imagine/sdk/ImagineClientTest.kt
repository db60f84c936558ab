/*
 * JVM tests that drive ImagineClient against ImagineApiStub and check the configuration blocks,
 * each endpoint's output, error responses, Status mapping and the request helpers. The companion
 * starts one stub server for the class and provides helpers: client builds a redirected client,
 * png encodes a painted image, and picture and assertSize decode a result. AndroidTest reuses
 * assertSize. Logging and Timeout are configured on their objects, so the tests that change them
 * restore the defaults in finally, keeping later tests unaffected.
 */
package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.features.AspectRatio
import ai.prinolix.imagine.sdk.models.getOrElse
import ai.prinolix.imagine.sdk.models.getOrThrow
import ai.prinolix.imagine.sdk.models.response.Image
import ai.prinolix.imagine.sdk.models.response.ImageImpl
import ai.prinolix.imagine.sdk.models.response.Status
import ai.prinolix.imagine.sdk.plugins.ImagineConfig
import ai.prinolix.imagine.sdk.plugins.Level
import ai.prinolix.imagine.sdk.plugins.Logging
import ai.prinolix.imagine.sdk.plugins.Timeout
import ai.prinolix.imagine.sdk.request.filesOf
import ai.prinolix.imagine.sdk.request.parametersOf
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.ImagineApiStub
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.imageio.ImageIO

class ImagineClientTest {

    companion object {
        lateinit var api: ImagineApiStub

        @BeforeClass @JvmStatic fun start() { api = ImagineApiStub() }
        @AfterClass @JvmStatic fun stop() = api.close()

        /** A client as an app makes it, pointed at the stand-in through its ktor { } block. */
        fun client(token: String = "token", config: ImagineConfig.() -> Unit = {}) =
            ImagineClient(token) { ktor { install(api.redirect()) }; config() }

        /**
         * Each pixel is painted with paint(x, y), black by default, in an RGB image without alpha.
         */
        fun png(width: Int, height: Int, paint: (Int, Int) -> Color = { _, _ -> Color.BLACK }): ByteArray {
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, paint(x, y).rgb)
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        fun picture(image: Image): BufferedImage = ImageIO.read(image.bytes.inputStream())

        /**
         * Comparing "w x h" strings makes a failure show both dimensions at once.
         */
        fun assertSize(width: Int, height: Int, image: Image) =
            picture(image).let { assertEquals("$width x $height", "${it.width} x ${it.height}") }
    }

    @Test
    fun `the caller's ktor block and Logging apply to the client, with the bearer token`() = runBlocking {
        // The Authorization header is read from the sent request once its response arrives.
        var authorization: String? = null
        val seen = createClientPlugin("Seen") {
            onResponse { authorization = it.call.request.headers[HttpHeaders.Authorization] }
        }
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Logging writes to System.out, so it is captured in a buffer with autoflush on;
        // System.out is restored in finally even if the call fails.
        System.setOut(PrintStream(out, true))
        val response = try {
            ImagineClient("secret") {
                ktor { install(api.redirect()) }
                // Two ktor blocks are used: the OK status shows the first took effect and the
                // captured header shows the second did.
                ktor { install(seen) }
                install(Logging) { level(Level.INFO) }
            }.generations("a cat")!!
        } finally {
            System.setOut(stdout)
            // Logging.level is set on the object itself, so it is reset to HEADERS for the other
            // tests.
            Logging.level(Level.HEADERS)
        }
        assertEquals(Status.OK, response.status)
        assertEquals("Bearer secret", authorization)
        assertTrue(out.toString(), out.toString().contains("RESPONSE: 200 OK"))
    }

    @Test
    fun `Timeout's time applies to the client`() {
        try {
            // The test expects a timeout of 1 to expire before the stub answers a 1024x576
            // high-resolution request; finally sets it back to 180000.
            val imagine = client { install(Timeout) { timeout(1) } }
            assertThrows(HttpRequestTimeoutException::class.java) {
                runBlocking { imagine.generations("a cat", aspectRatio = AspectRatio.SIXTEEN_RATIO_NINE, highResolution = true) }
            }
        } finally {
            Timeout.timeout(180000)
        }
    }

    @Test
    fun `generations sends the aspect ratio and high resolution`() = runBlocking {
        val response = client().generations("a cat", aspectRatio = AspectRatio.SIXTEEN_RATIO_NINE, highResolution = true)!!
        // Sixteen by nine gives 512x288, and high_res_results "1" doubles it to 1024x576.
        assertSize(1024, 576, response.getOrThrow())
    }

    @Test
    fun `remix gives an image of the input's size`() = runBlocking {
        assertSize(40, 30, client().remix(png(40, 30), "a dog")!!.getOrThrow())
    }

    @Test
    fun `upscale doubles the input`() = runBlocking {
        assertSize(80, 60, client().upscale(png(40, 30))!!.getOrThrow())
    }

    @Test
    fun `variations gives an image of the input's size`() = runBlocking {
        assertSize(40, 30, client().variations(png(40, 30), "a dog")!!.getOrThrow())
    }

    @Test
    fun `inpaint fills only what the mask marks`() = runBlocking {
        // The left half of the mask (x < 20) is white and the right half black, so only the left
        // half gets the fill colour.
        val mask = png(40, 30) { x, _ -> if (x < 20) Color.WHITE else Color.BLACK }
        val painted = picture(client().inpaint(png(40, 30), mask, "a hat")!!.getOrThrow())
        assertNotEquals(Color.BLACK.rgb, painted.getRGB(5, 5))
        // Pixel (35, 5) lies under black mask, so it keeps the source's black.
        assertEquals(Color.BLACK.rgb, painted.getRGB(35, 5))
    }

    @Test
    fun `an answer other than 200 gives null data, its status and the body as message`() = runBlocking {
        val imagine = client()
        // A prompt of one space fails the stub's isNullOrBlank check, giving 400.
        val failed = imagine.generations(" ")!!
        assertNull(failed.data)
        assertEquals(Status.BAD_REQUEST, failed.status)
        assertEquals("Field 'prompt' is required", failed.message)
        val thrown = assertThrows(IllegalStateException::class.java) { failed.getOrThrow() }
        // getOrThrow reports the status name and the message in this exact format.
        assertEquals("Status:BAD_REQUEST  Message:Field 'prompt' is required", thrown.message)
        val fallback = ImageImpl(byteArrayOf())
        // getOrElse returns the very fallback instance given, not a copy.
        assertSame(fallback, failed.getOrElse(fallback))

        // The prompt is checked before the image fields, so these empty prompts give 400 whatever
        // the images hold.
        for (response in listOf(
            imagine.remix(png(4, 4), ""),
            imagine.variations(png(4, 4), ""),
            imagine.inpaint(png(4, 4), png(4, 4), ""),
        )) {
            assertEquals(null to Status.BAD_REQUEST, response!!.data to response.status)
            assertEquals("Field 'prompt' is required", response.message)
        }
        // The stub answers 401 when the text after "Bearer " is blank or the header is absent,
        // before it reads any part.
        val unauthorized = client(token = "").upscale(png(4, 4))!!
        assertEquals(null to Status.UNAUTHORIZED, unauthorized.data to unauthorized.status)
        assertEquals("Missing bearer token", unauthorized.message)
    }

    @Test
    fun `Status fromInt maps the listed codes, others by their class, and refuses a class it does not list`() {
        // 402 is listed by name, 502 maps by its 5xx class, and 302 belongs to a class that is not
        // listed, so it throws.
        assertEquals(Status.NOT_ENOUGH_CREDITS, Status.fromInt(402))
        assertEquals(Status.INTERNAL_SERVER_ERROR, Status.fromInt(502))
        assertThrows(IllegalArgumentException::class.java) { Status.fromInt(302) }
    }

    @Test
    fun `parametersOf drops nulls and sends text, filesOf keeps each file under its key`() {
        // The null value is dropped, and 7.5f and 3 are sent as the text "7.5" and "3".
        assertEquals(mapOf("cfg" to "7.5", "seed" to "3"), parametersOf("cfg" to 7.5f, "steps" to null, "seed" to 3))
        val bytes = byteArrayOf(1, 2)
        // Map equality compares a ByteArray by reference, so this passes only if filesOf stores
        // the very same array.
        assertEquals(mapOf("image" to bytes), filesOf("image" to bytes))
    }
}
