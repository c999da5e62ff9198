package ir.garnoRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;

import com.norlaria.gramophone.AppStart;
import com.norlaria.gramophone.MainActivity;
import com.norlaria.gramophone.Page;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import standin.BazaarBilling;

/** Job 10: initIAB and startIAB from the page, against the store stand-in (standin.BazaarBilling). */
@RunWith(RobolectricTestRunner.class)
public class IabPurchaseTest {
    private final KeyPair key = keyPair();
    private BazaarBilling store;
    private MainActivity activity;
    private Page page;
    private IntentSenderRequest lastRequest;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store = new BazaarBilling(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.farsitel.bazaar", "Billing"), store);
        activity = AppStart.launch();
        page = new Page(activity);
        page.exec("init", "[\"appId\",\"privateKey\"]");
        page.poll();
    }

    /** initIAB then startIAB from the page; the store's purchase screen answers when the app opened it. */
    private List<String> buy(String consumables, String product) throws Exception {
        String publicKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        page.exec("initIAB", new JSONArray(Arrays.asList("apiKey", consumables, publicKey)).toString());
        page.poll();
        List<String> messages = page.exec("startIAB", new JSONArray(Arrays.asList(consumables, product)).toString());
        messages.addAll(page.poll());
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            ActivityResult screen = store.purchaseScreen();
            shadowOf(activity).callOnActivityResult(request.requestCode, screen.getResultCode(), screen.getResultData());
            messages.addAll(page.poll());
        }
        List<String> purchases = new ArrayList<String>();
        for (String message : messages) {
            if (message.contains("Purchase")) {
                purchases.add(message);
            }
        }
        return purchases;
    }

    @Test
    public void unpaidFails() throws Exception {
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
    }

    @Test
    public void paidConsumableIsConsumed() throws Exception {
        store.paidWith = signer(key.getPrivate());
        assertEquals(Arrays.asList("onConsumablePurchased,gems"), buy("coins, gems", "gems"));
        assertEquals(1, store.consumed.size());
        // consumed: it can be bought again
        assertEquals(Arrays.asList("onConsumablePurchased,gems"), buy("coins, gems", "gems"));
    }

    @Test
    public void paidNonConsumableStaysOwned() throws Exception {
        store.paidWith = signer(key.getPrivate());
        assertEquals(Arrays.asList("onNonConsumablePurchased,level2"), buy("coins", "level2"));
        // bought again: the store says already owned, the owned purchase is delivered
        assertEquals(Arrays.asList("onNonConsumablePurchased,level2"), buy("coins", "level2"));
        assertTrue(store.consumed.isEmpty());
    }

    @Test
    public void badSignatureFails() throws Exception {
        store.paidWith = signer(keyPair().getPrivate());
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
        assertTrue(store.consumed.isEmpty());
    }

    @Test
    public void storeAbsentFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        store.paidWith = signer(key.getPrivate());
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Function<String, String> signer(final PrivateKey privateKey) {
        return new Function<String, String>() {
            @Override
            public String apply(String data) {
                try {
                    Signature signature = Signature.getInstance("SHA1withRSA");
                    signature.initSign(privateKey);
                    signature.update(data.getBytes("UTF-8"));
                    return Base64.getEncoder().encodeToString(signature.sign());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
