package com.sdk.getidlib.ui.features.guideline

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Base fragment for displaying guidelines and rules for capturing identification documents.
 * This fragment serves as a base for other guideline fragments that provide specific guidance for different stages of document capture.
 */
abstract class BaseGuidelineFragment : BaseFragment<BaseGuidelineContract.Presenter>(), BaseGuidelineContract.View {
    /**
     * Abstract function to provide the asset file name of the SVG guide image of the document.
     */
    abstract fun getSvg(): String

    /**
     * Abstract function to provide a list of document capture rules to be displayed to the user.
     */
    abstract fun getRules(): List<String>

    /**
     * Abstract function to specify the title of the guidelines to be displayed to the user.
     */
    abstract fun getTitle(): String

    /**
     * Abstract function to handle when the user agrees to the displayed guidelines.
     */
    abstract fun clickAgree()

    /**
     * Views and the SVG are set up first, then the presenter gets this view and starts, and theme
     * colours are applied last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.apply {
            view = this@BaseGuidelineFragment
            onStart()
        }
        setDesign()
    }

    private fun setDesign() {
            requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).background.setTint(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryButtonBackgroundColor
                )
            )
            requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryButtonTextColor
                )
            )

            requireView().findViewById<AppCompatTextView>(R.id.tv_guideline_title).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryTextColor
                )
            )
        }

    /**
     * Sets up the views for the guideline fragment, including rules and SVG display.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setViews() {
        val rules = getRules()
        val rulesAdapter = GuidelineRulesAdapter(rules, requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rulesList).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rulesList).adapter = rulesAdapter
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Page scripts reach this object as "Android"; only methods marked @JavascriptInterface
        // can be called from there.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        val svgData = loadSvg()
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, svgData, "image/svg+xml", "utf-8", null)
        // A transparent background lets the fragment layout show around the SVG.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setOnClickListener { clickAgree() }
        // The button label comes from Localization and is the same for every subclass; only the
        // title and rules differ.
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).text =
            Localization.dictionary.global_shared_okGotIt
        requireView().findViewById<AppCompatTextView>(R.id.tv_guideline_title).text = getTitle()
    }

    /**
     * Returns null if the asset named by getSvg() cannot be opened or read. Every line gets a
     * trailing '\n', so the text passed to presenter.updateDesignColor always ends with a newline.
     */
    private fun loadSvg(): String? {
        try {
            val reader = BufferedReader(
                InputStreamReader(
                    requireActivity().assets.open(getSvg())
                )
            )
            val svg = StringBuffer()
            var line: String? = ""
            // readLine() returns null at end of stream; also() stores each line before the null
            // check.
            while (reader.readLine().also { line = it } != null) {
                svg.append(line).append('\n')
            }
            reader.close()
            return presenter.updateDesignColor(svg.toString())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Every subclass uses this layout, so it must contain rulesList, webView, btn_chooseDocument
     * and tv_guideline_title, or the findViewById calls here fail.
     */
    override val layoutRes = R.layout.fragment_selfie_guideline

    class WebAppInterface {
        @JavascriptInterface
        fun showToast() {}
    }
}
