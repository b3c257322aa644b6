/*
 * Pairs a title string resource id with an image resource id.
 */
package poker.job.models;

public class ProfileStatusInfo {
    public int Title;
    public int ImageRes;

    public ProfileStatusInfo(int title, int imageRes) {
        Title = title;
        ImageRes = imageRes;
    }
}
