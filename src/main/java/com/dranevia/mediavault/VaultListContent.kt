package com.dranevia.mediavault

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Holds the captured state and builds the list content for the given LazyListScope.
class VaultListContent(
   val items: List<*>,
   val isConnected: Boolean,
   val isSearching: Boolean,
   val selectedTab: MutableState<*>,
   val query: MutableState<*>,
   val scope: CoroutineScope,
   val service: MediaVaultApiService,
   val onSelect: Function1<*, *>,
   val devices: MutableState<*>,
   val folderPath: MutableState<*>,
   val sortOrder: MutableState<*>,
   val selectedItems: MutableState<*>,
   val folders: List<*>,
   val expanded: MutableState<*>,
   val message: MutableState<*>,
   val files: List<*>,
   val device: VaultDevice?,
   val recent: List<*>,
   val favorites: List<*>,
   val darkMode: Boolean,
   val dialogOpen: MutableState<*>,
   val context: Context,
   val pending: MutableState<*>
): Function1<Any?, Any?> {
   /**
    * The argument is cast without a check to LazyListScope, so this must only be used as list
    * content; null or any other scope makes the cast throw. The 23 captured values keep the
    * callee's order, with the scope passed last.
    */
   override operator fun invoke(listScope: Any?): Any? {
      return vaultListContent(
         items, isConnected, isSearching, selectedTab, query, scope, service, onSelect, devices, folderPath, sortOrder, selectedItems, folders, expanded, message, files, device, recent, favorites, darkMode, dialogOpen, context, pending, listScope as LazyListScope
      )
   }
}
