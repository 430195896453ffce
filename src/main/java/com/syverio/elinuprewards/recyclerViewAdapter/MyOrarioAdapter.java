/*
 * Shows one row per map in a list of string maps, putting the value under "day" in one text view
 * and the value under "hour" in the other. The list is held by reference and must not be null,
 * because getItemCount reads its size directly.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrarioAdapter extends RecyclerView.Adapter<MyOrarioAdapter.MyViewHolder>
{

    private Context context;
    private ArrayList<HashMap<String, String>> data;

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public MyOrarioAdapter(Context context, ArrayList<HashMap<String, String>> data)
    {
        this.context = context;
        this.data=data;
        inflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyOrarioAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.my_orario, parent,false);

        return new MyOrarioAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrarioAdapter.MyViewHolder holder, int position)
    {
        // A map without the key yields null, and setText(null) leaves that text view empty.
        String day=data.get(position).get("day");
        String hour=data.get(position).get("hour");
        holder.tvDay.setText(day);
        holder.tvHours.setText(hour);




    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are only recycled for the same row.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvDay,tvHours;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDay

                    = itemView.findViewById(R.id.tv_day);
            tvHours = itemView.findViewById(R.id.tv_hours);


        }
    }
}
