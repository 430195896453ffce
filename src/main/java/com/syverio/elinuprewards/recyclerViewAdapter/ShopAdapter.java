/*
 * Shows stores as rows of the rv_mobile_pay_shop layout with logo, name and address, and passes
 * the tapped row's adapter position to OnMobileShopListener. The option string set at construction
 * decides which trailing arrow icon every row shows.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreSimple;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopHolder>
{
	public static final String TAG = "TEST.ShopAda";
	
	private Context context;
	private ArrayList<StoreSimple> stores;
	private OnMobileShopListener onMobileShopListener;
	/**
	 * The constructor always overwrites this default, so callers must pass a non-null option
	 * because onBindViewHolder calls equalsIgnoreCase on it.
	 */
	private String option = "";
	
	/**
	 * Matched ignoring case in onBindViewHolder; only POS and SCAN_RECEIPT change the icons, so
	 * MOBILE_PAYMENT, ORDER or any other value gets the default arrow.
	 */
	public static final String MOBILE_PAYMENT = "mobile_payment";
	public static final String POS = "pos";
	public static final String ORDER = "order";
	public static final String SCAN_RECEIPT = "scan_receipt";
	
	public ShopAdapter(Context context, ArrayList<StoreSimple> stores, OnMobileShopListener onMobileShopListener, String option)
	{
		this.context = context;
		this.stores = stores;
		this.onMobileShopListener = onMobileShopListener;
		this.option = option;
	}
	
	@NonNull
	@Override
	public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		// With no parent given, the row root's XML layout params are not applied, and the
		// annotation silences the lint warning about that.
		@SuppressLint("InflateParams")
		View v = li.inflate(R.layout.rv_mobile_pay_shop, null);
		
		return new ShopHolder(v);
	}
	
	@Override
	public void onBindViewHolder(@NonNull ShopHolder holder, int position)
	{
		// Null store fields become empty strings, so setText and Glide never receive null.
		String logo = "";
		if (stores.get(position).getLogo() != null) { logo = stores.get(position).getLogo(); }
		
		String name = "";
		if (stores.get(position).getName() != null) { name = stores.get(position).getName(); }
		
		String address = "";
		if (stores.get(position).getAddress() != null) { address = stores.get(position).getAddress(); }
		
		Glide.with(context).load(logo).into(holder.ivLogo);
		holder.tvName.setText(name);
		holder.tvAddress.setText(address);
		
		// Each branch sets both icons, so a recycled holder never keeps an earlier row's state;
		// for example "Scan_Receipt" matches SCAN_RECEIPT and hides both.
		if (option.equalsIgnoreCase(POS))
		{
			holder.ivGoTo.setVisibility(View.GONE);
			holder.ivPosGoTo.setVisibility(View.VISIBLE);
		}
		else if (option.equalsIgnoreCase(SCAN_RECEIPT))
		{
			holder.ivGoTo.setVisibility(View.GONE);
			holder.ivPosGoTo.setVisibility(View.GONE);
		}
		else
		{
			holder.ivGoTo.setVisibility(View.VISIBLE);
			holder.ivPosGoTo.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getItemCount() { if (stores != null) { return stores.size(); } else return 0; }
	
	@Override
	public int getItemViewType(int position) { return super.getItemViewType(position); }
	
	public interface OnMobileShopListener
	{
		public void onShopChosen(int position);
	}
	
	class ShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout rlMain;
		ImageView ivLogo;
		ImageView ivGoTo;
		ImageView ivPosGoTo;
		TextView tvName;
		TextView tvAddress;
		
		public ShopHolder(View itemView)
		{
			super(itemView);
			rlMain = itemView.findViewById(R.id.rl_main);
			ivLogo = itemView.findViewById(R.id.iv_logo);
			ivGoTo = itemView.findViewById(R.id.iv_go_to);
			ivPosGoTo = itemView.findViewById(R.id.iv_pos_go_to);
			tvName = itemView.findViewById(R.id.tv_name);
			tvAddress = itemView.findViewById(R.id.tv_address);
			
			rlMain.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view)
		{
			// getAdapterPosition gives -1 while a row is being removed or laid out, and the list
			// may have shrunk, so out-of-range taps are dropped.
			int position = getAdapterPosition();
			
			if (position >= 0 && position < stores.size())
			{
				int id = view.getId();
				
				if (id == R.id.rl_main)
				{
					onMobileShopListener.onShopChosen(position);
				}
			}
		}
	}
}
