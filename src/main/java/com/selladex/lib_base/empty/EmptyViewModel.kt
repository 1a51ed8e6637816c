/*
 * Holds the button text as LiveData that starts at a default value; setText replaces it and must
 * be called on the main thread.
 */
package com.selladex.lib_base.empty

import androidx.lifecycle.MutableLiveData
import com.selladex.lib_base.base.BaseViewModel

class EmptyViewModel : BaseViewModel() {
    private val _text = MutableLiveData<String>("我是默认值")
    val text: MutableLiveData<String>
        get() = _text

    fun setText(value: String) {
        _text.value = value
    }

}
