/*
 * Wraps one library query as a no-argument function object: invoking it hands the captured states,
 * the itemKind string, the optional folder and the onDone callback to onVaultQueryAction and
 * returns its result.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onVaultQueryAction when invoked.
class VaultQueryAction(
   val loaded: MutableState<*>,
   val scope: CoroutineScope,
   val loading: MutableState<*>,
   val error: MutableState<*>,
   val service: MediaVaultApiService,
   val itemKind: String,
   val library: MutableState<*>,
   val folder: String?,
   val onDone: Function1<*, *>
): Function0<Any?> {
   override operator fun invoke(): Any? {
      // A null folder is passed through unchanged.
      return onVaultQueryAction(
         loaded,
         scope,
         loading,
         error,
         service,
         itemKind,
         library,
         folder,
         onDone
      )
   }
}
