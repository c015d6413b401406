package com.sdk.getidlib.ui.features.form

import android.app.DatePickerDialog
import android.view.MotionEvent
import android.view.View

/**
 * TouchListener which shows date picker when date field is pressed
 */
internal class DateFieldTouchListener(private val datePickerDialog: DatePickerDialog) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                datePickerDialog.show()
            }
        }
        return false
    }
}
