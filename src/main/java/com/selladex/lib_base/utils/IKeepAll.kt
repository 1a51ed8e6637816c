package com.selladex.lib_base.utils

/**
 * Marks a class whose members are all kept (not renamed or removed) when the app is shrunk, such
 * as the models that Gson and Room fill by field name.
 */
interface IKeepAll
