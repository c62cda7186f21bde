/*
 * Wraps a text search as a one-argument function object: the captured states, itemKind,
 * sectionLabel and onDone stay fixed, while the query text arrives with each call and goes on to
 * onVaultQueryTextAction.
 */
package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards the received text to onVaultQueryTextAction.
class VaultQueryTextAction(
   val searchedQuery: MutableState<*>,
   val scope: CoroutineScope,
   val searching: MutableState<*>,
   val error: MutableState<*>,
   val service: MediaVaultApiService,
   val itemKind: String,
   val results: MutableState<*>,
   val sectionLabel: String,
   val onDone: Function1<*, *>
): Function1<Any?, Any?> {
   /**
    * The argument is cast to String, so null or any non-string input throws before
    * onVaultQueryTextAction runs.
    */
   override operator fun invoke(text: Any?): Any? {
      return onVaultQueryTextAction(
         searchedQuery, scope, searching, error, service, itemKind, results, sectionLabel, onDone, text as String
      )
   }
}
