/*
 * Holds the identifier of an uploaded file, mapped to the JSON key "fileId", alongside the fields
 * inherited from BaseResponse.
 */
package com.sdk.getidlib.model.entity.files

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class UploadResponse(fileId: String? = null) : BaseResponse() {
    /**
     * Starts as the constructor argument, so a no-argument instance has a null id until the setter
     * or deserialization fills it.
     */
    @SerializedName("fileId")
    @Expose
    private var fileId: String? = fileId

    fun getFileId(): String? {
        return fileId
    }

    fun setFileId(fileId: String?) {
        this.fileId = fileId
    }
}
