/*
 * Handles reads and writes for the tournament, rating and news tables through one DBHelper, which
 * is created on first use and kept in a static field shared by all instances. getTournaments(int),
 * getRatings and getNews return raw Cursors that the caller must close. The two notification
 * queries turn rows into Tournament objects through TournamentMetaData.getFromCursor and close
 * their cursors themselves. Column names and row conversion come from the metadata classes, so the
 * queries stay tied to the schema those classes build.
 */
package poker.job.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import poker.job.models.INewsItem;
import poker.job.models.NewsItem;
import poker.job.models.RatingItem;
import poker.job.models.RatingPeriodType;
import poker.job.models.Tournament;
import poker.job.models.TournamentsNotificationMode;

public class DBProvider 
{
    private Context mContext = null;
    
    /**
     * Static, so every DBProvider shares one helper, built with the Context of the first call that
     * needed it.
     */
    private static DBHelper mHelper = null;
    
    public DBProvider(Context context) 
    {
        mContext = context;
    }
    
    protected SQLiteDatabase getReadDB()
    {
        return getHelper(mContext).getReadableDatabase();
    }
    
    protected SQLiteDatabase getWriteDB()
    {
        return getHelper(mContext).getWritableDatabase();
    }
    
    /**
     * Later calls return the existing helper and ignore the context they pass.
     */
    public static DBHelper getHelper(Context context)
    {
        if (mHelper == null)
        {
            mHelper = new DBHelper(context);
        }
        
        return mHelper;
    }
    
    /**
     * Returns this week's tournaments that start now or later, ordered by start time. Now is taken
     * in epoch milliseconds, the same unit valuesFrom stores in DATE.
     */
    public Cursor getTournaments(int weekNumber)
    {
        return getReadDB().rawQuery("SELECT * FROM " + TournamentMetaData.TABLE_NAME + " WHERE " 
                    + TournamentMetaData.WEEK_NUMBER + "=" + weekNumber 
                    + " AND " + TournamentMetaData.DATE + ">=" + new Date().getTime()
                    + " ORDER BY t_date", null);
    }
    
    public void insertTournament(Tournament tournament)
    {
        getWriteDB().insert(TournamentMetaData.TABLE_NAME, null, TournamentMetaData.valuesFrom(tournament));
    }
    
    /**
     * Removes only rows whose week number equals weekNumber; the no-argument overload below clears
     * the whole table.
     */
    public void deleteTournaments(int weekNumber)
    {
        getWriteDB().delete(TournamentMetaData.TABLE_NAME, TournamentMetaData.WEEK_NUMBER + "=" + weekNumber, null);
    }
    
    public void deleteTournaments()
    {
        getWriteDB().delete(TournamentMetaData.TABLE_NAME, null, null);
    }
    
    /**
     * Writes only the expanded flag of the row whose id equals tournament.Id. It is stored as the
     * text "1" or "0" to match the TEXT column, and other fields are left as they are.
     */
    public void updateTournament(Tournament tournament)
    {
        ContentValues values = new ContentValues();
        values.put(TournamentMetaData.IS_EXPANDED, (tournament.IsExpanded ? "1" : "0"));
        getWriteDB().update(TournamentMetaData.TABLE_NAME, values, TournamentMetaData._ID + "=" + tournament.Id, null);
    }
    
    /* Ratings */
    
    public Cursor getRatings(RatingPeriodType periodType, String sFilter)
    {
        StringBuilder sbWhere = new StringBuilder();
        String[] args = null;
        // The period condition is always applied, using the enum's Value, as
        // RatingItemMetaData.valuesFrom stores it.
        sbWhere.append(" WHERE " + RatingItemMetaData.PERIOD + "=" + periodType.Value);
        // sFilter must not be null. Filters shorter than three characters are ignored, and every
        // rating of the period is returned.
        if (sFilter.length() >= 3)
        {
            sbWhere.append(" AND " + RatingItemMetaData.NICK + " like ?");
            // The filter is bound as a parameter and wrapped in % so it matches anywhere in the
            // nick; for example "ace" matches "spaceman".
            args = new String[] { "%" + sFilter + "%" };
        }        
        
        // args stays null when no filter applies, so the query then has no placeholders; rows come
        // back in rating position order.
        return getReadDB().rawQuery("SELECT * FROM " + RatingItemMetaData.TABLE_NAME + sbWhere.toString() + " ORDER BY " +
                RatingItemMetaData.POSITION, args);
    }
    
