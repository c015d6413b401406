/*
 * Builds repository objects on demand, wiring each one to runtime state from the storage
 * component, to the network component and, for events, to the local broadcast manager from the
 * service component. Every factory call constructs a new repository, but its state arguments come
 * from StorageComponent getters. With StorageModule each getter returns one lazily created object,
 * so repositories built at different times read and write the same state.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.repository.consent.ConsentRepositoryImpl
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl
import com.sdk.getidlib.model.data.repository.form.FormRepositoryImpl
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.model.data.repository.loading.LoadingRepositoryImpl
import com.sdk.getidlib.model.data.repository.photo.PhotoRepositoryImpl
import com.sdk.getidlib.model.data.repository.setup.SetupRepositoryImpl
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepositoryImpl
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepositoryImpl

internal class RepositoryModule(
    private val storage: StorageComponent,
    private val networkComponent: NetworkComponent,
    private val service: ServiceComponent
) : RepositoryComponent {

    override fun flowRepository(): FlowRepositoryImpl =
        FlowRepositoryImpl(storage.flowState)

    override fun formRepository(): FormRepositoryImpl =
        FormRepositoryImpl(storage.formState)

    override fun consentRepository(): ConsentRepositoryImpl =
        ConsentRepositoryImpl(storage.consentState)

    /**
     * Document type and photo repositories both receive photoState, so with shared storage what
     * one stores there is visible to the other.
     */
    override fun documentTypeRepository(): DocumentTypeRepositoryImpl =
        DocumentTypeRepositoryImpl(
            documentTypeState = storage.documentTypeState,
            photoState = storage.photoState,
            networkComponent = networkComponent
        )

    override fun photoRepository(): PhotoRepositoryImpl =
        PhotoRepositoryImpl(
            photoState = storage.photoState,
            setupState = storage.setupState,
            networkComponent = networkComponent
        )

    override fun videoRecordingRepository(): VideoRecordingRepositoryImpl =
        VideoRecordingRepositoryImpl(storage.videoRecordingState, networkComponent)

    override fun thankYouRepository(): ThankYouRepositoryImpl =
        ThankYouRepositoryImpl(storage.thankYouState)

    /**
     * Calls the other factories instead of reusing instances, so each call builds a fresh set of
     * six repositories, including a new events repository through livenessRepository; only the
     * state objects beneath them are shared.
     */
    override fun loadingRepository(): LoadingRepositoryImpl =
        LoadingRepositoryImpl(
            setupRepository(),
            documentTypeRepository(),
            formRepository(),
            photoRepository(),
            livenessRepository(),
            videoRecordingRepository(),
            networkComponent
        )

    override fun setupRepository(): SetupRepositoryImpl =
        SetupRepositoryImpl(networkComponent, storage.setupState)

    /**
     * Besides its runtime state, liveness gets the persisted preferences and a newly built events
     * repository.
     */
    override fun livenessRepository(): LivenessRepositoryImpl =
        LivenessRepositoryImpl(
            storage.livenessState,
            eventsRepository(),
            storage.preferences
        )

    override fun eventsRepository(): EventsRepositoryImpl =
        EventsRepositoryImpl(networkComponent, service.localBroadcast)
}
