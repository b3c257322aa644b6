/*
 * Rating periods and categories, with numeric codes 0 to 6.
 */
package poker.job.models;

public enum RatingPeriodType {
    Year(0),
    Month(1),
    Week(2),
    BasicRates(3),
    FastRates(4),
    Steps(5),
    Quantity(6);

    public int Value;
    RatingPeriodType(int value){
        Value = value;
    }

    /**
     * Returns true only for codes 3, 4 and 5, which are BasicRates, FastRates and Steps.
     */
    public boolean isShort(){
        switch (Value){
            case 3:
            case 4:
            case 5:
                 return true;
            default:
                return false;
        }
    }
}
