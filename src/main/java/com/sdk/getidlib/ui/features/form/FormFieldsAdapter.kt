/*
 * Binds each FormField into a recycler row whose input is an EditSpinner, styling it from
 * ThemeInstance colors and wiring behaviour by value type: dropdown lists for sex and country, a
 * date picker for dates, and a file picker with a preview image for files. A bind runs in a fixed
 * order: hint and border colors, file preview, current text, icon and editability, list adapter,
 * date parsing, file touch handling, then text and focus listeners and, for required fields,
 * validators chosen by category. User edits flow back through updateItem into itemList and on to
 * actionListener, which also receives file requests by adapter position. The lateinit lists and
 * actionListener must be assigned before any bind that reaches them.
 */
package com.sdk.getidlib.ui.features.form

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.helpers.multiValidateWithErrorTextView
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.common.recycler.BaseAdapter
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.recycler_form_field_item.view.*
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class FormFieldsAdapter : BaseAdapter<FormField>(R.layout.recycler_form_field_item) {
    /**
     * Read only when binding a SEX or COUNTRY field; binding one of those before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sexList: ArrayList<String>
    lateinit var countryList: ArrayList<String>
    /**
     * Receives file requests from FILE rows and a data-changed call after every updateItem; it is
     * needed before the first tap or date normalization.
     */
    lateinit var actionListener: RecyclerActionListener
    private val dateFormat = "yyyy-MM-dd"
    /**
     * Locale.US keeps the formatted digits ASCII whatever the device locale; this one instance
     * both parses and formats, so stored dates always come back as yyyy-MM-dd.
     */
    private val sdf = SimpleDateFormat(dateFormat, Locale.US)
    /**
     * Each validator array is built by its provider on first use and then reused by every bound
     * row.
     */
    private val emailFieldValidators: Array<InputValidator> by lazy(EmailFieldValidatorsProvider)
    private val nameFieldValidators: Array<InputValidator> by lazy(NameFieldValidatorsProvider)
    private val numberFieldValidators: Array<InputValidator> by lazy(NumberFieldValidatorsProvider)
    private val phoneNumberFieldValidators: Array<InputValidator> by lazy(PhoneNumberFieldValidatorsProvider)
    private val emptyFieldValidators: Array<InputValidator> by lazy(EmptyFieldValidatorsProvider)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: FormField) {
        holder.itemView.apply {
            file_description.text = Localization.dictionary.profileData_form_allowedFileFormats + " jpg, png, pdf"
            file_description.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
            textInputLayout.hint = if (!currentItem.isRequired) getTranslatedTitle(currentItem, currentItem.category) + "(optional)" else getTranslatedTitle(currentItem, currentItem.category)
            // Animation is only enabled for an empty value, so a prefilled field shows its hint
            // already floated instead of animating it over the text.
            textInputLayout.isHintAnimationEnabled = currentItem.value.isBlank()
            textInputLayout.setHintTextColor(ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor)))
            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor)))

            val states = arrayOf(
                    intArrayOf(-android.R.attr.state_focused), // not focused
                    intArrayOf(android.R.attr.state_focused)  // focused
            )
            val colors = intArrayOf(
                    ColorUtils.parse(ThemeInstance.theme.inputBorderColor),
                    ColorUtils.parse(ThemeInstance.theme.inputActiveBorderColor)
            )
            // ColorStateList takes the first matching state set, so the "not focused" entry gives
            // the normal border and the focused entry gives the active border.
            val boxStrokeColors = ColorStateList(states, colors)
            textInputLayout.setBoxStrokeColorStateList(boxStrokeColors)

            if (currentItem.valueType == FormValueType.FILE)
                currentItem.file?.let { setFileImage(holder.itemView, it) }
            eSField.setText(currentItem.value)
            eSField.setTextColor(ColorUtils.parse(ThemeInstance.theme.inputTextColor))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                eSField.textCursorDrawable?.setColorFilter(
                        ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.inputTextColor)),
                        PorterDuff.Mode.SRC_IN
                )
            }

            // With a file attached, the icon and editable state are left unchanged; otherwise the
            // icon is tinted fully when the field already has text.
            if (currentItem.file == null)
                setFieldType(eSField, currentItem.valueType,
                        !currentItem.value.isBlank())
            setSpinner(eSField, currentItem.valueType)
            // initDate runs before initFile because it clears the touch listener of every non-date
            // row; in the other order, FILE rows would lose their picker listener.
            initDate(eSField, currentItem.value, currentItem.valueType, currentItem.category, holder.adapterPosition)
            initFile(eSField, holder.itemView, currentItem.valueType, holder.adapterPosition)

            // Attached after the setText calls above, so this bind's own programmatic text does
            // not reach the new watcher.
            eSField.addTextChangedListener(FormFieldTextWatcher(eSField, currentItem, this@FormFieldsAdapter, holder))

            eSField.onFocusChangeListener = FormFieldFocusListener(currentItem, this@FormFieldsAdapter)
            if (currentItem.isRequired)
                // Only required fields get validators; optional fields are never validated here,
                // whatever their category.
                eSField.multiValidateWithErrorTextView(setValidation(currentItem.category))
            if (currentItem.valueType == FormValueType.FILE)
                // Without focus the keyboard never opens, so a tap reaches only the touch listener
                // set in initFile.
                eSField.isFocusable = false
        }
    }

    /**
     * Maps a category to its shared validator set, e.g. DOCUMENT_NUMBER gets
     * numberFieldValidators, while ADDRESS or DATE_OF_BIRTH falls through to emptyFieldValidators.
     */
    private fun setValidation(category: CategoryType): Array<InputValidator> {
        return when (category) {
            CategoryType.EMAIL -> emailFieldValidators
            CategoryType.FIRST_NAME, CategoryType.LAST_NAME -> nameFieldValidators
            CategoryType.PHONE_NUMBER -> phoneNumberFieldValidators
            CategoryType.PERSONAL_NUMBER, CategoryType.DOCUMENT_NUMBER -> numberFieldValidators
            else -> emptyFieldValidators
        }
    }

    /**
     * BIRTH_PLACE and CUSTOM use the field's own title and every other category uses a localized
     * label; the when has no else, so a new CategoryType value will not compile until it gets a
     * branch here.
     */
    private fun getTranslatedTitle(item: FormField, categoryType: CategoryType): String {
        return when (categoryType) {
            CategoryType.FIRST_NAME -> Localization.dictionary.profileData_fieldCategories_firstName
            CategoryType.LAST_NAME -> Localization.dictionary.profileData_fieldCategories_lastName
            CategoryType.EMAIL -> Localization.dictionary.profileData_fieldCategories_email
            CategoryType.DATE_OF_BIRTH -> Localization.dictionary.profileData_fieldCategories_dateOfBirth
            CategoryType.ADDRESS -> Localization.dictionary.profileData_fieldCategories_address
            CategoryType.BIRTH_PLACE -> item.title
            CategoryType.NATIONALITY -> Localization.dictionary.profileData_fieldCategories_nationality
            CategoryType.PERSONAL_NUMBER -> Localization.dictionary.profileData_fieldCategories_personalNumber
            CategoryType.DOCUMENT_NUMBER -> Localization.dictionary.profileData_fieldCategories_documentNumber
            CategoryType.SEX -> Localization.dictionary.profileData_fieldCategories_sex
            CategoryType.CUSTOM -> item.title
            CategoryType.PHONE_NUMBER -> Localization.dictionary.profileData_fieldCategories_phone
            CategoryType.CITY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_cityOfResidence
            CategoryType.COUNTRY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_countryOfResidence
            CategoryType.DATE_OF_ISSUE -> Localization.dictionary.profileData_fieldCategories_dateOfIssue
            CategoryType.DATE_OF_EXPIRY -> Localization.dictionary.profileData_fieldCategories_dateOfExpiry
        }
    }

    /**
     * Matches substrings anywhere in the whole path, tested in the order jpg, png, pdf; a path
     * matching none leaves the image view unchanged.
     */
    private fun setFileImage(view: View, file: File) {
        if (file.path.contains("jpg")) {
            view.file_image.setImageBitmap(BitmapFactory.decodeFile(file.path))
        } else if (file.path.contains("png")) {
            view.file_image.setImageBitmap(BitmapFactory.decodeFile(file.path))
        } else if (file.path.contains("pdf")) {
            // Every page is rendered, but only the first is shown; a failed or empty render gives
            // null and clears the image.
            view.file_image.setImageBitmap(pdfToBitmap(view.context, file)?.firstOrNull())
        }
        view.eSField.isFocusable = false
    }

    /**
     * For FILE rows, shows the allowed-format note and turns a tap into a file request for the
     * row; other rows keep whatever listener initDate left.
     */
    private fun initFile(spinner: EditSpinner, itemView: View, valueType: FormValueType, adapterPosition: Int) {
        if (valueType == FormValueType.FILE) {
            itemView.file_description.show()
            spinner.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // Only the finger-up event acts, so one tap clears the text and sends a single
                    // request; returning false leaves the event unconsumed so the view still
                    // handles it.
                    if (event!!.action == MotionEvent.ACTION_UP) {
                        spinner.setText(String.empty)
                        // adapterPosition is captured at bind time, so the request names the row
                        // as it was when bound.
                        actionListener.getFile(adapterPosition)
                    }
                    return false
                }
            })
        }
    }

    /**
     * Copies the spinner's current text into the item at position and then notifies the listener;
     * a null text throws here.
     */
    internal fun updateItem(spinner: EditSpinner, position: Int) {
        val item = itemList[position]
        item.value = spinner.text?.toString()!!
        actionListener.onUpdateData()
    }

    /**
     * Non-date rows lose any touch listener a recycled view still carries; date rows get a picker
     * dialog that starts at the parsed value or, when the value is empty or fails to parse, at the
     * current time.
     */
    private fun initDate(spinner: EditSpinner, date: String?, valueType: FormValueType, category: CategoryType, position: Int) {
        if (valueType != FormValueType.DATE) {
            spinner.setOnTouchListener(null)
            return
        }
        val calendar: Calendar = Calendar.getInstance()

        if (!date.isNullOrEmpty()) {
            // Short values without dots are MRZ-style yyMMdd dates; a value in neither pattern is kept as given
            try {
                calendar.time = if (date.contains(".") || date.length > 6)
                    sdf.parse(date)
                else
                    SimpleDateFormat("yyMMdd", Locale.US).parse(date)

                spinner.setText(sdf.format(calendar.time))
                // A parsed value is written back in yyyy-MM-dd form and stored through updateItem,
                // so a six-digit value is rewritten in the long form and the listener is notified
                // during bind.
                updateItem(spinner, position)
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
        }
        // A new dialog is made on every bind and shares this calendar with its date listener.
        val dialog = initDatePickerDialog(spinner, calendar,category)
        spinner.setOnTouchListener(DateFieldTouchListener(dialog))
    }

    private fun initDatePickerDialog(spinner: EditSpinner, calendar: Calendar,
                                     category: CategoryType): DatePickerDialog{
        val dialog = DatePickerDialog(
                spinner.context,
                initDateChangeListener(spinner, calendar),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        when (category) {
            // Birth and issue dates cannot be picked after today, expiry dates cannot be picked
            // before today, and other categories get no limit.
            CategoryType.DATE_OF_BIRTH -> dialog.datePicker.maxDate = Date().time
            CategoryType.DATE_OF_ISSUE -> dialog.datePicker.maxDate = Date().time
            CategoryType.DATE_OF_EXPIRY -> dialog.datePicker.minDate = Date().time
            else -> {}
        }
        return dialog
    }

    private fun initDateChangeListener(spinner: EditSpinner,
                                       calendar: Calendar): DatePickerDialog.OnDateSetListener {

        // DatePickerDialog reports monthOfYear zero-based like Calendar.MONTH, so it is stored
        // without adjustment; the new text then reaches any attached text watcher.
        return DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            spinner.setText(sdf.format(calendar.time))
        }
    }

    /**
     * SEX and COUNTRY get a themed adapter over their list; every other type gets an empty
     * adapter, which also replaces a list left on a recycled view.
     */
    private fun setSpinner(spinner: EditSpinner, valueType: FormValueType) {
        val adapter = when (valueType) {
            FormValueType.SEX -> initAdapterWithList(spinner, sexList)
            FormValueType.COUNTRY -> initAdapterWithList(spinner, countryList)
            else -> CustomArrayAdapter(spinner.context,
                    android.R.layout.simple_spinner_dropdown_item, emptyList())
        }
        if (valueType == FormValueType.SEX)
            // SEX allows picking from the list only, while COUNTRY stays focusable and so can
            // still be typed.
            spinner.isFocusable = false
        spinner.setAdapter(adapter)
    }

    private fun initAdapterWithList(spinner: EditSpinner, contentList: ArrayList<String>): CustomArrayAdapter {
        return CustomArrayAdapter(spinner.context, R.layout.simple_spinner_item_white,
                contentList, ColorUtils.parse(ThemeInstance.theme.inputTextColor),
                ColorUtils.parse(ThemeInstance.theme.inputBackgroundColor))
    }

    /**
     * Picks the icon for the type, then applies it; isActive chooses the full accent tint over the
     * 70-level transparent one.
     */
    internal fun setFieldType(spinner: EditSpinner, fieldType: FormValueType, isActive: Boolean) {
        val drawable = getDrawableType(spinner, fieldType, isActive)
        setFieldType(spinner, drawable)
    }

    private fun getDrawableType(spinner: EditSpinner, fieldType: FormValueType, isActive: Boolean): Drawable? {
        // The when has no else branch and covers FormValueType, so TEXT alone yields no icon.
        return when (fieldType) {
            FormValueType.TEXT -> {
                null
            }
            FormValueType.DATE -> {
                AppCompatResources.getDrawable(spinner.context, R.drawable.ic_calendar)!!
            }
            FormValueType.SEX, FormValueType.COUNTRY -> {
                AppCompatResources.getDrawable(spinner.context, R.drawable.ic_arrow_down_white)!!
            }
            FormValueType.FILE -> {
                AppCompatResources.getDrawable(spinner.context, R.drawable.ic_upload_file)!!
            }
        }?.apply {
            setColorFilter(when {
                isActive -> ColorUtils.parse(ThemeInstance.theme.accentColor)
                else -> ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.accentColor))
            }, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * No drawable means a free-text field; any drawable makes the field non-editable with that
     * icon as its dropdown drawable.
     */
    private fun setFieldType(spinner: EditSpinner, drawable: Drawable?) {
        if (drawable == null) {
            spinner.setEditable(true)
            spinner.setDropDownDrawable(null)
        } else {
            spinner.setEditable(false)
            spinner.setDropDownDrawable(drawable)
        }
    }

    /**
     * Renders each PDF page to a bitmap; any exception or out-of-memory error returns null instead
     * of a partial list, and a PDF with no pages returns an empty list.
     */
    private fun pdfToBitmap(context: Context, pdfFile: File): ArrayList<Bitmap>? {
        val bitmaps = arrayListOf<Bitmap>()
        try {
            // The use blocks close each page, then the renderer, then the descriptor, even when
            // rendering fails.
            ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                PdfRenderer(descriptor).use { renderer ->
                    for (i in 0 until renderer.pageCount) {
                        renderer.openPage(i).use { page ->
                            val width = page.width * (context.resources.displayMetrics.densityDpi / 72)
                            val height = page.height * (context.resources.displayMetrics.densityDpi / 72)
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bitmaps.add(bitmap)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            return null
        }
        return bitmaps
    }
}
