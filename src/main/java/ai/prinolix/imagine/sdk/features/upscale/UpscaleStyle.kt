package ai.prinolix.imagine.sdk.features.upscale

/**
 * Represents Styles of the Imagine Upscale API.
 */
public enum class UpscaleStyle(public val id: Int) {
    /**
     * Basic Style
     */
    BASIC(1)
}
