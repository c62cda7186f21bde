/*
 * Constants for the preferences file name, the server URL key and its default value.
 */
@file:JvmName("MainActivityKt")

package com.dranevia.mediavault

const val PREFS_NAME = "media_vault_prefs"

const val PREF_SERVER_URL = "server_url"

const val DEFAULT_SERVER_URL = "https://shop.mediavault.example"
