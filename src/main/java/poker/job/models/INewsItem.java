/*
 * Read-only view of a news entry for display, including its expanded state.
 */
package poker.job.models;

import java.util.Date;

public interface INewsItem {
    String getTitle();
    long getId();
    String getContent();

    Date getDate();


    boolean getIsExpanded();
}
