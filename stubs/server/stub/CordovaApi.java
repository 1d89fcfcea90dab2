package stub;

import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Req;

/** Rows of the Cordova pages' tiles: the system settings the PE tile reads. */
class CordovaApi {

	/** 1082: the value of the setting the request's code names, as a list of one String (empty when unset). */
	static Object settingValue(Req q) {
		JSONObject settings = q.data.getJSONObject("sysSettings");
		return MainApi.one(settings == null ? null : settings.getString(MainApi.required(q, "code")));
	}
}
