/*
 * Runs a front-camera selfie screen that crops each snapshot to an on-screen frame and passes the
 * result to the presenter. onViewCreated checks the camera permission first. If it is missing, a
 * PermissionRequestFragment is added, and its listener callbacks either set up the camera or
 * report the denial to the presenter. The presenter drives capture through the view contract:
 * takePicture triggers a snapshot, cameraListener turns it into a bitmap and crops it, and the
 * presenter answers with preview, blink and button-state calls. Theme colours and localized texts
 * are applied from the shared ThemeInstance and Localization objects.
 */
package com.sdk.getidlib.ui.features.selfie

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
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
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.utils.ColorUtils
import java.io.File

/**
 * The fragment is both the presenter's view and the permission fragment's listener, so permission
 * results and presenter callbacks both arrive here.
 */
class SelfieFragment :
    BaseFragment<SelfieContract.Presenter>(), SelfieContract.View, PermissionRequestFragment.Listener {

    override val layoutRes = R.layout.fragment_selfie

    /**
     * The presenter is resolved lazily from the SDK container on first use; the !! throws if that
     * container has not been set.
     */
    override val presenter: SelfieContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.selfie()
    }

    /**
     * The view is assigned to the presenter before onStart, so the presenter can call back into
     * the view from onStart; theme colours are applied after that.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.apply {
            view = this@SelfieFragment
            onStart()
        }
        setDesign()
    }

    private fun setDesign() {
        // Unlike the lookups below, this one has no safe call, so a missing overlay view or
        // drawable throws. The overlay drawable takes the accent colour, while its background
        // takes the overlay colour a few lines down.
        requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).drawable.setTint(ColorUtils.parse(ThemeInstance.theme.accentColor))
        requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)?.drawable?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.background?.setColorFilter(ColorUtils.parse(
            ThemeInstance.theme.primaryButtonBackgroundColor), android.graphics.PorterDuff.Mode.SRC_IN)
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame)?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
        // The four edge views around the capture frame share the overlay background colour;
        // setBackgroundColor skips any that are absent from the layout.
        setBackgroundColor(requireView().findViewById(R.id.view_top))
        setBackgroundColor(requireView().findViewById(R.id.view_bottom))
        setBackgroundColor(requireView().findViewById(R.id.view_start))
        setBackgroundColor(requireView().findViewById(R.id.view_end))
    }

    private fun setBackgroundColor(view: View?) {
        if (view != null) {
            view.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkPermissionBeforeStartCamera()
    }

    /**
     * The listener is removed before super so that requireView still returns the fragment's view.
     */
    override fun onDestroyView() {
        requireView().findViewById<CameraView>(R.id.camera).removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /*
     UI INTERACTORS
   */

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        // When shown, the permission panel gets its localized texts and its settings button
        // forwards to the presenter; when hidden, the button's click listener is cleared.
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()

            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text = Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile

            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()

            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    /**
     * The preview panel and the capture button are never visible together; INVISIBLE keeps the
     * button's layout space while the preview shows.
     */
    override fun changePreviewVisibility(visibility: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clPhotoPreview)?.setVisibility(visibility, true)
        if (visibility) {
            requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)?.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)?.show()
        }
    }

    private fun setViews() = Unit

    /**
     * Without the camera permission, camera setup is deferred until permissionGranted is called
     * back.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * The camera is configured for front-facing still capture with HDR and tap-to-focus, and its
     * lifecycle is tied to the view's lifecycle owner. Click listeners are attached only after
     * this setup.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        requireView().findViewById<CameraView>(R.id.camera).apply {
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(cameraListener)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.SURFACE
            useDeviceOrientation = false
            hdr = Hdr.ON
        }
        setListeners()
    }

    /**
     * Opens this app's system settings page, so the user can grant the camera permission by hand
     * after a denial.
     */
    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        startActivity(intent)
    }

    /**
     * The snapshot is delivered asynchronously to cameraListener.onPictureTaken, not returned
     * here.
     */
    override fun takePicture() {
        requireView().findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }

    override fun showPreviewPicture(image: Bitmap) {
        requireView().findViewById<AppCompatImageView>(R.id.ivPreview)?.setImageBitmap(image)
    }

    /*
        CAMERA METHODS
     */

    companion object {

        /**
         * Used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = SelfieFragment::class.java.simpleName

        const val VIDEO_NAME = "video.mp4"
    }

    /**
     * A call made while a recording is running is ignored. Every recording targets the same file
     * name in the app's files directory.
     */
    override fun takeVideo() {
        if (requireView().findViewById<CameraView>(R.id.camera).isTakingVideo) {
            return
        }
        requireView().findViewById<CameraView>(R.id.camera).takeVideoSnapshot(File(context!!.filesDir, VIDEO_NAME))
    }

    /**
     * stopVideo is only called while a recording is running, so calling this when idle does
     * nothing.
     */
    override fun stopVideo() {
        if (requireView().findViewById<CameraView>(R.id.camera).isTakingVideo) {
            requireView().findViewById<CameraView>(R.id.camera).stopVideo()
        }
    }

    override fun captureButtonAvailable() {
        requireView().findViewById<AppCompatImageButton>(R.id.btnCapture)?.isEnabled = true
    }

    override fun blink() {
        requireView().findViewById<BlinkView>(R.id.blinkView).blink()
    }

    /**
     * The camera is set up before the permission fragment is removed.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter decides how to react to a denial, for example by showing the settings panel
     * through changeCameraPermissionLayoutVisibility.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Only picture results are handled here; no video callbacks are overridden.
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    /**
     * toBitmap decodes asynchronously, and startTime measures the time until the callback for the
     * debug log.
     */
    private fun convertToBitmap(result: PictureResult) {
        val startTime = System.currentTimeMillis()
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(image: Bitmap?) {
                // A null image only triggers a toast; the flow continues, so the presenter
                // receives null from resizeBitmapByFrame.
                if (image == null) {
                    showToast("bitmap == null")
                }
                // requireContext throws if the fragment is detached by the time decoding finishes.
                presenter.onPictureTaken(resizeBitmapByFrame(image), requireContext())

                val conversionTime = System.currentTimeMillis() - startTime
                Log.d("NV21", "Conversion to Bitmap: ${conversionTime}ms")
            }
        })
    }

    /**
     * Maps the overlay frame's on-screen rectangle into bitmap pixels. Width is scaled against the
     * screen width, height against the camera view height. Example: a 720x1280 bitmap, a 1080 px
     * screen and a 1920 px camera view give both ratios as 0.667. A frame at x=108, y=384, sized
     * 864x1152, then crops at 72,256 with a size of 576x768. The frame's x and y are relative to
     * its parent.
     */
    private fun resizeBitmapByFrame(image: Bitmap?): Bitmap? {

        return if (image == null) {
            null
        } else {
            val ratioW = image.width.toDouble() / resources.displayMetrics.widthPixels
            val ratioH = image.height.toDouble() / requireView().findViewById<CameraView>(R.id.camera).height

            cropBitmap(
                image,
                requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).x * ratioW,
                requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).y * ratioH,
                requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).width * ratioW,
                requireView().findViewById<AppCompatImageView>(R.id.viewOverlayFrame).height * ratioH
            )
        }
    }

    /**
     * Fractions are truncated by toInt. Bitmap.createBitmap throws IllegalArgumentException if the
     * rectangle extends past the source bitmap.
     */
    private fun cropBitmap(image: Bitmap, x: Double, y: Double, width: Double, height: Double): Bitmap {
        return Bitmap.createBitmap(image, x.toInt(), y.toInt(), width.toInt(), height.toInt())
    }

    /**
     * PERMISSION
     */

    private fun checkIsNeedToShowCameraPermission() =
        ActivityCompat.checkSelfPermission(
            context!!, Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED

    /**
     * Each click listener receives both the presenter and this fragment. The retake and use-photo
     * labels take the camera button colour.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<AppCompatImageButton>(R.id.btnCapture).setOnClickListener(SelfieCaptureClickListener(this, this@SelfieFragment))
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).setOnClickListener(SelfieRetakeClickListener(this, this@SelfieFragment))
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto).setOnClickListener(SelfieUsePhotoClickListener(this, this@SelfieFragment))

        requireView().findViewById<AppCompatTextView>(R.id.tvRetake)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))

        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor))
    }


    /**
     * Back navigation is swallowed while the presenter reports a request in progress.
     */
    override fun onBackPressed() {
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    /**
     * The permission name goes in the "PERMISSION NAME" argument. The fragment is added under its
     * TAG into the fragment_permission container, so removePermissionFragment can find it later.
     */
    private fun startPermissionFragment(permission: String) {
        PermissionRequestFragment().apply {
            mListener = this@SelfieFragment
            val bundle = Bundle()
            bundle.putString("PERMISSION NAME", permission)
            arguments = bundle
        }.also {
            fragmentManager!!
                .beginTransaction().add(R.id.fragment_permission, it, PermissionRequestFragment.TAG)
                .commit()
        }
    }

    /**
     * Returns null when no permission fragment is attached. An IllegalStateException from commit,
     * such as one thrown after state has been saved, is logged instead of propagated. Both callers
     * ignore the return value.
     */
    private fun removePermissionFragment(): Int? {
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        return if (fragment != null) {
            try {
                fragmentManager!!.beginTransaction().remove(fragment).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        } else {
            null
        }
    }

    /**
     * Only the retake and use-photo labels are set here; the permission panel texts are set when
     * that panel is shown.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).text = Localization.dictionary.global_shared_retake
        requireView().findViewById<AppCompatTextView>(R.id.tvUsePhoto).text = Localization.dictionary.global_shared_usePhoto_mobile
    }
}
