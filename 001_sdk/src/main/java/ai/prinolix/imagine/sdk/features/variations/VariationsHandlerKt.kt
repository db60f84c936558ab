package ai.prinolix.imagine.sdk.features.variations
