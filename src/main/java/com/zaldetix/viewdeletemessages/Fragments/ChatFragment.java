/*
 * Builds a chat list screen: it inflates the layout, starts loading an interstitial ad, and reads
 * a JSON array of titles saved under "title" in the "Notification_DATA" preferences. It decodes
 * those titles with Gson and hands them, with the host activity and the ad, to a ChatAdapter shown
 * in a reversed RecyclerView.
 */
package com.zaldetix.viewdeletemessages.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetix.viewdeletemessages.Adapter.ChatAdapter;
import com.zaldetix.viewdeletemessages.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChatFragment extends Fragment
{
    private InterstitialAd mInterstitialAd;
    public SharedPreferences sharedPreferences, sharedPreferences1;
    public Gson gson;
    /**
     * Titles decoded from preferences; this list is what the adapter displays.
     */
    public ArrayList<String> Title;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        //adMob
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading runs in the background; the adapter gets the ad object whether or not it has
        // finished loading.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        sharedPreferences = getActivity().getSharedPreferences("Notification_DATA", Context.MODE_PRIVATE);
        sharedPreferences1 = getActivity().getSharedPreferences("Notification_MSG", Context.MODE_PRIVATE);

        // Starts empty so that, when no "title" key is stored, the adapter gets an empty list
        // rather than null.
        Title = new ArrayList<>();
        gson = new Gson();

        String jsonTitle = sharedPreferences.getString("title", null );
        if(jsonTitle != null)
        {
            // An anonymous TypeToken subclass keeps the generic element type, which
            // ArrayList.class alone would lose, so Gson builds an ArrayList of String.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            Title = gson.fromJson(jsonTitle, type);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        ChatAdapter chatAdapter = new ChatAdapter(Title,getActivity(),mInterstitialAd);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Reverse layout draws position 0 at the bottom: titles [A, B, C] show C on top and A at
        // the bottom.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        return view;
    }


}
