/*
 * Stand-in for the PinnedHeaderListView library (not served by a registry): a plain ListView that
 * shows a SectionedBaseAdapter's sections as rows, each section's header row before its items.
 * The header is not pinned while scrolling.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
