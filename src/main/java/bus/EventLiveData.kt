package bus

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** LiveData whose j(value) sets the value on the main thread and posts it from any other thread. */
class EventLiveData<T> : MutableLiveData<T>() {
    fun j(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    /** Observes without a lifecycle owner (observeForever). */
    fun g(observer: Observer<in T>) = observeForever(observer)
}
