package com.dranevia.mediavault

// Default content type for lazy list items: none.
object AudiobookItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
