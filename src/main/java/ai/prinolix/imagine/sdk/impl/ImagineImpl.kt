/*
 * Implements Imagine by passing each of its five calls to one injected handler and turning typed
 * options into the plain values handlers take: a style or control becomes its id, an aspect ratio
 * its ratio, and the high-resolution flag an integer. Each handler's Response<Image> is returned
 * as is, and the class keeps no state of its own.
 */
package ai.prinolix.imagine.sdk.impl

import ai.prinolix.imagine.sdk.Imagine
import ai.prinolix.imagine.sdk.features.AspectRatio
import ai.prinolix.imagine.sdk.features.generations.GenerationsHandler
import ai.prinolix.imagine.sdk.features.generations.GenerationsStyle
import ai.prinolix.imagine.sdk.features.inpaint.InPaintHandler
import ai.prinolix.imagine.sdk.features.inpaint.InPaintStyle
import ai.prinolix.imagine.sdk.features.remix.ImageRemixControl
import ai.prinolix.imagine.sdk.features.remix.ImageRemixStyle
import ai.prinolix.imagine.sdk.features.remix.RemixHandler
import ai.prinolix.imagine.sdk.features.upscale.UpscaleHandler
import ai.prinolix.imagine.sdk.features.upscale.UpscaleStyle
import ai.prinolix.imagine.sdk.features.variations.VariationsHandler
import ai.prinolix.imagine.sdk.models.Response
import ai.prinolix.imagine.sdk.models.response.Image

/**
 * Each handler is called through its invoke operator, so any handler supplied here must accept the
 * named arguments used below.
 */
internal class ImagineImpl(
    private val generationsHandler: GenerationsHandler,
    private val remixHandler: RemixHandler,
    private val upscaleHandler: UpscaleHandler,
    private val variationsHandler: VariationsHandler,
    private val inpaintHandler: InPaintHandler,
) : Imagine {

    /**
     * A null aspectRatio stays null through the safe call, so the handler gets no ratio;
     * highResolution true is sent as highResResults 1 and false as 0.
     */
    override suspend fun generations(
        prompt: String,
        style: GenerationsStyle,
        aspectRatio: AspectRatio?,
        negPrompt: String?,
        cfg: Float?,
        seed: Int?,
        steps: Int?,
        highResolution: Boolean,
    ): Response<Image> = generationsHandler(
        prompt = prompt,
        style = style.id,
        negPrompt = negPrompt,
        cfg = cfg,
        seed = seed,
        steps = steps,
        aspectRatio = aspectRatio?.ratio,
        highResResults = if (highResolution) 1 else 0,
    )

    /**
     * Remix differs from variations only by its ImageRemixControl, sent as control.id.
     */
    override suspend fun remix(
        image: ByteArray,
        prompt: String,
        style: ImageRemixStyle,
        control: ImageRemixControl,
        negPrompt: String?,
        cfg: Float?,
        seed: Int?,
        steps: Int?,
        strength: Int?,
    ): Response<Image> = remixHandler(
        imageBytes = image,
        prompt = prompt,
        style = style.id,
        control = control.id,
        negPrompt = negPrompt,
        cfg = cfg,
        seed = seed,
        steps = steps,
        strength = strength,
    )

    /**
     * The style id reaches the handler under the name modelVersion.
     */
    override suspend fun upscale(
        image: ByteArray,
        style: UpscaleStyle,
    ): Response<Image> = upscaleHandler(
        imageBytes = image,
        modelVersion = style.id,
    )

    /**
     * Variations reuses GenerationsStyle, and its optional values pass through with nulls kept.
     */
    override suspend fun variations(
        image: ByteArray,
        prompt: String,
        style: GenerationsStyle,
        negPrompt: String?,
        cfg: Float?,
        seed: Int?,
        steps: Int?,
        strength: Int?,
    ): Response<Image> = variationsHandler(
        imageBytes = image,
        prompt = prompt,
        style = style.id,
        negPrompt = negPrompt,
        cfg = cfg,
        seed = seed,
        steps = steps,
        strength = strength,
    )

    /**
     * The mask goes next to the image, and the style id is sent as modelVersion, as in upscale.
     */
    override suspend fun inpaint(image: ByteArray, mask: ByteArray, prompt: String, style: InPaintStyle): Response<Image> = inpaintHandler(
        imageBytes = image,
        maskBytes = mask,
        prompt = prompt,
        modelVersion = style.id
    )
}
