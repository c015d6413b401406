/*
 * Builds one verification request from values held by other repositories and sends it through the
 * network component's app service. sendEnvelopedApp wraps the EnvelopedApplication from getEA,
 * which collects metadata from the setup repository, fields from the form repository, one document
 * entry from the document-type repository and face entries from the liveness, photo and
 * video-recording repositories. The class holds no state of its own, so each call reads whatever
 * those repositories hold at that moment, and they must already contain the captured data.
 * Over-long form values are cut to 256 characters on the form field objects themselves.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.utils.getCurrentDateTime
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.ea.Document
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.EnvelopedApplication
import com.sdk.getidlib.model.entity.ea.Face
import com.sdk.getidlib.model.entity.ea.Field
import com.sdk.getidlib.model.entity.ea.MetadataRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.utils.FormFieldCreator
import retrofit2.Response
import java.util.Locale

internal class LoadingRepositoryImpl(
    private val setupRepository: SetupRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val photoRepository: PhotoRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val networkComponent: NetworkComponent
) : LoadingRepository {

    /**
     * Suspends until the service call finishes and returns the Retrofit Response as is, so callers
     * must check the HTTP status themselves.
     */
    override suspend fun sendEnvelopedApp(): Response<VerifyDataResponse> {
        val ea = EnvelopedAppRequest().apply { application = getEA() }
        return networkComponent.appService().sendEA(ea)
    }

    /**
     * Fields, faces and documents are each read fresh from the repositories every time this runs,
     * so two calls can produce different requests if the repositories change in between.
     */
    private fun getEA() = EnvelopedApplication().apply {
        metadata = getMetaData()
        fields = getFields()
        faces = getFaces()
        val documents = getDocuments()
        if (documents.isNotEmpty()) {
            this.documents = documents
        } else {
            this.documents = emptyList()
        }
    }

    /**
     * The client timestamp is taken when the request is built, not when the data was captured.
     */
    private fun getMetaData() = MetadataRequest(
        clientTimestamp = getCurrentDateTime(),
        livenessSchemaVersion = "0.4",
        locale = setupRepository.getLocale(),
        selectedLocale = setupRepository.getSelectedLocale(),
        deviceId = setupRepository.getDeviceId(),
        flowName = setupRepository.getConfigurationName(),
        externalId = setupRepository.getExternalId(),
        labels = getLabels()
    )

    /**
     * Returns null rather than an empty map when extensions are null or no entry passes the
     * limits.
     */
    private fun getLabels(): Map<String, String>? {
        val fullLabelsMap = if (setupRepository.getExtensions() != null) {
            setupRepository.getExtensions()
        } else {
            null
        }
        val filteredLabelsMap = mutableMapOf<String, String>()

        // At most 30 labels, keys and values no longer than 256 characters
        fullLabelsMap?.let {
            // Entries are checked in map iteration order, and skipped entries do not use up the 30
            // slots. For example, with 40 entries where the 5th has a 300-character key, entries 1
            // to 4 and 6 to 31 are kept.
            it.forEach { entry ->
                if (filteredLabelsMap.size < 30 &&
                    entry.key.length < 257 &&
                    entry.value.length < 257
                ) {
                    filteredLabelsMap.set(
                        key = entry.key,
                        value = entry.value
                    )
                }
            }
        }

        return if (filteredLabelsMap.isEmpty()) { null } else { filteredLabelsMap }
    }

    private fun getFields(): List<Field> {
        val fields = mutableListOf<Field>()
        val formFields = formRepository.getFormFields()
        val profileFields = formRepository.getProfileData()

        // Only the value on each form field matters here. FILE fields and required fields left
        // empty are dropped by the filter. Empty optional values are also dropped further down,
        // because the country branch needs a non-empty value and the other branch checks for one.
        formFields.forEach { formList ->
            formList.value.filter {
                !(it.value.isEmpty() && it.isRequired) && it.valueType != FormValueType.FILE
            }.forEach { formField ->
                if (formField.value.length > 256) {
                    // Keeps the first 256 characters, so a 300-character value becomes 256 long.
                    // The assignment writes back into the repository's field object.
                    formField.value = formField.value.substring(0, 256)
                }
                if (formField.valueType == FormValueType.COUNTRY && formField.value.isNotEmpty()) {
                    // Matches the value against the localized country names. If no name matches,
                    // countryCode is null and the field is still added with a null value.
                    val country = Localization.dictionary.countries.find { country ->
                        country.name == formField.value
                    }
                    val countryCode = country?.country
                    fields.add(Field(formField.fieldType, null, countryCode))
                } else {
                    if (formField.value.isNotEmpty()) {
                        // Custom fields pass "string" first and their field type second. Standard
                        // fields pass their field type first and null second.
                        if (formField.category == CategoryType.CUSTOM) {
                            fields.add(
                                Field(
                                    "string",
                                    formField.fieldType,
                                    formField.value
                                )
                            )
                        } else {
                            fields.add(Field(formField.fieldType, null, formField.value))
                        }
                    }
                }
            }
        }

        // The !! throws if getProfileData returns null. Profile fields skip the empty, required
        // and FILE filter applied above, so empty profile values are still added.
        profileFields!!.forEach { fieldItem ->
            val formField = FormFieldCreator.createFormField(fieldItem)
            if (formField.value.length > 256) {
                formField.value = formField.value.substring(0, 256)
            }
            if (formField.category == CategoryType.CUSTOM) {
                fields.add(
                    Field(
                        "string",
                        fieldItem.fieldType,
                        formField.value
                    )
                )
            } else {
                fields.add(Field(fieldItem.fieldType, null, formField.value))
            }
        }

        return fields
    }

    /**
     * Always returns exactly one Document. The country is kept only when the document name is not
     * "unknown", so a known country with an "unknown" document still gives null for both country
     * and type.
     */
    private fun getDocuments(): List<Document> {
        val documents = ArrayList<Document>()
        val country =
            if (!documentTypeRepository.getCountry().country.isNullOrEmpty() &&
                documentTypeRepository.getDocument().name != "unknown"
            ) {
                documentTypeRepository.getCountry().country
            } else {
                null
            }
        val type =
            if (!documentTypeRepository.getDocument().name.isNullOrEmpty() &&
                documentTypeRepository.getDocument().name != "unknown"
            ) {
                documentTypeRepository.getDocument().name
            } else {
                null
            }
        documents.add(
            Document().apply {
                issuingCountry = country
                documentType = type
                // The front and back image ids are passed through as the repository holds them,
                // with no emptiness check.
                images = FileIds(
                    front = documentTypeRepository.getFrontId(),
                    back = documentTypeRepository.getBackId()
                )
                fromGallery = documentTypeRepository.getFromGallery()
            }
        )

        return documents
    }

    /**
     * Faces are added in a fixed order: full face, liveness video, selfie, then video recording.
     * Each liveness entry needs both a non-empty id and a non-empty signature. The selfie and
     * recording entries need only a non-null id and carry null in the signature position.
     */
    private fun getFaces(): List<Face> {
        val faces = ArrayList<Face>()
        if (!livenessRepository.getLivenessFullFaceSignature().isNullOrEmpty() &&
            !livenessRepository.getFullFaceId().isNullOrEmpty()
        ) {
            faces.add(
                Face(
                    "liveness-full-face",
                    livenessRepository.getFullFaceId(),
                    livenessRepository.getLivenessFullFaceSignature()
                )
            )
        }

        if (!livenessRepository.getLivenessVideoId().isNullOrEmpty() &&
            !livenessRepository.getLivenessVideoSignature().isNullOrEmpty()
        ) {
            faces.add(
                Face(
                    "liveness-video",
                    livenessRepository.getLivenessVideoId(),
                    livenessRepository.getLivenessVideoSignature()
                )
            )
        }

        photoRepository.getFileId()?.let {
            // Locale.US keeps the lowercase type name the same on every device, whatever the
            // default locale (for example, a Turkish locale would otherwise change the letter i).
            faces.add(Face(PhotoEnum.SELFIE.name.lowercase(Locale.US), it, null))
        }

        videoRecordingRepository.getVideoRecordingId()?.let {
            faces.add(Face(PhotoEnum.VIDEO.name.lowercase(Locale.US), it, null))
        }

        return faces
    }
}
