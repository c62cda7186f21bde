/*
 * Wraps an audiobook request in a no-argument click handler that calls requestAudiobook with its
 * captured values.
 */
package com.dranevia.mediavault

import kotlinx.coroutines.CoroutineScope

fun AudiobookRequestAction(item: AudiobookItem, scope: CoroutineScope, onMessage: (String) -> Unit, api: MediaVaultApiService, device: VaultDevice) : () -> Unit {
return { requestAudiobook(scope, onMessage, api, device, item) }
}
