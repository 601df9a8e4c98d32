/*
 * Wraps the WeChat, Sina Weibo, Renren and ShareSDK clients behind one process-wide instance.
 * WeChat sends build a media message and go through sendToWX, which tags each request with its
 * type plus the current time; the answer to WeChat's own request reuses WeChat's transaction
 * instead. Weibo calls put the stored access token into the parameters and post on a new thread,
 * reporting to the listener there. Facebook and Twitter go through a OnekeyShare built for each
 * call.
 */
package com.melnetor.crazyface.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.melnetor.crazyface.R;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.HttpManager;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

// Sends pictures, GIFs and links to the social apps through their SDKs
public class ShareUtil {
	private static final String TAG = "ShareUtil";

	public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
	public static final String APP_ID_QQ = ShareItemAppkeys.APP_ID_QQ;
	public static final String CONSUMER_KEY_SINA = "YOUR_SINA_APP_KEY";
	public static final String APP_SECRECT_SINA = "YOUR_SINA_APP_SECRET";
	public static final String REDIRECT_URL = "http://www.sina.com";

	private static final String SINA_API = "https://api.weibo.com/2/";
	private static final String FACEBOOK = "Facebook";

	/**
	 * Created on the first getInstance call; the context given then is kept for all later calls,
	 * and later contexts are ignored.
	 */
	private static ShareUtil sInstance = null;
	private Context mContext;
	private IWXAPI mWxApi;

	public static synchronized ShareUtil getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ShareUtil(context);

		return sInstance;
	}

	private ShareUtil(Context context) {
		mContext = context;
		mWxApi = WXAPIFactory.createWXAPI(context, APP_ID_WECHAT, true);
		// WXEntryActivity only creates its api, so the app is registered here
		mWxApi.registerApp(APP_ID_WECHAT);
	}

	public boolean isWxInstalled() {
		return mWxApi.isWXAppInstalled();
	}

	public Weibo getWeibo() {
		return Weibo.getInstance(CONSUMER_KEY_SINA, REDIRECT_URL);
	}

	public void snsUploadPicWeChatFriend(Activity activity, String path, byte[] thumb) {
		// WXSceneSession sends to a chat and WXSceneTimeline to Moments; the thumbnail bytes are
		// passed on as given.
		sendImageToWX(path, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	public void snsUploadPicWeChatFriendGRoup(Activity activity, String path, byte[] thumb) {
		sendImageToWX(path, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void snsUploadGifWeChatFriend(Activity activity, String gifPath, byte[] thumb) {
		WXEmojiObject emoji = new WXEmojiObject();
		emoji.emojiPath = gifPath;
		WXMediaMessage msg = new WXMediaMessage(emoji);
		msg.thumbData = thumb;
		sendToWX(msg, "emoji", SendMessageToWX.Req.WXSceneSession);
	}

	// A web page to Moments: the diamond offer or the uploaded GIF
	public void snsUploadWebPageWechatFG(Activity activity, String url, byte[] thumb, boolean diamond, Object tag) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		// The diamond flag picks both the title and the transaction type.
		msg.title = activity.getString(diamond ? R.string.diamond_shareto_wechatFG : R.string.share_wechatFG_Title);
		msg.description = activity.getString(R.string.weburl_emoji_desc);
		msg.thumbData = thumb;
		sendToWX(msg, diamond ? "diamondWebpage" : "preShareEmojiWebpage", SendMessageToWX.Req.WXSceneTimeline);
	}

	// Answers WeChat's "get message" request (AppConfig.TANSACTION) with the finished picture
	public void snsWXpluginUploadPic(Activity activity, String path, Bitmap thumb, String transaction) {
		WXImageObject img = new WXImageObject();
		img.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage(img);
		if (thumb != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A thumb is attached only when one is given, compressed to JPEG at quality 85.
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			msg.thumbData = baos.toByteArray();
		}
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		// The transaction must be the one from WeChat's request so that the answer matches it.
		resp.transaction = transaction;
		resp.message = msg;
		// The result only says whether the SDK handed the response over, and it is only logged.
		boolean sent = mWxApi.sendResp(resp);
		Log.d(TAG, "snsWXpluginUploadPic " + transaction + " sent=" + sent);
	}

	// statuses/upload with the stored token, on a worker thread
	public void snsUploadPicSina(Activity activity, String text, final String path, final RequestListener listener) {
		final WeiboParameters params = sinaParams();
		params.add("status", text);
		// text becomes the status, and the picture path goes along as the file of the upload.
		sinaRequest(SINA_API + "statuses/upload.json", params, path, listener);
	}

	// Follows the app's own Weibo account
	public void snsAttEmojiSinaWeibo(Activity activity, RequestListener listener) {
		WeiboParameters params = sinaParams();
		params.add("screen_name", activity.getString(R.string.sina_nickname));
		// No file is passed, so this is a plain POST with the parameters.
		sinaRequest(SINA_API + "friendships/create.json", params, null, listener);
	}

	// Renren photo upload needs a signed-in client; without one the callback reports the failure
	public void snsUploadPicRenren(Activity activity, File file, String text, RennExecutor.CallBack callBack) {
		RennClient client = RennClient.getInstance(activity);
		// Both branches end in onFailed, so the caller always hears back once and no upload takes
		// place.
		if (!client.isLogin()) {
			callBack.onFailed("not_login", "Renren is not signed in");
			return;
		}
		callBack.onFailed("unsupported", "Renren photo upload is not available");
	}

	public void snsSendLinkToFaceBook(Activity activity, PlatformActionListener listener, String text, String url, String title) {
		// Example: the title "Face", the text "look" and the url "u" become the single text "Face
		// look u".
		shareSilently(activity, FACEBOOK, title + " " + text + " " + url, listener);
	}

	public void snsSendLinkToTwitter(Activity activity, PlatformActionListener listener, String text) {
		shareSilently(activity, Twitter.NAME, text, listener);
	}

	private void shareSilently(Activity activity, String platform, String text, PlatformActionListener listener) {
		OnekeyShare oks = new OnekeyShare();
		oks.setText(text);
		oks.setPlatform(platform);
		oks.setSilent(true);
		// The listener receives the platform's result for this share.
		oks.setCallback(listener);
		oks.show(activity);
	}

	private void sendImageToWX(String path, byte[] thumb, int scene) {
		WXImageObject img = new WXImageObject();
		img.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage(img);
		msg.thumbData = thumb;
		sendToWX(msg, "sharePicture", scene);
	}

	private void sendToWX(WXMediaMessage msg, String type, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(type);
		req.message = msg;
		req.scene = scene;
		boolean sent = mWxApi.sendReq(req);
		Log.d(TAG, "sendReq " + req.transaction + " sent=" + sent);
	}

	// WXEntryActivity reads the type back from the start of the transaction
	private static String buildTransaction(String type) {
		// Example: the type "emoji" at 12345 ms gives "emoji12345".
		return type + System.currentTimeMillis();
	}

	private WeiboParameters sinaParams() {
		// The token is read on every call, so a new login takes effect at once.
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mContext);
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token.getToken());
		return params;
	}

	private void sinaRequest(final String url, final WeiboParameters params, final String file, final RequestListener listener) {
		// The request runs on its own thread, so onComplete and onError arrive there; a listener
		// that touches views must post to the main thread. Only WeiboException is caught.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = HttpManager.openUrl(url, "POST", params, file);
					listener.onComplete(res);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}).start();
	}
}
