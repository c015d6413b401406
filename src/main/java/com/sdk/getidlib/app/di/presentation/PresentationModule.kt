/*
 * Implements the presenter factory by holding one instance of each repository and of the app
 * preferences, and wiring them into a fresh presenter on every call. Because the same repository
 * objects go into every presenter this module creates, any state a repository keeps is shared
 * across screens, for example between front, back and library capture or between recording and
 * preview. The overrides narrow their return types to the concrete presenter classes, so code
 * holding this class directly sees those classes, while code using the interface sees only the
 * contracts.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.activity.GetIdPresenter
import com.sdk.getidlib.presentation.features.consent.ConsentPresenter
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImagePresenter
import com.sdk.getidlib.presentation.features.form.FormFieldsPresenter
import com.sdk.getidlib.presentation.features.guidelines.BackPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.FrontPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.PassportGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.SelfieGuidelinePresenter
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.LibraryDocumentPresenter
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.presentation.features.thank_you.ThankYouPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewPresenter

/**
 * Each dependency is supplied once at construction and never replaced, so every presenter built
 * here receives the same instances.
 */
internal class PresentationModule(
    private val setupRepository: SetupRepository,
    private val flowRepository: FlowRepository,
    private val loadingRepository: LoadingRepository,
    private val consentRepository: ConsentRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val livenessRepository: LivenessRepository,
    private val thankYouRepository: ThankYouRepository,
    private val appPreferences: AppPreferences,
) : PresentationComponent {

    /**
     * The activity presenter takes the widest set of dependencies, seven in all, covering setup,
     * flow, liveness, video, form, document type and preferences. Adding a repository to its
     * constructor means adding it here as well.
     */
    override fun activity(): GetIdPresenter {
        return GetIdPresenter(
            setupRepository = setupRepository,
            flowRepository = flowRepository,
            livenessRepository = livenessRepository,
            videoRecordingRepository = videoRecordingRepository,
            formRepository = formRepository,
            documentTypeRepository = documentTypeRepository,
            appPreferences = appPreferences,
        )
    }

    /**
     * Besides its own loading repository, this presenter also gets the setup repository, the same
     * object the activity and thank-you presenters receive.
     */
    override fun loading(): LoadingPresenter {
        return LoadingPresenter(
            repository = loadingRepository,
            setupRepository = setupRepository
        )
    }

    override fun consent(): ConsentPresenter {
        return ConsentPresenter(
            consentRepository = consentRepository
        )
    }

    /**
     * The form presenter gets the consent repository as well as the form repository, so form
     * handling can see the same consent state that the consent screen works with.
     */
    override fun formFields(): FormFieldsPresenter {
        return FormFieldsPresenter(
            formRepository = formRepository,
            consentRepository = consentRepository,
            appPreferences = appPreferences,
        )
    }

    /**
     * Document-type choice and document image picking receive the same two repositories, so a type
     * chosen on one is visible through the shared document-type repository on the other.
     */
    override fun choosingDocumentType(): ChoosingDocumentTypePresenter {
        return ChoosingDocumentTypePresenter(
            repository = documentTypeRepository,
            photoRepository = photoRepository,
        )
    }

    override fun pickDocumentImage(): PickDocumentImagePresenter {
        return PickDocumentImagePresenter(
            repository = documentTypeRepository,
            photoRepository = photoRepository,
        )
    }

    /**
     * Front, back and library capture are built with the same four repositories, which keeps
     * captured photos, the chosen document type and form data in shared objects across the three
     * screens.
     */
    override fun frontPhotoDocument(): FrontPhotoDocumentPresenter {
        return FrontPhotoDocumentPresenter(
            repository = photoRepository,
            documentTypeRepository = documentTypeRepository,
            formRepository = formRepository,
            setupRepository = setupRepository,
        )
    }

    override fun backPhotoDocument(): BackPhotoDocumentPresenter {
        return BackPhotoDocumentPresenter(
            repository = photoRepository,
            documentTypeRepository = documentTypeRepository,
            formRepository = formRepository,
            setupRepository = setupRepository
        )
    }

    /**
     * The declared return type differs in name from the interface's contract, but Kotlin only
     * accepts the override if it implements that contract's presenter type.
     */
    override fun libraryPhotoDocument(): LibraryDocumentPresenter {
        return LibraryDocumentPresenter(
            repository = photoRepository,
            documentTypeRepository = documentTypeRepository,
            formRepository = formRepository,
            setupRepository = setupRepository
        )
    }

    /**
     * Selfie capture depends only on the photo repository, the same instance the document capture
     * presenters use.
     */
    override fun selfie(): SelfiePresenter {
        return SelfiePresenter(
            repository = photoRepository
        )
    }

    /**
     * Each of the four guideline presenters is built from the document-type repository alone.
     */
    override fun passportGuideline(): PassportGuidelinePresenter {
        return PassportGuidelinePresenter(
            documentTypeRepository = documentTypeRepository
        )
    }

    override fun selfieGuideline(): SelfieGuidelinePresenter {
        return SelfieGuidelinePresenter(
            documentTypeRepository = documentTypeRepository
        )
    }

    override fun frontPhotoGuideline(): FrontPhotoGuidelinePresenter {
        return FrontPhotoGuidelinePresenter(
            documentTypeRepository = documentTypeRepository
        )
    }

    override fun backPhotoGuideline(): BackPhotoGuidelinePresenter {
        return BackPhotoGuidelinePresenter(
            documentTypeRepository = documentTypeRepository
        )
    }

    /**
     * Recording and preview share one video repository instance, so the preview can reach what the
     * recording screen produced through it.
     */
    override fun videoRecording(): VideoRecordingPresenter {
        return VideoRecordingPresenter(
            repository = videoRecordingRepository
        )
    }

    override fun videoRecordingPreview(): VideoRecordingPreviewPresenter {
        return VideoRecordingPreviewPresenter(
            repository = videoRecordingRepository
        )
    }

    /**
     * The liveness presenter uses the same liveness repository that is also passed to the activity
     * presenter.
     */
    override fun livenessCheck(): LivenessPresenter {
        return LivenessPresenter(
            repository = livenessRepository
        )
    }

    /**
     * The thank-you presenter is built from the setup repository, not from the thank-you
     * repository this class holds.
     */
    override fun thankYou(): ThankYouPresenter {
        return ThankYouPresenter(
            setupRepository = setupRepository
        )
    }
}
