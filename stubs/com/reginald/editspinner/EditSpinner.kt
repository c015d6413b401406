// Stands in for com.reginald.editspinner.EditSpinner (library not served): a text field with a drop-down list.
package com.reginald.editspinner

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatEditText

/**
 * An editable text field that opens a modal ListPopupWindow of its adapter's items when the end
 * drawable is tapped, or on any tap once setEditable(false) removes the key listener; picking an
 * item replaces the text and moves the cursor to its end.
 */
open class EditSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var adapter: ListAdapter? = null
    private var dropDownDrawable: Drawable? = null
    private var editable = true
    private var savedKeyListener: KeyListener? = keyListener
    private var popup: ListPopupWindow? = null

    fun setAdapter(adapter: ListAdapter) {
        this.adapter = adapter
        popup?.setAdapter(adapter)
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        if (editable) {
            if (keyListener == null) keyListener = savedKeyListener
            isFocusable = true
            isFocusableInTouchMode = true
        } else {
            if (keyListener != null) savedKeyListener = keyListener
            keyListener = null
            isFocusable = false
            isFocusableInTouchMode = false
        }
        isClickable = true
    }

    fun setDropDownDrawable(drawable: Drawable?) {
        dropDownDrawable = drawable
        drawable?.let { if (it.bounds.isEmpty) it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelative(d[0], d[1], drawable, d[3])
    }

    /** Shows the list; choosing an item sets the text (which fires the text watchers). */
    fun showDropDown() {
        val a = adapter ?: return
        if (a.count == 0) return
        val p = popup ?: ListPopupWindow(context).also { popup = it }
        p.setAdapter(a)
        p.anchorView = this
        p.isModal = true
        p.setOnItemClickListener { _, _, position, _ ->
            setText(a.getItem(position)?.toString() ?: "")
            text?.let { setSelection(it.length) }
            p.dismiss()
        }
        p.show()
    }

    private fun isOnDrawable(event: MotionEvent): Boolean {
        if (dropDownDrawable == null) return false
        return if (layoutDirection == LAYOUT_DIRECTION_RTL) event.x <= totalPaddingLeft
        else event.x >= width - totalPaddingRight
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && (!editable || isOnDrawable(event))) {
            showDropDown()
            if (!editable) performClick()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        popup?.dismiss()
        super.onDetachedFromWindow()
    }
}
