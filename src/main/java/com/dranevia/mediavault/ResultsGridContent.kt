package com.dranevia.mediavault

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the grid content for the given LazyGridScope.
class DeviceGridContent(
   val selected: MutableState<*>,
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val device: VaultDevice?,
   val onAction: Function1<*, *>,
   val busy: MutableState<*>,
   val error: MutableState<*>,
   val items: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * gridScope must be a LazyGridScope, so this belongs in a lazy grid's content. A list scope or
    * null makes the cast throw.
    */
   override operator fun invoke(gridScope: Any?): Any? {
      return deviceGridContent(
         selected, scope, service, device, onAction, busy, error, items, gridScope as LazyGridScope
      )
   }
}
