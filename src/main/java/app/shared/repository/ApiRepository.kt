package app.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.helpers.network.StoreApi
import app.shared.network.model.ApiResource
import app.shared.network.model.ListResponse
import com.elmerio.model.Currency
import com.elmerio.model.SettingAbout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.concurrent.thread

class ApiRepository {
    /**
     * Page 1 is the store's about list, page 2 its currencies; the answer carries the page as its code.
     * Page 2's list holds Currency items: its readers take it through the cache by class.
     */
    fun load(page: Int): LiveData<ApiResource<ListResponse<SettingAbout>>> {
        val live = MutableLiveData<ApiResource<ListResponse<SettingAbout>>>(ApiResource(ApiResource.Status.LOADING, code = page))
        thread {
            val (code, body) = StoreApi.call("GET", if (page == 1) "settings/about" else "currencies")
            val item = if (page == 1) SettingAbout::class.java else Currency::class.java
            val data: ListResponse<SettingAbout>? = if (code == 200) runCatching {
                Gson().fromJson<ListResponse<SettingAbout>>(body, TypeToken.getParameterized(ListResponse::class.java, item).type)
            }.getOrNull() else null
            live.postValue(ApiResource(if (data != null) ApiResource.Status.SUCCESS else ApiResource.Status.ERROR, data, page))
        }
        return live
    }
}
