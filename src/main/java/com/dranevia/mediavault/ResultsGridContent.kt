/*
 * Packages the state a results grid needs into a one-argument function object; invoking it with a
 * grid scope hands the captured values and that scope to resultsGridContent.
 */
package com.dranevia.mediavault

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the grid content for the given LazyGridScope.
class ResultsGridContent(
   val selectedDetail: MutableState<*>,
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val device: VaultDevice?,
   val onMessage: Function1<*, *>,
   val ownershipLoaded: MutableState<*>,
   val ownedItems: MutableState<*>,
   val resultsState: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * The argument is cast to LazyGridScope, so null or a non-grid scope, such as a list scope,
    * throws instead of being passed on.
    */
   override operator fun invoke(gridScope: Any?): Any? {
      return resultsGridContent(
         selectedDetail, scope, service, device, onMessage, ownershipLoaded, ownedItems, resultsState, gridScope as LazyGridScope
      )
   }
}
