/*
 * Gives access to the service Messenger and the list of registered handlers.
 */
package poker.job.models;

import android.os.Handler;
import android.os.Messenger;

import java.util.ArrayList;

public interface IServiceBinder {
    public Messenger getService();
    public ArrayList<Handler> getHandlers();
}
