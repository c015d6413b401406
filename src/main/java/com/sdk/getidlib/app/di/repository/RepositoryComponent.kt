/*
 * Declares the repository accessors that the dependency container offers to presenters, one for
 * each feature of the flow plus one for events. Presenters reach these accessors through
 * GetIDSDK.di, as BasePresenterImpl does for the flow and events repositories. The interface is
 * internal, so it is visible only inside the library module. Whether each call returns a shared
 * instance or a new one is decided by the implementing class.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository

internal interface RepositoryComponent {

    fun flowRepository(): FlowRepository
    fun formRepository(): FormRepository
    fun consentRepository(): ConsentRepository
    fun documentTypeRepository(): DocumentTypeRepository
    fun photoRepository(): PhotoRepository
    fun videoRecordingRepository(): VideoRecordingRepository
    fun thankYouRepository(): ThankYouRepository
    fun loadingRepository(): LoadingRepository
    fun setupRepository(): SetupRepository
    fun livenessRepository(): LivenessRepository
    fun eventsRepository(): EventsRepository
}
