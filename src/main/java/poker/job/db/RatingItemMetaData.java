/*
 * Describes the ratings table through its column names, the SQL types used for its CREATE TABLE
 * statement, and the conversion between a row and a RatingItem. A static block fixes the column
 * order and maps each name to its position. getFromCursor reads by those positions, so it needs a
 * cursor with every column in table order, as SELECT * in DBProvider gives.
 */
package poker.job.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;

import poker.job.models.ProfileStatus;
import poker.job.models.RatingItem;
import poker.job.models.RatingPeriodType;

public class RatingItemMetaData implements BaseColumns 
{     
    // tables information
    public static final String TABLE_NAME = "ratings";
    
    public static final String NICK = "r_nick";
    public static final String POSITION = "r_position";
    public static final String POINTS = "r_points";
    public static final String USER_ID = "r_user_id";
    public static final String STATUS = "r_status";
    public static final String PERIOD = "r_period";
    
    // helpers    
    static final ArrayList<ColumnInfo> maColumns = new ArrayList<ColumnInfo>();
    /**
     * Maps each column name to its position in maColumns, which getFromCursor uses as the cursor
     * index.
     */
    static final HashMap<String, Integer> maIndexes = new HashMap<String, Integer>();
    
    // Initialization    
    static
    {
        maColumns.add(new ColumnInfo(RatingItemMetaData._ID, " INTEGER PRIMARY KEY AUTOINCREMENT"));
        maColumns.add(new ColumnInfo(RatingItemMetaData.NICK, " TEXT"));
        maColumns.add(new ColumnInfo(RatingItemMetaData.POSITION, " INTEGER"));
        maColumns.add(new ColumnInfo(RatingItemMetaData.POINTS, " INTEGER"));
        // STATUS is added before USER_ID, so their indexes are 4 and 5. The table order follows
        // these calls, not the order the constants are declared in.
        maColumns.add(new ColumnInfo(RatingItemMetaData.STATUS, " INTEGER"));
        maColumns.add(new ColumnInfo(RatingItemMetaData.USER_ID, " INTEGER"));
        maColumns.add(new ColumnInfo(RatingItemMetaData.PERIOD, " INTEGER"));
        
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
        // Gives for example "CREATE TABLE ratings (_id INTEGER PRIMARY KEY AUTOINCREMENT, r_nick
        // TEXT, ..., r_period INTEGER) ".
        sbResult.append(") ");
        return sbResult.toString();
    }
    
    public static RatingItem getFromCursor(Cursor cursor)
    {   
        RatingItem ratingItem = new RatingItem();
        
        ratingItem.Id = cursor.getLong(RatingItemMetaData.maIndexes.get(RatingItemMetaData._ID));
        ratingItem.Nick = cursor.getString(RatingItemMetaData.maIndexes.get(RatingItemMetaData.NICK));
        ratingItem.Position = cursor.getInt(RatingItemMetaData.maIndexes.get(RatingItemMetaData.POSITION));
        ratingItem.Points = cursor.getInt(RatingItemMetaData.maIndexes.get(RatingItemMetaData.POINTS));
        // Status and period are read back by ordinal through values(), while valuesFrom writes
        // their Value field. A round trip gives the same constant only while each Value equals
        // that constant's ordinal.
        ratingItem.Status = ProfileStatus.values()[cursor.getInt(RatingItemMetaData.maIndexes.get(RatingItemMetaData.STATUS))];
        ratingItem.Period = RatingPeriodType.values()[cursor.getInt(RatingItemMetaData.maIndexes.get(RatingItemMetaData.PERIOD))];
        
        return ratingItem;
    }
    
    public static ContentValues valuesFrom(RatingItem item)
    {
        // Neither _ID nor USER_ID is written: _ID comes from AUTOINCREMENT, and USER_ID is left
        // unset on insert and not read back.
        ContentValues values = new ContentValues();
        values.put(RatingItemMetaData.NICK, item.Nick);
        values.put(RatingItemMetaData.POSITION, item.Position);
        values.put(RatingItemMetaData.POINTS, item.Points);
        values.put(RatingItemMetaData.STATUS, item.Status.Value);
        values.put(RatingItemMetaData.PERIOD, item.Period.Value);
       
        return values;        
    }
}
