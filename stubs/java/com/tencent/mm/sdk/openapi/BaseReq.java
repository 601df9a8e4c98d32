// Stand-in for the WeChat SDK's BaseReq.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
	static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";

	public String transaction;

	public abstract int getType();

	void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
