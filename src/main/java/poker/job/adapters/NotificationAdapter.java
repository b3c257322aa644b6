/*
 * Binds news rows from a Cursor into a layout with a title, a formatted date, a shared icon and
 * either the full or the cut content text. newView inflates a row, sets the icon given to the
 * constructor and hands off to bindView, which takes the row's item from getItem(Cursor), fills
 * the row and tags it with that item.
 */
package poker.job.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import poker.job.client.R;
import poker.job.models.INewsItem;

public class NotificationAdapter extends CursorAdapter {

	LayoutInflater mInflater;
	int mIconRes;
	String msDateFormat;

	public NotificationAdapter(Context context, Cursor c, int iconRes) {
		// The false flag turns off automatic requery, so the cursor is not re-read when its
		// content changes.
		super(context,c ,false);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIconRes = iconRes;
		msDateFormat = context.getString(R.string.news_date_format);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View resultView = mInflater.inflate(R.layout.item_notification, null);
		resultView = resultView.findViewById(R.id.item_notification_root);

		ImageView viewImage = (ImageView) resultView.findViewById(R.id.item_notification_icon);
		// The icon is the same for every row, so it is set once when the row is created and not in
		// bindView.
		viewImage.setImageResource(mIconRes);

		bindView(resultView, context, cursor);
		return resultView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		INewsItem item = getItem(cursor);


		TextView txtContent = (TextView)view.findViewById(R.id.item_note_content);
		TextView txtCutContent = (TextView)view.findViewById(R.id.item_note_cut_content);

		((TextView)view.findViewById(R.id.item_note_title)).setText(item.getTitle());
		((TextView)view.findViewById(R.id.item_note_date)).setText(DateFormat.format(msDateFormat, item.getDate()).toString());

		// An expanded item shows the full text view and hides the context image; a collapsed one
		// shows the cut text view, fed the same content, together with the image.
		if(item.getIsExpanded()){
			txtCutContent.setVisibility(View.GONE);
			txtContent.setVisibility(View.VISIBLE);
			txtContent.setText(item.getContent());
			view.findViewById(R.id.item_note_context_image).setVisibility(View.GONE);
		}else{
			txtContent.setVisibility(View.GONE);
			txtCutContent.setVisibility(View.VISIBLE);
			txtCutContent.setText(item.getContent());
			view.findViewById(R.id.item_note_context_image).setVisibility(View.VISIBLE);
		}
		view.setTag(item);
	}

	public INewsItem getItem(Cursor cur){
		return null;
	}
}
