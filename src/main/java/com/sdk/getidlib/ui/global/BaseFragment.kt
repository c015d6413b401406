/*
 * Shared base for screens: it inflates layoutRes without attaching it, calls setTranslation once
 * the view exists, and sends loading, toolbar, error, keyboard and back-navigation requests to the
 * hosting activity. The presenter gets back presses through onBackPressed and is stopped in
 * onDestroyView.
 */
package com.sdk.getidlib.ui.global

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sdk.getidlib.app.utils.showToast
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.listener.OnBackPressedListener

abstract class BaseFragment<P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View, OnBackPressedListener {

    abstract val layoutRes: Int

    abstract val presenter: P

    /**
     * Read again on each use, so it needs an attached fragment, because requireActivity throws
     * otherwise, and an activity that implements BaseContract.View, or the cast throws
     * ClassCastException.
     */
    private val host: BaseContract.View
        get() = requireActivity() as BaseContract.View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTranslation()
    }

    override fun onDestroyView() {
        // The presenter is stopped before super tears down the view, while the view still exists.
        presenter.onStop()
        super.onDestroyView()
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showLoading() = host.showLoading()

    override fun hideLoading() = host.hideLoading()

    override fun changeToolbarMode(mode: ActionBarMode) = host.changeToolbarMode(mode)

    override fun changeTitleToolbar(title: String) = host.changeTitleToolbar(title)

    override fun changeTitleToolbar(titleRes: Int) = host.changeTitleToolbar(titleRes)

    override fun showErrorScreen(description: String) = host.showErrorScreen(description)

    override fun showError(errorMessage: String?) = host.showError(errorMessage)

    /**
     * Unlike the other calls, this uses the fragment's own context rather than the host, and
     * context is null once the fragment is detached.
     */
    override fun showToast(message: String?) = context.showToast(message)

    override fun showKeyboard(v: View) = host.showKeyboard(v)

    override fun hideKeyboard() = host.hideKeyboard()

    override fun goBack() = host.goBack()
}
