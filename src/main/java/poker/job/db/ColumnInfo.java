/*
 * Pairs a column name with the SQL type text appended after it.
 */
package poker.job.db;

public class ColumnInfo
{
    public ColumnInfo(String name, String type)
    {
        Name = name;
        Type = type;
    }
    
    public String Name = "";
    public String Type = "";
}
