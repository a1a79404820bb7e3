/*
 * Tests the notification listener by posting notifications through StartApp.post and reading the
 * three preference files it writes. "Notification_DATA" keeps the JSON array of conversation
 * titles under "title". "Notification_MSG" keeps each conversation's JSON message list.
 * "Notification_UNREAD" keeps each conversation's unread count. Each test starts a fresh listener,
 * which also starts its picture watcher.
 */
package com.zaldetix.viewdeletemessages;

import static com.zaldetix.viewdeletemessages.StartApp.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

    private NotificationManager listener;

    @Before
    public void startListener() {
        listener = StartApp.startListener();
    }

    @Test
    public void storesEachNewTextOncePerConversation() {
        // The title "Ann (2)" is stored as "Ann ": the bracketed count goes but the space before
        // it stays, so every key below is "Ann ".
        post(listener, "com.whatsapp", "Ann (2)", "hello");
        assertEquals("[\"Ann \"]", prefs("Notification_DATA").getString("title", null));
        List<StoredMessage> ann = messages("Ann ");
        assertEquals(1, ann.size());
        assertEquals("hello", ann.get(0).getMsg());
        // The saved time has the form dd/dd/dd dd.dd, for example "01/02/26 10.00".
        assertTrue(ann.get(0).getTime().matches("\\d\\d/\\d\\d/\\d\\d \\d\\d\\.\\d\\d"));
        assertEquals(1, prefs("Notification_UNREAD").getInt("Ann ", 0));

        // The same text under a different count maps to the same key "Ann ". It is neither stored
        // a second time nor counted as unread again.
        post(listener, "com.whatsapp", "Ann (3)", "hello");
        assertEquals(1, messages("Ann ").size());
        assertEquals(1, prefs("Notification_UNREAD").getInt("Ann ", 0));

        // A new text is appended at the end of the list and raises the unread count to 2.
        post(listener, "com.whatsapp", "Ann (2)", "bye");
        assertEquals("bye", messages("Ann ").get(1).getMsg());
        assertEquals(2, prefs("Notification_UNREAD").getInt("Ann ", 0));

        // The business package is accepted too. "Shop" has no bracketed count, so it is kept as is
        // and appended after "Ann ".
        post(listener, "com.whatsapp.w4b", "Shop", "order ready");
        assertEquals("[\"Ann \",\"Shop\"]", prefs("Notification_DATA").getString("title", null));
        assertEquals("order ready", messages("Shop").get(0).getMsg());
        assertEquals(1, prefs("Notification_UNREAD").getInt("Shop", 0));
    }

    @Test
    public void skipsSummariesNoticesCallsAndOtherApps() {
        // Each row is one kind of notification that must be ignored: summary counts, the
        // deleted-message notice, call states, the WhatsApp Web title, a missed-call title, and
        // another app's package.
        String[][] skipped = {
                {"com.whatsapp", "Ann", "3 messages from 2 chats"},
                {"com.whatsapp", "Ann", "4 new messages"},
                {"com.whatsapp", "Ann", "This message was deleted"},
                {"com.whatsapp", "Ann", "Calling…"},
                {"com.whatsapp", "Ann", "Incoming voice call"},
                {"com.whatsapp", "Ann", "Ongoing voice call"},
                {"com.whatsapp", "Ann", "Ringing..."},
                {"com.whatsapp", "WhatsApp Web", "hello"},
                {"com.whatsapp", "Missed voice call", "Ann"},
                {"org.telegram.messenger", "Ann", "hello"},
        };
        for (String[] notification : skipped) {
            post(listener, notification[0], notification[1], notification[2]);
        }
        // Nothing at all is written: the title key is absent and both other files stay empty.
        assertEquals(null, prefs("Notification_DATA").getString("title", null));
        assertTrue(prefs("Notification_MSG").getAll().isEmpty());
        assertTrue(prefs("Notification_UNREAD").getAll().isEmpty());
    }

    @Test
    public void runsInTheForegroundOnItsChannelAndOpensTheList() {
        ShadowService service = shadowOf(listener);
        // The listener runs in the foreground with notification id 1 on a registered channel, and
        // tapping that notification opens MainActivity.
        assertEquals(1, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertEquals("exampleServiceChannel", notification.getChannelId());
        assertNotNull(listener.getSystemService(android.app.NotificationManager.class)
                .getNotificationChannel("exampleServiceChannel"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private SharedPreferences prefs(String name) {
        return listener.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Gson returns null when the key is absent, so callers should only index conversations that
     * were stored.
     */
    private List<StoredMessage> messages(String key) {
        return new Gson().fromJson(prefs("Notification_MSG").getString(key, null),
                new TypeToken<ArrayList<StoredMessage>>() {}.getType());
    }
}
