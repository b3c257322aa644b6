/*
 * Binds tournament rows from a Cursor: bindView reads a Tournament through TournamentMetaData,
 * fills date, time, name, room, buy-in, extra info, number and invite, then picks a light or dark
 * palette by IsAllowed. The palette helpers recolor grouped value texts, title texts and divider
 * lines, and swap the icons. The context button and the row are tagged with the Tournament, and a
 * press on the button passes that Tournament to the Callbacks listener when one was given.
 */
package poker.job.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import poker.job.client.R;
import poker.job.db.TournamentMetaData;
import poker.job.models.Tournament;

public class TournamentsAdapter extends CursorAdapter implements OnClickListener{

	Context mContext = null;
	LayoutInflater mInflater;
	NumberFormat mCurrencyFormat;
	/**
	 * May stay null, in which case onClick does nothing.
	 */
	Callbacks mCallbacks = null;

	public TournamentsAdapter(Context context, Cursor c, Callbacks callbacks) {
		// The true flag turns on automatic requery of the cursor when its data changes.
		super(context, c, true);
		mContext = context;
		// Buy-ins are shown in US dollar format whatever the device locale.
		mCurrencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCallbacks = callbacks;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View resultView = mInflater.inflate(R.layout.item_tournament, null);
		resultView = resultView.findViewById(R.id.item_tournament_root);
		bindView(resultView, context, cursor);
		return resultView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Tournament tournament = TournamentMetaData.getFromCursor(cursor);

		// These lists group views by role so each palette helper can recolor a group in one loop;
		// the short-time label sits with the titles and takes the title color.
		ArrayList<TextView> aValues = new ArrayList<TextView>();
		ArrayList<TextView> aTitles = new ArrayList<TextView>();
		ArrayList<View> aLines = new ArrayList<View>();

		TextView txtDate = (TextView) view.findViewById(R.id.item_tournament_date);
		TextView txtTime = (TextView) view.findViewById(R.id.item_tournament_time);
		TextView txtName = (TextView) view.findViewById(R.id.item_tournament_name);
		TextView txtRoom = (TextView) view.findViewById(R.id.item_tournament_room);
		TextView txtBuyIn = (TextView) view.findViewById(R.id.item_tournament_buyin);
		TextView txtSPInfo = (TextView) view.findViewById(R.id.item_tournament_spinfo);
		TextView txtNumber = (TextView) view.findViewById(R.id.item_tournament_number);
		TextView txtInvite = (TextView) view.findViewById(R.id.item_tournament_invite);

		ImageButton btnContext = (ImageButton) view.findViewById(R.id.item_link_context_button);
		View viewMoreInfo = view.findViewById(R.id.item_tournament_more_info);

		TextView txtTitleName = (TextView) view.findViewById(R.id.item_tournament_title_name);
		TextView txtTitleRoom = (TextView) view.findViewById(R.id.item_tournament_title_room);
		TextView txtTitleBuyIn = (TextView) view.findViewById(R.id.item_tournament_title_buyin);

		TextView txtShortTime = (TextView) view.findViewById(R.id.item_tournament_short_time);

		aLines.add(view.findViewById(R.id.item_tournament_line1));
		aLines.add(view.findViewById(R.id.item_tournament_line2));
		aLines.add(view.findViewById(R.id.item_tournament_line3));


		aValues.add(txtDate);
		aValues.add(txtTime);
		aValues.add(txtName);
		aValues.add(txtRoom);
		aValues.add(txtBuyIn);

		aTitles.add(txtTitleName);
		aTitles.add(txtTitleRoom);
		aTitles.add(txtTitleBuyIn);
		aTitles.add(txtShortTime);

		// Date and time come from the same start instant, shown as day.month and as 24-hour
		// hours:minutes.
		txtDate.setText(DateFormat.format("dd.MM", tournament.Date).toString());
		txtTime.setText(DateFormat.format("HH:mm", tournament.Date).toString());
		txtName.setText(tournament.Name);
		txtRoom.setText(tournament.Room);
		// The buy-in goes through Double.valueOf before currency formatting, so 5.5 shows as
		// $5.50.
		txtBuyIn.setText(mCurrencyFormat.format(Double.valueOf(tournament.BuyIn)));
		txtSPInfo.setText(tournament.SPInfo);
		// The extra-info block shows only for expanded tournaments; GONE otherwise, so it takes no
		// space in the row.
		viewMoreInfo.setVisibility(tournament.IsExpanded ? View.VISIBLE : View.GONE);

		// The short-time label shows when the start is at most 30 minutes, 1,800,000 ms, away: a
		// start in 20 minutes gives 1,200,000 and shows it, one in 45 minutes hides it. A start
		// already past gives a negative difference and also shows it.
		txtShortTime.setVisibility((tournament.Date.getTime() - (new Date()).getTime()) <= TimeUnit.MINUTES.toMillis(30) ? View.VISIBLE : View.GONE);
		txtInvite.setText(tournament.Invite);
		txtNumber.setText(tournament.Number);
		// Both branches set the same views, so a reused row bound to an allowed tournament after a
		// disallowed one, or the reverse, keeps none of the old colors or icons.
		if(tournament.IsAllowed){
			bindIsAllowedView(view, aLines, aValues, aTitles);
		}else{
			bindNotAllowedView(view, aLines, aValues, aTitles);
		}

		btnContext.setOnClickListener(this);
		// The tag lets onClick know which tournament the pressed button belongs to; it is set on
		// every bind because rows are reused.
		btnContext.setTag(tournament);
		view.setTag(tournament);
	}

