/*
 * Wraps one ownership load as a no-argument function object: invoking it passes the captured
 * scope, service, force flag, both states and the onOwnership callback to onLoadOwnershipAction
 * and returns its result.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onLoadOwnershipAction when invoked.
class LoadOwnershipAction(
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val force: Boolean,
   val loading: MutableState<*>,
   val error: MutableState<*>,
   val onOwnership: Function1<*, *>
): Function0<Any?> {
   override operator fun invoke(): Any? {
      return onLoadOwnershipAction(scope, service, force, loading, error, onOwnership)
   }
}
