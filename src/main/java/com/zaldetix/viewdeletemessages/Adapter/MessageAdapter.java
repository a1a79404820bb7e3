package com.zaldetix.viewdeletemessages.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetix.viewdeletemessages.R;
import com.zaldetix.viewdeletemessages.StoredMessage;

import java.util.ArrayList;

/**
 * Shows one conversation's stored messages in list order, oldest first, since entries are
 * appended.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {


    Activity activity;
    public SharedPreferences sharedPreferences1;
    Gson gson;
    ArrayList<StoredMessage> message;

    /**
     * Holds the caller's list itself, so later changes to it appear after a notify call.
     */
    public MessageAdapter( ArrayList<StoredMessage> message,Activity activity) {
        this.message=message;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.message_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        sharedPreferences1 = activity.getSharedPreferences("Notification_MSG", Context.MODE_PRIVATE);
        gson = new Gson();

        // Each row shows the text and saved time of the entry at this position.
        holder.textView.setText(message.get(position).getMsg());
        holder.messagedate.setText(message.get(position).getTime());

    }

    @Override
    public int getItemCount() {
        return message.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextView messagedate;

        public ViewHolder(View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.message_text);

            messagedate=itemView.findViewById(R.id.message_last_date);
        }
    }


}
