/*
 * Gson type token for SMS login replies with an open data type.
 */
package com.renlevex.app.net

import com.google.gson.reflect.TypeToken

class SmsLoginRespType:TypeToken<IBaseResp<*>?>()
