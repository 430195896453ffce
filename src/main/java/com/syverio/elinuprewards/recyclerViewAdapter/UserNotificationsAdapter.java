/*
 * Lists user notifications. Each row shows the title, the body cut to 100 characters, the creation
 * date reformatted to day-month-year, and an image only when one is given. Taps on the root layout
 * go to the caller's OpenNotification callback as a position. Unlike the other adapters here, all
 * rows share the default view type, so one holder can be rebound to different positions.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.NotificationItem;
import com.syverio.elinuprewards.utils.StringCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserNotificationsAdapter extends RecyclerView.Adapter<UserNotificationsAdapter.MyMessagesHolder> {

    public static final String TAG = "TEST.UserNotifi.Ada";

    private Context context;
    private ArrayList<NotificationItem> list;
    private OpenNotification openNotification;


    public UserNotificationsAdapter(Context context, ArrayList<NotificationItem> list, OpenNotification openNotification) {
        this.context = context;
        this.list = list;
        this.openNotification = openNotification;
    }

    @NonNull
    @Override
    public MyMessagesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_user_notification,parent,false);

        return new UserNotificationsAdapter.MyMessagesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserNotificationsAdapter.MyMessagesHolder holder, int position) {

        NotificationItem item = list.get(position);

        String title = item.getTitle() != null ? item.getTitle() : "";
        String text = item.getBody() != null ? item.getBody() : "";
        String image = item.getImage() != null ? item.getImage() : "";
        String date = item.getCreated_at() != null ? item.getCreated_at() : "";
        boolean isRead = item.isIs_read();

        // Turns the raw timestamp into dd-MM-yyyy text, or "" when it is short or fails to parse.
        date = dateModification(date);

        // Long texts are cut to this many characters
        int maxTextLength = 100;
        // Because the check is >=, a text of exactly 100 characters is also cut and becomes 103
        // characters with "..."; 99 characters stay unchanged.
        if(text.length() >= maxTextLength) {
            text = text.substring(0, maxTextLength) + "...";
        }
        holder.tvTitle.setText(title);
        holder.tvText.setText(text);
        holder.tvDate.setText(date);
        // The image view is set GONE explicitly because shared holders could otherwise keep
        // another row's image visible.
        if(!StringCheck.isEmptyOrNull(image)) {
            Glide.with(context).load(image).into(holder.ivNews);
            holder.ivNews.setVisibility(View.VISIBLE);
        }else {
            holder.ivNews.setVisibility(View.GONE);
        }

    }

    private String dateModification(String date){

        // A trimmed length of 5 or less returns "" without parsing.
        if (date != null && date.trim().length() > 5){

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

            Date myDate;
            try{
                // parse(String) reads only the leading yyyy-MM-dd and ignores trailing text such
                // as a time part after it.
                myDate = inputFormat.parse(date);
                return outputFormat.format(myDate);
            } catch (ParseException e) {
                // A parse failure is logged and the date shows as empty text.
                Log.e(TAG, "onResponse: Parse Exc: " + e.getMessage());
                return "";
            }

        }else {
            return "";
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The default implementation returns 0 for every position.
        return super.getItemViewType(position);
    }

    /**
     * Holds one row's views; the root layout is declared as a LinearLayout.
     */
    class MyMessagesHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvTitle,tvText,tvDate;
        ImageView ivNews;
        LinearLayout rlRoot;

        public MyMessagesHolder(@NonNull View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvText = itemView.findViewById(R.id.tv_text);
            tvDate = itemView.findViewById(R.id.tv_date);
            ivNews = itemView.findViewById(R.id.iv_news);

            rlRoot.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores clicks with no valid position or past the end of the list.
            if(position < 0 || position >= list.size())
                return;

            // Calls getAdapterPosition again rather than reusing the checked value.
            openNotification.openNotification(getAdapterPosition());
        }
    }

    /**
     * Supplied by the caller; it receives the adapter position of the tapped row.
     */
    public interface OpenNotification{
        void openNotification(int pos);
    }

}
