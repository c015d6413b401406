/*
 * Shows a data-processing consent screen whose checkbox state is held by a presenter, which drives
 * this fragment through the view callbacks. The fragment wires click listeners, attaches itself as
 * the presenter's view, starts the presenter and then applies theme colors. The presenter calls
 * back to set texts, the agree-button title and the checked or unchecked look of the checkbox and
 * button. The consent statement becomes spannable text in which the terms-of-use and
 * privacy-policy phrases are themed, underlined links that report clicks to the presenter. Every
 * view lookup uses requireView, so these methods must run only while the fragment's view exists.
 */
package com.sdk.getidlib.ui.features.consent

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.TextPaint
import android.view.View
import android.widget.TextView.BufferType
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
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.util.Locale

class ConsentFragment : BaseFragment<ConsentContract.Presenter>(), ConsentContract.View {

    override val layoutRes: Int = R.layout.fragment_data_processing_consent

    /**
     * Resolved on first access, which is the presenter.apply call in onActivityCreated; the !!
     * throws if the SDK's di container is null at that point.
     */
    override val presenter: ConsentContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.consent()
    }

    /**
     * The view reference is assigned before onStart, so any callback the presenter makes during
     * onStart reaches this fragment with its click listeners already set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.apply {
            view = this@ConsentFragment
            onStart()
        }
        setDesign()
    }

    private fun setDesign() {
        requireView().findViewById<ConstraintLayout>(R.id.consent_background).setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvScreen).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvShortDescription).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvConsent).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }



    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).text = title
    }

    /**
     * Swaps the checkbox drawable and tints it with the primary button background color. The
     * separate check-mark overlay is tinted with the accent color and is visible only when
     * checked. Color.parseColor throws IllegalArgumentException if the theme's accent string is
     * not a parseable color.
     */
    override fun changeConsentStateIcon(isChecked: Boolean) {
        val drawableRes = if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        val drawable = AppCompatResources.getDrawable(requireContext(), drawableRes).apply {
            addTint(
                ColorUtils.getHex(
                    ThemeInstance.theme.primaryButtonBackgroundColor
                ), isChecked)
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setImageDrawable(drawable)
        requireView().findViewById<AppCompatImageView>(R.id.ivConsentCheckMark).drawable.setTint(Color.parseColor(ThemeInstance.theme.accentColor))
        requireView().findViewById<AppCompatImageView>(R.id.ivConsentCheckMark).setVisibility(isChecked)
    }

    /**
     * A disabled button does not fire its click listener, so onClickAgree is reachable only while
     * the consent is checked.
     */
    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).isEnabled = isChecked
    }

    private fun setViews() {
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).setOnClickListener { presenter.onClickAgree() }
        requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setOnClickListener { presenter.changeConsentState() }
        requireView().findViewById<AppCompatImageView>(R.id.ivConsentCheckMark).setOnClickListener { presenter.changeConsentState() }
    }

    /**
     * Checked uses the full gradient drawable and unchecked uses the alpha variant. Both are
     * tinted with the same theme color, with isChecked passed to addTint.
     */
    private fun changeAcceptBackground(isChecked: Boolean) {
        val drawableRes = if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val drawable = AppCompatResources.getDrawable(requireContext(), drawableRes).apply {
            addTint(
                ColorUtils.getHex(
                    ThemeInstance.theme.primaryButtonBackgroundColor
                ), isChecked)
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).background = drawable
    }

    /**
     * Unchecked passes the theme's button text hex through
     * ColorTransparentUtils.transparentColor60. The color is applied only when a context is
     * present.
     */
    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val color = if (isChecked) ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor) else ColorTransparentUtils.transparentColor60(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
        )
        context?.let { requireView().findViewById<AppCompatButton>(R.id.btn_agree).setTextColor(color) }
    }

    /**
     * Link phrases and spans are paired by index, so both arrays must keep the same order and
     * length: index 0 is terms of use and index 1 is privacy policy.
     */
    private fun setupClickableTextView() {
        val termsOfUseClick = initClickableSpan { presenter.onClickTermsOfUse() }
        val privacyPolicyClick = initClickableSpan { presenter.onClickPrivacyPolicy() }

        val consentStatement = Localization.dictionary.consent__consentStatement
        val textLinks = arrayOf(Localization.dictionary.consent__termsOfUse, Localization.dictionary.consent__privacyPolicy)
        val clickableSpans = arrayOf<ClickableSpan>(termsOfUseClick, privacyPolicyClick)
        makeLinks(consentStatement, textLinks, clickableSpans)
    }

    private fun initClickableSpan(action: (() -> Unit)? = null) = ClickableLinkSpan(action)

    private fun makeLinks(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
        setSpannableText(spannableString)
    }

    // Attaches each span to the case-insensitive occurrence of its link text
    private fun lookForAnEntry(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>): SpannableString {
        val spannableString = SpannableString(text)
        textLinks.forEachIndexed { i, s ->
            val clickableSpan = clickableSpans[i]
            val linkIndex = text.toLowerCase(Locale.US).indexOf(s.toLowerCase(Locale.US))
            // A phrase not present in the statement is skipped and stays plain text. An empty
            // phrase matches at 0 and gives an empty span.
            if (linkIndex < 0) return@forEachIndexed
            spannableString.setSpan(
                clickableSpan,
                linkIndex,
                linkIndex + s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * LinkMovementMethod is what dispatches touches to ClickableSpan.onClick; without it the links
     * render but do not respond.
     */
    private fun setSpannableText(spannableString: SpannableString) : AppCompatTextView {
        requireView().findViewById<AppCompatTextView>(R.id.tvConsent).apply {
            movementMethod = LinkMovementMethod.getInstance()
            setText(spannableString, BufferType.SPANNABLE)
            return this
        }
    }

    /**
     * The plain statement set here is replaced right away by the spannable version built in
     * setupClickableTextView.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvScreen).text = Localization.dictionary.consent__title
        requireView().findViewById<AppCompatTextView>(R.id.tvShortDescription).text = Localization.dictionary.consent__details
        requireView().findViewById<AppCompatTextView>(R.id.tvConsent).text = Localization.dictionary.consent__consentStatement

        setupClickableTextView()
    }

    /**
     * A null action makes the link render normally but do nothing on click.
     */
    private class ClickableLinkSpan(private val action: (() -> Unit)?) : ClickableSpan() {
        override fun onClick(widget: View) {
            action?.invoke()
        }

        /**
         * Replaces the default link styling on every draw with the theme's link color and an
         * underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor(ThemeInstance.theme.linkButtonTextColor)
            ds.isUnderlineText = true
        }
    }
}
