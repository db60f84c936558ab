/*
 * Lets callers pass a file path string, a java.io.File or an Android Bitmap wherever the Imagine
 * interface expects raw image bytes. Each overload turns its image, and its mask where there is
 * one, into a ByteArray and forwards every other argument unchanged to the interface method of the
 * same name. The defaults here repeat the interface defaults, so a default changed in one place
 * must be changed in the other to keep both call forms alike.
 */
package ai.prinolix.imagine.sdk

import ai.prinolix.imagine.sdk.features.generations.GenerationsStyle
import ai.prinolix.imagine.sdk.features.inpaint.InPaintStyle
import ai.prinolix.imagine.sdk.features.remix.ImageRemixControl
import ai.prinolix.imagine.sdk.features.remix.ImageRemixStyle
import ai.prinolix.imagine.sdk.features.upscale.UpscaleStyle

import android.graphics.Bitmap

import java.io.File

/**
 * The converted ByteArray argument makes this call resolve to the interface member rather than
 * back to this extension, so it does not recurse.
 */
suspend fun Imagine.remix(
    image: String,
    prompt: String,
    style: ImageRemixStyle = ImageRemixStyle.IMAGINE_V1,
    control: ImageRemixControl = ImageRemixControl.OPEN_POSE,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = remix(image.readFromPath(), prompt, style, control, negPrompt, cfg, seed, steps, strength)

/**
 * readBytes loads the whole file into memory and throws if the file cannot be read, so that
 * failure happens before remix is called.
 */
suspend fun Imagine.remix(
    image: File,
    prompt: String,
    style: ImageRemixStyle = ImageRemixStyle.IMAGINE_V1,
    control: ImageRemixControl = ImageRemixControl.OPEN_POSE,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = remix(image.readBytes(), prompt, style, control, negPrompt, cfg, seed, steps, strength)

/**
 * The bytes sent depend on how toByteArray encodes the bitmap.
 */
suspend fun Imagine.remix(
    image: Bitmap,
    prompt: String,
    style: ImageRemixStyle = ImageRemixStyle.IMAGINE_V1,
    control: ImageRemixControl = ImageRemixControl.OPEN_POSE,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = remix(image.toByteArray(), prompt, style, control, negPrompt, cfg, seed, steps, strength)

suspend fun Imagine.upscale(
    image: String,
    style: UpscaleStyle = UpscaleStyle.BASIC
) = upscale(image.readFromPath(), style)

suspend fun Imagine.upscale(
    image: File,
    style: UpscaleStyle = UpscaleStyle.BASIC
) = upscale(image.readBytes(), style)

suspend fun Imagine.upscale(
    image: Bitmap,
    style: UpscaleStyle = UpscaleStyle.BASIC
) = upscale(image.toByteArray(), style)

/**
 * Variations use GenerationsStyle, so the IMAGINE_V3 default here matches the interface's
 * variations default.
 */
suspend fun Imagine.variations(
    image: String,
    prompt: String,
    style: GenerationsStyle = GenerationsStyle.IMAGINE_V3,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = variations(image.readFromPath(), prompt, style, negPrompt, cfg, seed, steps, strength)

suspend fun Imagine.variations(
    image: File,
    prompt: String,
    style: GenerationsStyle = GenerationsStyle.IMAGINE_V3,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = variations(image.readBytes(), prompt, style, negPrompt, cfg, seed, steps, strength)

suspend fun Imagine.variations(
    image: Bitmap,
    prompt: String,
    style: GenerationsStyle = GenerationsStyle.IMAGINE_V3,
    negPrompt: String? = null,
    cfg: Float? = null,
    seed: Int? = null,
    steps: Int? = null,
    strength: Int? = null
) = variations(image.toByteArray(), prompt, style, negPrompt, cfg, seed, steps, strength)

/**
 * Arguments are evaluated left to right, so the image is converted before the mask, and a failure
 * converting the image means the mask is never read.
 */
suspend fun Imagine.inpaint(
    image: String,
    mask: String,
    prompt: String,
    style: InPaintStyle = InPaintStyle.BASIC
) = inpaint(image.readFromPath(), mask.readFromPath(), prompt, style)

suspend fun Imagine.inpaint(
    image: File,
    mask: File,
    prompt: String,
    style: InPaintStyle = InPaintStyle.BASIC
) = inpaint(image.readBytes(), mask.readBytes(), prompt, style)

/**
 * Each bitmap is converted on its own, and nothing here checks that the mask matches the image's
 * size.
 */
suspend fun Imagine.inpaint(
    image: Bitmap,
    mask: Bitmap,
    prompt: String,
    style: InPaintStyle = InPaintStyle.BASIC
) = inpaint(image.toByteArray(), mask.toByteArray(), prompt, style)
