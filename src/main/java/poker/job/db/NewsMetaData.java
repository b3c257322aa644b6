/*
 * Describes the news table through its column names, the SQL types used to build its CREATE TABLE
 * statement, and the conversion between a row and a news item. A static block lists the columns in
 * table order and records each column's position. getFromCursor uses that position as the cursor
 * index, so it needs a cursor that returns every column in table order, as SELECT * does.
 */
package poker.job.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import poker.job.models.INewsItem;
import poker.job.models.NewsItem;

public class NewsMetaData implements BaseColumns 
{     
    // tables information
    public static final String TABLE_NAME = "news";
    
    public static final String TITLE = "ns_title";
    public static final String CONTENT = "ns_content";
    public static final String DATE = "ns_date";
    public static final String IS_EXPANDED = "ns_is_expanded";
    
    // helpers    
    static final ArrayList<ColumnInfo> maColumns = new ArrayList<ColumnInfo>();
    /**
     * Maps each column name to its position in maColumns, for example _ID to 0 and IS_EXPANDED to
     * 4.
     */
    static final HashMap<String, Integer> maIndexes = new HashMap<String, Integer>();
    
    // Initialization    
    static
    {
        // The order added here is both the column order of the created table and the source of the
        // indexes.
        maColumns.add(new ColumnInfo(NewsMetaData._ID, " INTEGER PRIMARY KEY AUTOINCREMENT"));
        maColumns.add(new ColumnInfo(NewsMetaData.TITLE, " TEXT"));
        maColumns.add(new ColumnInfo(NewsMetaData.CONTENT, " TEXT"));
        maColumns.add(new ColumnInfo(NewsMetaData.DATE, " INTEGER"));
        maColumns.add(new ColumnInfo(NewsMetaData.IS_EXPANDED, " INTEGER"));
        
       
        int nIndex = 0;
        for (ColumnInfo info : maColumns)
        {
            maIndexes.put(info.Name, nIndex++);
        }
    }
    
    // metadata methods    
    public static String getCreateTableQuery()
    {
        StringBuilder sbResult = new StringBuilder("CREATE TABLE " + TABLE_NAME + " (");
        for (ColumnInfo info : maColumns)
        {
            sbResult.append(info.Name + info.Type + ", ");
        }
        // delete last ', '
        sbResult.deleteCharAt(sbResult.length() - 1); 
        sbResult.deleteCharAt(sbResult.length() - 1); 
        // Gives for example "CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, ns_title
        // TEXT, ..., ns_is_expanded INTEGER) ".
        sbResult.append(") ");
        return sbResult.toString();
    }
    
    public static NewsItem getFromCursor(Cursor cursor)
    {   
        NewsItem news = new NewsItem();
        
        news.Id = cursor.getLong(NewsMetaData.maIndexes.get(NewsMetaData._ID));
        news.Title = cursor.getString(NewsMetaData.maIndexes.get(NewsMetaData.TITLE));
        news.Content = cursor.getString(NewsMetaData.maIndexes.get(NewsMetaData.CONTENT));
        // The date comes back from the epoch milliseconds written by valuesFrom.
        news.Date = new Date(cursor.getLong(NewsMetaData.maIndexes.get(NewsMetaData.DATE)));
        // Any stored value other than 1 reads back as not expanded.
        news.IsExpanded = cursor.getInt(NewsMetaData.maIndexes.get(NewsMetaData.IS_EXPANDED)) == 1;
        
        return news;
    }
    
    public static ContentValues valuesFrom(INewsItem news)
    {
        // No id is put, so on insert the database assigns one through AUTOINCREMENT; the date is
        // stored as epoch milliseconds.
        ContentValues values = new ContentValues();
        values.put(NewsMetaData.TITLE, news.getTitle());
        values.put(NewsMetaData.CONTENT, news.getContent());
        values.put(NewsMetaData.DATE, news.getDate().getTime());
        values.put(NewsMetaData.IS_EXPANDED, news.getIsExpanded() ? 1 : 0);
       
        return values;        
    }
}
