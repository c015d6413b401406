package com.sdk.getidlib.ui.view.customViews

interface OnRecordListener {
    fun onRecordStart()
    fun onRecord()
    fun onRecordCancel()
    fun onRecordFinish()
}
