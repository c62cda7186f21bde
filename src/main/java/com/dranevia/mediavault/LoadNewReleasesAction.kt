package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onLoadNewReleasesAction when invoked.
class LoadNewReleasesAction(
   val scope: CoroutineScope,
   val loading: MutableState<*>,
   val error: MutableState<*>,
   val service: MediaVaultApiService,
   val releases: MutableState<*>,
   val onMessage: Function1<*, *>
): Function0<Any?> {
   /**
    * Same six-value shape as LoadLibraryAction, but error and service are swapped; keep each
    * aligned with its own callee.
    */
   override operator fun invoke(): Any? {
      return onLoadNewReleasesAction(
         scope, loading, error, service, releases, onMessage
      )
   }
}
