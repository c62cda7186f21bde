package com.dranevia.mediavault

/**
 * The server health shown in the top bar.
 */
enum class ServerHealthState {
    Healthy,
    Warning,
    Down,
}
