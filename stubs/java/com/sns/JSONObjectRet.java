// Stand-in for the maker's sns share library: the result callback of an upload.
package com.sns;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public abstract void onSuccess(JSONObject obj);

	public abstract void onFailure(Exception ex);
}
