/*
 * Runs the SDK's fragment-based flow inside one activity that serves as the view for a presenter
 * taken from GetIDSDK.di. onCreate attaches the activity to the presenter, starts it, and then
 * sends app and device metadata. init() sets up fragments, the keyboard service and the toolbar,
 * and passes the launch intent extras to the presenter. The presenter then drives the screen
 * through the view methods: toolbar modes, titles, loading, errors and navigation. Toolbar state
 * lives in menuItem and customMenuIconMode, which the mode methods write and the options-menu
 * callbacks read.
 */
package com.sdk.getidlib.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.os.ConfigurationCompat

import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.common.ClickActionMenuListener
import com.sdk.getidlib.ui.common.CustomMenuIconMode
import com.sdk.getidlib.ui.dialog.message.MessageDialog
import com.sdk.getidlib.ui.global.BaseActivity
import com.sdk.getidlib.ui.listener.OnBackPressedListener
import com.sdk.getidlib.utils.ColorUtils

import kotlinx.android.synthetic.main.activity_getid.*

class GetIdActivity: BaseActivity<GetIdContract.Presenter>()
    , GetIdContract.View
{
    // Intent extra keys read by setupDataToPresenter, so callers must launch the activity with
    // these same keys. Only URL_KEY is required, because its value is force-unwrapped.
    companion object {
        const val URL_KEY = "url"
        const val TOKEN = "token"
        const val API_KEY = "api_key"
        const val CUSTOMER_ID = "customer_id"
        const val LOCALE = "locale"
        const val FLOW_NAME = "flow_name"
        const val METADATA = "metadata"
        const val EXTERNAL_ID = "externalId"
        const val PROFILE_DATA = "profile_data"
        const val ACCEPTABLE_DOCUMENTS = "acceptable_documents"
    }

    // Resolved lazily on first use. GetIDSDK.di must already be set by then, which is before
    // onCreate finishes, or the !! throws.
    override val presenter: GetIdContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.activity()
    }

    // Assigned in init(). Until then it is null, and showKeyboard and hideKeyboard do nothing.
    private var inputMethodManager: InputMethodManager? = null

    // Kept from onCreateOptionsMenu so the toolbar mode methods can show or hide it. Mode calls
    // made before the menu exists leave it untouched.
    private var menuItem: MenuItem? = null
    private var primaryColor: String? = null

    // Read only in onPrepareOptionsMenu, so a mode change shows the new icon only the next time
    // the menu is prepared.
    private var customMenuIconMode: CustomMenuIconMode = CustomMenuIconMode.PLUS

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to every view inflated afterwards.
        setTheme(R.style.GetIdTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getid)

        // The view is assigned before init and onStart, so the presenter can call back into this
        // activity during those calls.
        presenter.view = this
        presenter.init(this)
        presenter.onStart()
        addMetadata()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_main, menu)
        menuItem = menu?.findItem(R.id.action_custom)
        // The initial toolbar mode is applied only after menuItem is captured, so the show and
        // hide calls reach the action item.
        presenter.setFirstActionBarMode()
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val resId = when(customMenuIconMode) {
            CustomMenuIconMode.PLUS -> R.drawable.ic_add_white
            CustomMenuIconMode.DONE -> R.drawable.ic_done
        }
        // The !! assumes the inflated menu always contains action_custom.
        menu?.findItem(R.id.action_custom)!!.icon = getDrawable(resId)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_custom -> {
                presenter.onClickActionMenu()
                true
            }
            else -> super.onOptionsItemSelected(item!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter handles the result first. When it returns true, the fragments never see
        // the result; otherwise every attached fragment receives it.
        if (presenter.handleActivityResult(requestCode, resultCode, data)) return

        supportFragmentManager.fragments.let {
            for(fragment in it)
                fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun clearFragmentManager() {
        clearBackStackFragments()
    }

    override fun init() {
        setupFragmentManager()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initToolbar()
        setupDataToPresenter()
    }

    override fun onBackPressed() {
        var backPressedListenerFragment: OnBackPressedListener? = null
        // Only the first OnBackPressedListener, in fragment-manager order, receives the press. If
        // no fragment implements it, goBack lets the presenter decide based on the back-stack
        // count.
        for (fragmentItem in supportFragmentManager.fragments) {
            if (fragmentItem is OnBackPressedListener) {
                backPressedListenerFragment = fragmentItem
                break
            }
        }

        if (backPressedListenerFragment != null) {
            backPressedListenerFragment.onBackPressed()
        } else {
            goBack()
        }
    }

    override fun showError(errorMessage: String?) {
        // Null, empty or whitespace-only messages are dropped without showing any dialog.
        if (errorMessage.isNullOrBlank()) return
        val header = getString(R.string.error)
        // The dialog is tinted with primaryColor when one is set; otherwise it uses its default
        // look.
        primaryColor?.let {
            MessageDialog.newInstance(header, errorMessage, it)
                    .show(supportFragmentManager, "error_dialog")
        } ?: run {
            MessageDialog.newInstance(header, errorMessage)
                    .show(supportFragmentManager, "error_dialog")
        }
    }

    override fun showLoading() {
        progressBar?.show()
    }

    override fun hideLoading() {
        progressBar.gone()
    }

    override fun changeToolbarMode(mode: ActionBarMode) {
        presenter.changeToolbarMode(mode)
    }

    override fun changeTitleToolbar(title: String) {
        toolbar?.let { it.title = title }
    }

    override fun changeTitleToolbar(titleRes: Int) {
        toolbar?.let { it.title = getString(titleRes) }
    }

    override fun showKeyboard(v: View) {
        inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        inputMethodManager?.let {
            if (it.isActive)
                // Hides the keyboard only while an input method is active, using the root layout's
                // window token.
                it.hideSoftInputFromWindow(rootLayout.windowToken, 0)
        }
    }

    // Shows the full-screen error overlay. Both OK controls finish the activity, which ends the
    // flow instead of returning to a previous screen.
    override fun showErrorScreen(description: String) {
        clError.show()
        tvCriticalErrorDescription.text = description
        ivOk.setOnClickListener{ finish() }
        tvOk.setOnClickListener{ finish() }
    }

    // Hides both the toolbar and the action item. backToolbarMode differs only in keeping the
    // toolbar, and its back arrow, visible.
    override fun hideToolbarMode() {
        menuItem?.hide()
        toolbar?.hide()
    }

    override fun backToolbarMode() {
        menuItem?.hide()
        toolbar?.show()
    }

    override fun plusToolbarMode() {
        menuItem?.show()
        toolbar?.show()
        customMenuIconMode = CustomMenuIconMode.PLUS
    }

    override fun doneToolbarMode() {
        menuItem?.show()
        toolbar?.show()
        customMenuIconMode = CustomMenuIconMode.DONE
    }

    override fun onClickActionMenu() {
        supportFragmentManager.fragments.let {
            // Fragments are walked newest first, and every fragment that implements
            // ClickActionMenuListener is notified, not just the first one.
            for(fragment in it.reversed()) {
                if (fragment is ClickActionMenuListener)
                    fragment.onActionMenuPressed()
            }
        }
    }

    override fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, accentColor: String) {
        setToolbarColor(primaryBackgroundColor)
        setBackgroundColor(primaryBackgroundColor)
        toolbar?.setTitleTextColor(ColorUtils.parse(primaryTextColor))
        // The accent color tints both the progress spinner and the back arrow below.
        progressBar?.indeterminateDrawable?.setColorFilter(ColorUtils.parse(accentColor),
                PorterDuff.Mode.SRC_IN);

        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back)
        upArrow.setColorFilter(ColorUtils.parse(accentColor), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun setToolbarColor(colorHex: String?) {
        // colorHex is forced non-null. The value from getHex must be a format Color.parseColor
        // accepts, or it throws IllegalArgumentException.
        val primaryBackgroundColor = ColorUtils.getHex(colorHex!!)
        setToolbarBackgroundColor(primaryBackgroundColor)
    }

    private fun setBackgroundColor(colorHex: String?) {
        // A blank or null color leaves the layout's own background in place.
        if (!colorHex.isNullOrBlank()) {
            rootLayout.setBackgroundColor(ColorUtils.parse(colorHex))
        }
    }

    override fun goBack() {
        // For example, with two entries on the back stack the presenter receives 2 and decides
        // whether to pop or leave the flow.
        val countOfFragments = supportFragmentManager.backStackEntryCount
        presenter.backPressed(countOfFragments)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowCustomEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    private fun setupDataToPresenter() {
        // Apart from the URL, these string extras may be null and are passed to the presenter as
        // they are.
        val token = intent.getStringExtra(TOKEN)
        val apiKey = intent.getStringExtra(API_KEY)
        val customerId = intent.getStringExtra(CUSTOMER_ID)
        val externalId = intent.getStringExtra(EXTERNAL_ID)
        val url = intent.getStringExtra(URL_KEY)!!
        val flowName = intent.getStringExtra(FLOW_NAME)
        val locale = intent.getStringExtra(LOCALE)
        val metadata = intent.getParcelableExtra<Label?>(METADATA)
        // Parcelable extras are forwarded only when present, so the presenter keeps its own values
        // for any that are missing.
        metadata?.let {presenter.setMetadataLabel(it) }
        val profileData = intent.getParcelableExtra<ProfileData?>(PROFILE_DATA)
        profileData?.let { presenter.setProfileData(it) }
        val acceptableDocuments = intent.getParcelableExtra<AcceptableDocuments?>(ACCEPTABLE_DOCUMENTS)
        acceptableDocuments?.let { presenter.setAcceptableDocuments(it) }

        // The external id is handed over before setData, so it is already known when setData runs.
        presenter.setExternalId(externalId)
        presenter.setData(token, apiKey, customerId, url, flowName, locale)
    }

    private fun setToolbarBackgroundColor(colorHex: String) {
        toolbar?.setBackgroundColor(Color.parseColor(colorHex) )
    }

    private fun addMetadata() {
        try {
            // Reads the version name of the running app package together with the first configured
            // locale and the device's ANDROID_ID.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            presenter.addMetadata(version, locale, deviceId)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

}
