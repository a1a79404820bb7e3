package com.zaldetix.viewdeletemessages;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, as Android would once notification access is
 * on: the listener gets the notifications of the file named by -Dnotifications (package, title
 * and text a line, separated by tabs), then the conversation list is printed; -Dopen=NAME then
 * taps that conversation and prints the Message screen. Not a test: surefire runs it only when
 * asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        NotificationManager listener = startListener();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("notifications")))) {
            String[] field = line.split("\t", 3);
            if (field.length == 3) {
                post(listener, field[0], field[1], field[2]);
            }
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String open = System.getProperty("open");
        View tapped = null;
        System.out.println("Conversations, top to bottom:");
        for (View row : rows(main, R.id.recyclerView)) {
            boolean unread = row.findViewById(R.id.unread_msg).getVisibility() == View.VISIBLE;
            System.out.println(text(row, R.id.title) + "\t" + text(row, R.id.last_message) + "\t"
                    + text(row, R.id.message_date) + (unread ? "\t(unread)" : ""));
            if (open != null && text(row, R.id.title).trim().equals(open.trim())) {
                tapped = row;
            }
        }
        if (open == null) {
            return;
        }
        if (tapped == null) {
            System.out.println("No conversation named " + open);
            return;
        }
        tapped.performClick();
        shadowOf(getMainLooper()).idle();
        Message message = Robolectric.buildActivity(Message.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Message screen: " + message.getTitle());
        for (View row : rows(message, R.id.recyclerView)) {
            System.out.println(text(row, R.id.message_text) + "\t" + text(row, R.id.message_last_date));
        }
    }

    /** Creates the listener as Android does, once the folder that its picture watcher watches exists. */
    static NotificationManager startListener() {
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images").mkdirs();
        return Robolectric.buildService(NotificationManager.class).create().get();
    }

    static void post(NotificationManager listener, String pack, String title, String text) {
        Notification notification = new Notification.Builder((Context) listener, "chat")
                .setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** The children of a list, top to bottom as on screen. */
    static List<View> rows(android.app.Activity activity, int listId) {
        ViewGroup list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
