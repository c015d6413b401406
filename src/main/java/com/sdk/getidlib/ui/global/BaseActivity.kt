/*
 * Base activity for the SDK screens. It binds the Cicerone navigator while fragments are resumed,
 * unbinds it on pause, and stops its presenter only when the activity finishes.
 */
package com.sdk.getidlib.ui.global

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.showToast
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.global.BaseContract

abstract class BaseActivity<P : BaseContract.Presenter<*>> : AppCompatActivity(), BaseContract.View {

    abstract val presenter: P

    private val navigator by lazy { AppNavigator(this, R.id.container) }

    fun setupFragmentManager() {
        GetIDSDK.di!!.ciceroneNavigation.navigatorHolder().setNavigator(navigator)
    }

    fun clearBackStackFragments() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * The navigator is attached here and removed in onPause, so navigation commands are applied
     * only while the activity is in front.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        setupFragmentManager()
    }

    override fun onPause() {
        GetIDSDK.di?.ciceroneNavigation?.navigatorHolder()?.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        // This is skipped on recreation, such as rotation, when the activity is not finishing.
        if (isFinishing) presenter.onStop()
        super.onDestroy()
    }

    override fun showToast(message: String?) {
        (this as android.content.Context).showToast(message)
    }
}
