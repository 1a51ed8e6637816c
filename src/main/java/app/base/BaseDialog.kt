package app.base

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's own dialogs; subclasses set their content in onCreate.
 */
open class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId)
