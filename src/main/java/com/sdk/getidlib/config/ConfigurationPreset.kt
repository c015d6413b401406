/*
 * Gathers a verification flow's settings into one Parcelable value so it can be passed through an
 * Intent or Bundle: screen order, the form, selfie, video, thank-you and country-document configs,
 * verification types, metadata and design.
 */
package com.sdk.getidlib.config

import android.os.Parcelable
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import kotlinx.android.parcel.Parcelize

/**
 * Each property is a nullable var, so callers may replace or null any part later; nested configs
 * default to fresh instances, collections to empty, and design to null.
 */
@Parcelize
data class ConfigurationPreset(
    var flowItems: List<FlowScreens>? = emptyList(),
    var formConfig: FormConfig? = FormConfig(),
    var selfieConfig: SelfieConfig? = SelfieConfig(),
    var videoRecordingConfig: VideoRecordingConfig? = VideoRecordingConfig(),
    var thankYouConfig: ThankYouConfig? = ThankYouConfig(),
    var countryDocumentConfig: CountryDocumentConfig? = CountryDocumentConfig(),
    var verificationTypes: ArrayList<VerificationTypesEnum>? = ArrayList(),
    var metadata: Map<String, String>? = emptyMap(),
    var design: DesignColorSchema? = null
) : Parcelable
