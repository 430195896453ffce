/*
 * Shows a user's vehicles as RecyclerView rows, each with a brand logo loaded through Glide, the
 * plate as the title and brand plus model as the subtitle. The listType value picks one of two
 * modes. With 2 the adapter is a picker: each row shows a radio button, checked for the vehicle
 * whose id equals chosenVehicleID. Any other value gives a managed list in which each row may show
 * a remove button. VehicleHolder sends row taps to one of three caller-supplied callback
 * interfaces with the tapped row's adapter position, and deleteItem removes a row from the list
 * the adapter shares with its caller.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.UserVehicleData;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

public class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.VehicleHolder> {

    public static final String TAG = "TEST.VehicleAda";
    /**
     * The constructor stores the caller's list itself, not a copy, so removals through deleteItem
     * are seen by the caller, and every position passed to a callback is an index into it.
     */
    private ArrayList<UserVehicleData> vehicleDataArrayList;
    private Context context;
    private RemoveCar removeCar;
    private ChangeCarData changeCarData;
    private SelectCarListener selectCarListener;
    /**
     * 2 selects picker mode, with radio buttons and no remove button; any other value selects list
     * mode, where each item's own flag decides the remove button.
     */
    private int listType;
    /**
     * Id of the vehicle shown as checked in picker mode; an item whose id is null never matches
     * it.
     */
    private int chosenVehicleID;

    public VehiclesAdapter(Context context, ArrayList<UserVehicleData> vehicleDataArrayList, RemoveCar removeCar, ChangeCarData changeCarData, SelectCarListener selectCarListener, int listType, int chosenVehicleID) {
        this.context = context;
        this.vehicleDataArrayList = vehicleDataArrayList;
        this.removeCar = removeCar;
        this.changeCarData = changeCarData;
        this.selectCarListener = selectCarListener;
        this.listType = listType;
        this.chosenVehicleID = chosenVehicleID;
    }

    @Override
    public VehicleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_vehicle, viewGroup, false);
        return new VehicleHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleHolder vehicleHolder, int position) {
        UserVehicleData vehicleData = vehicleDataArrayList.get(position);
        // Missing plate, model name, brand name or logo fall back to empty strings, so the text
        // views never receive null.
        String plate = vehicleData.getPlate() != null ? vehicleData.getPlate() : "";
        Integer userVehicleId = vehicleData.getUserVehicleId() != null ? vehicleData.getUserVehicleId() : -1;
        String vehicleModelName  = vehicleData.getUserVehicleBrandModel().getName() != null ? vehicleData.getUserVehicleBrandModel().getName() : "";
        String vehicleBrandName = vehicleData.getUserVehicleBrandModel().getVehicleBrand().getName() != null ? vehicleData.getUserVehicleBrandModel().getVehicleBrand().getName() : "";
        String vehicleBrandLogo = vehicleData.getUserVehicleBrandModel().getVehicleBrand().getLogo() != null ? vehicleData.getUserVehicleBrandModel().getVehicleBrand().getLogo() : "";


        // Brand "B" and model "M" give "B M"; when both names are missing the subtitle is a single
        // space.
        String brandAndModel = vehicleBrandName + " " + vehicleModelName;

        // The image request is made only when a logo address is present.
        if (!StringCheck.isEmptyOrNull(vehicleBrandLogo)) {
            Glide.with(context).load(vehicleBrandLogo).into(vehicleHolder.ivCarLogo);
        }

        vehicleHolder.tvText.setText(plate);
        vehicleHolder.tvSubText.setText(brandAndModel);

        // Picker mode: the remove button is hidden and the radio button shown.
        if (listType == 2) {
            vehicleHolder.ibRemove.setVisibility(View.GONE);
            vehicleHolder.rbSelect.setVisibility(View.VISIBLE);

            // Both branches set the checked state so the row reflects only chosenVehicleID, and
            // the null test comes first because unboxing a null id in the comparison would throw a
            // NullPointerException.
            if (vehicleData.getUserVehicleId() != null && chosenVehicleID == vehicleData.getUserVehicleId()) {
                vehicleHolder.rbSelect.setChecked(true);
            } else {
                vehicleHolder.rbSelect.setChecked(false);
            }
        } else {
            // List mode hides the radio button and leaves the remove button to the item's flag.
            vehicleHolder.rbSelect.setVisibility(View.GONE);
            // ShowRemove is "1" when the user may delete the item
            if (vehicleData.getShowRemove().equals("1")) {
                vehicleHolder.ibRemove.setVisibility(View.VISIBLE);
            } else {
                vehicleHolder.ibRemove.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return vehicleDataArrayList != null ? vehicleDataArrayList.size() : 0;
    }

    /**
     * Removes the row from the shared list and tells RecyclerView that only that row went away, so
     * it is animated out; a position outside 0..size-1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        vehicleDataArrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    /**
     * Looks up the row's child views once and sends taps on the whole row, the remove button and
     * the radio button to the single onClick below.
     */
    class VehicleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlRoot;
        ImageView ivCarLogo;
        ImageButton ibRemove;
        TextView tvText;
        TextView tvSubText;
        RadioButton rbSelect;

        public VehicleHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            ivCarLogo = itemView.findViewById(R.id.iv_car_logo);
            ibRemove = itemView.findViewById(R.id.ib_remove);
            tvText = itemView.findViewById(R.id.tv_text);
            tvSubText = itemView.findViewById(R.id.tv_subtext);
            rbSelect = itemView.findViewById(R.id.rb_select);

            rlRoot.setOnClickListener(this);
            ibRemove.setOnClickListener(this);
            rbSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While a row is being removed or is not yet laid out, getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1); the bounds check drops such taps rather than passing
            // an invalid index to a callback.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < vehicleDataArrayList.size()) {
                switch (v.getId()) {
                    case R.id.rl_root:
                        // In list mode a row tap asks the caller to edit that vehicle. In picker
                        // mode it selects the vehicle and checks this row's radio button, as a tap
                        // on the radio button itself would.
                        if (listType != 2) {
                            changeCarData.changeCarData(getAdapterPosition());
                        } else {
                            selectCarListener.selectCarListener(getAdapterPosition());
                            rbSelect.setChecked(true);
                        }
                        break;
                    case R.id.ib_remove:
                        // The callback only receives the position; the row stays in the list until
                        // the caller removes it, for example through deleteItem.
                        removeCar.removeCar(getAdapterPosition());
                        break;
                    case R.id.rb_select:
                        selectCarListener.selectCarListener(getAdapterPosition());
                        break;
                }
            }
        }
    }

    /**
     * Each of the three callbacks receives the tapped row's adapter position, an index into the
     * adapter's list.
     */
    public interface RemoveCar {
        void removeCar(int i);
    }

    public interface ChangeCarData {
        void changeCarData(int i);
    }

    public interface SelectCarListener {
        void selectCarListener(int position);
    }
}
