/*
 * Runs a camera screen for photographing a document. It checks the camera permission, sets up a
 * CameraView, takes a snapshot, crops it to the on-screen overlay frame and passes the bitmap to
 * the presenter. The presenter is bound in onActivityCreated and then drives the screen through
 * the View contract: the permission layout, the preview, the blink, the error dialog and app
 * settings. On every onStart the permission is checked again. If it is missing, a
 * PermissionRequestFragment is added, and its Listener callbacks either start the camera or report
 * the denial before removing that fragment. A captured picture passes from cameraListener through
 * convertToBitmap, resizeBitmapByFrame and cropBitmap to presenter.onPictureTaken, with colors
 * from ThemeInstance and texts from Localization.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.utils.ColorUtils

/**
 * Declared abstract, so it is only used through subclasses.
 */
abstract class PhotoDocumentFragment : BaseFragment<PhotoDocumentContract.Presenter>(),
    PhotoDocumentContract.View, PermissionRequestFragment.Listener {

    override val layoutRes = R.layout.fragment_photo_document

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view must be attached before presenter.onStart, so any callbacks the presenter makes
        // there reach this fragment. setDesign runs afterwards and themes the views.
        presenter.view = this

        presenter.onStart()
        setDesign()
    }

    override fun onStart() {
        super.onStart()

        // Runs each time the fragment becomes visible, so coming back from the app settings screen
        // checks the permission again.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // The listener is detached while the view still exists, so a picture arriving late cannot
        // call requireView after the view is gone, which would throw.
        requireView().findViewById<CameraView>(R.id.camera).removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Back presses are swallowed while the presenter reports a request in progress.
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    /**
     * When true, the layout is shown with localized texts, a themed background and a settings
     * button that delegates to the presenter. When false, the layout is hidden and the button's
     * click listener is cleared.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermision).text =
                Localization.dictionary.errors_shared_noAccessToCamera

            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile

            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile

            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }

            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)
                .setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        // Both preview buttons are re-enabled on every call. The capture button is shown again
        // only when the preview is being hidden.
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto).isEnabled = true
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).isEnabled = true
        if (!visibility) {
            requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)?.show()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPhotoPreview).setVisibility(visibility, true)
    }

    override fun openAppSettings() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a "package:" URI for this app's package, which targets its system details
            // screen, where the camera permission can be granted.
            data = Uri.fromParts("package", activity!!.packageName, null)
            startActivity(this)
        }
    }

    override fun takePicture() {
        // Captures a frame from the preview. The result arrives asynchronously in
        // cameraListener.onPictureTaken.
        requireView().findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }

    override fun blink() {
        requireView().findViewById<BlinkView>(R.id.blinkView).blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        requireView().findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(image)
    }

    /**
     * After either result the permission fragment is removed. Only a grant goes on to start the
     * camera.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermissionBeforeStartCamera() {
        // True means CAMERA is not yet granted, so the request fragment is shown instead of the
        // camera.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * The permission layout is hidden first, so a previous denial screen does not cover the
     * camera.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        requireView().findViewById<CameraView>(R.id.camera).apply {
            // Binding to viewLifecycleOwner lets CameraView open and close the camera with the
            // fragment's view.
            setLifecycleOwner(viewLifecycleOwner)
            // Removing before adding keeps a single registration, because initCamera runs again on
            // later onStart calls.
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.SURFACE
            // Ignoring device orientation keeps the output in the layout's orientation, which the
            // crop in resizeBitmapByFrame maps against.
            setUseDeviceOrientation(false)
            hdr = Hdr.ON
        }

        setListeners()
    }

    /**
     * Inside apply, this is the presenter, so each click listener receives the presenter, and two
     * of them also receive the fragment through the labelled this.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)
            .setOnClickListener(PhotoDocumentCaptureClickListener(this, this@PhotoDocumentFragment))
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake)
            .setOnClickListener(PhotoDocumentRetakeClickListener(this))
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto)
            .setOnClickListener(PhotoDocumentUsePhotoClickListener(this, this@PhotoDocumentFragment))

        requireView().findViewById<AppCompatTextView>(R.id.tvRetake)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean =
        ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED

    /**
     * The permission name goes in the arguments under the key "PERMISSION NAME". mListener is set
     * directly so the grant or denial calls back into this fragment.
     */
    private fun startPermissionFragment(permission: String) {
        val transaction = fragmentManager!!.beginTransaction()
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.mListener = this
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        permissionFragment.arguments = bundle
        // Added under PermissionRequestFragment.TAG so removePermissionFragment can find it again.
        transaction.add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG).commit()
    }

    /**
     * Kept as a single field so the same instance can be removed and re-added in initCamera and
     * onDestroyView.
     */
    private val cameraListener = object : CameraListener() {

        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    /**
     * toBitmap decodes asynchronously and delivers the result to the callback.
     */
    private fun convertToBitmap(result: PictureResult) {
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(image: Bitmap?) {
                // A null bitmap only triggers a toast. resizeBitmapByFrame then returns null, and
                // that null is what the presenter receives.
                if (image == null) showToast("bitmap == null")
                val bitmap = resizeBitmapByFrame(image)
                presenter.onPictureTaken(bitmap, requireContext())
            }
        })
    }

    // Crops the picture to the overlay frame, mapped from view to bitmap coordinates with a small margin.
    private fun resizeBitmapByFrame(image: Bitmap?): Bitmap? = if (image != null) {
        // The horizontal ratio uses the screen width and the vertical ratio uses the CameraView
        // height, so the mapping treats the camera view as spanning the full screen width.
        val ratioWidth = image.width.toDouble() / (resources.displayMetrics.widthPixels)
        val ratioHeight = image.height.toDouble() / (requireView().findViewById<CameraView>(R.id.camera).height)

        // The origin is scaled by 0.9 and the size by 1.1, which widens the crop around the frame.
        // Example: a 1080x1920 image, 1080 screen width and 1600 view height give ratios 1.0 and
        // 1.2. An overlay at (100, 300) sized 880x500 then becomes a crop at (90, 324) sized
        // 968x660.
        val x = requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).x * ratioWidth * 0.9
        val y = requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).y * ratioHeight * 0.9
        val newWidth = requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).width * ratioWidth * 1.1
        val newHeight = requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).height * ratioHeight * 1.1

        cropBitmap(image, x, y, newWidth, newHeight)
    } else {
        null
    }

    private fun cropBitmap(
        bitmap: Bitmap,
        x: Double,
        y: Double,
        newWidth: Double,
        newHeight: Double
    ): Bitmap {

        // The values are truncated toward zero by toInt. Bitmap.createBitmap throws
        // IllegalArgumentException if the rectangle extends past the bitmap's width or height.
        return Bitmap.createBitmap(bitmap, x.toInt(), y.toInt(), newWidth.toInt(), newHeight.toInt())
    }

    private fun removePermissionFragment() {
        // Looked up by the same tag used in startPermissionFragment. If nothing is found, nothing
        // is done.
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        if (fragment != null) {
            // commit throws IllegalStateException once the fragment state has been saved. That
            // case is only logged, and the permission fragment stays in place.
            try {
                fragmentManager!!.beginTransaction().remove(fragment).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }
    }

    private fun setDesign() {
        // With SRC_OUT the accent color fills the drawable's transparent pixels and clears its
        // opaque ones, so the frame's surroundings take the accent color.
        requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).drawable
            .setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.parse(ThemeInstance.theme.accentColor),
                    PorterDuff.Mode.SRC_OUT
                )
            )
        requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)
            ?.drawable?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))

        requireView().findViewById<View>(R.id.viewBottom)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))

        requireView().findViewById<ConstraintLayout>(R.id.clPhotoPreview)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))

        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

        // SRC_IN keeps the button background's shape while replacing its color with the theme's
        // button color.
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.background?.setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )

        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        )

        requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

        // The four views around the frame share cameraOverlayBackgroundColor. Any view missing
        // from the layout is skipped through the null check in setBackgroundColor.
        setBackgroundColor(requireView().findViewById<View>(R.id.view_top))
        setBackgroundColor(requireView().findViewById<View>(R.id.view_bottom))
        setBackgroundColor(requireView().findViewById<View>(R.id.view_start))
        setBackgroundColor(requireView().findViewById<View>(R.id.view_end))
    }

    /**
     * The dialog is shown, filled and themed on every call. Both the accept text and the accept
     * icon hide it again.
     */
    override fun showErrorDialog(title: String, description: String) {
        requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog)
            .show()
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
            .text = title
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription)
            .text = description

        requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept)
            .setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
            }

        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
            }

        // Tints the accept icon with the primary button color, matching the button styling in
        // setDesign.
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )

        requireView().findViewById<ConstraintLayout>(R.id.documentErrorDialogConstraint)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

        requireView().findViewById<AppCompatImageView>(R.id.ivStatus)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.warningColor))

        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))

        requireView().findViewById<AppCompatTextView>(R.id.tvDescription)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

        requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
    }

    /**
     * A null view is ignored, so layouts without one of the overlay views still work.
     */
    private fun setBackgroundColor(view: View?) {
        view?.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
    }

    /**
     * Fills the retake and use-photo labels from the localization dictionary.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).text =
            Localization.dictionary.global_shared_retake
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto).text =
            Localization.dictionary.global_shared_usePhoto_mobile
    }

    companion object {

        /**
         * The simple class name, used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = PhotoDocumentFragment::class.java.simpleName
    }
}
