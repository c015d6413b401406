/*
 * View and Presenter contract for the SDK's activity: the Presenter takes setup data, metadata and
 * activity events, and drives the View's toolbar modes, colours and fragment clearing.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

interface GetIdContract {

    interface View : BaseContract.View {
        fun init()
        fun clearFragmentManager()
        fun hideToolbarMode()
        fun backToolbarMode()
        fun plusToolbarMode()
        fun doneToolbarMode()
        fun onClickActionMenu()
        fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, accentColor: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun init(context: Context)
        /**
         * url is the only non-nullable argument here, while token, apiKey, customerId, flowName
         * and locales may each be null.
         */
        fun setData(
            token: String?,
            apiKey: String?,
            customerId: String?,
            url: String,
            flowName: String?,
            locales: String?
        )

        fun backPressed(countOfFragments: Int)
        /**
         * Takes the same three arguments as Activity.onActivityResult and gives back a Boolean.
         */
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
        fun setFirstActionBarMode()
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun onClickActionMenu()
        /**
         * All three arguments are nullable, so implementations must accept a missing version,
         * locale or device id.
         */
        fun addMetadata(version: String?, locale: Locale?, deviceId: String?)
        fun setMetadataLabel(metadata: Label)
        fun setExternalId(externalId: String?)
        fun setProfileData(profileData: ProfileData)
        fun setAcceptableDocuments(acceptableDocuments: AcceptableDocuments)
    }
}
