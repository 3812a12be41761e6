package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

/** The server's answer to a refused request. */
data class BaseModel(val error: Error? = null) {
    data class Error(val message: String? = null, @SerializedName("messages") val arrayErrorMessages: ArrayList<String>? = null)
}
