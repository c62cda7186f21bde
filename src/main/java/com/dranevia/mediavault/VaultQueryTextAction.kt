package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards the received text to onVaultQueryTextAction.
class VaultQueryTextAction(
   val state: MutableState<*>,
   val scope: CoroutineScope,
   val busy: MutableState<*>,
   val error: MutableState<*>,
   val service: MediaVaultApiService,
   val query: String,
   val items: MutableState<*>,
   val path: String,
   val onDone: Function1<*, *>
): Function1<Any?, Any?> {
   /**
    * Unlike VaultQueryAction, this receives the text at call time. A non-String argument,
    * including null, makes the cast throw.
    */
   override operator fun invoke(text: Any?): Any? {
      return onVaultQueryTextAction(
         state, scope, busy, error, service, query, items, path, onDone, text as String
      )
   }
}
