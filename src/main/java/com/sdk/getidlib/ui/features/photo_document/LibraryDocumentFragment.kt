/*
 * Lets the user pick document photos from the device gallery, either into one single-page card or
 * into separate front and back cards. On activity creation the fragment themes its cards, binds
 * itself as the presenter's view, starts the presenter and wires the card taps. Each tap records a
 * slot number in selectedImage (1 front, 2 back, 3 single) and opens an image picker. The picked
 * image returns through onActivityResult, Glide decodes it to a bitmap, and the bitmap is shown in
 * the matching card and handed to presenter.saveImage with that same slot. The presenter then
 * drives the screen through the View callbacks, and storage read permission is checked on every
 * onStart and requested through a PermissionRequestFragment when it is missing.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.FileNotFoundException

class LibraryDocumentFragment :
    BaseFragment<LibraryPhotoDocumentContract.Presenter>(),
    LibraryPhotoDocumentContract.View, PermissionRequestFragment.Listener {
    companion object {
        /**
         * Log tag used when removing the permission fragment fails.
         */
        val TAG: String = LibraryDocumentFragment::class.java.simpleName
    }

    /**
     * Slot of the card tapped last: 1 front, 2 back, 3 single, and -1 before any tap.
     * onActivityResult reads it only when Glide delivers the bitmap, so it must be set before the
     * picker is launched.
     */
    private var selectedImage = -1

    /**
     * SINGLE until the presenter reports otherwise through getDocState; updateDocState reads it to
     * choose which cards are visible.
     */
    private var documentType: DocumentState = DocumentState.SINGLE

    /**
     * Reads the lazy below, so the presenter is built on first access, which is the
     * presenter.apply block in onActivityCreated.
     */
    override val presenter: LibraryPhotoDocumentContract.Presenter
        get() = presenterDelegate.value

    override val layoutRes: Int = R.layout.fragment_photo_document_library

    /**
     * LibraryDocumentPresenterProvider is the lazy initializer, so it runs at most once per
     * fragment instance, and every later access gets the same presenter.
     */
    private val presenterDelegate = lazy(LibraryDocumentPresenterProvider)

    /**
     * Order matters here. The theme is applied before anything is shown, and view is assigned
     * before presenter.onStart so that any callback from onStart reaches this fragment. initScreen
     * then disables btn_next, and the presenter is asked to refresh the accept button only after
     * that.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDesign()
        presenter.apply {
            view = this@LibraryDocumentFragment
            onStart()
        }
        initScreen()
        setListeners()
        presenter.changeAcceptButtonState()
    }

    /**
     * Tints the container background and all three cards with the accent color, then colors the
     * title and card labels. clearPreview calls this again to put the SRC_IN tint back on the card
     * images.
     */
    private fun setDesign() {
        val theme = ThemeInstance.theme
        // Safe calls are used because the container may have no background drawable.
        requireView().findViewById<ConstraintLayout>(R.id.library_container)?.background?.setTint(
            ColorUtils.parse(theme.primaryBackgroundColor)
        )
        // The accent color is passed as a hex string, which is the form updateCardDesign hands to
        // ColorTransparentUtils.
        updateCardDesign(
            requireView().findViewById(R.id.single_img),
            requireView().findViewById(R.id.single_plus),
            requireView().findViewById(R.id.single_pencil), ColorUtils.getHex(theme.accentColor)
        )
        updateCardDesign(
            requireView().findViewById(R.id.front_img),
            requireView().findViewById(R.id.front_plus),
            requireView().findViewById(R.id.front_pencil), ColorUtils.getHex(theme.accentColor)
        )
        updateCardDesign(
            requireView().findViewById(R.id.back_img),
            requireView().findViewById(R.id.back_plus),
            requireView().findViewById(R.id.back_pencil), ColorUtils.getHex(theme.accentColor)
        )

        requireView().findViewById<AppCompatTextView>(R.id.photo_document_library_title)
            .setTextColor(ColorUtils.parse(theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.front_text)
            .setTextColor(ColorUtils.parse(theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.back_text)
            .setTextColor(ColorUtils.parse(theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.single_text)
            .setTextColor(ColorUtils.parse(theme.primaryTextColor))

    }

    /**
     * Shows the cards for the current documentType, which is still SINGLE unless the presenter has
     * already reported otherwise. btn_next starts disabled: the click listener is attached, but a
     * disabled button does not deliver clicks.
     */
    private fun initScreen() {
        updateDocState()
        requireView().findViewById<AppCompatButton>(R.id.btn_next).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btn_next)
            .setOnClickListener {
                presenter.onClickAgree()
            }
    }

    /**
     * Checking in onStart means the permission is checked again each time the fragment becomes
     * visible, including on return from the system settings screen.
     */
    override fun onStart() {
        super.onStart()
        checkPermission()
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatButton>(R.id.btn_next).text = title
    }


    /**
     * When true, shows the no-gallery-access overlay, fills its texts from Localization, themes it
     * and routes the settings button to the presenter. When false, hides the overlay.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clReadPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermision)?.text =
                Localization.dictionary.errors_shared_noAccessToGallery
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)?.text =
                Localization.dictionary.global_shared_accessToGalleryDescription_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.text =
                Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                ?.setOnClickListener { presenter.onClickToGoSettings() }
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)?.setTextColor(
                ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
            )
            requireView().findViewById<AppCompatTextView>(R.id.tvPermision)?.setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
            )
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
            )
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setBackgroundColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor)
            )
            requireView().findViewById<ConstraintLayout>(R.id.clReadPermission)?.setBackgroundColor(
                ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
            )
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clReadPermission).gone()
            // Detaches the listener so that the hidden settings button no longer calls into the
            // presenter.
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clPhotoPreview).setVisibility(visibility, true)
    }

    /**
     * Opens this app's details page in the system settings, built from a package: URI, where the
     * user can grant the permission. activity!! throws if the fragment is detached.
     */
    override fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", activity!!.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Despite its name, this stores the state the presenter sends and relays out the cards at
     * once.
     */
    override fun getDocState(docState: DocumentState) {
        documentType = docState
        updateDocState()
    }

    /**
     * SINGLE shows only the single card. Any other DocumentState shows the front and back cards
     * and hides the single one.
     */
    private fun updateDocState() {
        if (documentType == DocumentState.SINGLE) {
            requireView().findViewById<ConstraintLayout>(R.id.single_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.back_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.front_container).visibility =
                View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.single_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.back_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.front_container).visibility =
                View.VISIBLE
        }
    }

    /**
     * Granting needs no further work here, so only the request fragment is removed.
     */
    override fun permissionGranted(permissionName: String) {
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        // The presenter is told about the denial before the request fragment is removed.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Adds the request fragment only when the permission is not yet granted. When it is granted,
     * nothing happens.
     */
    private fun checkPermission() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.READ_EXTERNAL_STORAGE)
            return
        }
    }

    /**
     * Each card stores its slot number before the picker opens, so the result can be routed to
     * that card. The block's return value, the presenter, is not used.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<ConstraintLayout>(R.id.front_container).setOnClickListener {
            selectedImage = 1
            getImageFromLibrary()
        }
        requireView().findViewById<ConstraintLayout>(R.id.back_container).setOnClickListener {
            selectedImage = 2
            getImageFromLibrary()
        }
        requireView().findViewById<ConstraintLayout>(R.id.single_container).setOnClickListener {
            selectedImage = 3
            getImageFromLibrary()
        }
    }

    private fun getImageFromLibrary() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, 1001)
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // Returns true when READ_EXTERNAL_STORAGE is not granted. context!! throws if the fragment
        // is detached.
        return ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        // The listener is set directly on the instance rather than passed through arguments. The
        // permission name goes under the "PERMISSION NAME" key.
        val permissionFragment = PermissionRequestFragment().apply {
            mListener = this@LibraryDocumentFragment
            val bundle = Bundle()
            bundle.putString("PERMISSION NAME", permission)
            arguments = bundle
        }
        // The fragment is added with PermissionRequestFragment.TAG so that
        // removePermissionFragment can find it later.
        fragmentManager!!.beginTransaction()
            .add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG).commit()
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves the cards unchanged. Glide loads the
     * URI asynchronously, and the work happens later in onResourceReady.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            try {
                val imageUri: Uri = data!!.data!!
                Glide.with(context!!).asBitmap().load(imageUri)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // Glide may finish after the fragment's view is destroyed. Without
                            // this check, requireView would throw.
                            if (this@LibraryDocumentFragment.view == null) return
                            // Each slot applies the same steps to its own card. It clears the
                            // placeholder tint with a transparent SRC_OVER filter, which draws
                            // nothing over the image, sets the bitmap, hides the add prompt and
                            // shows the pencil. For example, slot 2 fills back_img.
                            when (selectedImage) {
                                1 -> {
                                    requireView().findViewById<AppCompatImageView>(R.id.front_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            android.graphics.PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.front_img)
                                        .setImageBitmap(resource)
                                    requireView().findViewById<LinearLayout>(R.id.add_front_image_layout).visibility =
                                        View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.front_pencil).visibility =
                                        View.VISIBLE
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatImageView>(R.id.back_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            android.graphics.PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.back_img)
                                        .setImageBitmap(resource)
                                    requireView().findViewById<LinearLayout>(R.id.add_back_image_layout).visibility =
                                        View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.back_pencil).visibility =
                                        View.VISIBLE
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatImageView>(R.id.single_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            android.graphics.PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.single_img)
                                        .setImageBitmap(resource)
                                    requireView().findViewById<LinearLayout>(R.id.add_single_image_layout).visibility =
                                        View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.single_pencil).visibility =
                                        View.VISIBLE
                                }
                            }
                            // Called for any slot value. With a value outside 1 to 3, no card
                            // changes but the bitmap is still saved under that number.
                            presenter.saveImage(resource, requireContext(), selectedImage)
                        }
                    })
            } catch (e: FileNotFoundException) {
                // The failure is only logged, and the user sees no message.
                e.printStackTrace()
                Log.e("Get image from library", "Something went wrong")
            }
        }
    }

    /**
     * Finds the request fragment by tag and does nothing if it is absent. commit throws
     * IllegalStateException after the host has saved its state, which the catch logs, leaving the
     * fragment in place.
     */
    private fun removePermissionFragment() = fragmentManager!!.findFragmentByTag(
        PermissionRequestFragment.TAG
    )?.let {
        try {
            fragmentManager!!.beginTransaction().remove(it).commit()
        } catch (e: IllegalStateException) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * SRC_IN keeps each drawable's shape but paints it entirely in the accent color made
     * transparent by transparentColor80. For the pencil only its background is tinted, not its
     * icon. Nullable views are skipped.
     */
    private fun updateCardDesign(
        img: AppCompatImageView?,
        plus: AppCompatImageView?,
        pencil: AppCompatImageView?,
        color: String
    ) {
        img?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        plus?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        pencil?.background?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Updates the background, text color and enabled flag together. The listener is attached again
     * only when the button is enabled; a disabled button keeps its earlier listener but delivers
     * no clicks.
     */
    override fun changeAcceptButtonState(acceptButtonEnabled: Boolean) {
        changeAcceptBackground(acceptButtonEnabled)
        setBtnAcceptTextColor(acceptButtonEnabled)
        requireView().findViewById<AppCompatButton>(R.id.btn_next).isEnabled = acceptButtonEnabled
        if (acceptButtonEnabled) {
            requireView().findViewById<AppCompatButton>(R.id.btn_next)
                .setOnClickListener { presenter.onClickAgree() }
        }
    }

    /**
     * isSingleImage chooses the single card over the front card. The steps match slots 3 and 1 in
     * onActivityResult. Clearing the filter first is needed because the SRC_IN tint from setDesign
     * would otherwise paint the whole photo in the accent color.
     */
    override fun showFrontPreview(bitmap: Bitmap, isSingleImage: Boolean) {
        if (isSingleImage) {
            requireView().findViewById<AppCompatImageView>(R.id.single_img).setColorFilter(
                Color.TRANSPARENT,
                android.graphics.PorterDuff.Mode.SRC_OVER
            )
            requireView().findViewById<AppCompatImageView>(R.id.single_img)
                .setImageBitmap(bitmap)
            requireView().findViewById<LinearLayout>(R.id.add_single_image_layout)
                .visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.single_pencil)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.front_img).setColorFilter(
                Color.TRANSPARENT,
                android.graphics.PorterDuff.Mode.SRC_OVER
            )
            requireView().findViewById<AppCompatImageView>(R.id.front_img)
                .setImageBitmap(bitmap)
            requireView().findViewById<LinearLayout>(R.id.add_front_image_layout)
                .visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.front_pencil)
                .visibility = View.VISIBLE
        }

    }

    /**
     * The back card gets the same four steps as slot 2 in onActivityResult.
     */
    override fun showBackPreview(bitmap: Bitmap) {
        requireView().findViewById<AppCompatImageView>(R.id.back_img).setColorFilter(
            Color.TRANSPARENT, android.graphics.PorterDuff.Mode.SRC_OVER
        )
        requireView().findViewById<AppCompatImageView>(R.id.back_img)
            .setImageBitmap(bitmap)
        requireView().findViewById<LinearLayout>(R.id.add_back_image_layout)
            .visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.back_pencil)
            .visibility = View.VISIBLE
    }

    /**
     * Resets only the front or the back card, never the single one. It puts back the border
     * placeholder, shows the add prompt and hides the pencil. setDesign then reapplies the SRC_IN
     * tint that showing a photo had removed.
     */
    override fun clearPreview(isFrontPreview: Boolean) {
        if (isFrontPreview) {
            requireView().findViewById<AppCompatImageView>(R.id.front_img)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.border_image_library
                    )
                )
            requireView().findViewById<LinearLayout>(R.id.add_front_image_layout).show()
            requireView().findViewById<AppCompatImageView>(R.id.front_pencil).hide()
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.back_img)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.border_image_library
                    )
                )
            requireView().findViewById<LinearLayout>(R.id.add_back_image_layout).show()
            requireView().findViewById<AppCompatImageView>(R.id.back_pencil).hide()
        }
        setDesign()
    }

    /**
     * Shows the error overlay with the given texts. Both the text and the icon accept control only
     * hide the overlay, and the theme colors are applied again on every call.
     */
    override fun showErrorDialog(header: String, description: String) {
        requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).show()
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = header
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription).text = description

        requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
            }

        requireView().findViewById<ConstraintLayout>(R.id.documentErrorDialogConstraint)
            ?.background
            ?.setTint(
                ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
            )
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(
            ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription).setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )
        requireView().findViewById<AppCompatImageView>(R.id.ivStatus)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.warningColor)
        )
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )
    }

    /**
     * The enabled state uses the solid gradient drawable and the disabled state uses the alpha
     * variant. Both are tinted with the primary button color, and addTint also receives the state
     * flag.
     */
    private fun changeAcceptBackground(isChecked: Boolean) {
        val background =
            if (isChecked) {
                AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
                    .apply {
                        addTint(
                            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                            isChecked
                        )
                    }
            } else {
                AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient_alpha)
                    .apply {
                        addTint(
                            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                            isChecked
                        )
                    }
            }
        requireView().findViewById<AppCompatButton>(R.id.btn_next)?.background = background
    }

    /**
     * When enabled the text uses the plain button text color; when disabled it uses the
     * transparentColor70 version of that color. For example, a false flag gives dimmed text on the
     * alpha background.
     */
    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val textColor = if (isChecked)
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        else
            ColorTransparentUtils.transparentColor70(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
            )
        // The color is set only while a context exists, that is, while the fragment is attached.
        context?.let {
            requireView().findViewById<AppCompatButton>(R.id.btn_next).setTextColor(textColor)
        }
    }

    override fun onBackPressed() {
        // Back presses are swallowed while the presenter reports a request in progress, so the
        // screen cannot be left mid-request.
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    /**
     * Fills the title and the three card labels from the Localization dictionary.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.photo_document_library_title).text =
            Localization.dictionary.document_fromGallery_description

        requireView().findViewById<AppCompatTextView>(R.id.front_text).text =
            Localization.dictionary.document_fromGallery_frontSide

        requireView().findViewById<AppCompatTextView>(R.id.back_text).text =
            Localization.dictionary.document_fromGallery_backSide

        requireView().findViewById<AppCompatTextView>(R.id.single_text).text =
            Localization.dictionary.document_shared_documentPhoto
    }
}
