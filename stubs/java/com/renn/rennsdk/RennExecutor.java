// Stand-in for the Renren SDK's RennExecutor: the callback of a Renren request.
package com.renn.rennsdk;

public class RennExecutor {
	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}
}
