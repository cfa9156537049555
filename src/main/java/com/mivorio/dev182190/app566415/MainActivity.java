package com.mivorio.dev182190.app566415;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The list screen ("list", the playlist screens' Up target): one row per playlist screen with its
 * title and icon; a tap opens that screen. Titles, class names and icons are parallel arrays.
 */
public class MainActivity extends SherlockListActivity {
	IconManager icons;
	private String[] titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titles = getResources().getStringArray(R.array.activity_000_titles);
		icons = new IconManager(new DrawableCache(this), this);
		// Six fixed rows, built once: each icon is queued for the loader with its row's tag.
		final View[] rows = new View[titles.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = getLayoutInflater().inflate(R.layout.activity_000_row, getListView(), false);
			((TextView) rows[i].findViewById(R.id.title)).setText(titles[i]);
			final ImageView icon = (ImageView) rows[i].findViewById(R.id.icon);
			icon.setTag(i);
			final LoadRequest request = new LoadRequest(icons, (byte) 0);
			request.resourceId = i;
			request.listener = new TaggedImageTarget(icon, i);
			icons.items.add(request);
		}
		icons.thread.start();
		setListAdapter(new ArrayAdapter<View>(this, 0, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getItem(position);
			}
		});
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ActivityStarter.launchByName(this, getResources().getStringArray(R.array.activity_000_classes)[position], titles[position]);
	}
}
