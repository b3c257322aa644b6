/*
 * A Runnable that also has an id and a completion message filled by run.
 */
package poker.job.service;

import android.os.Message;

public interface IRunnable  extends Runnable
{
    public Long getId();
    public Message compliteMessage();
}
