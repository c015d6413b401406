/*
 * Shows a screen where the user chooses to pick a document image from the gallery or take one with
 * the camera, and forwards each choice to a presenter taken from the SDK's dependency container.
 * When the activity is created, the fragment attaches itself to the presenter and starts it, then
 * wires the click listeners and applies theme colors to views that are already inflated. Colors
 * come from the shared ThemeInstance theme and texts come from Localization.dictionary.
 * setTranslation belongs to the view contract and is not called in this file.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class PickDocumentImageFragment : BaseFragment<PickDocumentImageContract.Presenter>(), PickDocumentImageContract.View {

    override val layoutRes = R.layout.fragment_pick_document_image

    /**
     * Resolved lazily on first access, so GetIDSDK.di must already be set by then or the !! throws
     * a NullPointerException.
     */
    override val presenter: PickDocumentImageContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.pickDocumentImage()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view is assigned before onStart so that any callback the presenter makes while
        // starting finds this fragment.
        presenter.view = this
        presenter.onStart()

        setViews()
        setDesign()
    }

    private fun setDesign() {
        // The ?.apply calls here skip a view the layout lacks, whereas setViews and setTranslation
        // call members on the lookup result directly.
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImageDescription)?.apply {
            setTextColor(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImage)?.apply {
            setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        }

        requireView().findViewById<ConstraintLayout>(R.id.pick_document_image_container)?.apply {
            background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivPassportStatus)?.apply {
            // The primary button color, passed through transparentColor80, is drawn with SRC_IN,
            // so the icon keeps its own alpha shape but takes that color.
            setColorFilter(
                    ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
                    PorterDuff.Mode.SRC_IN
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery)?.apply {
            setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryButtonTextColor))
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_pickDocumentFromCamera)?.apply {
            setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        }

        // These run after the text colors are set; each loads the same gradient resource
        // separately and tints it with a different theme color.
        changeAcceptBackground()
        changeSecondaryBackground()
    }

    private fun setViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery).setOnClickListener {
            presenter.showDocumentImageLibrary()
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_pickDocumentFromCamera).setOnClickListener {
            presenter.showDocumentImageCamera()
        }
    }

    private fun changeSecondaryBackground() {
        // context!! throws if the fragment is not attached; the nullable drawable is passed
        // straight to addTint.
        val drawable: Drawable? = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonBackgroundColor),true)
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery)?.apply {
            setBackgroundDrawable(drawable)
        }
    }

    private fun changeAcceptBackground() {
        val drawable: Drawable? = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        // Same gradient as the gallery option, but tinted with the primary button color so the
        // camera button stands out as the main action.
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor) ,true)
        requireView().findViewById<AppCompatButton>(R.id.btn_pickDocumentFromCamera)?.apply {
            background = drawable
        }
    }

    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImage).apply {
            text = Localization.dictionary.document_sourceChoice_title
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImageDescription).apply {
            text = Localization.dictionary.document_sourceChoice_description
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery).apply {
            text = Localization.dictionary.document_sourceChoice_galleryOption_mobile
        }


        requireView().findViewById<AppCompatButton>(R.id.btn_pickDocumentFromCamera).apply {
            // The camera button takes its label from a shared single-header string, not from a key
            // specific to the source choice.
            text = Localization.dictionary.document_shared_singleHeader_mobile
        }
    }

}
