package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the list content for the given LazyListScope.
class DeviceListContent(
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val device: VaultDevice?,
   val onAction: Function1<*, *>,
   val error: MutableState<*>,
   val items: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * Captures the same values as DeviceGridContent except selected and busy. A grid scope passed
    * here makes the cast fail.
    */
   override operator fun invoke(listScope: Any?): Any? {
      return deviceListContent(
         scope, service, device, onAction, error, items, listScope as LazyListScope
      )
   }
}
