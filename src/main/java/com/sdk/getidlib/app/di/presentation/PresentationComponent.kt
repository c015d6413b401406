/*
 * Declares the factory methods that hand out one presenter per screen of the identity-verification
 * flow: setup activity, loading, consent, form, document choice and capture, selfie, guidelines,
 * video recording, liveness and thank-you. Callers depend on this interface rather than on the
 * class that builds the presenters.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract

internal interface PresentationComponent {

    fun activity(): GetIdContract.Presenter
    fun loading(): LoadingContract.Presenter
    fun consent(): ConsentContract.Presenter
    fun formFields(): FormFieldsContract.Presenter

    fun choosingDocumentType(): ChoosingDocumentTypeContract.Presenter
    fun pickDocumentImage(): PickDocumentImageContract.Presenter
    fun libraryPhotoDocument(): LibraryPhotoDocumentContract.Presenter
    fun selfie(): SelfieContract.Presenter

    /**
     * All four guideline accessors return the same contract type, so a caller chooses which
     * guideline it gets only by which method it calls, never by the result's type.
     */
    fun passportGuideline(): BaseGuidelineContract.Presenter
    fun selfieGuideline(): BaseGuidelineContract.Presenter
    fun frontPhotoGuideline(): BaseGuidelineContract.Presenter
    fun backPhotoGuideline(): BaseGuidelineContract.Presenter

    fun videoRecording(): VideoRecordingContract.Presenter
    fun videoRecordingPreview(): VideoRecordingPreviewContract.Presenter

    fun livenessCheck(): LivenessContract.Presenter

    fun thankYou(): ThankYouContract.Presenter

    /**
     * Unlike the other accessors, these two return concrete presenter classes rather than contract
     * interfaces. Code using them is therefore tied to those classes, and any implementation must
     * return exactly these types or subclasses of them.
     */
    fun backPhotoDocument(): BackPhotoDocumentPresenter
    fun frontPhotoDocument(): FrontPhotoDocumentPresenter
}
