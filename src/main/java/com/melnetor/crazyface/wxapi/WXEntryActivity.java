/*
 * Entry activity for WeChat SDK callbacks. onCreate stores the transaction from the launch extras
 * in AppConfig, creates the API with the app's WeChat id and hands the intent to it. onNewIntent
 * passes later intents the same way. The API then calls onReq or onResp, and each of them finishes
 * the activity.
 */
package com.melnetor.crazyface.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.share.ShareUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private static final String TAG = "WXEntryActivity";

	public static final String TANSACTION = "transaction";
	private IWXAPI api;
	private AppConfig mConfig = null;

	@Override
	public void onReq(BaseReq req)
	{
		Log.d("reqtype", "" + req.getType());
		Log.d("reqString", "" + new GetMessageFromWX.Req(getIntent().getExtras()).transaction);
		// For request type 3, MainActivity is started after mIsFromWx is set in the shared config.
		if (req.getType() == 3)
		{
			Intent intent = new Intent(this, MainActivity.class);
			mConfig.mIsFromWx = true;
			startActivity(intent);
		}
		// The activity finishes for every request type.
		finish();
	}

	private String getTransaction(Bundle bundle)
	{
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);// must store the new intent, otherwise getIntent() will return the old one
		api.handleIntent(intent, this);
	}

	public void onResp(BaseResp resp)
	{
		// Maps the error code to a number used only in the final log line: 5 for OK, -1 cancel, -2
		// auth denied, -3 anything else.
		int result = 0;
			switch (resp.errCode)
			{
			case BaseResp.ErrCode.ERR_OK:
				Log.d("wxOK", "do..........."+resp.transaction.toString());

				if (!"emoji".equalsIgnoreCase(resp.transaction.substring(0, 5)) 
					&& !"emojiWebpage".equalsIgnoreCase(resp.transaction.substring(0, 12))) 
				{
					"preShareEmojiWebpage".equalsIgnoreCase(resp.transaction.substring(0, 20));
				}
				result = 5;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.d("wxCancel", "do...........");
				result = -1;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
				Log.d("wxAuthDeny", "do...........");
				if ("diamondWebpage".equalsIgnoreCase(resp.transaction.substring(0, 14)))
				{
					Log.d("wxAuthDenyShare", "do...........");
				} 
				result = -2;
				break;
			default:
				result = -3;
				break;
		}
			
		// Logs the result, the error text and the first two characters of the transaction.
		Log.d("onResp", "result=" + result + " " + resp.errStr+" " + resp.transaction.substring(0,2));
		finish();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate"+toString());
		super.onCreate(savedInstanceState);
		// mConfig must be set before handleIntent below, because onReq, which may run from it,
		// writes mIsFromWx.
		mConfig = AppConfig.getInstance();
		mConfig.mToDestroy = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Only written when extras exist; otherwise the previous transaction stays in the
			// config.
			mConfig.TANSACTION = getTransaction(bundle);
		}
		api = WXAPIFactory.createWXAPI(this, ShareUtil.APP_ID_WECHAT, false);
		api.handleIntent(getIntent(), this);
	}
}
