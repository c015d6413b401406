/*
 * Shows a form as a list of fields, with an optional consent checkbox and an accept button, and
 * serves as the View for a FormFieldsContract presenter. onActivityCreated builds the list
 * adapter, attaches this fragment to the presenter and starts it. From then on the presenter
 * pushes fields, dropdown lists, consent state and button state in through the View methods. The
 * adapter reports back through RecyclerActionListener: edits go to the presenter as the whole item
 * list, and a file request opens the system picker, with currentPosition linking that request to
 * the row that gets the picked file in onActivityResult.
 */
package com.sdk.getidlib.ui.features.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FilePath
import com.sdk.getidlib.utils.argument
import kotlinx.android.synthetic.main.fragment_form_fields.*
import java.io.IOException
import java.util.Locale

class FormFieldsFragment : BaseFragment<FormFieldsContract.Presenter>(),
        FormFieldsContract.View,
        RecyclerActionListener {

    companion object {

        /**
         * Bundle key that create writes the title under and that formTitle reads back from the
         * arguments.
         */
        private const val ARG_FORM_TITLE = "arg_form_id"

        /**
         * The title goes into the fragment's arguments Bundle rather than a field, so the
         * framework restores it when it recreates the fragment.
         */
        fun create(formTitle: String): FormFieldsFragment {
            val fragment = FormFieldsFragment()
            Bundle().run {
                putString(ARG_FORM_TITLE, formTitle)
                fragment.arguments = this
            }
            return fragment
        }
    }

    override val layoutRes: Int = R.layout.fragment_form_fields

    override val presenter: FormFieldsContract.Presenter by lazy(FormFieldsPresenterProvider)

    private val formTitle: String? by argument(ARG_FORM_TITLE, "")

    private lateinit var recyclerAdapter: FormFieldsAdapter
    /**
     * Row index waiting for a picked file, or -1 when no request is pending; getFile sets it and a
     * successful attachment clears it.
     */
    private var currentPosition : Int = -1

    // --------------------------------------------------
    //  Fragment lifecycle
    // --------------------------------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before presenter.onStart, because presenter callbacks such as showFields write
        // to recyclerAdapter, a lateinit that throws if it is read before setViews assigns it.
        setViews()

        presenter.apply {
            view = this@FormFieldsFragment
            // The !! requires the title argument to be non-null here.
            setFormTitle(formTitle!!)
            // entry point for Presenter lifecycle
            onStart()
        }

        setDesign()
    }

    private fun setDesign() {
        form_container.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        tvConsent.setTextColor(ColorTransparentUtils.transparentColor70(ThemeInstance.theme.primaryTextColor))
        form_title.setTextColor(ColorTransparentUtils.transparentColor70(ThemeInstance.theme.primaryTextColor))
    }

    // --------------------------------------------------
    //  View interface implementation
    // --------------------------------------------------

    override fun setAgreeButtonTitle(title: String) {
        btn_accept.text = title
    }

    override fun showFields(fields: ArrayList<FormField>) {
        recyclerAdapter.itemList = fields
    }

    override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {
        recyclerAdapter.sexList = sexList
    }

    override fun preLoadCountriesToDropDown(countryList: ArrayList<String>) {
        recyclerAdapter.countryList = countryList
    }

    override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {
        // The checkbox icon and its statement are shown or hidden together.
        ivConsent.setVisibility(isNeedToShowConsentOnForm, true)
        tvConsent.setVisibility(isNeedToShowConsentOnForm, true)

        if (isNeedToShowConsentOnForm) {

            setupClickableTextView()

            // Only the presenter is told of the tap; the icon is redrawn through
            // changeConsentStateIcon, not here.
            ivConsent.setOnClickListener {
                presenter.changeConsentState()
            }
        }

    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        val consentRes = if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        // The drawable is tinted with the theme's button colour, with isChecked passed to addTint.
        val consentDrawable = AppCompatResources.getDrawable(context!!, consentRes).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked) }
        ivConsent.setImageDrawable(consentDrawable)
        ivConsentCheckMark.setVisibility(isChecked)

    }

    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        // A disabled button ignores taps, so onClickAgree cannot fire while consent is unchecked.
        btn_accept.isEnabled = isChecked

    }

    // --------------------------------------------------
    //  Implementation RecyclerActionListener interface
    // --------------------------------------------------

    override fun onHideKeyboard() {
        hideKeyboard()
    }

    override fun onUpdateData() {
        // Sends the adapter's whole current list, including edits made to its items.
        presenter.formFieldsUpdated(recyclerAdapter.itemList)
    }

    override fun getFile(position: Int) {

        // Saved because the picked file comes back later in onActivityResult, which has no row
        // index of its own.
        currentPosition = position

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        intent.type = "image/*|application/pdf"
        val mimetypes = arrayOf("image/*","application/pdf")
        // EXTRA_MIME_TYPES lists the two accepted types separately, next to the combined type
        // string set above.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)

        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored and leaves currentPosition
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            try {

                val file = FilePath.from(context!!, data!!.data!!)
                // Whole bytes divided by 1,000,000 round down: 5,999,999 bytes gives 5 and is
                // accepted, while 6,000,000 gives 6 and is rejected below.
                val sizeInMb = file.length()/1000000

                if (sizeInMb >= 6){
                    // Redraws the row without attaching a file, so it keeps showing its previous
                    // state.
                    recyclerAdapter.notifyItemChanged(currentPosition)
                    showToast(Localization.dictionary.profileData_form_fileTooBig)
                } else {
                    // With no pending row, the picked file is dropped.
                    if (currentPosition != -1) {
                        recyclerAdapter.itemList[currentPosition].file = file
                        recyclerAdapter.notifyItemChanged(currentPosition)
                        currentPosition = -1
                        // After the file is attached, the presenter gets the updated list.
                        onUpdateData()
                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun setViews() {
        recyclerAdapter = FormFieldsAdapter().apply {
            actionListener = this@FormFieldsFragment
        }
        with(recyclerView) {
            // Tells RecyclerView that changes to the adapter's contents do not change the list's
            // own size.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = recyclerAdapter
        }
        btn_accept.setOnClickListener {
            presenter.onClickAgree()
        }
    }

    private fun changeAcceptBackground(isChecked : Boolean) {
        // The unchecked state uses the alpha variant of the gradient.
        val drawableAcceptRes = if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val acceptDrawable = AppCompatResources.getDrawable(context!!, drawableAcceptRes).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked) }
        btn_accept.background = acceptDrawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val textColor = if (isChecked) ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        else ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))

        // The colour is applied only while the fragment has a context.
        context?.let {
            btn_accept.setTextColor(textColor)
        }
    }

    private fun setupClickableTextView() {
        // Each span runs its presenter action when its link text is tapped.
        val termsOfUseClick = initClickableSpan { presenter.onClickTermsOfUse() }
        val privacyPolicyClick = initClickableSpan { presenter.onClickPrivacyPolicy() }

        val textStatement = Localization.dictionary.consent__consentStatement
        val textLinks = arrayOf(Localization.dictionary.consent__termsOfUse, Localization.dictionary.consent__privacyPolicy)
        // textLinks and clickableSpans are paired by index, so both arrays need the same order and
        // length.
        val clickableSpans = arrayOf<ClickableSpan>(termsOfUseClick, privacyPolicyClick)

        makeLinks(textStatement, textLinks, clickableSpans)
    }

    private fun initClickableSpan(action : (() -> Unit)? = null) = ConsentLinkSpan(action)

    private fun makeLinks(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>){
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)

        setSpannableText(spannableString)
    }

    private fun lookForAnEntry(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>): SpannableString {
        val spannableString = SpannableString(text)

        for (i in textLinks.indices) {

            val clickableSpan = clickableSpans[i]
            val textLink = textLinks[i]

            val startIndexOfLink = text.toLowerCase(Locale.US).indexOf(textLink.toLowerCase(Locale.US))
            // A link text missing from the statement leaves that part plain and moves on to the
            // next link.
            if (startIndexOfLink < 0) continue
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not clickable.
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + textLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    private fun setSpannableText(spannableString: SpannableString) : AppCompatTextView {
        // The view is looked up from the root, so the fragment's view must exist when this runs.
        val tvConsent: AppCompatTextView = view!!.findViewById(R.id.tvConsent)
        // Without LinkMovementMethod, taps on the ClickableSpans would not trigger them.
        tvConsent.movementMethod = LinkMovementMethod.getInstance()
        tvConsent.setText(spannableString, TextView.BufferType.SPANNABLE)

        return tvConsent
    }

    override fun setTranslation () {
        // Sets the header text from the localisation dictionary.
        form_title.text = Localization.dictionary.profileData_form_subheader
    }
}
