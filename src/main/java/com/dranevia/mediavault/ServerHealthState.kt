package com.dranevia.mediavault

/**
 * Private at top level, so only this file can reference it.
 */
private enum class ServerHealthState {
    Healthy,
    Warning,
    Down,
}
