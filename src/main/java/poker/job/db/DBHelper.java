/*
 * Opens the local SQLite database and builds its schema through a versioned upgrade loop, where
 * creating the database is treated as an upgrade from version zero.
 */
package poker.job.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper 
{
    private static final String DB_NAME = "quizesdb";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) 
    {
        super(context, DB_NAME, null, DB_VERSION);
    }
    

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // Running every step from version 0 puts new installs and upgrades on the same path.
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // Applies each version step after oldVersion in order; going from 0 to 1 runs only case 1.
        for (int nOldVersion = oldVersion + 1; nOldVersion <= newVersion; nOldVersion++) 
        {
            switch (nOldVersion) 
            {
                case 1:
                    db.execSQL(TournamentMetaData.getCreateTableQuery());
                    db.execSQL(RatingItemMetaData.getCreateTableQuery());
                    db.execSQL(NewsMetaData.getCreateTableQuery());
                break;
            }
        }        
    }
}
