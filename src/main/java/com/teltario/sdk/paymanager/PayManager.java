/*
 * Dispatches in-app payments to three carrier billing libraries, which it reaches only through
 * reflection on static methods of their manager classes, so a library that fails to load or
 * initialize just leaves its channel disabled. Callers get the shared instance and call preInit
 * first (it stores the Activity and reads the configured operator). They then call setMMParams,
 * then init, which tries each library and records an enable flag per channel. After that come the
 * addXxxPayCode registrations, and pay and the lifecycle forwarders then consult those flags and
 * the SIM operator type. Callbacks from a library are bridged by dynamic proxies that implement
 * the library's listener interface and forward to ExitListener or PayListener.
 */
package com.teltario.sdk.paymanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltario.sdk.utils.MetaDataUtil;
import com.teltario.sdk.utils.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PayManager {
    /**
     * OPERATOR_AUTO makes pay pick a channel from the SIM operator type and the enable flags; the
     * other three name a channel directly, and pay sends any other string to the UNICOM_WO
     * library.
     */
    public final static String OPERATOR_AUTO = "AUTO";
    public final static String OPERATOR_CMCC_MM = "CMCC_MM";
    public final static String OPERATOR_CMNET_AI = "CMNET_AI";
    public final static String OPERATOR_UNICOM_WO = "UNICOM_WO";

    private final String TAG = PayManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; every caller shares this one instance and therefore its
     * flags, params and Activity.
     */
    private static PayManager manager = null;
    /**
     * Null until preInit runs; showSplash, onSDKExit and onSDKMore act only when it equals
     * OPERATOR_CMNET_AI.
     */
    private String operatorMeta;
    /**
     * Only preInit sets this, and getOperatorType dereferences it, so getTargetedPayType and AUTO
     * payments need preInit to have run.
     */
    private Activity mActivity;
    /**
     * The splash view currently shown, or null once it is removed or when showSplash decided not
     * to show one.
     */
    private ImageView splashImage;

    /**
     * Written only by init and false before it runs; the lifecycle forwarders, onSDKExit,
     * onSDKMore and AUTO channel choice read them.
     */
    boolean isYiDongMMEnable = false;
    boolean isLianTongEnable = false;
    boolean isDianXinEnable = false;

    /**
     * Both must be non-null before init, or init skips the MM library and leaves isYiDongMMEnable
     * false.
     */
    private String mmAppID = null;
    private String mmAppKey = null;

    private PayManager() {

    }

    public static PayManager getInstance() {
        if (manager == null) {
            manager = new PayManager();
        }
        return manager;
    }

    /**
     * 获得运营商标识
     */
    public String getTargetedPayType() {
        // Unlike pay's AUTO path this ignores the enable flags: type 0 maps to CMCC_MM, 2 to
        // CMNET_AI, and both 1 and 3 fall to UNICOM_WO.
        int op = getOperatorType();
        String finalPayType;
        if (op == 0) {
            finalPayType = OPERATOR_CMCC_MM;
        } else if (op == 2) {
            finalPayType = OPERATOR_CMNET_AI;
        } else {
            finalPayType = OPERATOR_UNICOM_WO;
        }
        return finalPayType;
    }

    /**
     * 显示闪屏，showTime 毫秒后移除
     * @param showTime 显示时长（毫秒）
     * @param splashSourceID 不大于0时，仅在电信版本显示内置的 dxsplash
     */
    public void showSplash(final Activity activity, int showTime, int splashSourceID) {
        splashImage = new ImageView(activity);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // A positive resource id always wins. Otherwise the built-in "dxsplash" drawable is used,
        // but only when the configured operator is CMNET_AI and the drawable exists, so
        // showSplash(a, 3000, 0) with any other operator returns without adding a view.
        if(splashSourceID > 0){
            splashImage.setImageResource(splashSourceID);
        } else {
            if(!OPERATOR_CMNET_AI.equals(operatorMeta)){
                //非电信版本不显示内置闪屏
                splashImage = null;
                return;
            }
            int dxsplashID = Util.getId(activity,"drawable","dxsplash");
            if(dxsplashID > 0){
                splashImage.setImageResource(dxsplashID);
            } else {
                splashImage = null;
                return;
            }
        }

        // addContentView places the image over the Activity's existing content, and MATCH_PARENT
        // in both directions makes it cover the whole content area.
        FrameLayout.LayoutParams vglp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        splashImage.setWillNotDraw(false);
        activity.addContentView(splashImage, vglp);

        final Timer timer = new Timer();
        // The task captures this local rather than reading the field, so a later showSplash call
        // that replaces splashImage does not change which view this timer removes.
        final ImageView image = splashImage;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // View removal is posted to the UI thread because the Timer runs its task on a
                // background thread. The timer has no other task, so its thread ends here.
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parent means the view was already detached, in which case nothing
                        // is removed and the field is left alone.
                        ViewGroup vg = (ViewGroup) image.getParent();
                        if (vg != null) {
                            vg.removeView(image);
                            splashImage = null;
                        }
                    }
                });
            }
        };

        // One-shot schedule: the task runs once, about showTime milliseconds after this call.
        timer.schedule(task, showTime);

    }

    /**
     * Must be called before init, because init reads these two values to decide whether to start
     * the MM library.
     */
    public void setMMParams(String appID,String appKey){
        mmAppID = appID;
        mmAppKey = appKey;
    }

    /**
     * Reads the operator from the app's metadata under the key teltario_sdk_pay_currentOperator;
     * MetaDataUtil.init must run before getStringByKey.
     */
    public void preInit(Activity activity){
        mActivity = activity;
        MetaDataUtil.init(activity);
        operatorMeta = MetaDataUtil.getStringByKey("teltario_sdk_pay_currentOperator");
    }

    /**
     * 初始化计费分类
     */
    public void init(Activity activity) {
        //初始化移动计费
        if(mmAppID != null && mmAppKey != null){

            // Each of the three libraries is set up in its own try block, so a missing class or a
            // failing init in one leaves the others unaffected and only clears that channel's
            // flag.
            try {

                Class<?> managerClass = Class.forName("com.teltario.sdk.mmsmslib.MMPayManager");

                Method initMethod = managerClass.getMethod("init", Activity.class, String.class, String.class);

                initMethod.setAccessible(true);

                // A null receiver means the target init must be static; any exception, including
                // one thrown inside the library and wrapped by reflection, lands in the catch and
                // disables the channel.
                initMethod.invoke(null, activity, mmAppID, mmAppKey);

                isYiDongMMEnable = true;
                Log.i(TAG,"MMPayManager init success");
            } catch (Exception e) {
                Log.e(TAG, "init MMPayManager failed : " + e.toString());
                isYiDongMMEnable = false;
            }

        }else{
            Log.e(TAG,"Fatal error : YiDongMM params is null");
            isYiDongMMEnable = false;
        }

        //初始化联通计费
        try {

            Class<?> managerClass = Class.forName("com.teltario.sdk.liantongpaylib.LianTongPayManager");

            Method initMethod = managerClass.getMethod("init", Application.class);

            initMethod.setAccessible(true);

            // This library is given the Application rather than the Activity, matching the
            // init(Application) signature looked up above.
            initMethod.invoke(null, activity.getApplication());

            isLianTongEnable = true;
            Log.i(TAG,"LianTongPayManager init success");

        } catch (Exception e) {
            Log.e(TAG, "init LianTongPayManager failed : " + e.toString());
            isLianTongEnable = false;
        }


        //初始化电信计费
        try {

            Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");

            Method initMethod = managerClass.getMethod("init", Activity.class);

            initMethod.setAccessible(true);

            initMethod.invoke(null, activity);

            isDianXinEnable = true;
            Log.i(TAG,"DXPayManager init success");

        } catch (Exception e) {
            Log.e(TAG, "init DXPayManager failed : " + e.toString());
            isDianXinEnable = false;
        }
    }


    /**
     * 增加移动计费点
     */
    public void addYiDongMMPayCode(int payIndex, String payCode){

        if(mmAppID == null || mmAppKey == null){
            Log.e(TAG,"Fatal error : YiDongMM params is null");
        }

        try {

            // Runs whether or not init succeeded for MM; payIndex and payCode go unchanged to the
            // library's static addPayCode(int, String).
            Class<?> managerClass = Class.forName("com.teltario.sdk.mmsmslib.MMPayManager");
            Method addMethod = managerClass.getMethod("addPayCode",int.class,String.class);
            addMethod.setAccessible(true);
            addMethod.invoke(null, payIndex, payCode);

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }


    /**
     * 增加电信计费点
     */
    public void addDianXinPayCode(int payIndex, String alias,String description){


        // The map's keys are not hard-coded: they are read from static String fields of the
        // EgamePay class. Field.get ignores its argument for static fields.
        HashMap<String, String> item = new HashMap<String, String>();
        try {

            //获得对应字段值
            Class<?> EgamePayClass = Class.forName("cn.egame.terminal.paysdk.EgamePay");
            Field aliasField = EgamePayClass.getDeclaredField("PAY_PARAMS_KEY_TOOLS_ALIAS");
            item.put(aliasField.get(EgamePayClass).toString(), alias);

            // The alias entry is always added, the description only when non-null, so
            // addDianXinPayCode(1, "coins", null) passes a one-entry map.
            if(description != null){
                Field descField = EgamePayClass.getDeclaredField("PAY_PARAMS_KEY_TOOLS_DESC");
                item.put(descField.get(EgamePayClass).toString(), description);
            }


            Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");
            Method addMethod = managerClass.getMethod("addPayCode",int.class,HashMap.class);
            addMethod.setAccessible(true);
            addMethod.invoke(null, payIndex, item);

        } catch (Exception e) {
            // The tag becomes "PayManagerdianxin", which separates this channel's registration
            // errors in the log.
            Log.e(TAG + "dianxin",e.toString());
        }
    }

    /**
     * 增加联通计费点
     */
    public void addLianTongPayCode(int payIndex, String payCode){
        try {

            // Like the MM variant, this forwards payIndex and payCode to the library's static
            // addPayCode(int, String) regardless of isLianTongEnable.
            Class<?> managerClass = Class.forName("com.teltario.sdk.liantongpaylib.LianTongPayManager");
            Method addMethod = managerClass.getMethod("addPayCode",int.class,String.class);
            addMethod.setAccessible(true);
            addMethod.invoke(null, payIndex, payCode);

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * 针对Activity生命周期的方法回调
     */
    public void onSDKPause(Activity activity){

        // Only the DX and LianTong libraries receive pause, each only if its init succeeded, with
        // DX first; the MM library is not forwarded lifecycle calls.
        if(isDianXinEnable){
            try {

                Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");
                Method pauseMethod = managerClass.getMethod("onSDKPause", Activity.class);
                pauseMethod.setAccessible(true);
                pauseMethod.invoke(null, activity);

            } catch (Exception e) {
                Log.e(TAG, "DXPayManager onPause" + e.toString());
            }
        }

        // Checked independently of the DX branch, so a DX failure still lets LianTong be paused.
        if(isLianTongEnable){

            try {

                Class<?> managerClass = Class.forName("com.teltario.sdk.liantongpaylib.LianTongPayManager");
                Method pauseMethod = managerClass.getMethod("onSDKPause", Activity.class);
                pauseMethod.setAccessible(true);
                pauseMethod.invoke(null, activity);

            } catch (Exception e) {
                Log.e(TAG, "LianTongPayManager onPause" + e.toString());
            }

        }

    }

    public void onSDKResume(Activity activity){

        // Mirrors onSDKPause: DX then LianTong, each gated by its own enable flag, with MM not
        // notified.
        if(isDianXinEnable){

            try {

                Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");
                Method onResumeMethod = managerClass.getMethod("onSDKResume", Activity.class);
                onResumeMethod.setAccessible(true);
                onResumeMethod.invoke(null, activity);

            } catch (Exception e) {
                Log.e(TAG, "DXPayManager onResume" + e.toString());
            }

        }

        if(isLianTongEnable){

            try {

                Class<?> managerClass = Class.forName("com.teltario.sdk.liantongpaylib.LianTongPayManager");
                Method onResumeMethod = managerClass.getMethod("onSDKResume", Activity.class);
                onResumeMethod.setAccessible(true);
                onResumeMethod.invoke(null, activity);

            } catch (Exception e) {
                Log.e(TAG, "LianTongPayManager onResume" + e.toString());
            }
        }

    }

    public void onSDKExit(final Activity activity, final ExitListener listener){

        // Both conditions must hold for anything to happen; otherwise the method returns and
        // listener is never called.
        if(OPERATOR_CMNET_AI.equals(operatorMeta)){

            if(isDianXinEnable){

                try {

                    Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");
                    Class<?> listenerClass = Class.forName("com.teltario.sdk.dxpaylib.DXExitListener");

                    Method onExitMethod = managerClass.getMethod("onSDKExit", Activity.class, listenerClass);

                    // The proxy implements the library's DXExitListener so that library can call
                    // back into our ExitListener; only calls named exit or cancel reach listener,
                    // and the handler returns null since those are void.
                    Object retListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass},
                            new InvocationHandler() {

                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                    String method_name = method.getName();

                                    if(method_name.equals("exit")) {
                                        listener.exit();
                                    }

                                    if(method_name.equals("cancel")) {
                                        listener.cancel();
                                    }

                                    return null;
                                }
                            });

                    onExitMethod.setAccessible(true);
                    // The static onSDKExit(Activity, DXExitListener) receives the proxy in place
                    // of a library-side listener object.
                    onExitMethod.invoke(null,activity,retListener);

                } catch (Exception e) {
                    Log.e(TAG, "DXPayManager onSDKExit" + e.toString());
                }

            }

        }

    }

    public void onSDKMore(Activity activity){

        Log.i(TAG,"onSDKMore1" + (isDianXinEnable ? "true" : "false") +  operatorMeta);

        // Same gate as onSDKExit: the configured operator must be CMNET_AI and the DX library must
        // have initialized.
        if(OPERATOR_CMNET_AI.equals(operatorMeta)){

            if(isDianXinEnable){

                try {

                    Log.i(TAG,"onSDKMore2");

                    Class<?> managerClass = Class.forName("com.teltario.sdk.dxpaylib.DXPayManager");
                    Method onMoreMethod = managerClass.getMethod("onSDKMore", Activity.class);
                    onMoreMethod.setAccessible(true);
                    onMoreMethod.invoke(null,activity);

                } catch (Exception e) {
                    Log.e(TAG, "DXPayManager onSDKMore" + e.toString());
                }

            }

        }
    }

    /**
     * 调用支付，传入扩展参数
     * @param operator 运营商分类
     */
    public void pay(final Activity activity,final String operator,final int currentIndex, final PayListener listener, final Object extraData){

        // Channel choice and doPay both run on the UI thread, so pay may be called from any
        // thread. On a reflection failure the error is logged and the listener gets PAYCODE_FAILED.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // An explicit operator is used as given, without checking the enable flags.
                String finalPayType = operator;

                if(operator.equals(OPERATOR_AUTO)){

                    int op = getOperatorType();
                    // AUTO order: for type 0 prefer MM, then DX, then UNICOM_WO; for type 2 prefer
                    // DX, then UNICOM_WO; types 1 and 3 go straight to UNICOM_WO. For example,
                    // type 0 with MM disabled and DX enabled pays through CMNET_AI. The UNICOM_WO
                    // fallback does not check isLianTongEnable.
                    if (op == 0) {
                        if (isYiDongMMEnable) {
                            finalPayType = OPERATOR_CMCC_MM;
                        } else if (isDianXinEnable) {
                            finalPayType = OPERATOR_CMNET_AI;
                        } else {
                            finalPayType = OPERATOR_UNICOM_WO;
                        }
                    } else if (op == 2) {
                        if (isDianXinEnable) {
                            finalPayType = OPERATOR_CMNET_AI;
                        } else {
                            finalPayType = OPERATOR_UNICOM_WO;
                        }
                    } else {
                        finalPayType = OPERATOR_UNICOM_WO;
                    }
                }

                String managerName;
                String listenerName;
                String methodName;

                // Each channel has a manager and a listener class in its own library; anything not
                // equal to CMCC_MM or CMNET_AI, including an unknown string, uses the LianTong
                // pair.
                if (finalPayType.equals(OPERATOR_CMCC_MM)) {

                    managerName = "com.teltario.sdk.mmsmslib.MMPayManager";
                    listenerName = "com.teltario.sdk.mmsmslib.MMPayListener";
                    methodName = "doPay";

                } else if (finalPayType.equals(OPERATOR_CMNET_AI)) {

                    managerName = "com.teltario.sdk.dxpaylib.DXPayManager";
                    listenerName = "com.teltario.sdk.dxpaylib.DXPayListener";
                    methodName = "doPay";

                } else{

                    managerName = "com.teltario.sdk.liantongpaylib.LianTongPayManager";
                    listenerName = "com.teltario.sdk.liantongpaylib.LianTongPayListener";
                    methodName = "doPay";

                }

                try {

                    Class<?> managerClass = Class.forName(managerName);
                    Class<?> listenerClass = Class.forName(listenerName);
                    // All three libraries must expose a static doPay(Activity, <their listener>,
                    // int, Object); currentIndex and extraData are passed through untouched.
                    Method method = managerClass.getMethod(methodName, Activity.class, listenerClass, int.class,Object.class);

                    Object retListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass},
                            new InvocationHandler() {

                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                    if(method.getName().equals("onPayFinished")) {
                                        // The library's onPayFinished must supply five arguments
                                        // in this order, with Integer, Integer, String and String
                                        // first, or the casts here throw. Calls to any other
                                        // method name are dropped.
                                        listener.onPayFinished((Integer)args[0], (Integer)args[1], (String)args[2], (String)args[3],args[4]);
                                    }
                                    return null;
                                }
                            });
                    method.invoke(null, activity, retListener, currentIndex, extraData);

                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    listener.onPayFinished(PayListener.PAYCODE_FAILED, currentIndex, null, null, extraData);
                }

            }
        });
    }

    /**
     * 获得运营商分类
     */
    int getOperatorType() {
        // getSimOperator gives the SIM's numeric operator code, which is matched against the fixed
        // lists below.
        String operator = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        Log.e(TAG, operator+","+mActivity.getSystemService(Context.TELEPHONY_SERVICE));
        // A null code, or any code outside the three lists, gives 3. Callers treat 1 and 3 alike,
        // so only 0 and 2 change their choice.
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                //China Mobile
                return 0;
            } else if (operator.equals("46001") || operator.equals("46006")) {
                //China Unicom
                return 1;
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                //China Telecom
                return 2;
            }
        }
        return 3;
    }

}
