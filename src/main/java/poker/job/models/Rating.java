/*
 * Names a rating list by its period type and its display title.
 */
package poker.job.models;

public class Rating {
    public RatingPeriodType Period;
    public String           Title;

    public Rating(RatingPeriodType period, String title) {
        Period = period;
        Title = title;
    }
}
