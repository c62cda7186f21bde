package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onSearchItemAction when invoked.
class SearchItemAction(
   val item: MediaSearchItem,
   val scope: CoroutineScope,
   val busy: MutableState<*>,
   val error: MutableState<*>,
   val results: MutableState<*>,
   val query: MutableState<*>,
   val loading: MutableState<*>,
   val onDone: Function1<*, *>,
   val selected: MutableState<*>,
   val service: MediaVaultApiService,
   val pending: MutableState<*>
): Function0<Any?> {
   /**
    * All eleven captured values go in onSearchItemAction's order. Most are MutableState<*> and
    * onDone is untyped, so a reordering compiles silently.
    */
   override operator fun invoke(): Any? {
      return onSearchItemAction(
         item,
         scope,
         busy,
         error,
         results,
         query,
         loading,
         onDone,
         selected,
         service,
         pending
      )
   }
}
