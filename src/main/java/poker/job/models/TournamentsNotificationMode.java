/*
 * Tournament notification modes: all, allowed only or none, with codes 0 to 2.
 */
package poker.job.models;

public enum TournamentsNotificationMode {
    All(0),
    IsAllowed(1),
    None(2);

    public int Value;
    TournamentsNotificationMode(int value){
        Value = value;
    }
}
