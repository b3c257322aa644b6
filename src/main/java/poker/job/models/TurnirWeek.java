/*
 * Pairs a tournament week number with its year.
 */
package poker.job.models;

public class TurnirWeek {
    public int Number;
    public int Year;

    public TurnirWeek(int number, int year) {
        Number = number;
        Year = year;
    }
}
