package app.lifecycle

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-off events: each accepted value reaches an observer once, and a new observer
 * does not get a value that was already handled.
 */
class Relay<T> : MutableLiveData<T>() {
    /**
     * Set by accept and cleared by the first observer call that delivers the value.
     */
    private val pending = AtomicBoolean(false)

    fun accept(value: T) {
        pending.set(true)
        // setValue works only on the main thread; from other threads the value is posted and
        // arrives later.
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All observers share one flag, so only the first one notified gets each value.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }
}
