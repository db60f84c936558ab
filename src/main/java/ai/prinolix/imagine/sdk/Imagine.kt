package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.features.AspectRatio
import ai.prinolix.imagine.sdk.features.generations.GenerationsStyle
import ai.prinolix.imagine.sdk.features.inpaint.InPaintStyle
import ai.prinolix.imagine.sdk.features.remix.ImageRemixControl
import ai.prinolix.imagine.sdk.features.remix.ImageRemixStyle
import ai.prinolix.imagine.sdk.features.upscale.UpscaleStyle
import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.response.Image

/**
 * Client for the Imagine image generation service.
 */
interface Imagine {

    /**
     * Generate Image using text and advance settings.
     *
     * @param prompt Detailed text description of the image generation requirements.
     * @param style Model used for the generation, {@link GenerationsStyle.IMAGINE_V3} by default.
     * @param aspectRatio Aspect ratio of the image being generated.
     * @param negPrompt Detailed text description of what’s not been generated into the generation result.
     * @param cfg Influences how closely the model should stick to your prompt.
     * @param seed Seed of the job; set it for reproducible results.
     * @param steps Number of generation steps.
     * @param highResolution Whether to upscale the resulting image or not.
     *
     * @return {@link Response} that holds the {@link Image} provided by backend.
     */
    suspend fun generations(
        prompt: String,
        style: GenerationsStyle = GenerationsStyle.IMAGINE_V3,
        aspectRatio: AspectRatio? = null,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        highResolution: Boolean = false
    ): Response<Image>?

    /**
     * Remix the image using your prompt to generate the new images.
     *
     * @param image Image to remix.
     * @param prompt Detailed text description of the image generation requirements.
     * @param style {@link ImageRemixStyle}, {@link ImageRemixStyle.IMAGINE_V1} by default.
     * @param control {@link ImageRemixControl}, {@link ImageRemixControl.OPEN_POSE} by default.
     * @param negPrompt Detailed text description of what’s not been generated into the generation result.
     * @param cfg Influences how closely the model should stick to your prompt.
     * @param seed Seed of the job; set it for reproducible results.
     * @param steps Number of generation steps.
     * @param strength Strength of the remix.
     *
     * @return {@link Response} that holds the {@link Image} provided by backend.
     */
    suspend fun remix(
        image: ByteArray,
        prompt: String,
        style: ImageRemixStyle = ImageRemixStyle.IMAGINE_V1,
        control: ImageRemixControl = ImageRemixControl.OPEN_POSE,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        strength: Int? = null
    ): Response<Image>?

    suspend fun upscale(
        image: ByteArray,
        style: UpscaleStyle = UpscaleStyle.BASIC
    ): Response<Image>?

    suspend fun variations(
        image: ByteArray,
        prompt: String,
        style: GenerationsStyle = GenerationsStyle.IMAGINE_V3,
        negPrompt: String? = null,
        cfg: Float? = null,
        seed: Int? = null,
        steps: Int? = null,
        strength: Int? = null
    ): Response<Image>?

    suspend fun inpaint(
        image: ByteArray,
        mask: ByteArray,
        prompt: String,
        style: InPaintStyle = InPaintStyle.BASIC
    ): Response<Image>?
}
