/*
 * Bundles everything the main vault list needs, including search results, library sections,
 * releases, ownership, selection and playback states, into a one-argument function object;
 * invoking it with a list scope forwards all twenty-three captured values plus that scope to
 * vaultListContent. Plain values such as results, movies and isCompact are fixed when the object
 * is built, so a new instance is needed to show changes, while the MutableState fields are the
 * caller's own state objects.
 */
package com.dranevia.mediavault

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the list content for the given LazyListScope.
class VaultListContent(
   val results: List<*>,
   val libraryLoaded: Boolean,
   val searching: Boolean,
   val showingLibrary: MutableState<*>,
   val resultsState: MutableState<*>,
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val onMessage: Function1<*, *>,
   val ownedItems: MutableState<*>,
   val ownershipLoaded: MutableState<*>,
   val releasesState: MutableState<*>,
   val selectedDetail: MutableState<*>,
   val releases: List<*>,
   val selectedEpisodePickerItem: MutableState<*>,
   val library: MutableState<*>,
   val movies: List<*>,
   val device: VaultDevice?,
   val shows: List<*>,
   val anime: List<*>,
   val isCompact: Boolean,
   val selectedPlaybackTarget: MutableState<*>,
   val context: Context,
   val selectedPlaybackQueue: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * The argument must be a LazyListScope; null or any other value throws at the cast.
    */
   override operator fun invoke(listScope: Any?): Any? {
      // Arguments go in vaultListContent's order; many are MutableState<*> or List<*>, so swapping
      // two such neighbours still compiles.
      return vaultListContent(
         results, libraryLoaded, searching, showingLibrary, resultsState, scope, service, onMessage, ownedItems, ownershipLoaded, releasesState, selectedDetail, releases, selectedEpisodePickerItem, library, movies, device, shows, anime, isCompact, selectedPlaybackTarget, context, selectedPlaybackQueue, listScope as LazyListScope
      )
   }
}
