package ai.prinolix.imagine.sdk.features.upscale
