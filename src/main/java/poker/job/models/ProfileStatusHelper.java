/*
 * Maps each ProfileStatus to the title string and image resource used to display it, through a
 * shared static map that is filled the first time getInfo is called.
 */
package poker.job.models;

import java.util.HashMap;

import poker.job.client.R;

public class ProfileStatusHelper {

    static HashMap<ProfileStatus, ProfileStatusInfo> mapStatuses = new HashMap<>();

    public static ProfileStatusInfo getInfo(ProfileStatus status){
        // The map is filled only while it is empty, so later calls reuse the same entries.
        if(mapStatuses.size() == 0){
            mapStatuses.put(ProfileStatus.Diamond, new ProfileStatusInfo(R.string.diamond, R.drawable.diamond));
            mapStatuses.put(ProfileStatus.Bronze, new ProfileStatusInfo(R.string.bronze, R.drawable.bronze));
            mapStatuses.put(ProfileStatus.Chrome, new ProfileStatusInfo(R.string.chrome, R.drawable.chrome));
            mapStatuses.put(ProfileStatus.Gold, new ProfileStatusInfo(R.string.gold, R.drawable.gold));
            mapStatuses.put(ProfileStatus.Iron, new ProfileStatusInfo(R.string.iron, R.drawable.iron));
            mapStatuses.put(ProfileStatus.Platinum, new ProfileStatusInfo(R.string.platinum, R.drawable.platinum));
            mapStatuses.put(ProfileStatus.Silver, new ProfileStatusInfo(R.string.silver, R.drawable.silver));
            // Unknown borrows the diamond title but shows the iron image.
            mapStatuses.put(ProfileStatus.Unknown, new ProfileStatusInfo(R.string.diamond, R.drawable.iron));
        }
        // All eight constants are added above, so a non-null status always finds an entry, while
        // HashMap.get returns null for a null status.
        return mapStatuses.get(status);
    }
}
