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
				JSONArray aTournaments = maJSONValues.getJSONArray(nIndex);
				
				int nIndex1 = 0;
				int nCount = aTournaments.length();
				
				

				SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.news_date_format));
				while(nIndex1<nCount)
				{
					JSONObject jsontournament = aTournaments.getJSONObject(nIndex1);
					NewsItem newsItem = new NewsItem();
					try 
					{
						newsItem.Title = jsontournament.getString("header");
						newsItem.Content = jsontournament.getString("text");
						
						
						
						String sDate = jsontournament.getString("timestamp");						
						newsItem.Date = format.parse(sDate) ;
						
						
						maNews.add(newsItem);
						
					} 
					catch (JSONException e) {}
					catch (ParseException e) {}
					 nIndex1++;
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
