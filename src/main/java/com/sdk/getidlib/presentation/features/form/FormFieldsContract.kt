/*
 * Declares the presenter and view pair for a form screen: the presenter takes updated field lists,
 * consent toggles and a title, while the view shows fields, fills the sex and country dropdowns,
 * and sets the consent mark, icon and accept button.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.ArrayList

interface FormFieldsContract {

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Takes a java.util.ArrayList, the same list type that showFields receives.
         */
        fun formFieldsUpdated(itemList: ArrayList<FormField>)
        fun changeConsentState()
        fun setFormTitle(title: String)
    }

    interface View : BaseContract.View {
        fun showFields(fields: ArrayList<FormField>)
        fun preLoadSexListToDropDown(sexList: ArrayList<String>)
        fun preLoadCountriesToDropDown(countryList: ArrayList<String>)
        fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean)
        fun changeConsentStateIcon(isChecked: Boolean)
        fun changeAcceptButtonState(isChecked: Boolean)
    }
}
