/*
 * Tests the notification ad. At init, with notification1 offered, one notification is posted with
 * the ad's title, its text and a picture, and a "shown" report reaches the server. Sending its
 * content intent starts the ad's ACTION_VIEW intent and reports action "5" to the server. The page
 * then hears onAdComplete,false.
 */
package adplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norlaria.gramophone.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/** A notification ad is posted when due; its click runs the ad's action. */
@RunWith(RobolectricTestRunner.class)
public class AdPlayNotificationTest {
    private final AdServer server;

    public AdPlayNotificationTest() throws Exception {
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notificationAdIsPostedAndItsClickOpensTheAdsIntentAndReportsIt() throws Exception {
        server.offer("notification1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected after init.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("A notification ad", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tap to open the offer", shadowOf(notification).getContentText().toString());
        // The picture in the extras shows that the ad's image was loaded into the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("notification1", server.calls("shown").get(0).json().get("tokenId").getAsString());

        // Sends the PendingIntent as a tap would; settle then runs what it triggered.
        notification.contentIntent.send();
        List<String> messages = host.settle();
        Intent intent = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.baseUrl() + "landing.html", intent.getDataString());
        // The notification's action is reported as "5".
        assertEquals("5", server.calls("action").get(0).json().get("action").getAsString());
        assertEquals("notification1", server.calls("action").get(0).json().get("tokenId").getAsString());
        // Its click completes the ad without reward.
        assertEquals(Arrays.asList("onAdComplete,false"), messages);
    }
}
