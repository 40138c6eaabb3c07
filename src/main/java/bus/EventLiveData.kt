package bus

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** LiveData whose setOrPost(value) sets the value on the main thread and posts it from any other thread. */
class EventLiveData<T> : MutableLiveData<T>() {
    fun setOrPost(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