	/**
	 * Light palette for allowed tournaments: the allowed background, light value, title and line
	 * colors, and the white or plain icon set.
	 */
	private void bindIsAllowedView(View view,ArrayList<View> aLines, ArrayList<TextView> aValues, ArrayList<TextView> aTitles){
		View viewInfo = view.findViewById(R.id.item_tournament_info_container);
		ImageView imgClock = (ImageView) view.findViewById(R.id.item_tournament_clock);
		ImageView imgCalendar = (ImageView) view.findViewById(R.id.item_tournament_calendar);
		ImageView imgName = (ImageView) view.findViewById(R.id.item_tournament_icon_name);
		ImageView imgRoom = (ImageView) view.findViewById(R.id.item_tournament_icon_room);
		ImageView imgBuyIn = (ImageView) view.findViewById(R.id.item_tournament_icon_buyin);
		ImageView imgContext = (ImageView) view.findViewById(R.id.item_tournament_show_context);

		viewInfo.setBackgroundColor(mContext.getResources().getColor(R.color.item_tournament_allowed_background));
		for (TextView txtView : aValues) {
			txtView.setTextColor(mContext.getResources().getColor(R.color.item_tournament_light_value_color));
		}
		for (TextView txtView : aTitles) {
			txtView.setTextColor(mContext.getResources().getColor(R.color.item_tournament_light_title_color));
		}

		for (View line : aLines) {
			line.setBackgroundColor(mContext.getResources().getColor(R.color.item_tournament_light_line_color));
		}

		imgClock.setImageResource(R.drawable.ic_clock_white);
		imgCalendar.setImageResource(R.drawable.ic_calendar_white);
		imgName.setImageResource(R.drawable.ic_tournament_name);
		imgRoom.setImageResource(R.drawable.ic_tournament_room);
		imgBuyIn.setImageResource(R.drawable.ic_tournament_buyin_white);
		imgContext.setImageResource(R.drawable.ic_context_horizontal);
	}

	/**
	 * Dark palette for tournaments that are not allowed, the counterpart of bindIsAllowedView over
	 * the same views with dark colors and dark icons.
	 */
	private void bindNotAllowedView(View view,ArrayList<View> aLines, ArrayList<TextView> aValues, ArrayList<TextView> aTitles){
		View viewInfo = view.findViewById(R.id.item_tournament_info_container);
		ImageView imgClock = (ImageView) view.findViewById(R.id.item_tournament_clock);
		ImageView imgCalendar = (ImageView) view.findViewById(R.id.item_tournament_calendar);
		ImageView imgName = (ImageView) view.findViewById(R.id.item_tournament_icon_name);
		ImageView imgRoom = (ImageView) view.findViewById(R.id.item_tournament_icon_room);
		ImageView imgBuyIn = (ImageView) view.findViewById(R.id.item_tournament_icon_buyin);
		ImageView imgContext = (ImageView) view.findViewById(R.id.item_tournament_show_context);

		viewInfo.setBackgroundColor(mContext.getResources().getColor(R.color.item_tournament_not_allowed_background));
		for (TextView txtView : aValues) {
			txtView.setTextColor(mContext.getResources().getColor(R.color.item_tournament_dark_value_color));
		}
		for (TextView txtView : aTitles) {
			txtView.setTextColor(mContext.getResources().getColor(R.color.item_tournament_dark_title_color));
		}

		for (View line : aLines) {
			line.setBackgroundColor(mContext.getResources().getColor(R.color.item_tournament_dark_line_color));
		}

		imgClock.setImageResource(R.drawable.ic_clock_dark);
		imgCalendar.setImageResource(R.drawable.ic_calendar_dark);
		imgName.setImageResource(R.drawable.ic_tournament_name_dark);
		imgRoom.setImageResource(R.drawable.ic_tournament_room_dark);
		imgBuyIn.setImageResource(R.drawable.ic_tournament_buyin_dark);
		imgContext.setImageResource(R.drawable.ic_context_horizontal_dark);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is the context button, whose tag bindView set to its Tournament, so the
		// cast holds for it.
		if(mCallbacks != null)
			mCallbacks.showItemContextMenu(v, (Tournament) v.getTag());
	}

	/**
	 * Listener passed to the constructor; it receives the pressed button as the anchor and that
	 * row's Tournament.
	 */
	public interface Callbacks{
		void showItemContextMenu(View anchor, Tournament tournament);
	}

}
