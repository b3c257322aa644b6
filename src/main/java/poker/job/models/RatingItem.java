/*
 * One row of a rating: the position, nick, points and status for a period.
 */
package poker.job.models;

public class RatingItem {
    public RatingPeriodType Period;
    public long             Id;
    public int              Position;
    public String           Nick;
    public int              Points;
    public ProfileStatus    Status;
}
