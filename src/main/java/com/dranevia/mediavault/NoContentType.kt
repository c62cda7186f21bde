package com.dranevia.mediavault

// Default content type for grid items: none.
object NoContentType : (MediaSearchItem?) -> Nothing? {
    /**
     * Returning null for every item puts all items in one content type.
     */
    override fun invoke(item: MediaSearchItem?) = null
}
