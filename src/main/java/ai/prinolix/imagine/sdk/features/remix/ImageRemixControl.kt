/*
 * Lists five Image Remix controls, each paired with a lowercase string id.
 */
package ai.prinolix.imagine.sdk.features.remix

/**
 * Image Remix controls.
 */
enum class ImageRemixControl(
    val id: String,
) {
    OPEN_POSE(id = "openpose"),
    SCRIBBLE(id = "scribble"),
    CANNY(id = "canny"),
    LINE_ART(id = "lineart"),
    DEPTH(id = "depth"),
}
