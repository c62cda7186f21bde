/*
 * Lists four media filter choices, each carrying its display label.
 */
package com.dranevia.mediavault

enum class HomeMediaFilter(val label: String) {
    All("All"),
    Images("Images"),
    Videos("Videos"),
    Other("Other")
}
