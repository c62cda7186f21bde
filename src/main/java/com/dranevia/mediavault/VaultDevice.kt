/*
 * Holds a device's identity and client traits as an immutable value.
 */
package com.dranevia.mediavault

import java.util.Locale
import java.util.TimeZone

/**
 * Language and time zone defaults read the current JVM settings each time an instance is built.
 */
data class VaultDevice(
    val deviceId: String,
    val deviceLabel: String,
    val platform: String = "Android",
    val browser: String = "Native App",
    val mobile: Boolean = true,
    val language: String = Locale.getDefault().toLanguageTag(),
    val timeZone: String = TimeZone.getDefault().id,
    val screen: String = ""
)
