/*
 * Turns the wrapped news array into a list of NewsItem. The constructor runs Deserialize only
 * after maNews and mContext are set, because onProcessJSONObject needs both. The date pattern
 * comes from an app string resource.
 */
package poker.job.server;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import poker.job.client.R;
import poker.job.models.INewsItem;
import poker.job.models.NewsItem;

public class NewsResponse extends Response {
	ArrayList<INewsItem> maNews = null ;
	Context mContext = null;
			
	public NewsResponse(JSONObject json, Context context) {
		super(json,false);
		maNews = new ArrayList<INewsItem>();
		mContext = context;
		Deserialize();
	}
	
	public ArrayList<INewsItem> getNews() {
		return maNews;
	}
	
	@Override
	public void onProcessJSONObject(String sName, int nIndex)
	{
		try {
			if (sName.equals("TOURNAMENTS"))
			{
				JSONArray aNews = maJSONValues.getJSONArray(nIndex);
				
				int nNewsIndex = 0;
				int nCount = aNews.length();
				
				

				// One formatter is built per array and reused for every item.
				SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.news_date_format));
				while(nNewsIndex<nCount)
				{
					// An element that is not an object throws outside the inner try, which ends
					// the whole loop and keeps only the items added so far.
					JSONObject jsonNews = aNews.getJSONObject(nNewsIndex);
					NewsItem newsItem = new NewsItem();
					// An item that lacks header, text or timestamp, or whose timestamp does not
					// parse, is skipped on its own, and the loop still advances.
					try 
					{
						newsItem.Title = jsonNews.getString("header");
						newsItem.Content = jsonNews.getString("text");
						
						
						
						String sDate = jsonNews.getString("timestamp");						
						newsItem.Date = format.parse(sDate) ;
						
						
						maNews.add(newsItem);
						
					} 
					catch (JSONException e) {}
					catch (ParseException e) {}
					 nNewsIndex++;
				}
				
			}
			else
			{
				super.onProcessJSONObject(sName, nIndex);
			}
		} catch (JSONException e) {
		}
		
		

	}
}
