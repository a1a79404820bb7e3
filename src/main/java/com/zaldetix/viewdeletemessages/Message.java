/*
 * Lists the saved messages of one conversation. The name comes from the "Titiename" extra, which
 * is both the screen title and the key into the "Notification_MSG" preferences. That entry is a
 * Gson JSON array of StoredMessage, shown in stored order through MessageAdapter.
 */
package com.zaldetix.viewdeletemessages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetix.viewdeletemessages.Adapter.MessageAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Shows the stored messages of the conversation named by the "Titiename" extra.
 */
public class Message extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        String title = getIntent().getStringExtra("Titiename");
        setTitle(title);

        // With no entry for this title, json is null and Gson's fromJson returns null rather than
        // an empty list.
        String json = getSharedPreferences("Notification_MSG", MODE_PRIVATE).getString(title, null);
        // The anonymous TypeToken subclass keeps the element type, so Gson builds StoredMessage
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<StoredMessage>>() {}.getType();
        ArrayList<StoredMessage> message = new Gson().fromJson(json, type);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MessageAdapter(message, this));
    }
}
