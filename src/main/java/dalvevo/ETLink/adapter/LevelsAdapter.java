/*
 * Supplies a list or grid widget with one image per entry in an array of drawable resource ids,
 * building a new ImageView for each position on every call; with no array given, the count is zero
 * and nothing is shown.
 */
package dalvevo.ETLink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class LevelsAdapter extends BaseAdapter {

	private Context context;
	private int[] images;
	private boolean[] isOpened;

	public LevelsAdapter() {

	}
	public LevelsAdapter(Context c, int[] im, boolean[] isOpen) {
		context = c;
		images = im;
		isOpened = isOpen;
	}

	@Override
	public int getCount() {
		return null != images ? images.length : 0;
	}

	@Override
	public Integer getItem(int position) {
		// Positions at or past the count return -1 instead of indexing the array.
		return (position < this.getCount()) ? images[position] : -1;

	}

	@Override
	public long getItemId(int position) {
		// The id of an item is its drawable resource id.
		return (position < this.getCount()) ? getItem(position) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(images[position]);

		return iv;
	}
}
