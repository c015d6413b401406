/*
 * Drives the form screen for one form, chosen by the title passed to setFormTitle, which must be
 * called before onStart. On start it reads that form's fields from the form repository and shows
 * them. It preloads the sex and country drop-downs only when a field needs them, shows the consent
 * check box if required, and sets the accept button. Each edit or consent toggle writes back to
 * the repositories and recomputes the button from the hasItemsEmptyValue flag and the consent
 * state. On agree, localized sex labels are mapped back to English and the form is saved.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

internal class FormFieldsPresenter(
    private val formRepository: FormRepository,
    private val consentRepository: ConsentRepository,
    private val appPreferences: AppPreferences
):
    BasePresenterImpl<FormFieldsContract.View>(),
    FormFieldsContract.Presenter {

    override var flowScreen: String? = Screens.Form.screenKey
    override var formTitleScreen: String? = Screens.Form.formTitle
    override var eventScreenName: String? = "form"
    /**
     * Assigned from outside before any method that touches the view runs.
     */
    override lateinit var view: FormFieldsContract.View
    /**
     * Set only by showData. formFieldsUpdated and onClickAgree read it, so they rely on onStart
     * having run first.
     */
    private lateinit var fields: ArrayList<FormField>
    private lateinit var formTitle: String
    /**
     * True when any required field is empty or fails its format check. The accept button is
     * disabled while it is true.
     */
    private var hasItemsEmptyValue: Boolean = false

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.profileData_form_header)
        showData()
    }


    private fun showData() {
        // The repository map is keyed by form title. A title with no entry throws here because of
        // the non-null assertion.
        fields = formRepository.getFormFields()[formTitle]!!
        view.showFields(fields)
        setupDropDowns()
        setupConsentCheckBox()
        // The flag must be computed before changeAcceptButtonState, which only reads it.
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    override fun formFieldsUpdated(itemList: ArrayList<FormField>) {
        val forms = formRepository.getFormFields().toMutableMap()
        // Only this form's entry is replaced. The entries of other forms are copied unchanged into
        // the new map.
        forms[formTitle] = translateItems(itemList = itemList)
        formRepository.onUpdateForm(formFields = forms)
        // The recheck reads the fields list, not the itemList just stored.
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    override fun changeConsentState() {
        val previousState = consentRepository.getCheckBoxConsentState()
        // The stored state is the single source: it is read, inverted, then written and shown, so
        // repeated taps alternate.
        val actualState = !previousState
        consentRepository.onUpdateCheckBoxConsentState(isChecked = actualState)
        view.changeConsentStateIcon(isChecked = actualState)
        changeAcceptButtonState()
    }

    private fun setupDropDowns(): ArrayList<FormField> {
        fields.let { fields ->
            if (fields.any { it.valueType == FormValueType.SEX })
                view.preLoadSexListToDropDown(sexList = getSexList())
            if (fields.any { it.valueType == FormValueType.COUNTRY })
                view.preLoadCountriesToDropDown(countryList = ArrayList(appPreferences.countries!!))
        }
        return fields
    }

    private fun setupConsentCheckBox() {
        // The visibility is set every time, but the icon is only synced when the consent box is
        // shown.
        view.changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm = consentRepository.isNeedToShowConsentOnForm())
        if (consentRepository.isNeedToShowConsentOnForm())
            view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
    }

    // Sex values are shown with their localized labels
    private fun translateItems(itemList: ArrayList<FormField>): ArrayList<FormField> {
        // The list is changed in place and returned. For example, "MALE" lowercases to "male",
        // matches the English case and becomes the localized male label. Any unrecognized value
        // becomes an empty string, which later counts as missing for a required field.
        for ((index, formField) in itemList.withIndex()) {
            itemList[index].value = when (formField.valueType) {
                FormValueType.SEX -> {
                    val sex = formField.value.lowercase(Locale.US)
                    when {
                        sex == Localization.dictionary.profileData_sex_male.lowercase(Locale.US) -> Localization.dictionary.profileData_sex_male
                        sex == Localization.dictionary.profileData_sex_female.lowercase(Locale.US)-> Localization.dictionary.profileData_sex_female
                        sex == "male" -> Localization.dictionary.profileData_sex_male
                        sex == "female" -> Localization.dictionary.profileData_sex_female
                        else -> String.empty
                    }
                }
                else -> formField.value
            }
        }
        return itemList
    }

    private fun checkHasItemListEmptyValue() {
        hasItemsEmptyValue = false
        // The return inside this inline forEach leaves the whole function at the first failing
        // required field. Optional fields are never checked.
        fields.forEach { formField ->
            if (formField.isRequired && validate(category = formField.category, value = formField.value)) {
                hasItemsEmptyValue = true
                return
            }
        }
    }

    /**
     * Returns true when the value is missing or invalid, not when it is valid. An empty value is
     * rejected before any category check. Categories not listed here are accepted as long as they
     * are not empty.
     */
    private fun validate(category: CategoryType, value: String): Boolean = when {
        value.isEmpty() -> true
        category == CategoryType.FIRST_NAME
                || category == CategoryType.LAST_NAME
                || category == CategoryType.CITY_OF_RESIDENCE-> !ValidationHelper.isValidName(value)
        category == CategoryType.DOCUMENT_NUMBER
                || category == CategoryType.PERSONAL_NUMBER -> !ValidationHelper.isValidNumber(value)
        category == CategoryType.PHONE_NUMBER -> !ValidationHelper.isValidPhoneNumber(value)
        category == CategoryType.EMAIL -> !ValidationHelper.isValidEmail(value)
        else -> false
    }

    // Localized sex labels are stored back as their English values
    override fun onClickAgree() {
        val forms = formRepository.getFormFields().toMutableMap()
        fields.forEach { formField ->
            when (formField.valueType) {
                FormValueType.SEX -> {
                    when {
                        // Values matching neither localized label are left as they are.
                        formField.value.lowercase(Locale.US) == Localization.dictionary.profileData_sex_male.lowercase(Locale.US) -> formField.value = "Male"
                        formField.value.lowercase(Locale.US) == Localization.dictionary.profileData_sex_female.lowercase(Locale.US)-> formField.value = "Female"
                    }
                }
                else -> {}
            }
        }
        forms[formTitle] = fields
        formRepository.onUpdateForm(formFields = forms)
        // The form is saved before the base agree handling runs.
        super.onClickAgree()
    }

    private fun changeAcceptButtonState() {
        // The button is enabled only when no required field fails. If the consent box is shown, it
        // must also be checked. For example, valid fields with the consent box shown but unchecked
        // give false.
        view.changeAcceptButtonState(
            isChecked = if (hasItemsEmptyValue) false
            else {
                if (consentRepository.isNeedToShowConsentOnForm())
                    consentRepository.getCheckBoxConsentState()
                else true
            }
        )
    }

    private fun getCountryList() = ArrayList<String>().apply {
        add("Belarus")
        add("Czechia")
        add("Estonia")
        add("Poland")
        add("Russia")
        add("Slovakia")
        add("Slovenia")
        add("Thailand")
        add("Turkey")
        add("Ukraine")
        add("United Kingdom")
    }

    private fun getSexList() = arrayListOf(
        Localization.dictionary.profileData_sex_male,
        Localization.dictionary.profileData_sex_female
    )

    /**
     * This must run before onStart, because showData dereferences the lateinit formTitle.
     */
    override fun setFormTitle(title: String) {
        formTitle = title
    }
}
