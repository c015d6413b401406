/*
 * Drives the start of a verification session. If no JWT was supplied, one is requested first. Then
 * the configuration for the flow name is fetched, its theme colours are applied, and the locale
 * list and translations are loaded. Once translations arrive, the configured flow steps become an
 * ordered list of screen keys handed to the flow repository, countries are built from the
 * translation keys, the start event fires and navigation begins. setData must run before onStart
 * so that token, flow name, customer id and locale are in place. saveSteps must run before
 * mapData, because mapData reads the document types saved by the document step.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.CountriesDocumentTypes
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FormFieldCreator
import org.json.JSONObject
import java.util.Locale

class GetIdPresenter(
    internal val setupRepository: SetupRepository,
    override val flowRepository: FlowRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val appPreferences: AppPreferences
) : BasePresenterImpl<GetIdContract.View>(), GetIdContract.Presenter {

    override lateinit var view: GetIdContract.View
    override var flowScreen: String? = null
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null
    /**
     * Null means onStart must fetch a JWT first. setData resets it on each call.
     */
    private var token: String? = null
    private var flowName: String? = null
    private var customerID: String? = null
    private var barMode: ActionBarMode? = null
    private var isContentUnderToolbar = false
    /**
     * Replaced by setData with the caller's locales string, or with the device default when that
     * is null.
     */
    internal var locale = Locale.getDefault().toLanguageTag()
    /**
     * Each add...Step appends to this in flow order, and the whole list is passed to
     * flowRepository at the end of saveSteps.
     */
    private val screenFlowList: MutableList<ScreenFlowItem> = mutableListOf()
    lateinit var context: Context
    /**
     * Filled by the last document step that carries countriesDocumentTypes, and read by mapData to
     * attach document types to countries.
     */
    private var documents: List<CountriesDocumentTypes> = emptyList()

    override fun onStart() {
        // If the JWT response is null or its token is empty, nothing further happens and the
        // configuration is never requested.
        if (token == null) {
            handleRequest(
                requestBlock = { setupRepository.getJwt(customerID) },
                resultBlock = { result: JwtResponse? ->
                    result?.let {
                        if (!it.token.isNullOrEmpty()) {
                            appPreferences.jwt = it.token
                            getConfiguration()
                        }
                    }
                }
            )
        } else {
            getConfiguration()
        }
    }

    private fun getConfiguration() {
        handleRequest(
            requestBlock = { setupRepository.getPermissions(flowName) },
            resultBlock = { configurationResponse: ConfigurationResponse? ->
                configurationResponse?.run { parseConfiguration(this) }
            }
        )
    }

    /**
     * The theme is applied only when both styles and theme are present. Translations are fetched
     * either way.
     */
    private fun parseConfiguration(permissions: ConfigurationResponse) {
        permissions.apply {
            this.styles?.let {
                it.theme?.let {
                    ThemeInstance.setTheme(theme = it)
                    view.setBaseColors(
                        primaryBackgroundColor = it.primaryBackgroundColor,
                        primaryTextColor = it.primaryTextColor,
                        accentColor = it.accentColor
                    )
                }
            }
        }

        getTranslations(permissions)
    }

    internal fun saveSteps(flow: List<Flow>) {
        // Steps are handled in list order, and a component value not matched below adds nothing.
        flow.forEach { step ->
            when (step.component) {
                "welcome" -> {
                    addWelcomeStep()
                }

                "document" -> {
                    addDocumentStep(step)
                }

                "selfie" -> {
                    addSelfieStep(step)
                }

                "liveness" -> {
                    addLivenessStep(step)
                }

                "thanks" -> {
                    addThanksStep()
                }

                "form" -> {
                    addFormStep(step)
                }

                "video" -> {
                    addVideoStep(step)
                }
            }
        }

        // Only the first form and first document are compared. For [welcome, document, form] the
        // indexes are 2 > 1, so prefill is required. For [form, document] it is not.
        val formIndex = flow.indexOfFirst { it.component == "form" }
        val documentIndex = flow.indexOfFirst { it.component == "document" }
        if (formIndex != -1 && documentIndex != -1 && formIndex > documentIndex) {
            documentTypeRepository.setPrefillRequired(true)
        }

        flowRepository.onUpdateFlows(screenFlowList)
    }

    private fun addDocumentStep(step: Flow) {
        documentTypeRepository.run {
            saveAllowDocumentPhotosFromGallery(step.allowFromGallery)
            setShowGuideline(step.showGuide)
            step.requiredFields?.let { fields ->
                setRequiredFields(fields)
            }
        }

        // The screens queue in a fixed order: document choice, gallery picker, front guideline,
        // front photo. For example, with only allowFromGallery true the result is
        // PickDocumentImage then FrontPhotoDocument.
        if (step.showDocumentChoice) {
            screenFlowList.add(ScreenFlowItem(name = Screens.ChooseDocumentType.screenKey))
        }

        if (step.allowFromGallery) {
            screenFlowList.add(ScreenFlowItem(name = Screens.PickDocumentImage.screenKey))
        }

        if (step.showGuide) {
            screenFlowList.add(ScreenFlowItem(name = Screens.FrontGuideline.screenKey))
        }

        screenFlowList.add(ScreenFlowItem(name = Screens.FrontPhotoDocument.screenKey))

        // A null list leaves documents from an earlier document step unchanged.
        step.countriesDocumentTypes?.let {
            documents = it
        }
    }

    private fun addThanksStep() {
        setupRepository.setThankYouScreen(true)
        screenFlowList.add(ScreenFlowItem(name = Screens.ThankYou.screenKey))
    }

    private fun addLivenessStep(step: Flow) {
        livenessRepository.setLivenessServers(step.servers)
        appPreferences.livenessJwt = step.jwt
        screenFlowList.add(ScreenFlowItem(name = Screens.LivenessCheck.screenKey))
    }

    private fun addVideoStep(step: Flow) {
        videoRecordingRepository.run {
            // Both values must be present, because a null in either throws a NullPointerException
            // from the !! operator.
            setVideoDuration(step.maxVideoDuration!!)
            setPhrases(step.phrases!!)
        }


        // Recording is always followed by its preview screen.
        screenFlowList.add(ScreenFlowItem(name = Screens.VideoRecording.screenKey))
        screenFlowList.add(ScreenFlowItem(name = Screens.VideoRecordingPreview.screenKey))
    }

    private fun addSelfieStep(step: Flow) {
        if (step.showGuide) {
            screenFlowList.add(ScreenFlowItem(name = Screens.SelfieGuideline.screenKey))
        }

        screenFlowList.add(ScreenFlowItem(name = Screens.Selfie.screenKey))
    }

    private fun addFormStep(step: Flow) {
        // The suffix is the current screen count, so two forms built in one pass get different
        // keys. With three screens already queued, the key ends in "-3".
        val formKey = System.currentTimeMillis().toString() + "-" + screenFlowList.size
        // Copies the stored map so fields of earlier form steps are kept when this form is added.
        val formFields = formRepository.getFormFields().toMutableMap()
        val formFieldsList = step.fields.map { FormFieldCreator.createFormField(it) } as ArrayList<FormField>
        val profileDataFields = formRepository.getProfileData()
        val remainingProfileData = mutableListOf<Fields>() // Список для сохранения профильных данных, которые не были использованы

        // A null profile list throws here. Each profile field fills only the first form field of
        // the same type, with null content becoming an empty string. Unmatched fields are passed
        // on to later form steps, so a matched field is used by at most one form.
        profileDataFields!!.forEach { profileField ->
            val existingField = formFieldsList.firstOrNull { it.fieldType == profileField.fieldType }
            if (existingField != null) {
                existingField.value = profileField.content ?: String.empty
            } else {
                remainingProfileData.add(profileField)
            }
        }

        formRepository.setProfileData(ArrayList(remainingProfileData))

        // The form screen item carries this key as formTitle, which links the screen to its field
        // list.
        formFields[formKey] = formFieldsList
        formRepository.addFormFields(formFields)
        screenFlowList.add(ScreenFlowItem(name = Screens.Form.screenKey, formTitle = formKey))
    }



    private fun addWelcomeStep() {
        screenFlowList.add(ScreenFlowItem(name = Screens.Consent.screenKey))
    }

    private fun getTranslations(permissions: ConfigurationResponse) {
        handleRequest(
            requestBlock = { setupRepository.getLocales() },
            resultBlock = { localesResponse: LocalesResponse? ->
                localesResponse?.let {
                    // Runs only when the locale list is non-null. If either response is null, no
                    // steps are saved and no navigation happens.
                    handleRequest(
                        requestBlock = { setupRepository.getTranslations(it, locale) },
                        resultBlock = { translations: JSONObject? ->
                            translations?.let { json ->
                                saveSteps(permissions.flow)
                                // Must follow saveSteps, because mapData matches countries against
                                // the documents that the document step stored.
                                mapData(json)
                                eventsRepository.verificationFlowStart()
                                navigateToNextFlowScreen()
                            }
                        }
                    )
                }
            }
        )
    }

    internal fun mapData(jsonObject: JSONObject) {
        val countries = mutableListOf<Country>()
        val countriesSupport = mutableSetOf<String>()

        // Each key containing the prefix holds a country's display name, and the rest of the key
        // after the prefix is used as the country code.
        jsonObject.keys().forEach {
            if (it.contains("x_countries_")) {
                val name = jsonObject.get(it).toString()
                val code = it.removePrefix("x_countries_")
                // Picks the first configured entry whose country string occurs anywhere in the
                // key. For "x_countries_de" and an entry with country "de", that entry's country
                // and document types are used.
                val firstDocument = documents.find { cdt-> it.contains(cdt.country) }
                // A set, so repeated display names are stored once.
                countriesSupport.add(name)

                firstDocument?.let {document->
                    countries.add(
                        Country(
                            name = name,
                            country = document.country,
                            documentTypes = document.documentTypes
                        )
                    )
                } ?: let {
                    // With no matching entry, the country keeps the key suffix as its code and
                    // gets no document types.
                    countries.add(
                        Country(
                            name = name,
                            country = code
                        )
                    )
                }
            }
        }

        // Replaces the whole country list on each call.
        Localization.dictionary.countries = countries
        appPreferences.countries = countriesSupport
    }

    override fun onStop() {
        // A flow whose application was sent is not cancelled by leaving it
        if (setupRepository.getApplicationId().isEmpty()) eventsRepository.verificationFlowCancel()
        super.onStop()
    }

    override fun init(context: Context) {
        // Runs before the context is stored and before view.init, so a stale run is torn down
        // first.
        checkRelaunchApp()
        this.context = context
        view.init()
    }

    override fun setData(
        jwt: String?,
        apiKey: String?,
        customerId: String?,
        url: String,
        name: String?,
        locales: String?
    ) {
        // Clearing the token means a call without a jwt makes onStart fetch a new one. A null
        // customerId or name keeps the earlier value.
        token = null

        jwt?.let {
            token = it
            appPreferences.jwt = it
        }

        apiKey?.let {
            setupRepository.setApiKey(it)
        }

        customerId?.let {
            customerID = it
        }

        setupRepository.setBaseUrl(url)

        name?.let {
            flowName = it
            setupRepository.addConfigurationName(it)
        }

        locale = locales ?: Locale.getDefault().toLanguageTag()
    }

    override fun backPressed(countOfFragments: Int) {
        // With one fragment left, leaving it exits instead of going back.
        if (countOfFragments == 1) {
            exit()
        } else {
            back()
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val authRequestCode = 111
        // Returns true only for request code 111. The result code and data are not read.
        return requestCode == authRequestCode
    }

    override fun setFirstActionBarMode() {
        // Re-applies the mode stored by changeToolbarMode. Before any mode is set this does
        // nothing.
        changeMode()
    }

    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        barMode = toolbarMode
        isContentUnderToolbar = true

        changeMode()
    }

    override fun onClickActionMenu() {
        view.onClickActionMenu()
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupRepository.addMetadata(
            version = version,
            locale = locale,
            deviceId = deviceId
        )
    }

    override fun setMetadataLabel(metadata: Label) {
        metadata.metadata?.let {
            setupRepository.addExtensions(it)
        }
    }

    override fun setExternalId(externalId: String?) {
        externalId?.let {
            setupRepository.setExternalId(it)
        }
    }

    override fun setProfileData(profileData: ProfileData) {
        val fieldsList = mutableListOf<Fields>()

        // A null data map throws here. Each entry becomes a required field with an empty language,
        // and the result replaces the stored profile data.
        profileData.data!!.forEach { (key, value) ->
            fieldsList.add(
                Fields(
                    fieldType = key,
                    language = "",
                    content = value,
                    required = true, // TODO можно брать из параметра если потребуется
                    label = null,
                    category = null
                )
            )
        }

        formRepository.setProfileData(ArrayList(fieldsList))
    }

    override fun setAcceptableDocuments(acceptableDocuments: AcceptableDocuments) {
        acceptableDocuments.data?.let {
            setupRepository.setAcceptableDocuments(it)
        }
    }


    private fun checkRelaunchApp() {
        // When the flow repository reports no initialised flow, fragments are cleared and the SDK
        // is destroyed before the view starts again.
        if (!flowRepository.isInitFlow()) {
            view.clearFragmentManager()
            GetIDSDK.onDestroy()
        }
    }

    private fun changeMode() {
        // A null mode, or any mode other than the four handled, leaves the toolbar unchanged.
        barMode?.let {
            when (it) {
                ActionBarMode.HIDE -> {
                    view.hideToolbarMode()
                }

                ActionBarMode.BACK -> {
                    view.backToolbarMode()
                }

                ActionBarMode.PLUS -> {
                    view.plusToolbarMode()
                }

                ActionBarMode.DONE -> {
                    view.doneToolbarMode()
                }

                else -> {}
            }
        }
    }
}
