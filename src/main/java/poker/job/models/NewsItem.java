/*
 * A mutable news entry whose getters return its public fields directly. IsExpanded starts false,
 * so every entry begins collapsed until code sets the field.
 */
package poker.job.models;

import java.util.Date;

public class NewsItem implements INewsItem {

    public String Title;
    public long Id;
    public String Content;
    public Date Date;
    public boolean IsExpanded = false;

    @Override
    public String getTitle() {
        return Title;
    }
    @Override
    public long getId() {
        return Id;
    }
    @Override
    public String getContent() {
        return Content;
    }
    @Override
    public Date getDate() {
        return Date;
    }
    @Override
    public boolean getIsExpanded() {
        return IsExpanded;
    }
}
