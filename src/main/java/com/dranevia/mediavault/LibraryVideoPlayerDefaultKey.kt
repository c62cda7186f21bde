package com.dranevia.mediavault

object LibraryVideoPlayerDefaultKey : (Any?) -> Any?{
    /**
     * Returns null for any input, whatever the argument.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
