package com.dranevia.mediavault

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the list content for the given LazyListScope.
class NewReleasesListContent(
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val device: VaultDevice?,
   val onMessage: Function1<*, *>,
   val selectedDetail: MutableState<*>,
   val releasesState: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * Captures scope, service, device and onMessage as ResultsGridContent does, with selectedDetail
    * and releasesState. A grid scope passed here makes the cast fail.
    */
   override operator fun invoke(listScope: Any?): Any? {
      return newReleasesListContent(
         scope, service, device, onMessage, selectedDetail, releasesState, listScope as LazyListScope
      )
   }
}
