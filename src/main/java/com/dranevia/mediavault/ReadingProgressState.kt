/*
 * The three reading states that ReadingProgressTracker assigns to items and chapters.
 */
package com.dranevia.mediavault

enum class ReadingProgressState {
    Unread,
    InProgress,
    Finished
}
