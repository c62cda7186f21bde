/*
 * Each create call builds a new OkHttpClient, Gson and Retrofit, and returns a
 * MediaVaultApiService bound to the normalized base URL.
 */
package com.dranevia.mediavault

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object MediaVaultApiFactory {
    fun create(baseUrl: String): MediaVaultApiService {
        // BASIC logs request and response lines only, without headers or bodies.
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        // Null fields are written as explicit JSON nulls instead of being omitted.
        val gson = GsonBuilder().serializeNulls().create()
        return Retrofit.Builder()
            .baseUrl(normalizedBaseUrl(baseUrl))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(MediaVaultApiService::class.java)
    }
}
