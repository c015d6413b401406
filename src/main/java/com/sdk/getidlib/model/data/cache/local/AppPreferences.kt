/*
 * Persists the session JWT, the liveness JWT, a token deadline and a set of country strings in a
 * private SharedPreferences file, reading each once when the object is built. Each setter uses
 * commit(), so the calling thread waits until the write finishes.
 */
package com.sdk.getidlib.model.data.cache.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.sdk.getidlib.model.data.service.ServiceParams

class AppPreferences(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    // Values are loaded once and kept in memory; setters update both the cache and the stored value.
    var jwt: String? = preferences.getString(ServiceParams.JWT_KEY, null)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putString(ServiceParams.JWT_KEY, value).commit()
        }

    var livenessJwt: String? = preferences.getString(ServiceParams.LIVENESS_JWT_KEY, null)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putString(ServiceParams.LIVENESS_JWT_KEY, value).commit()
        }

    /**
     * -1L stands for no stored deadline, and clear() writes it back.
     */
    var tokenDeadTime: Long = preferences.getLong(TOKEN_VALIDATION_TIME, -1L)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putLong(TOKEN_VALIDATION_TIME, value).commit()
        }

    var countries: Set<String>? = preferences.getStringSet(COUNTRIES, setOf())
        @SuppressLint("ApplySharedPref")
        set(value) {
            // The cached copy is sorted into an insertion-ordered set, so {"b","a"} iterates
            // "a","b", while the set handed in is stored as given.
            field = value?.sorted()?.toMutableSet()
            preferences.edit().putStringSet(COUNTRIES, value).commit()
        }

    /**
     * Countries are left as they are, so the list outlives a cleared session.
     */
    fun clear() {
        jwt = null
        livenessJwt = null
        tokenDeadTime = -1L
    }

    companion object {
        private const val PREFERENCES_NAME = "preferences_name"
        private const val TOKEN_VALIDATION_TIME = "token_validation_time"
        private const val COUNTRIES = "countries"
    }
}
