/*
 * Declares the app's HTTP endpoints as suspend calls, each parsed into a typed response. Relative
 * paths resolve against the Retrofit base URL, so that base must end with a slash. Library reads
 * sit under an api/bridge prefix, while status, search, discovery, upload-ticket and request calls
 * do not.
 */
package com.dranevia.mediavault

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MediaVaultApiService {
    @GET("api/system-status")
    suspend fun systemStatus(): SystemStatusResponse

    @GET("api/bridge/api/v1/libraries/home-media")
    suspend fun homeMediaLibrary(): HomeMediaLibraryResponse

    @GET("api/bridge/api/v1/libraries/videos")
    suspend fun videoLibrary(): VideoLibraryResponse

    @GET("api/bridge/api/v1/libraries/video-ownership")
    suspend fun videoOwnership(): VideoOwnershipResponse

    @GET("api/bridge/api/v1/libraries/music")
    suspend fun musicLibrary(): MusicLibraryResponse

    @GET("api/bridge/api/v1/libraries/audiobooks")
    suspend fun audiobookLibrary(): AudiobookLibraryResponse

    @GET("api/bridge/api/v1/libraries/webtoons")
    suspend fun readingLibrary(): ReadingLibraryResponse

    /**
     * Returns the pages of one reading item, chosen by the itemId query parameter.
     */
    @GET("api/bridge/api/v1/libraries/webtoons/pages")
    suspend fun readingPages(@Query("itemId") itemId: String): ReadingPagesResponse

    /**
     * MediaVaultUploader checks this ticket's ok flag and uploadUrl before it reads any files.
     */
    @GET("api/home-media-upload-ticket")
    suspend fun homeMediaUploadTicket(): UploadTicketResponse

    @GET("api/webtoon-search")
    suspend fun readingSearch(
        @Query("q") query: String,
        @Query("kind") kind: String,
    ): ReadingSearchResponse

    @GET("api/discover/new-releases")
    suspend fun newReleases(): NewReleasesResponse

    /**
     * Shares MusicSearchResponse with musicSearch, so both must parse the same shape.
     */
    @GET("api/music-recommendations")
    suspend fun musicRecommendations(): MusicSearchResponse

    @GET("api/audiobook-search")
    suspend fun audiobookSearch(@Query("term") term: String): AudiobookSearchResponse

    @GET("api/discover/search")
    suspend fun searchMedia(@Query("q") query: String): MediaSearchResponse

    /**
     * id and type travel as query parameters, and the type string is not checked here.
     */
    @GET("api/discover/media-details")
    suspend fun mediaDetails(
        @Query("id") id: Int,
        @Query("type") type: String,
    ): MediaDetailResponse

    @GET("api/music-search")
    suspend fun musicSearch(@Query("term") term: String): MusicSearchResponse

    /**
     * This is the only POST, and its payload is written as the request body by the Retrofit
     * converter.
     */
    @POST("api/request-media")
    suspend fun requestMedia(@Body payload: MediaRequestBody): MediaRequestResponse
}
