/*
 * Text source for the ratings filter, with listeners that are told about edits.
 */
package poker.job.models;

import android.text.TextWatcher;

public interface IRatingsFilter {

    public void addTextChangedListener(TextWatcher watcher);
    public void removeTextChangedListener(TextWatcher watcher);

    String getFilter();
}
