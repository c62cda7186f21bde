/*
 * Returns at most the first 100,000 characters of the body at url.
 */
package com.dranevia.mediavault

import java.net.URL

internal suspend fun fetchUrlText(url: String): String {
    return URL(url).readText().take(100_000)
}
