/*
 * Shows the user's cards of one loyalty program in two horizontal RecyclerViews, a main list and a
 * bottom list, both built on the same loyaltyCards list so that notifying both adapters keeps them
 * in step. newInstance supplies the program id and the points; onViewCreated binds the host
 * activity as its listener interfaces, reads the bearer token and device id from shared
 * preferences, builds both adapters and then starts a GET for the cards. Deleting goes through a
 * confirmation dialog, then a DELETE request, then removal from the list. Network callbacks check
 * isFragmentActive before touching views, and scrolling the main list moves the bottom list.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.CloseCardsFragActivity;
import com.syverio.elinuprewards.interfaces.SnackBarIF;
import com.syverio.elinuprewards.models.new_models.LoyaltyCardForShowForeign;
import com.syverio.elinuprewards.models.new_models.MultiLanguageName;
import com.syverio.elinuprewards.recyclerViewAdapter.HorizontalCardsAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.HorizontalCardsMainAdapter;
import com.syverio.elinuprewards.retrofit.NewApiDELETE;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowLoyaltyCardFragment extends Fragment implements HorizontalCardsAdapter.OnCardClick,
		HorizontalCardsMainAdapter.HorizontalCardsMainAdapterListener

{
	public static final String TAG = "TEST.ShowLoyCardFrag";
	private boolean isForeignLoyalty;

	private HorizontalCardsMainAdapter mainAdapter;
	private HorizontalCardsAdapter adapter;
	private ArrayList<LoyaltyCardForShowForeign> loyaltyCards;
	private RecyclerView rvMain;
	private RecyclerView rvBottom;
	private AddCardListener addCardListener;
	private CloseCardsFragActivity closeAct;
	private SnackBarIF snackBarIF;

	private CircleProgressBar circleProgressBar;

	/**
	 * When the fragment is built through newInstance this is false; it is passed to both adapters
	 * when they are created.
	 */
	private boolean offlineMode = false;
	private String userPoints;

	/**
	 * Holds the "con" argument. Only "new_instance" makes onCreate read the program arguments and
	 * onViewCreated bind addCardListener. onViewCreated calls equalsIgnoreCase on it, so the
	 * fragment must be created with a "con" argument, as newInstance does.
	 */
	private String constructor;
	private String loyaltyID;
	private String loyaltyName;
	private String loyaltyLogo;

	private String accessTB;
	private String xDeviceID;
	private String locale;

	/**
	 * Skips the reload on the first onResume, because onViewCreated has just started a fetch.
	 * onDestroyView sets it back, so a rebuilt view also skips its first resume.
	 */
	private boolean firstOnResume = true;
	/**
	 * Cleared in onPause and onDestroyView and set again in onResume; a callback that arrives
	 * while it is false returns before touching any view.
	 */
	private volatile boolean fragmentActive = true;

	public ShowLoyaltyCardFragment()
	{
	}

	/**
	 * umbrellaUD becomes loyaltyID, which is used both as the GET parameter and as the value
	 * passed to addCard; points goes to the main adapter.
	 */
	public static ShowLoyaltyCardFragment newInstance(String points, String umbrellaUD,
	                                                  String loyaltyName, boolean isForeign)
	{
		ShowLoyaltyCardFragment fragment = new ShowLoyaltyCardFragment();
		Bundle args = new Bundle();
		args.putString("con", "new_instance");
		args.putString("points", points);
		args.putString("umbrella_id", umbrellaUD);
		args.putString("loyalty_name", loyaltyName);
		args.putBoolean("foreign", isForeign);
		args.putBoolean("offline_mode", false);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			constructor = getArguments().getString("con");
			offlineMode = getArguments().getBoolean("offline_mode");

			if(constructor.equalsIgnoreCase("new_instance")){
				loyaltyID = getArguments().getString("umbrella_id");
				loyaltyName = getArguments().getString("loyalty_name");
				isForeignLoyalty = getArguments().getBoolean("foreign");
				userPoints = getArguments().getString("points");
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_show_loyalty_card, container, false);

		rvMain = view.findViewById(R.id.rv_main);
		rvBottom = view.findViewById(R.id.rv_cards);
		circleProgressBar = view.findViewById(R.id.progress_bar);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Log.d(TAG, "onViewCreated: ");
		// The host activity is cast to each listener interface, so it must implement
		// CloseCardsFragActivity and SnackBarIF, and also AddCardListener when con is
		// "new_instance"; otherwise these casts throw ClassCastException.
		closeAct = (CloseCardsFragActivity) getActivity();
		snackBarIF = (SnackBarIF) getActivity();

		if (constructor.equalsIgnoreCase("new_instance"))
		{
			addCardListener = (AddCardListener) getActivity();
		}
		initListeners();

		SharedPreferences sharedPreferencesUser = getActivity()
				.getSharedPreferences("com.elin", Context.MODE_PRIVATE);
		// The header is the stored login token with a "Bearer " prefix. It and the device id are
		// read once each time the view is created and are reused by every request.
		accessTB = "Bearer " + sharedPreferencesUser.getString("login_token",
				"");
		xDeviceID = sharedPreferencesUser.getString("x_device_id", "");

		// The language code of the default locale, such as "en", sent with each request.
		locale = Locale.getDefault().getLanguage();
		// Both adapters are handed this instance, and getLoyaltyCards and removeLoyaltyCard change
		// it in place rather than replacing it, so it must exist before the adapters are built.
		loyaltyCards = new ArrayList<>();

		// The adapters are created before the fetch so that its asynchronous response has adapters
		// to notify.
		setMainRecycler();
		setRecycler();
		getLoyaltyCards();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		fragmentActive = true;

		if(!firstOnResume){
			getLoyaltyCards();
		}

		firstOnResume = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The spinner is hidden here because a response that arrives while paused returns early
		// and would never hide it.
		circleProgressBar.setVisibility(View.INVISIBLE);
		fragmentActive = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		fragmentActive = false;
		firstOnResume = true;
	}

	/**
	 * Fetches the cards of loyaltyID and rebuilds loyaltyCards from the "data" array. For each
	 * item it reads the card id, number and type, and from "loyalty_program" it reads the program
	 * id, the multilingual name (parsed with Gson into MultiLanguageName), the logo and the
	 * foreign flag. Both adapters are then notified.
	 */
	private void getLoyaltyCards()
	{
		circleProgressBar.setVisibility(View.VISIBLE);

		NewApiGET api = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

		String appToken = App.getXAppToken();
		String contentType = "application/json";
		String responseType = "application/json";

		Call<JsonObject> caller = api.getLoyaltyCardsFromOneLoyalty(appToken,
				locale,
				accessTB,
				xDeviceID,
				contentType,
				responseType,
				loyaltyID);
		caller.enqueue(new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (!isFragmentActive())
				{     // nullify way
					return;
				}

				circleProgressBar.setVisibility(View.INVISIBLE);
				if (response.isSuccessful())
				{

					JsonObject jsonObject = response.body();
					try
					{
						// Any missing or mistyped key throws JSONException and stops the loop, and
						// the error is logged and reported. This includes "data", "loyalty_program",
						// "name", the ids, "logo" and "foreign".
						JSONObject responseJSONObject = new JSONObject(jsonObject.toString());
						JSONArray data = responseJSONObject.getJSONArray("data");

						Gson gson = new GsonBuilder().create();

						// The list is rebuilt from scratch on every response so that repeated loads
						// do not duplicate cards.
						loyaltyCards.clear();

						for (int i = 0; i < data.length(); i++)
						{
							JSONObject userUmbrellaCard = data.getJSONObject(i);
							JSONObject loyaltyProgram = userUmbrellaCard.getJSONObject("loyalty_program");
							JSONObject name = loyaltyProgram.getJSONObject("name");
							int cardID = userUmbrellaCard.getInt("loyalty_card_id");
							String cardNumber = userUmbrellaCard.getString("card_number");
							String cardType = userUmbrellaCard.getString("card_type");
							int loyaltyProgramID = loyaltyProgram.getInt("loyalty_program_id");
							MultiLanguageName loyaltyName = gson.fromJson(name.toString(), MultiLanguageName.class);
							String loyaltyLogo = loyaltyProgram.getString("logo");
							boolean isForeign = loyaltyProgram.getBoolean("foreign");
							Log.d(TAG, "onResponse: cardID: "+cardID);
							loyaltyCards.add(new LoyaltyCardForShowForeign(cardID, cardNumber, cardType,
									loyaltyProgramID, loyaltyName, loyaltyLogo, isForeign));
						}
						mainAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();

					}
					catch (JSONException exc)
					{
						Log.e(TAG, "onResponse: JSONExc: "+exc.getMessage());
						// After a parse error the list holds the cards added before the failing
						// item, so both adapters are still notified to show that partial list.
						mainAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						showSnackBar(getString(R.string.sgw));
					}
				}
				else
				{
					Log.e(TAG, "getLoyaltyCards, onResponse: unsuccessful:");

					try
					{
						// The error body is parsed as JSON and its "message" text is shown; a body
						// that is not JSON or has no "message" shows the generic text instead.
						JSONObject body = new JSONObject(response.errorBody().string());
						String message = body.getString("message");
						showSnackBar(message);
					}
					catch (JSONException exc)
					{
						Log.e(TAG, "getLoyaltyCards, onResponse: JSONExc: " + exc.getMessage());
						showSnackBar(getString(R.string.sgw));
					}
					catch (IOException exc)
					{
						Log.e(TAG, "getLoyaltyCards, onResponse: IOExc: " + exc.getMessage());
						showSnackBar(getString(R.string.sgw));
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				Log.e(TAG, "getLoyaltyCards, onFailure: " + t.getMessage());
				// The failure is logged even when the fragment is inactive; only the view updates
				// are skipped.
				if (!isFragmentActive())
				{     // nullify way
					return;
				}

				circleProgressBar.setVisibility(View.INVISIBLE);
				String networkError = getString(R.string.network_error);
				showSnackBar(networkError);
			}
		});
	}

	private void initListeners()
	{
		rvMain.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Acting only on idle makes the bottom list follow once per scroll gesture rather
				// than on every scroll frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					// scrolling has stopped
					int position = ((LinearLayoutManager) rvMain.getLayoutManager()).findLastVisibleItemPosition();
					// findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
					// nothing is visible, for example with an empty list, and this check skips
					// that case.
					if (position >= 0)
					{
						// scroll bottom selection cards recycler
						rvBottom.smoothScrollToPosition(position);
					}
				}

			}
		});
	}

	/**
	 * Turns a zero-based index into a one-based label: index 0 gives "1. " and index 4 gives "5.
	 * ". The addition runs before the string concatenation because + is evaluated left to right.
	 */
	public static String getCardRank(int index)
	{
		return index + 1 + ". ";
	}

	private void setMainRecycler()
	{
		mainAdapter = new HorizontalCardsMainAdapter(getActivity(),
				this, loyaltyCards, offlineMode, userPoints);
		rvMain.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));
		rvMain.setAdapter(mainAdapter);
	}

	private void setRecycler()
	{
		adapter = new HorizontalCardsAdapter(getActivity(), this, loyaltyCards,
				offlineMode);
		rvBottom.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));
		rvBottom.setAdapter(adapter);
	}

	/**
	 * Only the positive button starts removeLoyaltyCard with the given position; either button
	 * dismisses the dialog.
	 */
	private void removeCardDialog(String cardName, int cardPosition)
	{
		new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.areusure))
				.content(getString(R.string.delete_this_card))
				.positiveText(getString(R.string.confirm_text))
				.negativeText(getString(R.string.cancel))
				.positiveColor(ContextCompat.getColor(getActivity(), R.color.heavy_grey))
				.negativeColor(ContextCompat.getColor(getActivity(), R.color.dim_gray))
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						circleProgressBar.setVisibility(View.VISIBLE);
						removeLoyaltyCard(cardPosition);
						dialog.dismiss();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The card id is read from loyaltyCards when the request starts, and on success the same index
	 * is removed from the list. The list must therefore keep its order until the response arrives.
	 */
	private void removeLoyaltyCard(final int cardPosition){
		circleProgressBar.setVisibility(View.VISIBLE);

		NewApiDELETE api = RetrofitGenerator.getRetrofit().create(NewApiDELETE.class);

		int cardID = loyaltyCards.get(cardPosition).getCardID();
		// Retrofit resolves the relative path against the base URL, so card id 42 gives
		// ".../v1/mob/me/loyalty-cards/42".
		String url = "mob/me/loyalty-cards/{x}"
				.replace("{x}", String.valueOf(cardID));

		String appToken = App.getXAppToken();
		String responseType = "application/json";
		String contentType = "application/json";

		Call<JsonObject> caller = api.deleteLoyaltyCard(url,
				appToken,
				locale,
				accessTB,
				xDeviceID,
				responseType,
				contentType);
		caller.enqueue(new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (!isFragmentActive())
				{     // nullify way
					return;
				}

				circleProgressBar.setVisibility(View.INVISIBLE);
				if (response.isSuccessful())
				{
					String cardRemoved = getString(R.string.card_is_removed);
					showSnackBar(cardRemoved);
					loyaltyCards.remove(cardPosition);
					// Deleting the last card closes the host screen through closeAct with the
					// "show_loyalty_card_frag" key, instead of showing an empty list.
					if(loyaltyCards.size() == 0){
						closeAct.closeCardsFragActivity("show_loyalty_card_frag");
					}else{
						mainAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}

				}
				else
				{
					Log.e(TAG, "removeLoyaltyCard, onResponse: unsuccessful:");

					try
					{
						JSONObject body = new JSONObject(response.errorBody().string());
						String message = body.getString("message");
						Log.e(TAG, "removeLoyaltyCard, onResponse: unsuccessful: message: " + message);
						showSnackBar(message);
					}
					catch (JSONException exc)
					{
						Log.e(TAG, "removeLoyaltyCard, onResponse unsuccessful: JSONExc: "+exc.getMessage());
						showSnackBar(getString(R.string.sgw));
					}
					catch (IOException exc)
					{
						Log.e(TAG, "removeLoyaltyCard, onResponse unsuccessful: IOExc: "+exc.getMessage());
						showSnackBar(getString(R.string.sgw));
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				Log.e(TAG, "removeLoyaltyCard, onFailure: " + t.getMessage());
				if (!isFragmentActive())
				{     // nullify way
					return;
				}

				circleProgressBar.setVisibility(View.INVISIBLE);
				String networkError = getString(R.string.network_error);
				showSnackBar(networkError);
			}
		});
	}

	private void showSnackBar(String message)
	{
		snackBarIF.showSnackBar(message);
	}

	/**
	 * Both parts are needed: getActivity() is null once the fragment is detached, and
	 * fragmentActive is false after onPause or onDestroyView.
	 */
	private boolean isFragmentActive()
	{
		return (getActivity() != null) && fragmentActive;
	}

	@Override
	public void onCardClicked(int position)
	{
		Log.d(TAG, "onCardClicked: ");
		// The bottom list jumps at once while the main list scrolls smoothly. When the main list
		// stops, its idle listener scrolls the bottom list to the main list's last visible
		// position.
		rvBottom.scrollToPosition(position);
		rvMain.smoothScrollToPosition(position);
	}

	@Override
	public void onAddCardListener(int position)
	{
		// addCardListener is set only when con is "new_instance", which newInstance always sets.
		addCardListener.addCard(loyaltyID);
	}

	@Override
	public void onDeleteCardListener(String cardName, int position)
	{
		removeCardDialog(cardName, position);
	}

	@Override
	public void onCloseListener()
	{
		// Closing is handled as a back press on the host activity and does nothing once the
		// fragment is detached.
		if(getActivity() != null){
			getActivity().onBackPressed();
		}
	}

	// Interface----------------------------------------------------------------------------------------------------------
	public interface AddCardListener
	{
		/**
		 * Implemented by the host activity, which receives the program id that came in through the
		 * arguments.
		 */
		void addCard(String umbrellaID);
	}
}
