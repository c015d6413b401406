/*
 * Owns the SDK's runtime state objects and its preferences store, creating each one lazily on
 * first access and reusing it for the life of this module. Every getter just reads its lazy
 * holder, so all callers share one instance of each kind, which lets separately built repositories
 * see each other's data. clean resets every object in place instead of replacing it, so references
 * already held elsewhere stay valid.
 */
package com.sdk.getidlib.app.di.storage

import android.content.Context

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

class StorageModule(context: Context) : StorageComponent {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still create a single
     * instance; only preferences and form state capture the context.
     */
    private val preferencesLazy = lazy { AppPreferences(context) }
    private val setupStateLazy = lazy { AppSetupState() }
    private val flowStateLazy = lazy { AppFlowState() }
    private val consentStateLazy = lazy { AppConsentState() }
    private val documentTypeStateLazy = lazy { AppDocumentTypeState() }
    private val formStateLazy = lazy { AppFormState(context) }
    private val photoStateLazy = lazy { AppPhotoState() }
    private val livenessStateLazy = lazy { AppLivenessState() }
    private val videoRecordingStateLazy = lazy { AppVideoRecordingState() }
    private val thankYouStateLazy = lazy { ThankYouState() }

    override val preferences: AppPreferences
        get() = preferencesLazy.value

    override val setupState: AppSetupState
        get() = setupStateLazy.value

    override val flowState: AppFlowState
        get() = flowStateLazy.value

    override val consentState: AppConsentState
        get() = consentStateLazy.value

    override val documentTypeState: AppDocumentTypeState
        get() = documentTypeStateLazy.value

    override val formState: AppFormState
        get() = formStateLazy.value

    override val photoState: AppPhotoState
        get() = photoStateLazy.value

    override val livenessState: AppLivenessState
        get() = livenessStateLazy.value

    override val videoRecordingState: AppVideoRecordingState
        get() = videoRecordingStateLazy.value

    override val thankYouState: ThankYouState
        get() = thankYouStateLazy.value

    /**
     * Reading each getter here forces creation of any object not yet used, then resets it; setup
     * state is restored through setDefault while the others use clean.
     */
    override fun clean() {
        preferences.clear()
        setupState.setDefault()
        flowState.clean()
        consentState.clean()
        documentTypeState.clean()
        formState.clean()
        photoState.clean()
        livenessState.clean()
        videoRecordingState.clean()
        thankYouState.clean()
    }

}
