/*
 * Drives the screen of a face liveness check: it themes and localizes the views, gets camera
 * permission, sets up the front camera and shows the overlays the presenter asks for.
 * onActivityCreated attaches the presenter and applies the theme, then onStart checks the CAMERA
 * permission and either adds a PermissionRequestFragment or goes straight to initCamera. The
 * permission callbacks either start the camera or tell the presenter about the denial, and both
 * then remove the request fragment. initCamera configures the CameraView and calls
 * presenter.startRecognize. After that the presenter drives the overlays, and most of those
 * methods post their work through runOnUiThread so they can be called from a worker thread.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.otaliastudios.cameraview.CameraView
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
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

/**
 * Serves two roles: the view the presenter calls back into, and the listener that receives the
 * result of the permission request fragment it adds.
 */
class LivenessFragment : BaseFragment<LivenessContract.Presenter>(), LivenessContract.View,
    PermissionRequestFragment.Listener {

    companion object {
        /**
         * The simple class name, used as the Log tag when removing the permission fragment fails.
         */
        val TAG: String = LivenessFragment::class.java.simpleName
    }

    override val layoutRes: Int
        get() = R.layout.fragment_liveness

    /**
     * The presenter is created on first access by the LivenessPresenterProvider initializer, and
     * that first access is in onActivityCreated.
     */
    override val presenter: LivenessContract.Presenter by lazy(LivenessPresenterProvider)

    /**
     * The view is assigned before presenter.onStart so that any callbacks during start reach this
     * fragment; setDesign then runs on the already inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    /**
     * Applies ThemeInstance colors to every static element; ColorUtils.parse produces the int
     * colors and ColorUtils.getHex feeds the tint helpers. Lookups without a safe call throw if
     * the id is missing from the layout.
     */
    private fun setDesign() {
        requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        )
        // SRC_IN keeps the image's own shape and alpha but paints every visible pixel in the
        // button background color.
        requireView().findViewById<AppCompatImageView>(R.id.ivTask).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
        // One drawable instance is tinted once and then shared as the left icon of all three
        // checklist rows; context!! throws if the fragment is detached.
        var doneDrawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_done)
        doneDrawable.addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneDrawable, null, null, null)
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneDrawable, null, null, null)
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneDrawable, null, null, null)
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.background?.setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
        // The gradient button image gets the primary button color as its tint and is then set as
        // the image of the info dialog's accept control.
        var drawable = AppCompatResources.getDrawable(
            context!!, R.drawable.ic_btn_main_gradient_short
        )
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept).setImageDrawable(drawable)
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        // The info, status and command dialogs use contrastingToAccentColor, while the task
        // overlay below uses cameraOverlayBackgroundColor because it sits over the camera preview.
        requireView().findViewById<ConstraintLayout>(R.id.livenessInfoDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.contrastingToAccentColor)
        )
        requireView().findViewById<ConstraintLayout>(R.id.livenessCheckStatusDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.contrastingToAccentColor)
        )
        requireView().findViewById<ConstraintLayout>(R.id.livenessCommandDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.contrastingToAccentColor)
        )
        requireView().findViewById<ConstraintLayout>(R.id.livenessTaskDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor)
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    /**
     * This runs on every start, including a return from the system settings screen, so the
     * permission is checked again and the camera can be initialized more than once.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
    }

    /**
     * Permission layout
     */

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        // When shown, the panel gets localized text and its settings button forwards clicks to the
        // presenter; when hidden, that listener is cleared so the button no longer calls the
        // presenter.
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                .setOnClickListener { presenter.onClickToGoSettings() }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    /**
     * Opens the system details screen for this app, addressed by a "package:<packageName>" URI;
     * activity!! throws if the fragment is detached.
     */
    override fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity!!.packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Liveness Dialogs
     */

    override fun showLivenessInfoDialog() {
        // The info dialog appears only while neither the status dialog nor the command overlay is
        // visible, so it never covers a result or task feedback; the accept listener is set again
        // on each call.
        if (!requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog).isVisible() &&
            !requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog).isVisible()
        ) {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog).show()
            requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept)
                .setOnClickListener(LivenessInfoDialogAcceptListener(this))
        }
    }

    /**
     * The three status methods differ only in icon, icon tint, title, description, button label
     * and the presenter callback run on the button.
     */
    override fun showLivenessCheckStatusOk() {
        showLivenessStatusDialog(
            image = R.drawable.ic_done_empty,
            imageColor = ColorUtils.parse(ThemeInstance.theme.successColor),
            title = Localization.dictionary.global_shared_wellDone,
            description = Localization.dictionary.liveness_session_success,
            buttonTitle = Localization.dictionary.global_shared_finish,
            onClick = { presenter.onClickStatusOkDialog() }
        )
    }

    override fun showLivenessCheckStatusError(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_cross,
            imageColor = ColorUtils.parse(ThemeInstance.theme.errorColor),
            title = Localization.dictionary.global_shared_error,
            description = text,
            buttonTitle = Localization.dictionary.global_shared_okGotIt,
            onClick = { presenter.onClickStatusErrorDialog() }
        )
    }

    override fun showLivenessWarning(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_warning,
            imageColor = ColorUtils.parse(ThemeInstance.theme.warningColor),
            title = Localization.dictionary.global_session_warning,
            description = text,
            buttonTitle = Localization.dictionary.global_shared_okGotIt,
            onClick = { presenter.onClickStatusWarningDialog() }
        )
    }

    override fun showLivenessWarningOtherAction(detected: String, task: String) {
        // Builds a three-line message, for example detected "smile" and task "turnLeft" give the
        // follow-instructions text, then a detected line with the localized smile name, then an
        // expected line with the localized turn-left name; each new line starts with a space.
        val description =
            Localization.dictionary.liveness_errors_followInstructions + "\n ${Localization.dictionary.liveness_session_detectedTask} ${getCorrectError(detected)}\n ${Localization.dictionary.liveness_session_expectedTask} ${getCorrectError(task)}"
        showLivenessWarning(description)
    }

    /**
     * Maps six raw action keys to their localized names; any other key, for example "blink", is
     * returned unchanged.
     */
    private fun getCorrectError(task: String): String {
        return when (task) {
            "tiltLeft" -> {
                Localization.dictionary.liveness_actions_tiltLeftActionName
            }
            "closeEyes" -> {
                Localization.dictionary.liveness_actions_closeEyesActionName
            }
            "tiltRight" -> {
                Localization.dictionary.liveness_actions_tiltRightActionName
            }
            "turnRight" -> {
                Localization.dictionary.liveness_actions_turnRightActionName
            }
            "smile" -> {
                Localization.dictionary.liveness_actions_smileActionName
            }
            "turnLeft" -> {
                Localization.dictionary.liveness_actions_turnLeftActionName
            }
            else -> {
                task
            }
        }
    }

    private fun showLivenessStatusDialog(
        image: Int,
        imageColor: Int,
        title: String,
        description: String,
        buttonTitle: String,
        onClick: () -> Unit
    ) {
        // The dialog is filled by ShowLivenessStatusDialogRunnable; runOnUiThread runs it at once
        // on the UI thread and otherwise queues it there, so callers on any thread can use this.
        requireActivity().runOnUiThread(
            ShowLivenessStatusDialogRunnable(
                this,
                image,
                imageColor,
                title,
                description,
                buttonTitle,
                onClick
            )
        )
    }

    /*Liveness Commands*/

    override fun showLivenessCommandGood() {
        // Success feedback: hides the info and task overlays, shows the command overlay with one
        // of two localized praise texts chosen at random, tints the icon background with
        // successColor and vibrates briefly.
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)
                ?.show()
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)?.text =
                arrayOf(
                    Localization.dictionary.global_shared_wellDone,
                    Localization.dictionary.liveness_session_taskComplete
                ).random()
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)
                .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.background?.colorFilter =
                PorterDuffColorFilter(
                    ColorUtils.parse(ThemeInstance.theme.successColor),
                    PorterDuff.Mode.SRC_IN
                )
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)
                ?.setImageResource(R.drawable.ic_done_empty)
            // API 26 and later use a one-shot VibrationEffect of 150 ms at default amplitude;
            // older versions use the plain 150 ms vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                    VibrationEffect.createOneShot(
                        150,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150)
            }
        }
    }

    /**
     * The counterpart of showLivenessCommandGood: it hides the command and info overlays and shows
     * the task overlay with the given text and icon; the four command methods differ only in these
     * two arguments.
     */
    private fun updateLivenessCommand(
        commandText: String,
        taskImageId: Int
    ) {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)
                ?.setImageResource(taskImageId)
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)?.text =
                commandText
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)
                ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
            // The tint is applied after setImageResource so it affects the newly loaded drawable;
            // doing it earlier would tint the previous image.
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)?.drawable?.setTint(
                ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor)
            )
        }
    }

    override fun showLivenessCommandSmile() {
        updateLivenessCommand(
            Localization.dictionary.liveness_actions_smileCommand,
            R.drawable.ic_smile
        )
    }

    override fun showLivenessCommandCloseEyes() {
        updateLivenessCommand(
            Localization.dictionary.liveness_actions_closeEyesCommand,
            R.drawable.ic_close_eye
        )
    }

    override fun showLivenessCommandTurnRight() {
        updateLivenessCommand(
            Localization.dictionary.liveness_actions_turnRightCommand,
            R.drawable.ic_turn_right
        )
    }

    override fun showLivenessCommandTurnLeft() {
        updateLivenessCommand(
            Localization.dictionary.liveness_actions_turnLeftCommand,
            R.drawable.ic_turn_left
        )
    }

    /**
     * Hides both the task and command overlays on the UI thread; it uses hide, where the show
     * methods use gone for overlays.
     */
    override fun hideLivenessCommandDialog() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.hide()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.hide()
        }
    }

    /**
     * Hides only the status dialog frame; the task and command overlays keep their state.
     */
    override fun hideLivenessWarning() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)?.gone()
        }
    }

    /**
     * Permission Callback
     */

    override fun permissionGranted(permissionName: String) {
        // On grant, the camera is started first and the request fragment is then removed.
        initCamera()
        removePermissionFragment()
    }

    /**
     * On denial, the presenter decides what the screen shows; the request fragment is removed in
     * both cases.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermissionBeforeStartCamera() {
        // Without the CAMERA grant, the request fragment is added and the flow continues in
        // permissionGranted or permissionDenied; otherwise the camera starts at once.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * The permission panel is hidden first, since reaching this point means the permission is
     * held.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        requireView().findViewById<CameraView>(R.id.camera).apply {
            // Binding to the view lifecycle owner lets CameraView open and close the camera with
            // the fragment's view instead of needing manual open and close calls.
            setLifecycleOwner(this@LivenessFragment.viewLifecycleOwner)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            setUseDeviceOrientation(false)
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.GL_SURFACE
            hdr = Hdr.ON
        }
        // Recognition starts only after the CameraView is fully configured.
        presenter.startRecognize()
    }

    /**
     * True when the CAMERA permission is not yet granted; context!! throws if the fragment is
     * detached.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean =
        ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED

    private fun startPermissionFragment(
        permissionName: String
    ) {
        // The permission name travels in the arguments under the "PERMISSION NAME" key, while the
        // listener is set directly on the new instance.
        val fragment = PermissionRequestFragment().apply {
            this.mListener = this@LivenessFragment
            arguments = Bundle().apply {
                putString("PERMISSION NAME", permissionName)
            }
        }
        // The fragment is added with PermissionRequestFragment.TAG so removePermissionFragment can
        // find it again by that tag.
        fragmentManager!!.beginTransaction()
            .add(
                R.id.fragment_permission,
                fragment,
                PermissionRequestFragment.TAG
            )
            .commit()
    }

    /**
     * Returns null when no fragment with the tag exists; otherwise it returns the Int from commit,
     * or the Int from Log.e when commit throws IllegalStateException, as it does after the state
     * is saved. Callers ignore the result.
     */
    private fun removePermissionFragment(): Int? {
        return fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)?.let { fragment ->
            try {
                fragmentManager!!.beginTransaction().remove(fragment).commit()
            } catch (exception: IllegalStateException) {
                Log.e(TAG, exception.toString())
            }
        }
    }

    /**
     * Translation
     */
    override fun setTranslation() {
        // Fills the info screen's title, the three checklist rows and the accept label from the
        // current Localization dictionary.
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle).text =
                Localization.dictionary.liveness_info_title
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame).text =
                Localization.dictionary.liveness_info_faceInFrame
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame).text =
                Localization.dictionary.liveness_info_alone
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit).text =
                Localization.dictionary.liveness_info_wellLit
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept).text =
            Localization.dictionary.liveness_preparations_next_mobile

    }
}
