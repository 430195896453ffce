/*
 * Lists external links as rows that show the link text and an optional image. Tapping the image
 * hands the link's URL to whatever app handles an ACTION_VIEW intent. Tapping the row reports its
 * position to OpenNotification. The image's click handler is created anew on each bind and
 * captures that row's External_links object, so it opens the URL of the item last bound to the
 * holder. The constructor's Context must be an Activity, because that handler casts it to start
 * the intent.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.syverio.elinuprewards.models.new_models.External_links;
import com.syverio.elinuprewards.utils.StringCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExternalListAdapter extends RecyclerView.Adapter<ExternalListAdapter.MyMessagesHolder> {
    public static final String TAG = "TEST.UserNotifi.Ada";

    //Activity context
    private Context context;

    //List of objects
    private List<External_links> list;

    //Interface
    private OpenNotification openNotification;

    //Constructor
    public ExternalListAdapter(Context context, List<External_links> list, OpenNotification openNotification) {
        this.context = context;
        this.list = list;
        this.openNotification = openNotification;
    }

    @NonNull
    @Override
    public ExternalListAdapter.MyMessagesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated into the parent without attaching, so the root's layout parameters from the
        // file take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_external_link, parent, false);
        ExternalListAdapter.MyMessagesHolder holder = new ExternalListAdapter.MyMessagesHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExternalListAdapter.MyMessagesHolder holder, int position) {
        External_links externalLink = list.get(position);
        String urlName = "";
        String img = "";

        if (externalLink.getImage() != null){
            img = externalLink.getImage();
        }
        // The link text appears only for a non-empty URL; GONE collapses it so rows without a link
        // take no space for it.
        if (!StringCheck.isEmptyOrNull(externalLink.getUrl())){
            urlName = externalLink.getUrl();
            holder.tvText.setVisibility(View.VISIBLE);
            // Shown with a "link : " prefix in front of the stored URL as it is, before any scheme
            // is added.
            holder.tvText.setText("link : " + "" + urlName);
        }
        else {
            holder.tvText.setVisibility(View.GONE);
        }

        // Without an image the view is GONE, which also removes the only target that opens the
        // URL.
        if (!StringCheck.isEmptyOrNull(img)){
            Glide.with(context).load(img).into(holder.ivNews);
            holder.ivNews.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivNews.setVisibility(View.GONE);
        }

        // Setting a new listener on each bind replaces the one left by the previous item bound to
        // this holder.
        holder.ivNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalLink.getUrl() != null && !externalLink.getUrl().isEmpty()){
                    String url = externalLink.getUrl();
                    if (!url.startsWith("http://") && !url.startsWith("https://")){
                        url = "http://" + url;
                    }

                    // Needs context to be an Activity. startActivity throws
                    // ActivityNotFoundException if no installed app handles the URI.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ((Activity)context).startActivity(i);
                }
            }
        });
    }

    private String dateModification(String str_date){
        String result = "";
        if (str_date != null && str_date.trim().length() > 5){
            //Change format
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date inputDate = null;
            try {
                inputDate = inputFormat.parse(str_date);
                result = outputFormat.format(inputDate);
            } catch (ParseException e) {
                Log.e(TAG, "onResponse: Parse Exc: " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /*******************************************************************************************************************
     * The innerclass where views are attached to the viewHolder
     * and setOnClickListener is added to the viewHolder.
     *******************************************************************************************************************/
    class MyMessagesHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rlRoot;
        TextView tvTitle, tvText, tvDate;
        ImageView ivNews;

        public MyMessagesHolder(@NonNull View itemView) {
            super(itemView);

            // Only rlRoot is registered for clicks here; the image's own listener is set in
            // onBindViewHolder.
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

            // Ignores taps while the position is NO_POSITION or outside the list, for example
            // during an update.
            if (position >= 0 && position < list.size()){
                openNotification.openNotification(getAdapterPosition());
            }
        }
    }

    /*******************************************************************************************************************
     * The interface that handles the single click on an item from the RecyclerView, handled by
     * the viewHolder "setOnClickListener".
     ******************************************************************************************************************/
    public interface OpenNotification {
        /**
         * Receives the position of the tapped row in the list passed to the constructor.
         */
        void openNotification(int position);
    }
}
