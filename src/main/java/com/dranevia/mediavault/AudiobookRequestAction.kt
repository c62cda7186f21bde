package com.dranevia.mediavault

import kotlinx.coroutines.CoroutineScope

fun AudiobookRequestAction(item: com.dranevia.mediavault.AudiobookItem, scope: kotlinx.coroutines.CoroutineScope, onMessage: (kotlin.String) -> kotlin.Unit, api: com.dranevia.mediavault.MediaVaultApiService, device: com.dranevia.mediavault.VaultDevice) : () -> kotlin.Unit {
// Nothing is requested until the returned lambda is invoked.
return { requestAudiobook(scope, onMessage, api, device, item) }
}
