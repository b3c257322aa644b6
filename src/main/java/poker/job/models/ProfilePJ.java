/*
 * Holds a user's profile values with defaults, such as the Diamond status and -1 for the month and
 * week ratings.
 */
package poker.job.models;

import android.text.format.DateFormat;

import java.util.Date;

public class ProfilePJ {

    public ProfileStatus    Status = ProfileStatus.Diamond;
    public long             Id;
    public String           Nick;

    public int              Activity = 0;
    public int              RatingYear = 0;
    public int              RatingMonth = -1;
    public int              RatingWeek = -1;

    public Double           Balance = 0.0;

    public String           RealPooints = "0.0";
    public int              Awards = 0;
    public String           Bonus = "0";

    public Date             AwardsDate = null;

    /**
     * Compares only the calendar day as "yyyy-MM-dd" strings, so the time of day is ignored. An
     * AwardsDate from yesterday at 23:59 returns true, one from today at 00:01 returns false, and
     * a null date always returns true.
     */
    public boolean IsNeedUpdateAwards(){
        if(AwardsDate != null){
            String sToday = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            String sAwardsDate = DateFormat.format("yyyy-MM-dd", this.AwardsDate).toString();
            return !sAwardsDate.equals(sToday);
        }
        return true;
    }
}
