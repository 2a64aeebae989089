package gameplay.dev.connectingdots.package_select;

import android.content.Context;
import android.view.View;

/**
 * A PageIndicator should show information about how many pages there are in a
 * ViewPager, and which page you are currently at.
 *
 */
public interface PageIndicator {

	View createView(Context context);

	/**
	 * Called after createView; the dots go into the view it returned.
	 */
	void setPageCount(int numPages);

	/**
	 * The page at the given index is selected
	 * 
	 * @param selectedIndex
	 */
	void setSelectedPage(int selectedIndex);

}
