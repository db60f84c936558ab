/*
 * Robolectric tests of the SDK's Android side: Bitmap to bytes and back, a result read as a Bitmap
 * and saved as a file, and every edit accepting a path, a File or a Bitmap. One ImagineApiStub is
 * started before the class and closed after it, and all tests share it through the companion. Each
 * test instance builds its own client whose ktor block installs the stub's redirect, so requests
 * reach the local server and the stub's drawing rules fix the sizes and pixels asserted.
 */
package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.ImagineClientTest.Companion.assertSize
import ai.prinolix.imagine.sdk.features.AspectRatio
import ai.prinolix.imagine.sdk.models.getOrThrow
import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stubs.ImagineApiStub

/*
 * Conscrypt's set-up reads android.os.Build from the plain class path, where android-all fails once
 * the coroutines of the client and the stand-in have touched it; these tests use no TLS.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AndroidTest {

    companion object {
        lateinit var api: ImagineApiStub

        @BeforeClass @JvmStatic fun start() { api = ImagineApiStub() }
        @AfterClass @JvmStatic fun stop() = api.close()
    }

    /**
     * TemporaryFolder gives each test a fresh directory that is deleted after it.
     */
    @get:Rule val folder = TemporaryFolder()

    private val imagine = ImagineClient("token") { ktor { install(api.redirect()) } }

    /**
     * An ARGB_8888 bitmap of one colour, built with eraseColor.
     */
    private fun bitmap(width: Int, height: Int, colour: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }

    @Test
    fun `a Bitmap keeps its size and pixels through toByteArray and toBitmap`() {
        // One red pixel on a blue ground checks that the round trip keeps pixel content and
        // position, not only the size.
        val bitmap = bitmap(7, 5, Color.BLUE).apply { setPixel(3, 2, Color.RED) }
        val back = bitmap.toByteArray().toBitmap()
        assertEquals(7 to 5, back.width to back.height)
        assertEquals(Color.RED, back.getPixel(3, 2))
        assertEquals(Color.BLUE, back.getPixel(0, 0))
    }

    @Test
    fun `a result comes back as a Bitmap and as a file`() = runBlocking {
        // Four by three gives 512 * 4 / 4 = 512 wide and 512 * 3 / 4 = 384 high in the stub's
        // generate.
        val image = imagine.generations("a cat", aspectRatio = AspectRatio.FOUR_RATIO_THREE)!!.getOrThrow()
        val bitmap = image.toBitmap()
        assertEquals(512 to 384, bitmap.width to bitmap.height)
        // asFile returns a result of its own; the written file must hold exactly the image's
        // bytes.
        val file = image.asFile(folder.root.resolve("cat.png").path).getOrThrow()
        assertArrayEquals(image.bytes, file.readBytes())
    }

    @Test
    fun `the edits take a file path, a File or a Bitmap`() = runBlocking {
        val picture = bitmap(40, 30, Color.BLACK)
        val mask = bitmap(40, 30, Color.WHITE)
        // Both files are written from the Bitmaps' bytes, so each edit gets the same picture as a
        // path, a File and a Bitmap.
        val file = folder.newFile("in.png").apply { writeBytes(picture.toByteArray()) }
        val maskFile = folder.newFile("mask.png").apply { writeBytes(mask.toByteArray()) }

        // The stub's repaint keeps the input's 40x30 size.
        for (remixed in listOf(imagine.remix(file.path, "a dog"), imagine.remix(file, "a dog"), imagine.remix(picture, "a dog")))
            assertSize(40, 30, remixed!!.getOrThrow())
        // The stub doubles each side: 40x30 becomes 80x60.
        for (upscaled in listOf(imagine.upscale(file.path), imagine.upscale(file), imagine.upscale(picture)))
            assertSize(80, 60, upscaled!!.getOrThrow())
        for (varied in listOf(imagine.variations(file.path, "a dog"), imagine.variations(file, "a dog"), imagine.variations(picture, "a dog")))
            assertSize(40, 30, varied!!.getOrThrow())
        // The all-white mask counts every pixel as light, so the stub fills the whole image with
        // the request colour, which is never black because colour ORs in 0x404040.
        for (painted in listOf(imagine.inpaint(file.path, maskFile.path, "a hat"), imagine.inpaint(file, maskFile, "a hat"), imagine.inpaint(picture, mask, "a hat")))
            assertNotEquals(Color.BLACK, painted!!.getOrThrow().toBitmap().getPixel(0, 0))
    }
}
