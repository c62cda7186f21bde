package com.dranevia.mediavault

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and forwards to onSearchItemAction when invoked.
class SearchItemAction(
   val item: MediaSearchItem,
   val scope: CoroutineScope,
   val resolvingPlayback: MutableState<*>,
   val libraryError: MutableState<*>,
   val library: MutableState<*>,
   val selectedPlaybackQueue: MutableState<*>,
   val libraryLoading: MutableState<*>,
   val onMissing: Function1<*, *>,
   val selectedPlaybackTarget: MutableState<*>,
   val service: MediaVaultApiService,
   val selectedEpisodePickerItem: MutableState<*>
): Function0<Any?> {
   /**
    * All eleven captured values go in onSearchItemAction's order. Most are MutableState<*> and
    * onMissing is untyped, so a reordering compiles silently.
    */
   override operator fun invoke(): Any? {
      return onSearchItemAction(
         item,
         scope,
         resolvingPlayback,
         libraryError,
         library,
         selectedPlaybackQueue,
         libraryLoading,
         onMissing,
         selectedPlaybackTarget,
         service,
         selectedEpisodePickerItem
      )
   }
}
