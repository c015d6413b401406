/*
 * Shows the SDK's closing thank-you screen, whose "done" button ends the SDK. On activity
 * creation, the button listener is wired first. The fragment then attaches itself to a presenter
 * taken lazily from the SDK's DI container and starts it. Theme colours and the tinted button
 * background are applied last. The presenter fills the texts through the View callbacks, and every
 * view lookup assumes the fragment's root view already exists.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class ThankYouFragment : BaseFragment<ThankYouContract.Presenter>(), ThankYouContract.View {

    override val layoutRes: Int
        get() = R.layout.fragment_thank_you

    /**
     * Resolved on first access, so GetIDSDK.di must already be set up by then or the !! throws.
     */
    override val presenter: ThankYouContract.Presenter by lazy {

        GetIDSDK.di!!.presentation.thankYou()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setViews()
        presenter.apply {

            // The view is assigned before onStart, so View callbacks made during onStart reach
            // this fragment.
            view = this@ThankYouFragment
            onStart()

        }
        // Runs after onStart and only changes colours and the background, so texts set by the
        // presenter stay as they are.
        setDesign()
    }

    private fun setDesign() {
        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        view!!.findViewById<AppCompatTextView>(R.id.tvShortDescription).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        view!!.findViewById<AppCompatButton>(R.id.btn_done).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))

        changeAcceptBackground()
    }


    private fun setViews() {

        view!!.findViewById<AppCompatButton>(R.id.btn_done).setOnClickListener {

            presenter.finishSdk()

        }

    }

    override fun setAgreeButtonTitle(title: String) {

        view!!.findViewById<AppCompatButton>(R.id.btn_done).apply {

            text = title

        }

    }

    override fun showTitle(title: String) {

        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).apply {

            text = title

        }

    }

    override fun showDetailsText(detailsText: String) {

        view!!.findViewById<AppCompatTextView>(R.id.tvShortDescription).apply {

            text = detailsText

        }

    }

    private fun changeAcceptBackground() {

        // apply returns the drawable itself, so the tinted gradient is what let hands on as the
        // button background.
        AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply {

            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true);

        }.let {background ->

            view!!.findViewById<AppCompatButton>(R.id.btn_done).apply {

                this.background = background

            }

        }

    }

    /**
     * Only the title and description are filled from the dictionary; the button text comes from
     * setAgreeButtonTitle.
     */
    override fun setTranslation() {

        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = Localization.dictionary.thanks__header
        view!!.findViewById<AppCompatTextView>(R.id.tvShortDescription).text = Localization.dictionary.thanks__description

    }


}
