/*
 * Tests in-app purchase through the page. initIAB takes an API key, the consumable product names
 * and a base64 RSA public key; startIAB takes the consumables and the product. Host's store signs
 * purchases with the function in paidWith, when it is set, and records the purchases it consumed.
 * A purchase whose signature checks out against the public key is reported as consumable or
 * non-consumable, depending on whether the product is listed as consumable; the other cases in
 * these tests fail with onPurchaseFail,fail. Each test has its own key pair and server and starts
 * the app after init.
 */
package ir.garnoRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norlaria.gramophone.Host;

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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/** initIAB and startIAB from the page, against the store stand-in (standin.BazaarBilling) that Host binds. */
@RunWith(RobolectricTestRunner.class)
public class IabPurchaseTest {
    /**
     * A fresh RSA key pair for each test instance.
     */
    private final KeyPair key = keyPair();
    private final AdServer server = AdServer.start();
    private Host host;

    public IabPurchaseTest() throws Exception {
    }

    @Before
    public void startApp() throws Exception {
        // Runs after the constructor, so the server already exists.
        host = Host.start(server);
        host.exec("init", "[\"appId\",\"privateKey\"]");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** initIAB then startIAB from the page; the store's purchase screen answers when the app opened it (Host). */
    private List<String> buy(String consumables, String product) throws Exception {
        // getEncoded gives the X.509 form of the public key, sent as base64.
        String publicKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        host.exec("initIAB", new JSONArray(Arrays.asList("apiKey", consumables, publicKey)).toString());
        List<String> messages = host.exec("startIAB", new JSONArray(Arrays.asList(consumables, product)).toString());
        List<String> purchases = new ArrayList<String>();
        // Only messages containing "Purchase" are kept, dropping the others from the same call.
        for (String message : messages) {
            if (message.contains("Purchase")) {
                purchases.add(message);
            }
        }
        return purchases;
    }

    @Test
    public void unpaidFails() throws Exception {
        // Without paidWith the store never pays, so the purchase fails.
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
    }

    @Test
    public void paidConsumableIsConsumed() throws Exception {
        host.store.paidWith = signer(key.getPrivate());
        // gems is among the consumables "coins, gems", so it is consumed once and can be bought
        // again.
        assertEquals(Arrays.asList("onConsumablePurchased,gems"), buy("coins, gems", "gems"));
        assertEquals(1, host.store.consumed.size());
        // consumed: it can be bought again
        assertEquals(Arrays.asList("onConsumablePurchased,gems"), buy("coins, gems", "gems"));
    }

    @Test
    public void paidNonConsumableStaysOwned() throws Exception {
        host.store.paidWith = signer(key.getPrivate());
        // level2 is not a consumable: it is delivered again on the second purchase and never
        // consumed.
        assertEquals(Arrays.asList("onNonConsumablePurchased,level2"), buy("coins", "level2"));
        // bought again: the store says already owned, the owned purchase is delivered
        assertEquals(Arrays.asList("onNonConsumablePurchased,level2"), buy("coins", "level2"));
        assertTrue(host.store.consumed.isEmpty());
    }

    @Test
    public void badSignatureFails() throws Exception {
        // Signed with another key pair's private key, the purchase fails verification and nothing
        // is consumed.
        host.store.paidWith = signer(keyPair().getPrivate());
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
        assertTrue(host.store.consumed.isEmpty());
    }

    @Test
    public void storeAbsentFails() throws Exception {
        // startIAB before initIAB (a page's slip): no purchase, and the app goes on
        assertEquals(Arrays.asList(), host.exec("startIAB", "[\"coins\",\"coins\"]"));
        // With the store's billing service unbindable, a paid purchase still fails, and no
        // purchase screen is requested.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        host.store.paidWith = signer(key.getPrivate());
        assertEquals(Arrays.asList("onPurchaseFail,fail"), buy("coins", "coins"));
        assertNull(shadowOf(host.activity).getLastIntentSenderRequest());
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit RSA key.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can serve as a field initializer.
            throw new IllegalStateException(e);
        }
    }

    private static Function<String, String> signer(final PrivateKey privateKey) {
        return new Function<String, String>() {
            @Override
            public String apply(String data) {
                try {
                    // SHA1withRSA over the UTF-8 bytes of the purchase data, returned as base64.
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
