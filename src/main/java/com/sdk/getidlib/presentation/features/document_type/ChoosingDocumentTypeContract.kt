/*
 * Document-type screen pair: the presenter takes the chosen country, document name and phone
 * locale, and the view shows the country dropdown, document list and accept button state.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract

import java.util.ArrayList
import java.util.Locale

interface ChoosingDocumentTypeContract {
    interface View : BaseContract.View {
        fun setCountriesDropDown(countryList: ArrayList<String>)

        /**
         * Gets both the full list and the entry to mark as selected.
         */
        fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document)

        fun changeAcceptButtonState(isActive: Boolean)

        fun showDropDownView(currentCountry: FormField)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun selectedDocument(document: String)

        fun selectedCountry(country: String)

        fun setPhoneLocale(locale: Locale)
    }
}
