/*
 * Binds to the store's billing service and runs in-app purchases through it. init stores the
 * settings and binds, and the connection keeps the service only if it reports billing support.
 * startIAB asks for a buy intent and launches it; the host activity must pass its results to
 * onActivityResult, which hands the signed purchase to deliver. deliver checks the signature
 * against the RSA public key, then reports a non-consumable product, or consumes and reports a
 * consumable one. Each failure path calls onPurchaseFail.
 */
package ir.garnoRen.bazaarIAB;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchases through Cafe Bazaar's billing service (in-app billing v3).
 * The preferences name the consumable products (comma separated); every other product is non-consumable.
 * The apiKey goes with each purchase as its developer payload.
 */
public class adPlayIAB {
    public static final int REQUEST_CODE = 10001;
    static final int API_VERSION = 3;
    static final String ITEM_TYPE = "inapp";

    /**
     * Non-null only from a successful support check until a disconnect or another init. startIAB
     * fails at once while it is null.
     */
    static IInAppBillingService service = null;
    /**
     * The application context used for binding, kept so that a later init can unbind first.
     */
    static Context bound = null;
    static String packageName;
    static String apiKey;
    static String consumables = "";
    static String publicKey;
    static adPlayIabListener listener;

    static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IInAppBillingService billing = IInAppBillingService.Stub.asInterface(binder);
            try {
                // A result of 0 means in-app items are supported. For any other result service
                // stays null, so purchases fail.
                if (billing.isBillingSupported(API_VERSION, packageName, ITEM_TYPE) == 0) {
                    service = billing;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static void init(Activity activity, String apiKey, String prefrences, String publicKey, adPlayIabListener listener) {
        adPlayIAB.packageName = activity.getPackageName();
        adPlayIAB.apiKey = apiKey;
        adPlayIAB.consumables = prefrences;
        adPlayIAB.publicKey = publicKey;
        adPlayIAB.listener = listener;
        // Unbinding the earlier connection before binding again keeps repeated init calls from
        // leaving several bindings open.
        if (bound != null) {
            bound.unbindService(connection);
        }
        service = null;
        bound = activity.getApplicationContext();
        Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        intent.setPackage("com.farsitel.bazaar");
        // bindService is asynchronous, so service is still null right after init until
        // onServiceConnected runs.
        bound.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void startIAB(Activity activity, String preferences, String productName) {
        // The consumable list given here replaces the one from init for this purchase and later
        // ones.
        consumables = preferences;
        if (service == null) {
            if (listener != null) {
                listener.onPurchaseFail();
            }
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, packageName, productName, ITEM_TYPE, apiKey);
            // 0 means a buy intent was issued. 7 means the item is already owned, so the existing
            // purchase is delivered instead of buying again.
            int response = buy.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // The purchase result comes back to the calling activity's onActivityResult with
                // REQUEST_CODE.
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
            } else if (response == 7) {
                deliverOwned(productName);
            } else {
                listener.onPurchaseFail();
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onPurchaseFail();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the host activity and are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                deliver(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } else {
                listener.onPurchaseFail();
            }
        } catch (RemoteException e) {
            listener.onPurchaseFail();
        }
    }

    static void deliverOwned(String productName) throws RemoteException {
        Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE, null);
        ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        // The three lists from getPurchases are parallel, so index i in the item list picks the
        // matching data and signature. E.g. items [a, b] with productName b gives i = 1.
        int i = items == null ? -1 : items.indexOf(productName);
        if (i < 0) {
            listener.onPurchaseFail();
            return;
        }
        deliver(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(i),
                owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(i));
    }

    static void deliver(String purchaseData, String signature) throws RemoteException {
        // Missing or unverified purchase data is reported as a failure without being parsed.
        if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
            listener.onPurchaseFail();
            return;
        }
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            String productId = purchase.getString("productId");
            // The list is split on commas and the spaces around them: "coins, gems" gives [coins,
            // gems], so product gems counts as consumable. An empty string gives [""], which
            // matches only an empty product id.
            if (!Arrays.asList(consumables.split("\\s*,\\s*")).contains(productId)) {
                listener.onNonConsumablePurchased(productId);
            } else if (service != null && service.consumePurchase(API_VERSION, packageName, purchase.getString("purchaseToken")) == 0) {
                listener.onConsumablePurchased(productId);
            } else {
                listener.onPurchaseFail();
            }
        } catch (JSONException e) {
            listener.onPurchaseFail();
        }
    }

    static boolean verify(String purchaseData, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The public key is a Base64 X.509 key. A malformed key or signature throws
            // IllegalArgumentException or a security exception, and the purchase counts as
            // unverified.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
