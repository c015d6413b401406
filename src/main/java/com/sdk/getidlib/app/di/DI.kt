/*
 * Builds the SDK's object graph from an Android Context: storage first, a network layer on top of
 * storage, a context-backed service, then a repository layer that combines all three. The
 * presentation module and navigation are created only on first access. The repository component
 * therefore already exists whenever presentation is built from it.
 */
package com.sdk.getidlib.app.di

import android.content.Context

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.network.NetworkModule
import com.sdk.getidlib.app.di.presentation.PresentationComponent
import com.sdk.getidlib.app.di.presentation.PresentationModule
import com.sdk.getidlib.app.di.repository.RepositoryComponent
import com.sdk.getidlib.app.di.repository.RepositoryModule
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.service.ServiceModule
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.app.di.storage.StorageModule
import com.sdk.getidlib.app.navigation.CiceroneNavigation

/**
 * Main DI source
 */
internal class DI(context: Context) {

    private val storage: StorageComponent = StorageModule(context)

    /**
     * Property initializers run in declaration order, so storage must stay above network, which is
     * built from it.
     */
    private val network: NetworkComponent = NetworkModule(storage)

    private val service: ServiceComponent = ServiceModule(context)

    val repository: RepositoryComponent = RepositoryModule(
        storage = storage,
        networkComponent = network,
        service = service,
    )

    /**
     * On first read, each repository getter is called once to build the module, and it shares the
     * storage preferences object.
     */
    val presentation: PresentationComponent by lazy {
        PresentationModule(
            setupRepository = repository.setupRepository(),
            flowRepository = repository.flowRepository(),
            loadingRepository = repository.loadingRepository(),
            consentRepository = repository.consentRepository(),
            formRepository = repository.formRepository(),
            documentTypeRepository = repository.documentTypeRepository(),
            photoRepository = repository.photoRepository(),
            videoRecordingRepository = repository.videoRecordingRepository(),
            livenessRepository = repository.livenessRepository(),
            thankYouRepository = repository.thankYouRepository(),
            appPreferences = storage.preferences,
        )
    }

    val ciceroneNavigation: CiceroneNavigation by lazy {
        CiceroneNavigation()
    }

    /**
     * Clears only storage; presentation and navigation instances that were already built stay in
     * place.
     */
    fun clean() {
        storage.clean()
    }

}
