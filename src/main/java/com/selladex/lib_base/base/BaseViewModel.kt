/*
 * Empty common ViewModel supertype, extended here by EmptyViewModel.
 */
package com.selladex.lib_base.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
