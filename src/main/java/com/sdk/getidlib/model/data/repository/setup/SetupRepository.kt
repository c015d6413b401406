/*
 * Declares the contract for SDK setup state and the network calls made during setup. Plain getters
 * and setters hold values such as the API key, base URL, design and locale. The suspend methods
 * wrap their results in Retrofit's Response, so callers check the status and body themselves.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.ArrayList
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Getters returning nullable types let callers see values that may not be present.
 */
interface SetupRepository {

    fun getApiKey(): String
    fun setApiKey(apiKey: String)
    fun getBaseUrl(): String
    fun setBaseUrl(baseUrl: String)
    fun setupDesign(design: DesignColorSchema?)
    fun getDesign(): DesignColorSchema?
    suspend fun getPermissions(flowName: String?): Response<ConfigurationResponse>
    suspend fun getTranslations(locale: String): Response<LocalizationResponse>
    /**
     * Unlike the overload above, this one also takes the fetched locales and yields an untyped
     * JSONObject.
     */
    suspend fun getTranslations(locales: LocalesResponse, locale: String): Response<JSONObject>
    /**
     * Returns the unparsed OkHttp body, which the caller reads.
     */
    suspend fun getCountryTranslations(locale: String): Response<ResponseBody>
    suspend fun getLocales(): Response<LocalesResponse>
    suspend fun getJwt(customerId: String?): Response<JwtResponse>
    fun addMetadata(version: String?, locale: Locale?, deviceId: String?)
    fun getLocale(): String?
    fun getSdkVersion(): String?
    fun getDeviceId(): String?
    fun addExtensions(extensions: Map<String, String>)
    fun getExtensions(): Map<String, String>?
    fun setVerificationTypes(verificationTypes: ArrayList<VerificationTypesEnum>)
    /**
     * Returns a non-null mutable ArrayList, unlike most getters here.
     */
    fun getVerificationTypes(): ArrayList<VerificationTypesEnum>
    fun addConfigurationName(name: String)
    fun getConfigurationName(): String
    fun setSelectedLocale(selectedLocale: String?)
    fun getSelectedLocale(): String?
    fun setExternalId(externalId: String)
    fun getExternalId(): String?
    fun setAcceptableDocuments(acceptableDocuments: Map<String, List<DocumentEnum>>)
    fun getAcceptableDocuments(): Map<String, List<DocumentEnum>>?
    fun getApplicationId(): String
    fun setApplicationId(applicationId: String)
    fun setThankYouScreen(isThankYouScreen: Boolean)
    fun isThankYouScreen(): Boolean
}
