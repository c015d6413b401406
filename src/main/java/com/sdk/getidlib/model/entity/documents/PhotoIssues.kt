/*
 * Gson model listing photo issue strings separately for the front and back sides.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhotoIssues(
    @SerializedName("front") @Expose var front: List<String>?,
    @SerializedName("back") @Expose var back: List<String>?
)
