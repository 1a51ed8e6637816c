package com.selladex.lib_base.widgets.recycler

/**
 * A list row's data together with whether the row is selected.
 */
class BaseSelectModel<T>(var selected: Boolean, val mData: T)
