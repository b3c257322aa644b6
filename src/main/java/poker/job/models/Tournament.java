/*
 * A mutable tournament record holding the listing fields, the invite, the expand and allowed
 * flags, the ids and the week number. toString renders the name and start time.
 */
package poker.job.models;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class Tournament {

    public String   Name;
    public String   Number;
    public String   Room;
    public String   BuyIn;
    public String   Invite;
    public Date     Date;
    public String   DateDay;
    public String   SPInfo;
    public boolean  IsExpanded = false;
    public boolean  IsAllowed;
    public Long     Id;
    public Long     PJId;
    public int      WeekNumber;

    public Tournament() {
    }

    // только для теста
    public Tournament(boolean isTest) {
        // nextInt(30) adds 0 to 29 minutes to the current time, so the test date falls within the
        // next half hour. Every field apart from Date and Name keeps its default.
        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.MINUTE,  new Random().nextInt(30));
        Date = gc.getTime();
        Name = "Шарики за ролики";
    }

    @Override
    public String toString() {
        // The time uses a 24-hour "HH:mm" pattern, so a start at 6:05 pm prints as "18:05" after
        // the name.
        return Name + " " + DateFormat.format("HH:mm", Date).toString();
    }
}
