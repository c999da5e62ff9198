/*
 * Stand-in for Cafe Bazaar's in-app billing service (the store app com.farsitel.bazaar, bound with the action
 * "ir.cafebazaar.pardakht.InAppBillingService.BIND"), for runs and tests only. A Binder that answers the billing v3
 * calls (IInAppBillingService: isBillingSupported, getBuyIntent, getPurchases, consumePurchase) from their parcels,
 * as the store does across processes. Under Robolectric bind it with
 * ShadowApplication.setComponentNameAndServiceForBindService.
 * Its purchase screen (purchaseScreen(), the answer to the last buy intent) answers unpaid (the user cancelled)
 * unless a test sets it paid: paidWith then signs the purchase data with the test's own private key.
 */
package standin;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class BazaarBilling extends Binder {
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** Signs purchase data (base64 SHA1withRSA) as the store does; null: the purchase screen answers unpaid. */
    public Function<String, String> paidWith;
    /** Purchase tokens consumed. */
    public final List<String> consumed = new ArrayList<String>();
    /** Owned purchases by token: {productId, purchase data, signature}. */
    final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private final Context context;
    private String buyPackage;
    private String buySku;
    private String buyPayload;

    public BazaarBilling(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        reply.writeNoException();
        if (code == FIRST_CALL_TRANSACTION) { // isBillingSupported(apiVersion, packageName, type)
            reply.writeInt(apiVersion == 3 && "inapp".equals(data.readString()) ? 0 : 3);
        } else if (code == FIRST_CALL_TRANSACTION + 2) { // getBuyIntent(apiVersion, packageName, sku, type, payload)
            String sku = data.readString();
            data.readString();
            Bundle buy = new Bundle();
            if (owns(sku)) {
                buy.putInt("RESPONSE_CODE", 7);
            } else {
                buyPackage = packageName;
                buySku = sku;
                buyPayload = data.readString();
                Intent screen = new Intent("standin.BazaarBilling.PURCHASE").putExtra("sku", sku);
                buy.putInt("RESPONSE_CODE", 0);
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
            }
            writeBundle(reply, buy);
        } else if (code == FIRST_CALL_TRANSACTION + 3) { // getPurchases(apiVersion, packageName, type, continuation)
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> purchases = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String[] purchase : owned.values()) {
                items.add(purchase[0]);
                purchases.add(purchase[1]);
                signatures.add(purchase[2]);
            }
            Bundle list = new Bundle();
            list.putInt("RESPONSE_CODE", 0);
            list.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            list.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
            list.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            writeBundle(reply, list);
        } else if (code == FIRST_CALL_TRANSACTION + 4) { // consumePurchase(apiVersion, packageName, token)
            String token = data.readString();
            boolean wasOwned = owned.remove(token) != null;
            if (wasOwned) {
                consumed.add(token);
            }
            reply.writeInt(wasOwned ? 0 : 8);
        } else { // getSkuDetails: not asked by the app
            writeBundle(reply, null);
        }
        return true;
    }

    /** The store's purchase screen answering the last buy intent. */
    public ActivityResult purchaseScreen() {
        if (paidWith == null) {
            return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        String token = "token-" + buySku + "-" + (owned.size() + consumed.size() + 1);
        String purchase;
        try {
            purchase = new JSONObject().put("orderId", token).put("packageName", buyPackage).put("productId", buySku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", buyPayload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signature = paidWith.apply(purchase);
        owned.put(token, new String[] {buySku, purchase, signature});
        return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", signature));
    }

    private boolean owns(String sku) {
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        if (bundle == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
    }
}
