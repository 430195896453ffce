/*
 * Lists notification settings per company, each row showing the company name and three labelled
 * switches taken from the first three settings of its UserNotification. Toggling a switch calls
 * changeSettingOne, changeSettingTwo or changeSettingThree on OnPushItemClickListener with the row
 * position and the switch's view id, and the caller updates its data. onBindViewHolder sets each
 * switch from the stored status. Every item must hold at least three settings, or the get(2) calls
 * throw IndexOutOfBoundsException.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.UserNotification;
import com.syverio.elinuprewards.models.UserNotificationSetting;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class ProfileDataAdapter extends RecyclerView.Adapter<ProfileDataAdapter.ViewHolder> {

    private final String TAG = "TEST.ProfileAdapter";

    public interface OnPushItemClickListener {
        public void changeSettingOne(int position, int buttonId);

        public void changeSettingTwo(int position, int buttonId);

        public void changeSettingThree(int position, int buttonId);
    }

    private ArrayList<UserNotification> userNotificationsList;
    private OnPushItemClickListener onPushItemClickListener;

    private Context context;
    /**
     * Shared by all rows, so after binding it holds the flag of whichever item was bound last.
     */
    private Boolean locked = false;


    public class ViewHolder extends RecyclerView.ViewHolder implements SwitchButton.OnCheckedChangeListener, View.OnClickListener {
        private TextView tvCompanyName;
        private TextView tvSettingOne;
        private TextView tvSettingTwo;
        private TextView tvSettingThree;
        private SwitchButton sbSettingOne;
        private SwitchButton sbSettingTwo;
        private SwitchButton sbSettingThree;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tv_company_name);
            tvSettingOne = itemView.findViewById(R.id.tv_setting_one);
            tvSettingTwo = itemView.findViewById(R.id.tv_setting_two);
            tvSettingThree = itemView.findViewById(R.id.tv_setting_three);

            sbSettingOne = itemView.findViewById(R.id.sb_setting_one);
            sbSettingTwo = itemView.findViewById(R.id.sb_setting_two);
            sbSettingThree = itemView.findViewById(R.id.sb_setting_three);

            // One listener serves all three switches, and onCheckedChanged tells them apart by
            // view id.
            sbSettingOne.setOnCheckedChangeListener(this);
            sbSettingTwo.setOnCheckedChangeListener(this);
            sbSettingThree.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            // Without a listener the change is only logged, and nothing is reported.
            if (onPushItemClickListener == null) {
                Log.e(TAG, "onCheckedChanged: mListener is null ");
                return;
            }
            int position = getAdapterPosition();
            // A holder that is leaving the list reports NO_POSITION, which has no item to map the
            // change to.
            if (position == RecyclerView.NO_POSITION) {
                Log.e(TAG, "onCheckedChanged: position == " + position);
                return;
            }
            // For example, toggling sb_setting_two on row 4 calls changeSettingTwo(4,
            // R.id.sb_setting_two).
            if (view.getId() == R.id.sb_setting_one) {
                onPushItemClickListener.changeSettingOne(position, view.getId());

            } else if (view.getId() == R.id.sb_setting_two) {
                onPushItemClickListener.changeSettingTwo(position, view.getId());

            } else if (view.getId() == R.id.sb_setting_three) {
                onPushItemClickListener.changeSettingThree(position, view.getId());

            } else {
                Log.i(TAG, "onCheckedChanged: unknown switch id");
            }
        }

        @Override
        public void onClick(View v) {


        }
    }

    public ProfileDataAdapter(ArrayList<UserNotification> userNotificationsList, Context context, OnPushItemClickListener onPushItemClickListener) {

        this.context = context;
        this.userNotificationsList = userNotificationsList;
        this.onPushItemClickListener = onPushItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_rv_notification_settings, parent, false);

        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Settings are read by fixed index: element 0 feeds the first label and switch, element 1
        // the second and element 2 the third.
        holder.tvCompanyName.setText(userNotificationsList.get(position).getCompanyName());
        holder.tvSettingOne.setText(userNotificationsList.get(position).getUserNotificationSettings().get(0).getType());
        holder.tvSettingTwo.setText(userNotificationsList.get(position).getUserNotificationSettings().get(1).getType());
        holder.tvSettingThree.setText(userNotificationsList.get(position).getUserNotificationSettings().get(2).getType());

        locked = userNotificationsList.get(position).getLocked();
        // Switch states come from each setting's status. Because the view type equals the
        // position, a holder is only rebound to its own row's item.
        holder.sbSettingOne.setChecked(userNotificationsList.get(position).getUserNotificationSettings().get(0).getStatus());
        holder.sbSettingTwo.setChecked(userNotificationsList.get(position).getUserNotificationSettings().get(1).getStatus());
        holder.sbSettingThree.setChecked(userNotificationsList.get(position).getUserNotificationSettings().get(2).getStatus());

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return userNotificationsList != null ? userNotificationsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
