package com.zaldetix.viewdeletemessages;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Notification listener that keeps chat notification text in three preference files.
 * "Notification_DATA" holds the JSON list of conversation names under "title". "Notification_MSG"
 * maps each name to a JSON list of StoredMessage entries. "Notification_UNREAD" maps each name to an
 * unread count.
 */
public class NotificationManager extends NotificationListenerService {

    MediaObserver mediaObserver;

    public NotificationManager() {
        mediaObserver=new MediaObserver();

    }

    @Override
    public void onCreate() {
        Log.d("not","run");
        // From Android 8 startForeground needs the notification's channel to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(android.app.NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "exampleServiceChannel", getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_LOW));
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                .setContentTitle("WhatsDeletedMsg")
                .setContentText("Checkout New Delete Message...")
                .setSmallIcon(R.drawable.ic_favorite_black_24dp)
                .setContentIntent(pendingIntent)
                .build();

        // Runs in the foreground with notification id 1 so the listener keeps running. Tapping
        // that notification opens MainActivity.
        startForeground(1, notification);

        mediaObserver.startWatching();




    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);



        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pack = sbn.getPackageName();
        SharedPreferences preferences = getSharedPreferences("Notification_DATA", MODE_PRIVATE);
        SharedPreferences msgPreference = getSharedPreferences("Notification_MSG", MODE_PRIVATE);
        SharedPreferences unread_Preference = getSharedPreferences
                ("Notification_UNREAD", MODE_PRIVATE);

        Log.d("pack",pack);
        Bundle bundle = sbn.getNotification().extras;
        String title = bundle.getString("android.title");
        String msg = bundle.getString("android.text");


        // Missing package, title or text become empty strings, so the equals and contains checks
        // below cannot throw.
        if (pack == null) {
            pack = "";
        }
        if (title == null) {
            title = "";
        }
        if (msg == null) {
            msg = "";
        }
        if(pack.equals("com.whatsapp")||pack.equals("com.whatsapp.w4b")) {
            // Summary lines, deletion notices, call states and titles that start with the app name
            // are not stored. Only other notifications from the two listed packages reach the save
            // branch.
            if(msg.contains("messages from")||msg.contains("new messages")){
            }else if(msg.contains("This message was deleted")){
            }else if(msg.equals("Calling…")){
            }else if(msg.equals("Incoming voice call")||msg.equals("Ongoing voice call")||msg.equals("Ringing...")){
            }else if(title.startsWith("WhatsApp")||title.contains("voice call")){}else {
                Log.d("ck",pack);
                java.util.Date time = new java.util.Date();
                // Two-digit day/month/year, then a 12-hour clock with a dot between hour and
                // minute and no AM/PM marker.
                final String date = new SimpleDateFormat("dd/MM/yy hh.mm").format(time);
                Gson gson = new Gson();
                ArrayList<String> listofTitle = new ArrayList<>();
                ArrayList<StoredMessage> listofmessage = new ArrayList<>();
                // Null means no conversation has been saved yet, so the outer else branch starts
                // the title list.
                final  String str =  preferences.getString("title",null);
                if (str != null) {

                    Type type2 = new TypeToken<ArrayList<StoredMessage>>() {
                    }.getType();
                    // The cleaned title is the key in both the message and unread files, so titles
                    // that differ only in their first parenthesised part share one conversation.
                    final String key = processName(title);
                    String str2 = msgPreference.getString(key,null);
                    if(str2 != null){
                        ArrayList<StoredMessage> msgList = gson.fromJson(str2, type2);
                        int counter=1;
                        // A text already stored for this conversation is skipped. Repeated posts
                        // of the same notification then add no entry and do not raise the unread
                        // count.
                        for (int i= 0;i<msgList.size();i++){
                            if(msgList.get(i).getMsg().equals(msg)){
                                counter =0;
                                break;
                            }

                            counter=1;
                        }
                        // counter stays 1 when the list is empty or no entry matches.
                        if(counter==1){
                            msgList.add(new StoredMessage(msg,date));

                            // One unread per newly stored message. ChatAdapter resets it to 0 when
                            // the conversation is opened.
                            int unread = unread_Preference.getInt(key,0);
                            unread=unread+1;
                            SharedPreferences.Editor unread_editor = unread_Preference.edit();
                            unread_editor.putInt(key,unread);
                            unread_editor.apply();
                            unread_editor.commit();

                            SharedPreferences.Editor editor1 = msgPreference.edit();
                            editor1.putString(key, gson.toJson(msgList));
                            editor1.apply();
                            editor1.commit();


                        }

                    }else{
                        // First message for this key: the key is appended to the title list and
                        // its message list starts with this one entry.
                        Type type1 = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        ArrayList<String> list = gson.fromJson(str,type1);
                        list.add(processName(title));
                        //save list into shared preference
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("title",gson.toJson(list));
                        editor.apply();
                        editor.commit();
                            listofmessage.add(new StoredMessage(msg,date));
                            //message
                            SharedPreferences.Editor editor1 = msgPreference.edit();
                            editor1.putString(key, gson.toJson(listofmessage));
                            editor1.apply();
                            editor1.commit();

                            int unread = unread_Preference.getInt(key,0);
                            unread=unread+1;
                            SharedPreferences.Editor unread_editor = unread_Preference.edit();
                            unread_editor.putInt(key,unread);
                            unread_editor.apply();
                            unread_editor.commit();

                    }

                }else{

                        // First notification saved at all: the title list starts with this single
                        // name.
                        listofTitle.add(processName(title));
                        //save list into shared preference
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("title",gson.toJson(listofTitle));
                        editor.apply();
                        editor.commit();
                        listofmessage.add(new StoredMessage(msg,date));
                        //message
                        SharedPreferences.Editor editor1 = msgPreference.edit();
                        editor1.putString(processName(title), gson.toJson(listofmessage));
                        editor1.apply();
                        editor1.commit();

                        int unread = unread_Preference.getInt(processName(title),0);
                        unread=unread+1;
                        SharedPreferences.Editor unread_editor = unread_Preference.edit();
                        unread_editor.putInt(processName(title),unread);
                        unread_editor.apply();
                        unread_editor.commit();

                }

                // only skipped notifications are logged below
                return;

            }







        }else{

        }
        // Reached for other packages and for filtered notifications. Saved ones return earlier.
        Log.d("pa","deletedddd");



    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

    }

    // Removes the first parenthesized part of the name and a colon third from the end
    public  String processName (String str){
        // Only the first '(' and first ')' count. "Ann (2)" becomes "Ann " with the trailing space
        // kept. Without a ')' endIndex is -1 and every character is kept.
        StringBuilder sb = new StringBuilder();

            try {

                if(str.contains("(")){
                    int startIndex = str.indexOf("(");
                    int endIndex = str.indexOf(")");

                    for(int i = 0; i < str.length(); i++){
                        if(i < startIndex  || i > endIndex ){
                            sb.append(str.charAt(i));
                        }
                    }
                    str =sb.toString();
                }
                if(str.contains(":")){
                    int index = str.indexOf(':');
                    // The colon is dropped only when exactly two characters follow it.
                    if(str.length() - 3 == index){
                        sb = new StringBuilder(str);
                        sb.deleteCharAt(index);
                        str =sb.toString();

                    }
                }
            } catch(Exception e){

            }

        // Any exception leaves str as it was at that point, so the input or the
        // parenthesis-stripped name is returned.
        return str;
    }
}
