/*
 * Gson type token for parsing CozeExeRequest replies into IBaseResp.
 */
package com.renlevex.app.net

import com.google.gson.reflect.TypeToken

class CozeExeRespType:TypeToken<IBaseResp<HttpService.CozeExeModel>>()
