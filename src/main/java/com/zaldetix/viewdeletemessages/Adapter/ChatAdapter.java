package com.zaldetix.viewdeletemessages.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetix.viewdeletemessages.Message;
import com.zaldetix.viewdeletemessages.R;
import com.zaldetix.viewdeletemessages.StoredMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

/**
 * Lists conversation names. Each row shows the newest stored message and its time from
 * "Notification_MSG", plus an unread badge driven by "Notification_UNREAD".
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder>{

    private ArrayList<String> Title ;
    Activity activity;
    public SharedPreferences sharedPreferences1,unread ,Adcount;
    Gson gson;
    ArrayList<StoredMessage> message;
    int un ;
    private InterstitialAd mInterstitialAd;

    public ChatAdapter(ArrayList<String> Title, Activity activity, InterstitialAd mInterstitialAd) {
        this.Title = Title;
        this.activity = activity;
        this.mInterstitialAd =mInterstitialAd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.title_list_items, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        sharedPreferences1 = activity.getSharedPreferences("Notification_MSG", Context.MODE_PRIVATE);
        unread = activity.getSharedPreferences("Notification_UNREAD", Context.MODE_PRIVATE);
        Adcount=activity.getSharedPreferences("Adcount",Context.MODE_PRIVATE);

        Random rnd = new Random();
        // A new opaque random colour on every bind, so the avatar colour changes whenever a row is
        // rebound.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.pic.setCardBackgroundColor(color);
        holder.textView.setText(Title.get(position));
        gson = new Gson();
        final  String str2 =  sharedPreferences1.getString(Title.get(position),null);

        if(unread.getInt(Title.get(position),0)>0){
            holder.materialCardView.setVisibility(View.VISIBLE);
        }else {
            holder.materialCardView.setVisibility(View.GONE);
        }

        // Rows whose name has no stored message list get no message text and no click listener.
        if (str2 != null) {
            Type type2 = new TypeToken<ArrayList<StoredMessage>>() {}.getType();
           message =  gson.fromJson(str2, type2);
           int size=message.size();
            // The last entry is the newest because NotificationManager appends. Lists are always
            // created with one entry, so size-1 is at least 0.
            holder.lastMessage.setText(message.get(size-1).getMsg());
            holder.date.setText(message.get(size-1).getTime());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.materialCardView.setVisibility(View.GONE);
                    // Opening a conversation clears its unread count.
                    SharedPreferences.Editor editor_unread=unread.edit();
                    editor_unread.putInt(Title.get(position),0);
                    editor_unread.apply();
                    editor_unread.commit();
                    final Intent intent = new Intent(activity,Message.class);
                    // The extra key is spelled "Titiename", and any reader must use the same
                    // spelling.
                    intent.putExtra("Titiename", Title.get(position));

                    if (mInterstitialAd.isLoaded()) {

                        // The counter rises on every click, and the ad shows when it is a multiple
                        // of 3 and an ad is loaded. Counts 0,1,2,3 show the ad on the first and
                        // fourth click.
                        int adcount=Adcount.getInt("adcounts",0);
                        if(adcount%3==0){
                            mInterstitialAd.show();
                            SaveCount(Adcount.getInt("adcounts",0)+1);
                            // When the ad is shown, navigation waits until it closes, and then the
                            // next ad is requested.
                            mInterstitialAd.setAdListener(new AdListener(){
                                @Override
                                public void onAdClosed() {
                                    AdRequest adRequest=new AdRequest.Builder().build();
                                    mInterstitialAd.loadAd(adRequest);
                                    activity.startActivity(intent);
                                }
                            });

                        }else {
                            SaveCount(Adcount.getInt("adcounts",0)+1);
                            activity.startActivity(intent);
                        }


                    }else {
                        SaveCount(Adcount.getInt("adcounts",0)+1);
                        activity.startActivity(intent);

                    }


                }
            });


        }

    }

    @Override
    public int getItemCount() {
        return Title.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView date;
        public TextView lastMessage;
        public MaterialCardView materialCardView;
        public MaterialCardView pic;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.message_date);
            lastMessage = itemView.findViewById(R.id.last_message);
            materialCardView =itemView.findViewById(R.id.unread_msg);
            pic= itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Stores the click counter used to space out interstitial ads.
     */
    public void SaveCount(int i){
        SharedPreferences.Editor editor=Adcount.edit();
        editor.putInt("adcounts",i);
        editor.apply();
        editor.commit();
    }

}
