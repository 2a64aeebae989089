package gameplay.dev.connectingdots.package_select;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import gameplay.dev.connectingdots.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one dot per page inside the inflated default_indicator layout and highlights the selected
 * one.
 */
public class DotPageIndicator implements PageIndicator {

	private LinearLayout container;
    private Context context;
	private List<ImageView> dots;
	private int dotCount;
	int lastPosition = 1;
	int selectedPage;

	int lastPage = 1;

	@Override
	public View createView(Context context) {
		this.context = context;
		container = (LinearLayout) View.inflate(context, R.layout.default_indicator, null);

		return container;
	}

	@Override
	public void setPageCount(int numPages) {
		// Must run after createView, which sets the context and container used here.
		dots = new ArrayList<ImageView>();
		dotCount = numPages;
        lastPosition = -1;
		lastPage = -1;
		for (int i = 0; i < dotCount; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_dot_grey));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 4 on each side leaves 8 between neighbouring dots.
			int spacing = 4;
			params.setMargins(spacing, 0, spacing, 0);

			container.addView(dot, params);
			dots.add(dot);

		}
		// Starts with page 0 highlighted, matching the pager's first page.
		setSelectedPage(0);
	}

	@Override
	public void setSelectedPage(int pos) {
		selectedPage = pos;
		// Every dot is redrawn. A pos outside 0 to dotCount-1 leaves all of them unselected.
		for (int i = 0; i < dotCount; i++) {
			dots.get(i).setImageDrawable(ContextCompat.getDrawable(context, (i == pos) ? R.mipmap.indicator_selected : R.mipmap.indicator_unselected));
		}
	}
}
