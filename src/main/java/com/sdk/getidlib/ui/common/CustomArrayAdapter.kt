/*
 * Backs an adapter view with a list of strings, inflating or reusing one TextView per row and
 * setting its text, plus an optional fixed text color and background color that every row gets.
 * getView builds or reuses the row, then bindData fills it.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.LayoutRes

class CustomArrayAdapter constructor(
    context: Context,
    @LayoutRes private val layoutResource: Int,
    private val values: List<String>,
    private val textColor: Int? = null,
    private val backgroundColor: Int? = null
) : ArrayAdapter<String>(context, layoutResource, values) {

    /**
     * Reads straight from the list given to the constructor, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): String {
        return values[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(convertView, parent, layoutResource)
        return bindData(getItem(position), view)
    }

    private fun createViewFromResource(
        convertView: View?, parent: ViewGroup, layoutResource: Int
    ): TextView {
        val context: Context = parent.getContext()
        val view: View = convertView
            ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)
        // The cast needs the layout's root, and any recycled convertView, to be a TextView;
        // otherwise it throws ClassCastException.
        return view as TextView
    }

    private fun bindData(value: String, view: TextView): TextView {
        view.text = value
        // A null color leaves the color the inflated or recycled view already has.
        backgroundColor?.let { view.setBackgroundColor(it) }
        textColor?.let { view.setTextColor(it) }
        return view
    }
}
