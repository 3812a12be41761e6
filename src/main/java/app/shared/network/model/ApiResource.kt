package app.shared.network.model

data class ApiResource<T>(val status: Status, val data: T? = null, val code: Int = 0) {
    enum class Status { SUCCESS, ERROR, LOADING }
}

/** A list answer of the server: `{"data": [...]}`. */
data class ListResponse<T>(val data: ArrayList<T>? = null)
