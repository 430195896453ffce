/*
 * Binds StoreProduct items into rv_product rows with title, description, price, reward points and
 * image. For each row, companyOrdersAllowed, shoppingCart, payNow and the item's availability
 * today choose the bottom action: a basket button, a pay button or nothing. In cart mode, the
 * basket label shows the entry found by product name in basketList. Taps on either button are
 * mapped through getRealListPos and passed to the fragment, which serves as both callback
 * interfaces.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.fragments.ShopProductsFragment;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreProduct;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;
import java.util.Locale;

public class ShopProductsAdapter extends RecyclerView.Adapter<ShopProductsAdapter.ProductHolder>
{
	public final static String TAG = "TEST.ShopProductAda";
	
	private Context context;
	private ArrayList<StoreProduct> list;
	/**
	 * Item counts per category, used only by getRealListPos to turn an adapter position into the
	 * index passed to click callbacks.
	 */
	private ArrayList<Integer> catSize;
	private OpenAddToBasketDF openAddToBasketDF;
	private PayNowListener payNowListener;
	/**
	 * Searched by product name on every bind, so it must be non-null.
	 */
	private ArrayList<BasketProduct> basketList;
	private String discount;
	private float pointsPlus;
	private boolean shoppingCart;
	private boolean payNow;
	private boolean onlinePaymentProcessing;
	private int offlinePercentage;
	private int payNowCounter = 0;
	private boolean hasHorizontalRV = false;
	private boolean companyOrdersAllowed = false;
	
	private String currency;
	
	public interface OpenAddToBasketDF
	{
		public void openAddToBasketDF(int pos);
	}
	
	public interface PayNowListener
	{
		public void openProductPayNow(int pos);
	}
	
	
	
	/**
	 * The fragment argument is stored as both listeners, so ShopProductsFragment must implement
	 * OpenAddToBasketDF and PayNowListener for these assignments to compile.
	 */
	public ShopProductsAdapter(Context mContext, ArrayList<StoreProduct> mList, ArrayList<Integer> mCatSize, boolean hasHorizontalRV, ArrayList<BasketProduct> basketList, boolean shoppingCart, boolean payNow, boolean onlinePaymentProcessing, int offlinePercentage, String currency, ShopProductsFragment shopProductsFragment, boolean companyOrdersAllowed)
	{
		this.context = mContext;
		this.list = mList;
		this.catSize = mCatSize;
		this.hasHorizontalRV = hasHorizontalRV;
		this.openAddToBasketDF = shopProductsFragment;
		this.payNowListener = shopProductsFragment;
		this.basketList = basketList;
		this.shoppingCart = shoppingCart;
		this.payNow = payNow;
		this.onlinePaymentProcessing = onlinePaymentProcessing;
		this.offlinePercentage = offlinePercentage;
		this.currency = currency;
		this.companyOrdersAllowed = companyOrdersAllowed;
	}
	
	@NonNull
	@Override
	public ProductHolder onCreateViewHolder(@NonNull ViewGroup parentViewGroup, int viewType)
	{
		LayoutInflater li = LayoutInflater.from(context);
		
		@SuppressLint("InflateParams")
		View v = li.inflate(R.layout.rv_product, null);
		
		return new ProductHolder(v);
	}
	
	@Override
	public void onBindViewHolder(@NonNull ProductHolder holder, int position)
	{
		// Null image, name and description become empty strings, and a null price becomes "0",
		// which the price check below then hides. The reward type is read without a null check, so
		// every product needs one.
		String imageUrl = (list.get(position).getProductImage() != null) ? list.get(position).getProductImage() : "";
		String title = (list.get(position).getProductName() != null) ? list.get(position).getProductName() : "";
		String description = (list.get(position).getProductDesc() != null) ? list.get(position).getProductDesc() : "";
		String price = (list.get(position).getRetail_price() != null) ? list.get(position).getRetail_price() : "0";
		String points = list.get(position).getReward_type().getReward_points();
		int rewardTypeId = list.get(position).getReward_type().getReward_type_id();
		String rewardTypeTitle = list.get(position).getReward_type().getMobile_text();
		
		boolean availableToday = list.get(position).isAvailable_today();
		
		// The lookup is by title, so a product whose name differs from its basket entry shows as
		// not added; the result is -1 when nothing matches.
		int basketIndex = findBasketItem(title);
		
		holder.tvTitle.setText(title);
		holder.tvDescription.setText(description);
		
		
		
		// An empty price or "0" hides the price text; otherwise the euro sign is appended, so
		// "4.50" shows as "4.50 €".
		if (StringCheck.isEmptyOrNull(price) || price.equals("0"))
		{
			holder.tvPrice.setVisibility(View.GONE);
		}
		else
		{
			holder.tvPrice.setText(price + " \u20ac");
		}
		
		/**
		 * If is online shop
		 */
		if (companyOrdersAllowed)
		{
			/**
			 * Basket or Pay button
			 */
			if (shoppingCart)
			{
				// shoppingCart wins over payNow. In either mode, an item not available today hides
				// the whole bottom bar and shows the not-available block instead.
				if (!availableToday)
				{
					holder.llBottom.setVisibility(View.GONE);
					holder.rlNotAvailable.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rlBasket.setVisibility(View.VISIBLE);
					holder.rlPay.setVisibility(View.GONE);
					holder.llBottom.setVisibility(View.VISIBLE);
					holder.rlNotAvailable.setVisibility(View.GONE);
				}
			}
			else if (payNow)
			{
				if (!availableToday)
				{
					holder.llBottom.setVisibility(View.GONE);
					holder.rlNotAvailable.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rlBasket.setVisibility(View.GONE);
					holder.rlPay.setVisibility(View.VISIBLE);
					holder.llBottom.setVisibility(View.VISIBLE);
					holder.rlNotAvailable.setVisibility(View.GONE);
				}
			}
			else
			{
				// With neither mode set, or with company orders off, all four action views are
				// hidden.
				holder.rlBasket.setVisibility(View.GONE);
				holder.rlPay.setVisibility(View.GONE);
				holder.llBottom.setVisibility(View.GONE);
				holder.rlNotAvailable.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.rlBasket.setVisibility(View.GONE);
			holder.rlPay.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.rlNotAvailable.setVisibility(View.GONE);
		}
		
		
		
		
		/**
		 * Product points
		 */
		if (StringCheck.isEmptyOrNull(points) || points.matches("0+(\\.0+)?"))
		{
			// The pattern matches zero forms such as "0", "000" and "0.00". INVISIBLE keeps the
			// row's spacing. A value of "15" with mobile text "Points" shows "+15 Points".
			holder.tvPoints.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.tvPoints.setVisibility(View.VISIBLE);
			holder.tvPoints.setText("+" + points + " " + rewardTypeTitle);
		}
		
		/**
		 * Basket icon
		 */
		if (companyOrdersAllowed)
		{
			if (shoppingCart)
			{
				((GradientDrawable)holder.rlPay.getBackground()).setColor(context.getResources().getColor(R.color.all_white));
				
				// The added state needs both the product flag and a basket entry found by name, so
				// basketList.get(basketIndex) below is never passed -1.
				if (list.get(position).isAddedToBasket() && basketIndex >= 0)
				{
					((GradientDrawable)holder.rlBasket.getBackground().mutate()).setColor(context.getResources().getColor(R.color.elin_blue));
					holder.tvBasket.setTextColor(context.getResources().getColor(R.color.all_white));
					
					// getDisplayLanguage names the language in the default locale, so a Greek
					// device gets a name containing this Greek prefix. That device uses the Greek
					// word order, with the singular string for a quantity of 1 and the plural
					// string otherwise.
					String language = Locale.getDefault().getDisplayLanguage();
					
					// Reward type id 4 and group products show the added label, then the basket
					// entry's price directly followed by the currency, instead of a quantity.
					if (rewardTypeId == 4 || basketList.get(basketIndex).isGroupProduct())
					{
						holder.tvBasket.setText(context.getString(R.string.added) + " " + basketList.get(basketIndex).getPrice() + currency);
					}
					else if (language.contains("Ελλη"))
					{
						int quantity = basketList.get(basketIndex).getQuantity();
						if (quantity == 1)
							holder.tvBasket.setText(quantity + " " + context.getString(R.string.added_greek));
						else
							holder.tvBasket.setText(quantity + " " + context.getString(R.string.added_multi_greek));
					}
					else
					{
						int quantity = basketList.get(basketIndex).getQuantity();
						holder.tvBasket.setText(context.getString(R.string.added) + " " + quantity);
					}
				}
				else
				{
					((GradientDrawable)holder.rlBasket.getBackground().mutate()).setColor(context.getResources().getColor(R.color.all_white));
					// The not-added state resets background, text colour and label, so a reused
					// holder does not keep the added look.
					holder.tvBasket.setTextColor(context.getResources().getColor(R.color.heavy_grey));
					holder.tvBasket.setText(context.getResources().getString(R.string.add_to_basket));
				}
			}
		}
		
		/**
		 * Product image
		 */
		if (!StringCheck.isEmptyOrNull(imageUrl))
		{
			// A missing image uses GONE so the row collapses rather than leaving an empty frame.
			Glide.with(context).load(imageUrl).into(holder.ivProduct);
			holder.ivProduct.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivProduct.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getItemCount()
	{
		if (list != null) { return list.size(); }
		else { return 0; }
	}
	
	@Override
	public int getItemViewType(int position) { return position; }
	
	/**
	 * cats adds each category size plus one, and the first block whose running total reaches
	 * adapterPos decides how many to subtract. With catSize [2,3], adapterPos 2 stops at cats 3
	 * and returns 1, and adapterPos 5 passes 3, stops at 7 and returns 3. Positions past every
	 * block, or any position with an empty catSize, return unchanged.
	 */
	private int getRealListPos(int adapterPos)
	{
		int pos = 0;
		int cats = 0;
		
		for (int i = 0; i < catSize.size(); i++)
		{
			cats += catSize.get(i) + 1;
			if (adapterPos <= cats)
			{
				pos = (i + 1);
				return adapterPos - pos;
			}
		}
		
		return adapterPos;
	}
	
	private int findBasketItem(String productName)
	{
		// Returns the first entry whose name exactly equals productName, so entry names must be
		// non-null.
		for (int i = 0; i < basketList.size(); i++)
		{
			if (basketList.get(i).getName().equals(productName))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 *  **************************** Product Holder ********************************
	 */
	class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout rlRoot, rlBasket, rlPay, rlNotAvailable;
		TextView tvBasket, tvPay;
		ImageView ivProduct;
		LinearLayout llBottom;
		TextView tvTitle, tvDescription, tvPrice, tvPoints;
		
		public ProductHolder(View v)
		{
			super(v);
			
			rlRoot = v.findViewById(R.id.rl_root);
			rlBasket = v.findViewById(R.id.rl_basket);
			rlPay = v.findViewById(R.id.rl_pay);
			rlNotAvailable = v.findViewById(R.id.rl_not_available);
			llBottom = v.findViewById(R.id.ll_bottom);
			tvBasket = v.findViewById(R.id.tv_basket);
			tvPay = v.findViewById(R.id.tv_pay);
			ivProduct = v.findViewById(R.id.iv_product);
			tvTitle = v.findViewById(R.id.tv_title);
			tvDescription = v.findViewById(R.id.tv_description);
			tvPrice = v.findViewById(R.id.tv_price);
			tvPoints = v.findViewById(R.id.tv_points);
			
			
			// Only the basket and pay blocks get click listeners; the root does not.
			rlBasket.setOnClickListener(this);
			rlPay.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v)
		{
			int adapterPos;
			
			// A position of -1, given during removal or layout, is ignored; other positions are
			// mapped through getRealListPos before reaching the fragment.
			if ((adapterPos = getAdapterPosition()) >= 0)
			{
				int pos = getRealListPos(adapterPos);
				
				int id = v.getId();
				
				if (id == R.id.rl_basket)
				{
					openAddToBasketDF.openAddToBasketDF(pos);
				}
				else if (id == R.id.rl_pay)
				{
					payNowListener.openProductPayNow(pos);
				}
			}
		}
	}
}
