package com.teltario.sdk.liantongpaylib;

/**
 *RET PAY RESULT
 */
public interface LianTongPayListener {
	/***
	 * user cancel
	 */
	int PAYCODE_CANCEL = 0;
	/***
	 * failed
	 */
	int PAYCODE_FAILED = 1;
	/***
	 * timeout
	 */
	int PAYCODE_TIMEOUT = 2;
	/***
	 * success
	 */
	int PAYCODE_SUCCESS = 3;
	/**
	 * 支付结果回调
	 * 
	 * @param retCode
	 *        支付结果代码
	 * @param payIndex 支付项ID
	 * @param payCode 支付代码
	 * @param tradeID 交易ID
	 * @param extraData 额外数据
	 */
	void onPayFinished(int retCode, int payIndex, String payCode, String tradeID, Object extraData);
	
}
