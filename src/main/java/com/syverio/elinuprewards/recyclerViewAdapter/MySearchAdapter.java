/*
 * Renders one of three kinds of search result list, chosen by the type passed in with the list it
 * reads: 0 for string maps of places, 1 for loyalty programs and 2 for marker data. Type drives
 * the item count, view type, layout and binding, so it must match the constructor that filled the
 * corresponding list. The other two lists stay null. Type 0 rows pass their latitude and longitude
 * to OnClicked.customSearch. Types 1 and 2 share one row layout whose clicks report the position
 * to OnSearchItemClick.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.MarkerData;
import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "TEST.MySearchAda";
    private Context context;
    private int previousPosition=0;
    private List<LoyaltyProgramDiscover> loyaltiesList;
    private List<HashMap<String, String>> data;
    private ArrayList<MarkerData> markerData;
    /**
     * Any value other than 0, 1 or 2 falls to the default branches, giving zero items and view
     * type -1.
     */
    private int type = -1;
    private OnClicked onClicked;
    private OnSearchItemClick onSearchItemClick;

    public interface OnClicked {
        public void customSearch(String lat, String lon);
    }

    public interface OnSearchItemClick {
        public void onSearchItemClick(int position);
    }

    /**
     * Fills only loyaltiesList, which is read when type is 1.
     */
    public MySearchAdapter(Context context, int type, List<LoyaltyProgramDiscover> loyaltiesList, OnSearchItemClick onSearchItemClick) {
        this.context = context;
        this.loyaltiesList = loyaltiesList;
        this.type = type;
        this.onSearchItemClick = onSearchItemClick;
    }

    /**
     * Fills only data, which is read when type is 0. The context must implement OnClicked, or the
     * cast throws ClassCastException. This is also the only constructor that sets context, which
     * type 0 binding needs to load the font asset.
     */
    public MySearchAdapter(Context context, ArrayList<HashMap<String, String>> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.onClicked = (OnClicked) context;


    }

    /**
     * Fills only markerData, which is read when type is 2. Context stays null here.
     */
    public MySearchAdapter(ArrayList<MarkerData> markerData, OnSearchItemClick onSearchItemClick, int type) {
        this.markerData = markerData;
        this.onSearchItemClick = onSearchItemClick;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows of one adapter get the same view type, equal to type. For example, type 1
        // yields view type 1 and therefore the item_rv_search layout.
        switch (type){
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;

        }

    }

    @Override
    public int getItemCount() {
        switch (type) {
            case 0:
                return data.size();
            case 1:
                return loyaltiesList.size();
            case 2:
                return markerData.size();
            default:
                return 0;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 share AddLoyaltyFragSearchHolder because both bind a single line of text.
        switch (viewType) {
            case 0:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_adapter_item, parent, false));
            case 1:
            case 2:
                return new AddLoyaltyFragSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_search, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case 0:
                // Each map is read by the keys "name", "lat", "lon" and "km". The distance gets a
                // " km" suffix, so a value of "3.2" appears as "3.2 km".
                String name = data.get(position).get("name");
                String lat = data.get(position).get("lat");
                String lon = data.get(position).get("lon");
                String km = data.get(position).get("km");

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/temp.ttf");
                ((MyViewHolder) holder).villageDescription.setTypeface(typeface);
                ((MyViewHolder) holder).km.setTypeface(typeface);

                ((MyViewHolder) holder).villageDescription.setText(name);
                ((MyViewHolder) holder).km.setText(km + " km");
                previousPosition=position;

                ((MyViewHolder) holder).rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // lat and lon are captured when the row is bound, so a click sends that
                        // row's coordinates as strings.
                        onClicked.customSearch(lat,lon);

                    }
                });


                break;
            case 1:
                ((AddLoyaltyFragSearchHolder) holder).tvSearch.setText(loyaltiesList.get(position).getLoyaltyName());
                break;
            case 2:
                ((AddLoyaltyFragSearchHolder) holder).tvSearch.setText(markerData.get(position).getEtairia());
                break;
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView villageDescription;
        LinearLayout rl;
        TextView km;


        public MyViewHolder(View itemView) {
            super(itemView);
            villageDescription = itemView.findViewById(R.id.typemagazi);
            km = itemView.findViewById(R.id.km);
            rl = itemView.findViewById(R.id.click_listEventsad);

        }
    }

    class AddLoyaltyFragSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvSearch;

        public AddLoyaltyFragSearchHolder(@NonNull View itemView) {
            super(itemView);
            tvSearch = itemView.findViewById(R.id.tv_search_result);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips NO_POSITION (-1), which is reported while the row is leaving the list.
            if (position >= 0) {
                onSearchItemClick.onSearchItemClick(position);
            }
        }
    }

    /**
     * The adapter holds the caller's lists by reference, so the caller calls this after changing
     * one of them.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }
}
