/*
 * Disposable effect result whose dispose does nothing, for effects without cleanup.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.DisposableEffectResult

class ReaderEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
