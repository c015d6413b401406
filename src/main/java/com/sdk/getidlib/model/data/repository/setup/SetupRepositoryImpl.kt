/*
 * Backs the setup repository with a shared AppSetupState for session settings and with
 * NetworkComponent for remote calls. Most members copy values into or out of that state object, so
 * anything set here is visible to every other reader of it. Network methods return Retrofit
 * responses unchanged, except the locale-aware translation loader. That loader picks a locale from
 * the server's list and records it as the selected locale. It then downloads that locale's raw
 * translations and parses them into the global dictionary.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.google.gson.Gson
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslateDictionary
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.ArrayList
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

internal class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) : SetupRepository {

    override fun getApiKey(): String = setupState.API_KEY

    override fun setApiKey(apiKey: String) {
        setupState.API_KEY = apiKey
    }

    override fun getBaseUrl() = setupState.GET_ID_SDK_DOMAIN

    override fun setBaseUrl(baseUrl: String) {
        setupState.GET_ID_SDK_DOMAIN = baseUrl
    }

    override fun setupDesign(design: DesignColorSchema?) {
        setupState.design = design
    }

    override fun getDesign(): DesignColorSchema? = setupState.design

    override suspend fun getPermissions(flowName: String?): Response<ConfigurationResponse> {
        return networkComponent.appService().getPermissions(flowName)
    }

    override suspend fun getTranslations(locale: String): Response<LocalizationResponse> {
        return networkComponent.appService().getTranslations(locale)
    }

    // Loads the translations of the best available locale into Localization.dictionary
    override suspend fun getTranslations(locales: LocalesResponse, locale: String): Response<JSONObject> {
        val available = locales.locales.orEmpty()
        // Reduces a tag to its language part by cutting at the first hyphen or underscore, so
        // "en-US" and "en_GB" both give "en", and null stays null.
        fun language(tag: String?) = tag?.substringBefore('-')?.substringBefore('_')
        // The fallback order is exact tag match ignoring case, then same language, then the entry
        // flagged default, then the first entry. If the list is empty, or the chosen entry's
        // locale is null, the requested tag itself is used. For example, requesting "pt_BR"
        // against [en (default), pt-PT] picks pt-PT by language.
        val chosen = (available.firstOrNull { it.locale.equals(locale, ignoreCase = true) }
            ?: available.firstOrNull { language(it.locale).equals(language(locale), ignoreCase = true) }
            ?: available.firstOrNull { it.default == true }
            ?: available.firstOrNull())?.locale ?: locale
        // The selected locale is stored before the download, so it changes even when the request
        // below fails.
        setSelectedLocale(chosen)
        val response = getCountryTranslations(chosen)
        if (!response.isSuccessful) {
            // Turns a failed response into the JSONObject response type, keeping its status code
            // and error body.
            return Response.error(response.code(), response.errorBody()!!)
        }
        // A missing body is parsed as an empty object, while text that is not valid JSON makes the
        // JSONObject constructor throw JSONException.
        val json = JSONObject(response.body()?.string() ?: "{}")
        // Accepts either a payload that wraps the entries under a translations key or a flat
        // object of entries.
        val translations = json.optJSONObject("translations") ?: json
        // Replaces the shared Localization.dictionary, with Gson mapping the JSON keys onto
        // TranslateDictionary fields.
        Localization.dictionary = Gson().fromJson(translations.toString(), TranslateDictionary::class.java)
        return Response.success(translations)
    }

    override suspend fun getCountryTranslations(locale: String): Response<ResponseBody> {
        return networkComponent.appService().getCountryTranslations(locale)
    }

    override suspend fun getLocales(): Response<LocalesResponse> {
        return networkComponent.appService().getLocales()
    }

    override suspend fun getJwt(customerId: String?): Response<JwtResponse> {
        // Goes through the separate JWT service, sending the customer id, which may be null,
        // wrapped in TokenResponse.
        return networkComponent.appJwtService().getJwt(TokenResponse(customerId))
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupState.sdkVersion = version
        // Stores the locale in its toString form, so Locale("en", "US") becomes "en_US", and a
        // null locale clears the stored value.
        setupState.locale = locale?.toString()
        setupState.deviceId = deviceId
    }

    override fun getLocale(): String? = setupState.locale

    override fun getSdkVersion(): String? = setupState.sdkVersion

    override fun getDeviceId(): String? = setupState.deviceId

    override fun addExtensions(extensions: Map<String, String>) {
        setupState.metadataExtensions = extensions
    }

    override fun getExtensions(): Map<String, String>? = setupState.metadataExtensions

    override fun setVerificationTypes(verificationTypes: ArrayList<VerificationTypesEnum>) {
        setupState.verificationList = verificationTypes
    }

    override fun getVerificationTypes(): ArrayList<VerificationTypesEnum> =
        setupState.verificationList

    override fun addConfigurationName(name: String) {
        setupState.configurationName = name
    }

    override fun getConfigurationName(): String = setupState.configurationName

    override fun setSelectedLocale(selectedLocale: String?) {
        setupState.selectedLocale = selectedLocale
    }

    override fun getSelectedLocale(): String? = setupState.selectedLocale

    override fun setExternalId(externalId: String) {
        setupState.externalId = externalId
    }

    override fun getExternalId(): String? = setupState.externalId

    override fun setAcceptableDocuments(acceptableDocuments: Map<String, List<DocumentEnum>>) {
        setupState.acceptableDocuments = acceptableDocuments
    }

    override fun getAcceptableDocuments(): Map<String, List<DocumentEnum>>? =
        setupState.acceptableDocuments

    override fun getApplicationId(): String = setupState.applicationId

    override fun setApplicationId(applicationId: String) {
        setupState.applicationId = applicationId
    }

    override fun setThankYouScreen(isThankYouScreen: Boolean) {
        setupState.isThankYouScreen = isThankYouScreen
    }

    override fun isThankYouScreen(): Boolean = setupState.isThankYouScreen
}
