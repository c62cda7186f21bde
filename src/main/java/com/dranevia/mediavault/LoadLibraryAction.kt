package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onLoadLibraryAction when invoked.
class LoadLibraryAction(
   val scope: CoroutineScope,
   val loading: MutableState<*>,
   val service: MediaVaultApiService,
   val error: MutableState<*>,
   val library: MutableState<*>,
   val onMessage: Function1<*, *>
): Function0<Any?> {
   /**
    * service precedes error here, the reverse of LoadNewReleasesAction; both neighbours are loosely
    * typed, so a swap goes unnoticed.
    */
   override operator fun invoke(): Any? {
      return onLoadLibraryAction(
         scope, loading, service, error, library, onMessage
      )
   }
}
