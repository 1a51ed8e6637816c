package com.renlevex.app.net

import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps the generic type at runtime for Gson.
 */
class BindCodeRespToken : TypeToken<IBaseResp<*>>()
