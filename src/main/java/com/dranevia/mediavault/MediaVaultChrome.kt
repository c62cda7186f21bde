/*
 * Holds fixed flags, dp sizes and labels that the phone UI reads, plus small pure helpers that
 * pick labels or sizes from their inputs. The media menu mirrors the destination enum, and the
 * utility menu is a fixed list of three. The media-details constants and the dialog-height helper
 * together shape the details sheet.
 */
package com.dranevia.mediavault

import kotlin.math.roundToInt

/**
 * Layout constants and labels for the compact-phone chrome.
 */
object MediaVaultChrome {
    /**
     * Follows MediaVaultDestination.primary, so a new enum entry appears here in declaration
     * order.
     */
    val mediaMenu: List<MediaVaultDestination> = MediaVaultDestination.primary
    val utilityMenu: List<MediaVaultUtility> = listOf(
        MediaVaultUtility.Uploads,
        MediaVaultUtility.Status,
        MediaVaultUtility.Settings,
    )

    const val showPrimaryTabsInTopChrome = false
    const val showMusicModeTabs = false
    const val musicUsesAppHomeLayout = true
    const val musicSearchInlineWithLibrary = true
    const val relocatesSearchOnFocus = false
    const val musicShowsBackendPathsInLibrary = false

    const val searchBarHeightDp = 56
    const val readerHeaderCollapseDp = 132
    const val readerChapterDropdownHeightDp = 76
    const val readerHeaderExtraPaddingDp = 52
    const val readerPageMinHeightDp = 520
    const val nextChapterSwipeThresholdDp = 220
    const val allowContinuousReaderSwipeChapterAdvance = true
    const val allowMusicLibraryReaderFallback = false
    const val topChromeButtonSizeDp = 32
    const val topChromeButtonSpacingDp = 8
    const val topChromeIconSizeDp = 17

    const val musicRequestActionLabel = "Save"
    /**
     * Owned items offer playback, and anything else is offered for adding.
     */
    fun mediaActionLabel(owned: Boolean): String = if (owned) "Play" else "Add to database"
    /**
     * Any positive count, even 1, gives "Play", while zero or a negative count gives "No video".
     */
    fun libraryVideoActionLabel(videoCount: Int): String = if (videoCount > 0) "Play" else "No video"

    const val watchCompactPosterHeightDp = 164
    const val watchCompactCardWidthDp = 148
    const val readingCompactCoverHeightDp = 108
    const val readingCompactCoverWidthDp = 76
    const val readingCompactSummaryLines = 2
    const val libraryCompactArtworkHeightDp = 132
    const val libraryCompactPathLines = 2

    /**
     * These fractions of screen height are applied by mediaDetailDialogHeightDp before clamping.
     */
    const val mediaDetailsCompactHeightFraction = 0.82f
    const val mediaDetailsWideHeightFraction = 0.76f

    /** Caps the dialog at 90% of the screen while keeping a 420dp floor where it fits. */
    fun mediaDetailDialogHeightDp(screenHeightDp: Int, compact: Boolean): Int {
        // coerceAtLeast(1) keeps the cap positive, and minOf keeps the floor at or below it, so
        // coerceIn never gets an inverted range; a screen height of 0 yields 1.
        val cappedOuter = (screenHeightDp * 0.9f).roundToInt().coerceAtLeast(1)
        val minSheetHeight = minOf(cappedOuter, 420)
        // Screen 800: the cap is 720, the floor 420, and a compact request of 656 is returned.
        // Screen 400: the result is 360.
        val requested = screenHeightDp * if (compact) mediaDetailsCompactHeightFraction else mediaDetailsWideHeightFraction
        return requested.roundToInt().coerceIn(minSheetHeight, cappedOuter)
    }

    const val clipMediaDetailsToDialogBounds = true
    const val mediaDetailsUseOpaqueScrim = true
    const val pinMediaDetailActionsToFooter = true
    const val freezeCompactMediaDetailHeroUntilDismiss = true
    const val mediaDetailsKeepRichSectionsStable = true

    const val mediaDetailsSoftTimeoutMs = 3_500L
    const val mediaDetailsAsyncContentScrollGateDp = 72
    const val mediaDetailsFooterMaskHeightDp = 108
    const val mediaDetailsCompactOverflowGuardDp = 96

    const val showAsyncGenresInCompactMediaDetails = false

    const val showAsyncStatusInCompactMediaDetails = false

    const val mediaDetailsCompactCastSlotMinHeightDp = 96

    /**
     * The loader shows only while loading and without base metadata, so once base data exists,
     * loading continues without it.
     */
    fun shouldShowMediaDetailsLoader(hasBaseMetadata: Boolean, loading: Boolean): Boolean = loading && !hasBaseMetadata

    /**
     * The 400dp bound is inclusive, so width 400 shows icons and 399 does not.
     */
    fun shouldShowTabIcons(screenWidthDp: Int): Boolean = screenWidthDp >= 400
}
