package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import zalvaro.screentorch.R;
import zalvaro.screentorch.model.ourAppsNew;

// Rows of the our-apps list: each app's title and its icon, as saved under
// the title by CacheUtils.saveBitmap.
public class OurAppsAdapter extends ArrayAdapter<ourAppsNew> {

	public OurAppsAdapter(Context context, ArrayList<ourAppsNew> apps) {
		super(context, 0, apps);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.our_app_item,
					parent, false);
		}
		ourAppsNew app = getItem(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(app.getTitle());
		((ImageView) row.findViewById(R.id.iv_icon)).setImageBitmap(BitmapFactory
				.decodeFile(new File(getContext().getFilesDir(), app.getTitle()).getPath()));
		return row;
	}
}
