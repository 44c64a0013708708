// Stand-in for the MM billing SDK's listener.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap orderInfo);

    void onQueryFinish(int code, HashMap orderInfo);

    void onUnsubscribeFinish(int code);
}