    public void insertRatingItem(RatingItem item)
    {
        getWriteDB().insert(RatingItemMetaData.TABLE_NAME, null, RatingItemMetaData.valuesFrom(item));
    }
    
    /**
     * Clears only the rows of the given period.
     */
    public void deleteRaitings(RatingPeriodType periodType)
    {
        getWriteDB().delete(RatingItemMetaData.TABLE_NAME, RatingItemMetaData.PERIOD + "=" + periodType.Value, null);
    }
    
    /* News */
    public Cursor getNews()
    {
        // Returns every news row with no ordering clause; the caller closes the cursor.
        return getReadDB().rawQuery("SELECT * FROM " + NewsMetaData.TABLE_NAME, null);
    }
    
    public void deleteNews()
    {
        getWriteDB().delete(NewsMetaData.TABLE_NAME, null, null);
    }
    
    public void insertNews(INewsItem news)
    {
        getWriteDB().insert(NewsMetaData.TABLE_NAME, null, NewsMetaData.valuesFrom(news));
    }
    
    public void updateNews(NewsItem nsItem)
    {
        ContentValues values = new ContentValues();
        // Stored as the integer 1 or 0, unlike tournaments, to match the INTEGER column and the ==
        // 1 test in NewsMetaData.getFromCursor.
        values.put(NewsMetaData.IS_EXPANDED, (nsItem.IsExpanded ? 1 : 0));
        getWriteDB().update(NewsMetaData.TABLE_NAME, values, NewsMetaData._ID + "=" + nsItem.Id, null);
    }
    /* EOF News */
    
    /* Notifications */
    SimpleDateFormat mSimpleFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
   
    /**
     * Collects tournaments whose DATE_DAY matches date and that start now or later, ordered by
     * start time. date is bound through LIKE, so a value without % or _ must match the stored day
     * string in full.
     */
    public ArrayList<Tournament> getTournaments(String date)
    {
        ArrayList<Tournament> result = new ArrayList<Tournament>();
        
        Cursor cursor = getReadDB().rawQuery("SELECT * FROM " + TournamentMetaData.TABLE_NAME + " WHERE " + TournamentMetaData.DATE_DAY + " LIKE ? AND " + TournamentMetaData.DATE + ">=" + new Date().getTime() + " ORDER BY " + TournamentMetaData.DATE, new String[] { date });
        // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst())
        {
            do
            {
                result.add(TournamentMetaData.getFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        
        return result;
    }
    
    /**
     * Like the overload above, but it also keeps only tournaments that start within interval
     * milliseconds from now; for example, interval 3600000 keeps those starting in the next hour.
     * Mode None returns an empty list without opening the database. IsAllowed adds a test for rows
     * whose allowed flag is "1".
     */
    public ArrayList<Tournament> getTournaments(String date, long interval, TournamentsNotificationMode mode)
    {
        ArrayList<Tournament> result = new ArrayList<Tournament>();
        
        if (mode != TournamentsNotificationMode.None)
        {
            Cursor cursor = getReadDB().rawQuery(new StringBuilder("SELECT * FROM " + TournamentMetaData.TABLE_NAME + " WHERE ")
                    .append(TournamentMetaData.DATE_DAY).append(" LIKE ?")
                    .append(" AND ").append(TournamentMetaData.DATE).append(">=").append(new Date().getTime())
                    .append(" AND ").append(TournamentMetaData.DATE).append("<=").append(String.valueOf(new Date().getTime() + interval))
                    .append((mode == TournamentsNotificationMode.IsAllowed) ? " AND " + TournamentMetaData.IS_ALLOWED + " LIKE '1'" : "")
                    .append(" ORDER BY ").append(TournamentMetaData.DATE).toString(), new String[] { date });
            
            if (cursor.moveToFirst())
            {
                do
                {
                    result.add(TournamentMetaData.getFromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        
        return result;
    }
    /* EOF Notifications */   
}
