/*
 * Gson model of one document result that nests FileIds, Field entries and PhotoIssues for per-side
 * data, and inherits whatever BaseResponse carries.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class DocumentData(
    @SerializedName("fileIds") @Expose var fileIds: FileIds?,
    @SerializedName("extractedData") @Expose var extractedData: List<Field>?,
    @SerializedName("issuingCountry") @Expose var issuingCountry: String?,

    @SerializedName("documentType") @Expose var documentType: String?,
    @SerializedName("conclusion") @Expose var conclusion: String?,

    @SerializedName("photoIssues") @Expose var photoIssues: PhotoIssues?
) : BaseResponse()
