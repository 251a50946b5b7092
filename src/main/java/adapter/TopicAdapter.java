/*
 * Backs a list of topic strings for a selection widget and reports position 0 as disabled, so only
 * the entries after the prompt can be chosen.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The topics of the support message. Entry 0 is the prompt, which cannot be picked.
 */
public class TopicAdapter extends ArrayAdapter<String> {

    public TopicAdapter(Context context, int resource, String[] topics) {
        super(context, resource, topics);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
