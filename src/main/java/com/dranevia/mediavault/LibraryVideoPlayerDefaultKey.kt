package com.dranevia.mediavault

object LibraryVideoPlayerDefaultKey : (Any?) -> Any?{
    /**
     * Returns null for any input, whatever the argument.
     */
    override fun invoke(it: Any?): Any? {
        return null
    }
}
