/*
 * Describes the tournaments table through its column names, the SQL types used for its CREATE
 * TABLE statement, and the conversion between a row and a Tournament. A static block fixes the
 * column order and maps each name to its position, which getFromCursor uses as the cursor index.
 * The IS_ALLOWED and IS_EXPANDED flags are stored as the text "1" or "0". DATE holds epoch
 * milliseconds for DBProvider's time range tests, and DATE_DAY holds a day string that DBProvider
 * matches with LIKE.
 */
package poker.job.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import poker.job.models.Tournament;

public class TournamentMetaData implements BaseColumns 
{     
    // tables information
    public static final String TABLE_NAME = "tournaments";
    
    public static final String NAME = "t_name";
    public static final String ROOM = "t_room";
    public static final String BUYIN = "t_buy_in";
    public static final String SP_INFO = "t_sp_info";
    public static final String IS_ALLOWED = "t_is_allowed";
    public static final String NUMBER = "t_number";
    public static final String PJ_ID = "t_pj_id";
    public static final String INVITE = "t_invite";
    public static final String WEEK_NUMBER = "t_week_number";
    public static final String DATE = "t_date";
    public static final String IS_EXPANDED = "t_is_expanded";
    public static final String DATE_DAY = "t_date_day";
    /**
     * A SimpleDateFormat-style pattern for day strings; this class stores DateDay as given and
     * does not apply the pattern itself.
     */
    public static final String DATE_DAY_FORMAT = "yyyy-MM-dd";
    
    // helpers    
    static final ArrayList<ColumnInfo> maColumns = new ArrayList<ColumnInfo>();
    /**
     * Maps each column name to its position in maColumns, for example _ID to 0 and DATE_DAY to 12.
     */
    static final HashMap<String, Integer> maIndexes = new HashMap<String, Integer>();
    
    // Initialization    
    static
    {
        // The order added here is both the column order of the created table and the source of the
        // indexes.
        maColumns.add(new ColumnInfo(TournamentMetaData._ID, " INTEGER PRIMARY KEY AUTOINCREMENT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.NAME, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.ROOM, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.BUYIN, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.SP_INFO, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.IS_ALLOWED, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.NUMBER, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.PJ_ID, " INTEGER"));        
        maColumns.add(new ColumnInfo(TournamentMetaData.INVITE, " TEXT"));        
        maColumns.add(new ColumnInfo(TournamentMetaData.WEEK_NUMBER, " INTEGER"));
        maColumns.add(new ColumnInfo(TournamentMetaData.DATE, " INTEGER"));
        maColumns.add(new ColumnInfo(TournamentMetaData.IS_EXPANDED, " TEXT"));
        maColumns.add(new ColumnInfo(TournamentMetaData.DATE_DAY, " TEXT"));
        
        int nIndex = 0;
        for (ColumnInfo info : maColumns)
        {
            maIndexes.put(info.Name, nIndex++);
        }
    }
    
    // metadata methods    
    public static ArrayList<ColumnInfo> getColumns()
    {
        // Returns the shared static list itself, which also drives getCreateTableQuery and was
        // used to build the indexes.
        return maColumns;
    }
    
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
        // Gives for example "CREATE TABLE tournaments (_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // t_name TEXT, ..., t_date_day TEXT) ".
        sbResult.append(") ");
        return sbResult.toString();
    }
    
    public static ContentValues valuesFrom(Tournament tournament)
    {
        // No id is put, so the database assigns one on insert; tournament.Date must be non-null
        // for the DATE value.
        ContentValues values = new ContentValues();
        values.put(TournamentMetaData.NAME, tournament.Name);
        values.put(TournamentMetaData.ROOM, tournament.Room);
        values.put(TournamentMetaData.BUYIN, tournament.BuyIn);
        values.put(TournamentMetaData.NUMBER, tournament.Number);
        values.put(TournamentMetaData.SP_INFO, tournament.SPInfo);
        // The text "1" is what DBProvider's IsAllowed mode matches with LIKE '1'.
        values.put(TournamentMetaData.IS_ALLOWED, (tournament.IsAllowed ? "1" : "0"));
        values.put(TournamentMetaData.PJ_ID, tournament.PJId);
        values.put(TournamentMetaData.INVITE, tournament.Invite);
        values.put(TournamentMetaData.WEEK_NUMBER, tournament.WeekNumber);
        values.put(TournamentMetaData.DATE, tournament.Date.getTime());
        values.put(TournamentMetaData.IS_EXPANDED, (tournament.IsExpanded ? "1" : "0"));
        values.put(TournamentMetaData.DATE_DAY, tournament.DateDay);
       
        return values;        
    }
    
    public static Tournament getFromCursor(Cursor cursor)
    {   
        Tournament tournament = new Tournament();
        
        // Reads by fixed position, so the cursor must hold all columns in table order.
        tournament.Id = cursor.getLong(TournamentMetaData.maIndexes.get(TournamentMetaData._ID));
        tournament.Name = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.NAME));
        tournament.Room = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.ROOM));
        tournament.BuyIn = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.BUYIN));
        tournament.Date = new Date(cursor.getLong(TournamentMetaData.maIndexes.get(TournamentMetaData.DATE)));
        tournament.SPInfo = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.SP_INFO));
        // Any text other than "1" reads as false; this column is not checked for null, unlike
        // NUMBER below.
        tournament.IsAllowed = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.IS_ALLOWED)).equals("1");
        tournament.Invite = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.INVITE));
        tournament.PJId = cursor.getLong(TournamentMetaData.maIndexes.get(TournamentMetaData.PJ_ID));
        tournament.WeekNumber = cursor.getInt(TournamentMetaData.maIndexes.get(TournamentMetaData.WEEK_NUMBER));
        // A null NUMBER comes back as an empty string instead of null.
        tournament.Number = cursor.isNull(TournamentMetaData.maIndexes.get(TournamentMetaData.NUMBER)) ? "" : cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.NUMBER));
        // Read the same way as IS_ALLOWED; updateTournament writes this flag as "1" or "0".
        tournament.IsExpanded = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.IS_EXPANDED)).equals("1");
        tournament.DateDay = cursor.getString(TournamentMetaData.maIndexes.get(TournamentMetaData.DATE_DAY));
        
        return tournament;
    }
}
