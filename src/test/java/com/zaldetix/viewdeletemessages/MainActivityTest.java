/*
 * Robolectric tests that drive MainActivity, Message and Setting against preferences seeded before
 * each test. The stores are "Notification_DATA", holding a JSON array of titles under "title";
 * "Notification_MSG", holding a JSON message list per title; and "Notification_UNREAD", holding an
 * unread count per title. Rows are read through StartApp.rows, which sorts a list's children by
 * their top edge so that indices match what is on screen.
 */
package com.zaldetix.viewdeletemessages;

import static android.os.Looper.getMainLooper;
import static com.zaldetix.viewdeletemessages.StartApp.rows;
import static com.zaldetix.viewdeletemessages.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeConversations() {
        // Conversation titles are a single JSON array under one key, in the order they were
        // stored.
        context.getSharedPreferences("Notification_DATA", Context.MODE_PRIVATE).edit()
                .putString("title", "[\"Ann\",\"Bob\"]").commit();
        context.getSharedPreferences("Notification_MSG", Context.MODE_PRIVATE).edit()
                .putString("Ann", new Gson().toJson(Arrays.asList(
                        new StoredMessage("hi", "01/02/26 10.00"), new StoredMessage("bye", "01/02/26 10.05"))))
                .putString("Bob", new Gson().toJson(Arrays.asList(new StoredMessage("yo", "02/02/26 09.30"))))
                .commit();
        // Ann has no unread messages and Bob has 2, so only Bob's row should carry the mark.
        context.getSharedPreferences("Notification_UNREAD", Context.MODE_PRIVATE).edit()
                .putInt("Ann", 0).putInt("Bob", 2).commit();
    }

    @Test
    public void listsConversationsNewestFirstWithTheirLastMessage() {
        // Bob's last message (02/02/26) is later than Ann's (01/02/26), and Bob is also last in
        // the stored title array, so either ordering puts Bob on top.
        List<View> rows = rows(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recyclerView);
        assertEquals(2, rows.size());
        // Each row shows the final message of its list and its time: for Ann that is "bye", not
        // "hi".
        assertRow(rows.get(0), "Bob", "yo", "02/02/26 09.30", View.VISIBLE);
        assertRow(rows.get(1), "Ann", "bye", "01/02/26 10.05", View.GONE);
    }

    @Test
    public void aRowReusedAfterScrollingShowsNoMarkForAReadConversation() {
        // Twenty one-message conversations make the list taller than the screen, so scrolling
        // rebinds recycled rows; only C19 has an unread count.
        List<String> titles = new ArrayList<>();
        SharedPreferences.Editor messages = context.getSharedPreferences("Notification_MSG", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 20; i++) {
            titles.add("C" + i);
            messages.putString("C" + i, new Gson().toJson(Arrays.asList(new StoredMessage("m" + i, "03/02/26 08.00"))));
        }
        messages.commit();
        context.getSharedPreferences("Notification_DATA", Context.MODE_PRIVATE).edit()
                .putString("title", new Gson().toJson(titles)).commit();
        context.getSharedPreferences("Notification_UNREAD", Context.MODE_PRIVATE).edit().putInt("C19", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100);
            for (View row : rows(main, R.id.recyclerView)) {
                // A row that earlier showed C19 must hide the mark again when it is rebound to
                // another title. The title is the failure message, so a failure names the row that
                // is wrong.
                assertEquals(text(row, R.id.title), text(row, R.id.title).equals("C19") ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.unread_msg).getVisibility());
            }
        }
    }

    @Test
    public void tappingARowClearsItsMarkAndOpensItAfterAnAdOnTheFirstAndFourthTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();
        View bob = rows(main, R.id.recyclerView).get(0);
        // An ad is expected on the first and fourth tap of the same row. On those taps no activity
        // starts until the main looper runs the posted ad-closed callback; on the others Message
        // starts at once.
        boolean[] adShows = {true, false, false, true};
        for (boolean adShown : adShows) {
            bob.performClick();
            assertEquals(View.GONE, bob.findViewById(R.id.unread_msg).getVisibility());
            // Each tap resets the stored unread count to 0 and hides the mark, whether or not an
            // ad shows.
            assertEquals(0, context.getSharedPreferences("Notification_UNREAD", Context.MODE_PRIVATE).getInt("Bob", -1));
            assertEquals(adShown, shadow.peekNextStartedActivity() == null);
            // Idling runs any pending ad-closed callback, so after either path exactly one Message
            // intent is queued.
            shadowOf(getMainLooper()).idle();
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(Message.class.getName(), opened.getComponent().getClassName());
            assertEquals("Bob", opened.getStringExtra("Titiename"));
        }
    }

    @Test
    public void aConversationShowsItsMessagesInOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 is Ann, as the ordering test shows.
        rows(main, R.id.recyclerView).get(1).performClick();
        shadowOf(getMainLooper()).idle();
        Message message = Robolectric.buildActivity(Message.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The Message screen takes its title from the "Titiename" extra that the tap put on the
        // intent.
        assertEquals("Ann", message.getTitle().toString());
        List<View> rows = rows(message, R.id.recyclerView);
        assertEquals(2, rows.size());
        // Messages appear top to bottom in the order they are stored, with each one's saved time.
        assertEquals("hi", text(rows.get(0), R.id.message_text));
        assertEquals("01/02/26 10.00", text(rows.get(0), R.id.message_last_date));
        assertEquals("bye", text(rows.get(1), R.id.message_text));
        assertEquals("01/02/26 10.05", text(rows.get(1), R.id.message_last_date));
    }

    @Test
    public void settingsItemOpensSetting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.settings));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Setting.class.getName(), opened.getComponent().getClassName());
        Setting setting = Robolectric.buildActivity(Setting.class, opened).setup().get();
        // Setting is expected to title its action bar "Settings".
        assertEquals("Settings", setting.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void asksForStorageOnceAndKeepsOneListWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Storage is not granted by default here, so the first creation must request both
        // permissions.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions));
        // recreate passes saved state to onCreate, which then skips the add, leaving only the
        // restored fragment.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both permissions are granted, a fresh activity makes no request.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }

    /**
     * Checks one conversation row: title, last message text, its date, and whether the unread mark
     * is shown.
     */
    private static void assertRow(View row, String title, String last, String date, int mark) {
        assertEquals(title, text(row, R.id.title));
        assertEquals(last, text(row, R.id.last_message));
        assertEquals(date, text(row, R.id.message_date));
        assertEquals(mark, row.findViewById(R.id.unread_msg).getVisibility());
    }
}
