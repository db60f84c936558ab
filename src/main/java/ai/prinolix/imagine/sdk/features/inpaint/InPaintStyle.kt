package ai.prinolix.imagine.sdk.features.inpaint

/**
 * VyroImagine InPaint style configurations.
 *
 * @property id ID of the style.
 */
enum class InPaintStyle(
    val id: Int
) {
    /**
     * Callers should use the numeric id, not the constant's name or ordinal.
     */
    BASIC(id = 1)
}
