/*
 * Status tiers from Unknown to Diamond, with numeric codes 0 to 7 in declaration order.
 */
package poker.job.models;

public enum ProfileStatus {
    Unknown(0),
    Iron(1),
    Chrome(2),
    Bronze(3),
    Silver(4),
    Gold(5),
    Platinum(6),
    Diamond(7);

    public int Value;
    ProfileStatus(int value){
        Value = value;
    }
}
