/*
 * Shows a screen where the user picks a country from a non-editable drop-down and a document type
 * from a radio list, then confirms. On activity creation it passes the phone locale to the
 * presenter, wires the radio group and confirm button, applies theme colours, and only then
 * attaches itself as the presenter's view and calls onStart. From then on the presenter fills the
 * screen through the contract methods, and user choices go back through selectedCountry,
 * selectedDocument and onClickAgree. Colours are read from ThemeInstance.theme and text from
 * Localization.dictionary each time a view is styled.
 */
package com.sdk.getidlib.ui.features.document_type

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.util.Locale

class ChoosingDocumentTypeFragment : BaseFragment<ChoosingDocumentTypeContract.Presenter>(), ChoosingDocumentTypeContract.View {

    override val layoutRes: Int = R.layout.fragment_choosing_document_type

    /**
     * Resolved on first use; the `!!` throws if GetIDSDK.di is still null at that moment.
     */
    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.choosingDocumentType()
    }

    /**
     * Order matters: the locale reaches the presenter before it has a view, and setViews installs
     * listeners and disables the button before onStart lets the presenter enable it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCurrentCountry()
        setViews()
        setDesign()
        presenter.apply {
            view = this@ChoosingDocumentTypeFragment
            onStart()
        }
    }

    /**
     * The no-argument changeAcceptBackground puts the full gradient on the button, replacing the
     * faded one from setViews; the enabled flag and text colour are left unchanged.
     */
    private fun setDesign() {
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentTitle)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
        )
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentDescription)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )
        changeAcceptBackground()
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).text = title
    }


    /**
     * A blank title leaves the field empty with the normal border, and any other title fills the
     * text with the active border. setText runs before the watcher is added, so the initial title
     * is not sent to presenter.selectedCountry.
     */
    override fun showDropDownView(currentCountry: FormField) {
        requireView().findViewById<EditSpinner>(R.id.eSField).apply {
            show()
            hint = currentCountry.title
            setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
            if (currentCountry.title.isBlank()) {
                setupBackgroundState(this)
            } else {
                setText(currentCountry.title)
                setupBackgroundState(this, true)
            }
            setFieldType(this)
            addTextChangedListener(object : TextWatcher {
                // Every text change, including a pick from the drop-down list, marks the border
                // active and sends the raw text to the presenter.
                override fun afterTextChanged(s: Editable?) {
                    val view = requireView().findViewById<EditSpinner>(R.id.eSField)
                    setupBackgroundState(view, true)
                    presenter.selectedCountry(s.toString())
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Replaces the field's adapter, so each call shows only the given list, drawn in the theme's
     * text and background colours.
     */
    override fun setCountriesDropDown(countryList: ArrayList<String>) {
        val arrayAdapter = CustomArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_item_white,
            countryList,
            ColorUtils.parse(ThemeInstance.theme.primaryTextColor),
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        requireView().findViewById<EditSpinner>(R.id.eSField).setAdapter(arrayAdapter)
    }

    /**
     * Rebuilds the radio list from scratch. A button is checked only after it is styled and added,
     * so its own listener updates the icon and border, and the group listener calls
     * presenter.selectedDocument. Buttons are matched on title, so with two "Passport" titles the
     * later one stays checked, because the group unchecks the earlier one.
     */
    override fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document) {
        requireView().findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()
        documentList.forEach {
            val radioButton = initRadioButton()
            setupRadio(radioButton, it)
            requireView().findViewById<RadioGroup>(R.id.radioGroup).addView(radioButton)
            radioButton.isChecked = it.title == selectedDocument.title
        }
    }

    /**
     * Background, text colour and enabled flag are changed together so the button never looks
     * enabled while it is disabled.
     */
    override fun changeAcceptButtonState(isActive: Boolean) {
        changeAcceptBackground(isActive)
        setBtnAcceptTextColor(isActive)
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).isEnabled = isActive
    }


    private fun changeAcceptBackground() {
        val drawableId = R.drawable.ic_btn_main_gradient
        val background =
            AppCompatResources.getDrawable(requireContext(), drawableId)
        background?.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            true
        )
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument)?.background = background
    }

    private fun setCurrentCountry() {
        val locale = getPhoneLocale()
        presenter.setPhoneLocale(locale)
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used; older versions read
     * the single deprecated locale field.
     */
    private fun getPhoneLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
    }

    private fun setViews() {
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    // The hint holds the untranslated document title set in setupRadio, so the
                    // presenter gets that title, not the translated label.
                    val radioName = group.findViewById<AppCompatRadioButton>(checkedId).hint.toString()
                    presenter.selectedDocument(radioName)
                }

            })

        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setOnClickListener {
            presenter.onClickAgree()
        }
        // The button starts disabled until the presenter enables it.
        changeAcceptButtonState(false)
    }

    /**
     * Active state uses the solid gradient and inactive the alpha variant; isChecked is also
     * passed to addTint.
     */
    private fun changeAcceptBackground(isChecked: Boolean) {
        val drawableId =
            if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val background =
            AppCompatResources.getDrawable(requireContext(), drawableId)
        background?.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).background = background
    }

    /**
     * The disabled colour is the 80 transparency variant of the button text colour from
     * ColorTransparentUtils.
     */
    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val color =
            if (isChecked)
                ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
            else
                ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))

        // The colour is applied only while the fragment has a context.
        context?.let {
            requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setTextColor(
                color
            )
        }
    }

    /**
     * The whole background is replaced by a fresh bordered drawable, active or normal border
     * colour, so no earlier background survives.
     */
    private fun setupBackgroundState(view: View, isActive: Boolean = false) {
        val tintColor = if (isActive) ColorUtils.parse(ThemeInstance.theme.inputActiveBorderColor)
        else ColorUtils.parse(ThemeInstance.theme.inputBorderColor)

        view.background = setupGradientDrawable(tintColor)
    }

    /**
     * Builds a rectangle with equal rounded corners and a coloured stroke, with no fill set.
     */
    private fun setupGradientDrawable(tintColor: Int): GradientDrawable {

        val cornerRadius = resources.getDimension(R.dimen.eight_dp)
        // The stroke width dimension is truncated to whole pixels because setStroke takes an Int.
        val borderWidth = resources.getDimension(R.dimen.one_and_half).toInt()
        // cornerRadii needs eight values, an x and a y radius for each of the four corners.
        val cornersRadius = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = cornersRadius
            setStroke(borderWidth, tintColor)
        }
    }

    /**
     * Turning off editing makes the field act as a pure picker, and the arrow icon is tinted with
     * the button background colour.
     */
    private fun setFieldType(spinner: EditSpinner) {
        spinner.setEditable(false)
        val arrowIcon = ContextCompat.getDrawable(spinner.context, R.drawable.ic_arrow_down_white)
        arrowIcon?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
        spinner.setDropDownDrawable(arrowIcon)
    }

    private fun initRadioButton(): AppCompatRadioButton {
        // Inflated without a parent, so the layout's own root params are not applied;
        // initLayoutParams supplies them.
        val radioView = layoutInflater.inflate(R.layout.view_document_field, null)
        return radioView.findViewById(R.id.radioButton)
    }

    private fun setupRadio(radio: AppCompatRadioButton, field: Document) {
        // A fresh id keeps each button distinct, since the group reports the checked id and
        // setViews finds the button by it.
        radio.id = View.generateViewId()
        radio.layoutParams = initLayoutParams(radio)
        // The visible text is the translated name, while the hint keeps the title used as the
        // selection key.
        radio.text = getTranslatedDocument(field.name)
        radio.hint = field.title
        radio.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        // A new button is not yet checked, so it starts with the normal border.
        setupBackgroundState(radio, radio.isChecked)
        radio.setCompoundDrawablesWithIntrinsicBounds(null, null, inActiveDrawable(radio.context), null)

        // When checked, the right icon becomes the filled circle tinted with the button colour;
        // when unchecked it returns to the faded circle. The border follows the same state.
        radio.setOnCheckedChangeListener { _, isActive ->
            if (isActive) {
                val drawable = ContextCompat.getDrawable(radio.context, R.drawable.ic_circle_checked)
                drawable?.setColorFilter(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor), PorterDuff.Mode.SRC_IN)
                radio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else {
                radio.setCompoundDrawablesWithIntrinsicBounds(null, null, inActiveDrawable(radio.context), null)
            }
            setupBackgroundState(radio, isActive)
        }
    }

    /**
     * The inactive circle is tinted with the 30 transparency variant of the button background
     * colour.
     */
    private fun inActiveDrawable(context: Context): Drawable? {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_cb_main_circle_inactive)
        drawable?.setColorFilter(ColorTransparentUtils.transparentColor30(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        return drawable
    }

    /**
     * Known document names map to localized labels, and any other name is shown as is; a null name
     * throws from the `!!`.
     */
    private fun getTranslatedDocument(documentName: String?): String {
        return when (documentName) {
            "voter-card" -> Localization.dictionary.document_types_voterCard
            "tax-card" -> Localization.dictionary.document_types_tax_card
            "driving-licence" -> Localization.dictionary.document_types_drivingLicence
            "passport" -> Localization.dictionary.document_types_passport
            "residence-permit" -> Localization.dictionary.document_types_residencePermit
            "id-card" -> Localization.dictionary.document_types_idCard
            else -> {
                documentName!!
            }
        }
    }

    /**
     * Each button spans the group's width, has a fixed height from dimensions, and a top margin
     * that spaces it from the one above.
     */
    private fun initLayoutParams(radio: AppCompatRadioButton): RadioGroup.LayoutParams {
        val height = radio.resources.getDimension(R.dimen.sixty_dp).toInt()
        val margin = radio.resources.getDimension(R.dimen.sixteen_dp).toInt()
        return RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            height,
        ).apply {
            topMargin = margin
        }
    }

    /**
     * Safe calls skip views that are missing. The hint set here and the one set in
     * showDropDownView overwrite each other, so whichever runs last is shown.
     */
    override fun setTranslation() {
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentTitle)
            ?.setText(Localization.dictionary.document_choice_header)
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentDescription)
            ?.setText(Localization.dictionary.document_choice_description)
        view?.findViewById<EditSpinner>(R.id.eSField)
            ?.hint = Localization.dictionary.document_choice_countryPlaceholder
    }
}
