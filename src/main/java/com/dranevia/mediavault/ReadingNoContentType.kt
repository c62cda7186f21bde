package com.dranevia.mediavault

// Default content type: every item reports no specific type.
internal fun ReadingNoContentType(): (Any?) -> Any? {
    // Every item shares the same null type, so any item's composition can be reused for another.
    return { null }
}
