/*
 * Drives the document-type screen, where the user picks an issuing country and then one of its
 * document types before document capture starts. On start it clears any stored front and back
 * document media, removes the photo and guideline screens from the active flow, and fills the
 * country dropdown and document list from the localization dictionary. Choosing a country resets
 * the stored document and rebuilds currentCountry and documentList in that order, since the list
 * is built from the country's title. Choosing a document stores it, derives docState through
 * DocumentConverter and updates the accept button. On agree it either moves straight on when
 * gallery photos are allowed, or inserts the front photo screen after this one and opens the
 * guideline that matches docState.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

import java.util.ArrayList
import java.util.Locale

class ChoosingDocumentTypePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository
) :
    BasePresenterImpl<ChoosingDocumentTypeContract.View>(),
    ChoosingDocumentTypeContract.Presenter {

    /**
     * The title is the stored country name, the name matching the device's country, or the
     * placeholder; isCountryTitleDefault treats the placeholder as no country chosen.
     */
    private lateinit var currentCountry: FormField
    private var documentList = arrayListOf<Document>()
    private lateinit var phoneLocale: String
    /**
     * Stays SINGLE until a document is selected and decides which guideline onClickAgree opens.
     */
    private var docState: DocumentState = DocumentState.SINGLE

    override var eventScreenName: String? = "document-type"
    override var flowScreen: String? = Screens.ChooseDocumentType.screenKey

    override var formTitleScreen: String? = null

    override lateinit var view: ChoosingDocumentTypeContract.View

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.document_choice_header)
        // Both sides are cleared so a new choice starts without media from an earlier document.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)
        startDocumentHandling()
        // Drop document photo and guideline screens from the active flow
        val flows = flowRepository.getActiveFlows()
        val resultFlows =
            flows.filter {
                it.name != Screens.FrontPhotoDocument.screenKey &&
                        it.name != Screens.FrontGuideline.screenKey &&
                        it.name != Screens.BackGuideline.screenKey &&
                        it.name != Screens.BackPhotoDocument.screenKey &&
                        it.name != Screens.LibraryPhotoDocument.screenKey
            }
        // onClickAgree adds the front photo screen back, so it only appears in the flow after a
        // document is confirmed.
        flowRepository.onUpdateFlows(resultFlows)
    }

    override fun onClickAgree() {
        eventScreenName?.let { screenName ->
            eventsRepository.sendStatusLeavedScreen(screenName) { showDialogEaAlreadyExists() }
        }
        // With gallery photos allowed, the flow goes on without inserting the front photo screen
        // or showing a guideline.
        if (repository.getAllowDocumentPhotosFromGallery()) {
            navigateToNextFlowScreen()
            return
        }
        addFlowItem(Screens.FrontPhotoDocument.screenKey)
        if (repository.isShowGuideline()) {
            // Passports and unrecognised documents (SINGLE) get the passport guideline, while both
            // two-sided states start at the front guideline.
            when (docState) {
                DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
                else -> {}
            }
        } else {
            navigateToNextFlowScreen()
        }
    }

    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)
        // The screen is inserted at the next-screen index so it follows this one directly, and it
        // is skipped when an equal item is already in the list, so agreeing twice does not add it
        // twice.
        val flowList = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        if (!flowList.contains(flowItem)) {
            flowList.add(flowRepository.getIndexNextScreen(), flowItem)
        }
        flowRepository.onUpdateFlows(flowList)
    }

    override fun setPhoneLocale(locale: Locale) {
        this.phoneLocale = locale.toLanguageTag()
    }

    override fun selectedCountry(country: String) {
        repository.onUpdateCountry(getCountryByName(country))
        // The document is reset so one picked for the previous country is no longer stored.
        repository.onUpdateDocument(Document())
        initCurrentCountry()
        initDocumentList()
        checkToShowDocumentList()
    }

    override fun selectedDocument(document: String) {
        repository.onUpdateDocument(getDocumentByName(document))
        // For example, a document whose name is "id-card" gives FRONT_BACK, so agree later opens
        // the front guideline.
        docState = DocumentConverter.getDocumentComposition(getDocumentByName(document))
        changeAcceptButtonState()
    }

    private fun startDocumentHandling() {
        // With no countries, the screen is left without a dropdown or document list.
        if (Localization.dictionary.countries.isNullOrEmpty()) {
            return
        }

        initCurrentCountry()
        initDocumentList()
        showCountries()
        checkToShowDocumentList()
    }

    private fun getCountryByName(countryName: String): Country {
        // The name must match exactly, since first throws NoSuchElementException when nothing
        // matches.
        return Localization.dictionary.countries.first { it.name == countryName }
    }

    private fun getDocumentByName(document: String): Document {
        return documentList.first { it.title == document }
    }


    private fun initCurrentCountry() {
        // The stored country wins; otherwise the country whose code equals the device's ISO 3166
        // alpha-3 code (for example "DEU") is used, and the placeholder is the last fallback.
        currentCountry = if (repository.getCountry().name.isNullOrBlank()) {
            if (isContainsPhoneCountry() && getPhoneTranslatedCountry() != null) {
                FormField(getPhoneTranslatedCountry()!!, FormValueType.COUNTRY)
            } else {
                FormField(Localization.dictionary.document_choice_countryPlaceholder, FormValueType.COUNTRY)
            }
        } else {
            FormField(repository.getCountry().name ?: "", FormValueType.COUNTRY)
        }
    }

    /**
     * This check matches the code by case-insensitive substring, while getPhoneTranslatedCountry
     * needs an exact match, so both must succeed before the device country is used.
     */
    private fun isContainsPhoneCountry() = Localization.dictionary.countries.any {
        it.name != null && it.country?.contains(Locale.getDefault().isO3Country, ignoreCase = true) == true
    }

    private fun getPhoneTranslatedCountry() =
        Localization.dictionary.countries.firstOrNull { it.country == Locale.getDefault().isO3Country }?.name

    private fun initDocumentList() {
        // A placeholder title means no country is chosen, so the previous list is kept.
        if (isCountryTitleDefault()) return
        documentList = arrayListOf()
        // The first country whose name contains the title, ignoring case, wins: a title "Niger"
        // would also match "Nigeria" if that entry came first. The match is stored back in the
        // repository.
        val country = Localization.dictionary.countries.firstOrNull { filterCountryCondition(it) }!!
        country.documentTypes?.forEach {
            // Type codes that DocumentConverter does not recognise return null and are left out of
            // the list.
            DocumentConverter.getDocumentField(it)?.let { field ->
                documentList.add(field)
            }
        }
        repository.onUpdateCountry(country)
    }

    private fun showCountries() {
        val countriesList = arrayListOf<String>()
        // Countries with a null or blank name are kept out of the dropdown.
        Localization.dictionary.countries.forEach { country ->
            country.name?.let { name ->
                if (name.isNotBlank()) countriesList.add(name)
            }
        }

        view.showDropDownView(currentCountry)
        view.setCountriesDropDown(countriesList)
    }

    private fun checkToShowDocumentList() {
        if (isCountryTitleDefault()) return
        // The stored document is passed along so the view can show the current selection.
        view.showDocumentList(documentList, repository.getDocument())
        changeAcceptButtonState()
    }

    private fun isCountryTitleDefault() =
        currentCountry.title == Localization.dictionary.document_choice_countryPlaceholder

    private fun changeAcceptButtonState() {
        // The button is enabled only while the stored document has a non-blank title.
        val isDocumentSelected = repository.getDocument().title.isNullOrBlank().not()
        view.changeAcceptButtonState(isDocumentSelected)
    }

    private fun filterCountryCondition(country: Country) =
        country.name?.contains(currentCountry.title, ignoreCase = true) ?: false
}
