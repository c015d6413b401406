/*
 * Shows a loading screen while data is sent, with an error panel that offers cancel and try-again.
 * When the activity is created, the fragment binds itself to a presenter from the SDK's DI
 * container and starts it. It then starts the spinner animation, wires the buttons and recolours
 * the views from ThemeInstance. The presenter picks the visible panel through showProgressView and
 * showErrorView and receives the button clicks, while setTranslation fills the labels.
 */
package com.sdk.getidlib.ui.features.loading

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_loading.view.*

internal class LoadingFragment : BaseFragment<LoadingContract.Presenter>(), LoadingContract.View {
  override val layoutRes = R.layout.fragment_loading

  // Resolved on first access, not at construction; the !! throws if the SDK's DI container has not
  // been set up.
  override val presenter: LoadingContract.Presenter by lazy { GetIDSDK.di!!.presentation.loading() }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    presenter.apply {
      // The view is attached before onStart so that any view callbacks made while starting reach
      // this fragment; initView and setDesign then work on the already inflated layout.
      view = this@LoadingFragment
      onStart()
    }
    initView()
    setDesign()
  }

  private fun setDesign() {

    // Each theme colour is parsed or converted to hex and passed through ColorTransparentUtils
    // before it is applied; with SRC_IN, each drawable keeps its shape while its colour is
    // replaced.
    view!!.loading_container?.background?.setTint(
      ColorUtils.parse(
        ThemeInstance.theme.primaryBackgroundColor
      )
    )
    view!!.ivAnim?.setColorFilter(
      ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
      PorterDuff.Mode.SRC_IN
    )
    view!!.btn_Cancel?.background?.setColorFilter(
      ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
      PorterDuff.Mode.SRC_IN
    )

    view!!.tvSending?.setTextColor(
      ColorTransparentUtils.transparentColor70(
        ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)
      )
    )
    view!!.tvError?.setTextColor(
      ColorTransparentUtils.transparentColor90(
        ColorUtils.getHex(
          ThemeInstance.theme.primaryTextColor
        )
      )
    )
    view!!.tvErrorDescription?.setTextColor(
      ColorTransparentUtils.transparentColor70(
        ColorUtils.getHex(
          ThemeInstance.theme.secondaryTextColor
        )
      )
    )

    view!!.btn_Cancel.setTextColor(
      ColorTransparentUtils.transparentColor90(
        ColorUtils.getHex(
          ThemeInstance.theme.secondaryButtonTextColor
        )
      )
    )

    changeAcceptBackground()
  }

  override fun showProgressView() {
    // The sending and error panels are mutually exclusive: each of these two methods shows one and
    // hides the other.
    view!!.clSending.show()
    view!!.clLoadingError.gone()
  }

  override fun showErrorView() {
    view!!.clSending.gone()
    view!!.clLoadingError.show()
  }

  private fun initView() {

    view!!.ivAnim.startAnimation(loadAnimation)

    view!!.btn_Cancel.setOnClickListener {
      presenter.onClickCancel()
    }

    view!!.btn_tryAgain.setOnClickListener {
      presenter.onClickTryAgain()
    }
  }

  // A getter, so every read inflates a new Animation; the 1000 ms duration set here replaces
  // whatever the resource defines.
  private val loadAnimation: Animation
    get() {
      return AnimationUtils.loadAnimation(context, R.anim.progress_anim).apply {
        duration = 1000
        interpolator = SteppedLoadingInterpolator
      }
    }

  // Back navigation is ignored while loading
  override fun onBackPressed() {

  }

  private fun changeAcceptBackground() {
    // The try-again button gets a gradient drawable tinted with the primary button colour, rather
    // than the flat colour filter used on the cancel button.
    val drawableCompat =
      AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply {
        addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
      }

    view!!.btn_tryAgain?.background = drawableCompat
  }

  // Fills every label from the current Localization dictionary.
  override fun setTranslation() {
    view!!.tvSending.text = Localization.dictionary.submission__sendingData
    view!!.tvError.text = Localization.dictionary.errors_verifyData_title
    view!!.tvErrorDescription.text = Localization.dictionary.errors_verifyData_description
    view!!.btn_Cancel.text = Localization.dictionary.global_shared_cancel
    view!!.btn_tryAgain.text = Localization.dictionary.global_shared_tryAgain
  }

  companion object {
    const val ANIM_FRAME_COUNT = 20
  }
}
