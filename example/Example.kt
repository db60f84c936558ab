/*
 * The README's example: the SDK used as an app would, against the stand-in in stubs/.
 * Run it with: mvn -q test-compile exec:java
 */
import ai.prinolix.imagine.sdk.ImagineClient
import ai.prinolix.imagine.sdk.asFile
import ai.prinolix.imagine.sdk.features.AspectRatio
import ai.prinolix.imagine.sdk.models.getOrThrow
import ai.prinolix.imagine.sdk.upscale
import kotlinx.coroutines.runBlocking
import stubs.ImagineApiStub
import javax.imageio.ImageIO

/**
 * runBlocking lets main call the client's suspend methods, and use closes ImagineApiStub's server
 * when the block ends, even if a call throws.
 */
fun main() = runBlocking {
    ImagineApiStub().use { api ->
        val imagine = ImagineClient("my-token") {
            // redirect() rewrites each request's protocol, host and port to the stub's loopback
            // port, so these calls never leave the machine.
            ktor { install(api.redirect()) }
        }

        // The stub draws 512 pixels on the longer side in the requested shape, so sixteen by nine
        // gives 512x288 (512*16/16 by 512*9/16).
        val generated = imagine.generations("a lighthouse at dusk", aspectRatio = AspectRatio.SIXTEEN_RATIO_NINE)
        val file = generated!!.getOrThrow().asFile("target/lighthouse.png").getOrThrow()
        println("generations: ${generated.status}, ${size(file.readBytes())} written to ${file.path}")

        // The stub doubles each side, so the 512x288 file comes back as 1024x576.
        val upscaled = imagine.upscale(file.path)!!
        println("upscale of ${file.path}: ${upscaled.status}, ${size(upscaled.getOrThrow().bytes)}")

        // A blank prompt fails the stub's required-field check with 400, so getOrThrow would
        // throw; status, null data and message are printed instead.
        val failed = imagine.generations(" ")!!
        println("generations of a blank prompt: ${failed.status}, data ${failed.data}, message '${failed.message}'")
    }
}

private fun size(png: ByteArray) = ImageIO.read(png.inputStream()).let { "${it.width}x${it.height} PNG" }
