/*
 * Gives access to the stored preferences and to the in-memory state of each flow step. On every
 * request the network layer reads the backend domain and the API key from setupState, and the
 * bearer token from preferences. clean() is declared for resetting this state;
 * AppConsentState.clean, for example, sets both consent flags back to false.
 */
package com.sdk.getidlib.app.di.storage

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppConsentState
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.data.cache.runtime.AppVideoRecordingState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState

interface StorageComponent {

    val preferences: AppPreferences
    val setupState: AppSetupState
    val flowState: AppFlowState
    val consentState: AppConsentState
    val documentTypeState: AppDocumentTypeState
    val formState: AppFormState
    val photoState: AppPhotoState
    val livenessState: AppLivenessState
    val videoRecordingState: AppVideoRecordingState
    val thankYouState: ThankYouState

    fun clean()
}
