package com.teltario.sdk.dxpaylib;

public interface DXPayListener {
	/**
	 * Values for resultCode in onPayFinished. DXPayManager always passes price as null, so the
	 * amount must come from elsewhere.
	 */
	public static final int PAYCODE_CANCEL = 0;
	public static final int PAYCODE_FAILED = 1;
	public static final int PAYCODE_TIMEOUT = 2;
	public static final int PAYCODE_SUCCESS = 3;

	/**
	 * pay是支付结果回调函数，被游戏实现，用来定制游戏获取支付结果后的处理
	 * 
	 * @param resultCode
	 *            支付结果
	 * @param payIndex
	 *            计费点
	 * @param toolsAlias
	 *            计费点别名
	 * @param price
	 *            支付金额
	 * @param extraData
	 *            扩展字段用来区分购买的物品
	 */
	void onPayFinished(int resultCode, int payIndex, String toolsAlias, String price,
			Object extraData);

}
