/*
 * Maps each step of the verification flow to a Cicerone fragment screen and resolves a stored
 * screen name back to that screen. Every screen is a singleton object whose key is its own class
 * name, so a name kept in the flow list must match an object name here exactly. Presenters call
 * byKey to move to a flow step, and byKey also stores the form title that the Form screen reads
 * when Cicerone asks it for a fragment.
 */
package com.sdk.getidlib.app.common.objects

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment

/**
 * Cicerone screens of the flow; a screen key is the screen's name, as stored in the flow list
 */
object Screens {

    /**
     * Wraps a fragment constructor, and each createFragment call builds a new fragment, so no
     * fragment instance is reused between navigations.
     */
    abstract class FlowScreen(private val creator: () -> Fragment) : FragmentScreen {
        /**
         * The key is the simple class name, so FrontGuideline has the key "FrontGuideline".
         * Renaming an object changes its key and breaks lookups by names that were stored earlier.
         */
        override val screenKey: String get() = javaClass.simpleName
        override fun createFragment(factory: FragmentFactory): Fragment = creator()
    }

    object Consent : FlowScreen({ ConsentFragment() })
    /**
     * The title is read when the fragment is created, not when the screen is chosen, so it is the
     * title from the latest byKey call. A null title becomes an empty string.
     */
    object Form : FlowScreen({ FormFieldsFragment.create(Form.formTitle ?: "") }) {
        var formTitle: String? = null
    }
    object ChooseDocumentType : FlowScreen({ ChoosingDocumentTypeFragment() })
    object PickDocumentImage : FlowScreen({ PickDocumentImageFragment() })
    object PassportGuideline : FlowScreen({ PassportGuidelineFragment() })
    object FrontGuideline : FlowScreen({ FrontGuidelineFragment() })
    object BackGuideline : FlowScreen({ BackGuidelineFragment() })
    object SelfieGuideline : FlowScreen({ SelfieGuidelineFragment() })
    object FrontPhotoDocument : FlowScreen({ FrontPhotoDocumentFragment() })
    object BackPhotoDocument : FlowScreen({ BackPhotoDocumentFragment() })
    object LibraryPhotoDocument : FlowScreen({ LibraryDocumentFragment() })
    object Selfie : FlowScreen({ SelfieFragment() })
    object LivenessCheck : FlowScreen({ LivenessFragment() })
    object VideoRecording : FlowScreen({ VideoRecordingFragment() })
    object VideoRecordingPreview : FlowScreen({ VideoRecordingPreviewFragment() })
    object ThankYou : FlowScreen({ ThankYouFragment() })
    object Loading : FlowScreen({ LoadingFragment() })

    fun byKey(screenKey: String, formTitle: String?): Screen {
        // This is set on every lookup whatever the key, so a lookup of a non-form screen with a
        // null title clears it.
        Form.formTitle = formTitle
        // Searches the 17 screens in order, and a key with no match makes first throw
        // NoSuchElementException. For example, byKey("Form", "Contact") sets the title to
        // "Contact" and returns Form.
        return listOf(
            Consent, Form, ChooseDocumentType, PickDocumentImage, PassportGuideline, FrontGuideline, BackGuideline,
            SelfieGuideline, FrontPhotoDocument, BackPhotoDocument, LibraryPhotoDocument, Selfie, LivenessCheck,
            VideoRecording, VideoRecordingPreview, ThankYou, Loading
        ).first { it.screenKey == screenKey }
    }
}
