/*
 * Binds leaderboard rows from a Cursor: each row is read into a RatingItem through
 * RatingItemMetaData, its status is mapped to a title and icon by ProfileStatusHelper, and the
 * nick, points, position and status fill the item_rating layout. newView inflates the row and then
 * runs bindView on it.
 */
package poker.job.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import poker.job.client.R;
import poker.job.db.RatingItemMetaData;
import poker.job.models.ProfileStatusHelper;
import poker.job.models.ProfileStatusInfo;
import poker.job.models.RatingItem;

public class RatingsAdapter extends CursorAdapter {

	Context mContext = null;
	LayoutInflater mInflater;
	Resources mResources;

	public RatingsAdapter(Context context, Cursor c) {
		// The true flag turns on automatic requery when the cursor's data changes.
		super(context, c, true);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResources = mContext.getResources();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View resultView = mInflater.inflate(R.layout.item_rating, null);
		resultView = resultView.findViewById(R.id.item_rating_root);
		bindView(resultView, context, cursor);
		return resultView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RatingItem ratingItem = RatingItemMetaData.getFromCursor(cursor);
		ProfileStatusInfo statusInfo = ProfileStatusHelper.getInfo(ratingItem.Status);

		TextView txtNick = (TextView) view.findViewById(R.id.item_rating_nick);
		TextView txtStatus = (TextView) view.findViewById(R.id.item_rating_status);
		TextView txtRating = (TextView) view.findViewById(R.id.item_rating_value);
		TextView txtPosition = (TextView) view.findViewById(R.id.item_rating_position);
		ImageView imgStatus = (ImageView) view.findViewById(R.id.item_rating_status_image);

		// Nicks of up to seven characters use the normal text size and longer ones the long-nick
		// size: "shark" (5) gets the first, "pokerface" (9) the second. getDimensionPixelSize
		// already returns pixels, which is why the size is applied in COMPLEX_UNIT_PX below.
		float fSize = mResources.getDimensionPixelSize(ratingItem.Nick.length() <= 7 ? R.dimen.item_rating_nick_textSize : R.dimen.item_rating_long_nick_textSize);

		txtNick.setText(ratingItem.Nick);
		txtRating.setText(String.valueOf(ratingItem.Points));
		// Positions get a trailing dot, so 3 shows as "3.".
		txtPosition.setText(ratingItem.Position + ".");
		txtStatus.setText(statusInfo.Title);
		imgStatus.setImageResource(statusInfo.ImageRes);
		txtNick.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
		view.setTag(ratingItem);
	}
}
