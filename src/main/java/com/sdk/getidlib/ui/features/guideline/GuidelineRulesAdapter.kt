package com.sdk.getidlib.ui.features.guideline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.utils.ColorUtils

/**
 * An adapter class for displaying guideline rules in a RecyclerView.
 * This adapter binds a list of guideline rules to individual item views within a RecyclerView.
 *
 * @property rulesList The list of guideline rules to be displayed.
 * @property context The context used for accessing resources.
 */
class GuidelineRulesAdapter(private val rulesList: List<String> , private val context: Context
) : RecyclerView.Adapter<GuidelineRulesAdapter.ViewHolder>() {

    /**
     * ViewHolder class for binding guideline rule item views.
     *
     * @param view The item view representing a guideline rule.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ruleTextView: TextView = view.findViewById<TextView>(R.id.tv_guideline_rule)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_guideline_rules, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentRule = rulesList[position]
        holder.ruleTextView.text = currentRule
        holder.ruleTextView.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.secondaryTextColor
            )
        )
        val doneIcon = AppCompatResources.getDrawable(context, R.drawable.ic_rule_guideline)
        doneIcon.addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)
        holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
    }

    override fun getItemCount(): Int = rulesList.size
}
