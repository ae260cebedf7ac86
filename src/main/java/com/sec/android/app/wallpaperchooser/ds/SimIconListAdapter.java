/*
 * Renders a list of items, each a title with an optional icon resource, into sim_icon_list_item
 * rows when multi-SIM support is on. IconListItem holds a fixed title and drawable id, where -1
 * means no icon. getView reuses recycled rows, hides the icon for -1 and instead shifts the text
 * right by about one dp. With multi-SIM off, no inflater is created and getView returns null.
 */
package com.sec.android.app.wallpaperchooser.ds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.wallpaperchooser.R;
import com.sec.android.app.wallpaperchooser.Utilities;

import java.util.List;

public class SimIconListAdapter extends ArrayAdapter<SimIconListAdapter.IconListItem> {

    static final boolean isMultiSIM = Utilities.isMultiSIMSuppported();
    static final boolean isDualSIM = false;

    protected LayoutInflater mInflater;

    /**
     * Immutable pair of a title and a drawable resource id; -1 marks an item without an icon.
     */
    public static class IconListItem {
        private final int mResource;

        private final String mTitle;

        public IconListItem(String title, int resource) {
            mResource = resource;
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getResource() {
            return mResource;

        }
    }

    public SimIconListAdapter(Context context, List<IconListItem> items) {
        super(context, getLayout(), items);
        if (isMultiSIM) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * -1 is passed to the ArrayAdapter constructor when multi-SIM is off; getView never inflates
     * in that case.
     */
    private static int getLayout() {
        if (isMultiSIM) {
            return R.layout.sim_icon_list_item;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (isMultiSIM) {
            boolean noIcon = false;
            // A recycled row is reused when the list supplies one, so visibility and padding are
            // set on both branches below; otherwise a reused row would keep the previous item's
            // state.
            if (convertView == null) {
                view = mInflater.inflate(getLayout(), parent, false);
            } else {
                view = convertView;
            }
            if (view != null) {
                ImageView v = (ImageView)view.findViewById(R.id.icon);
                if (null != v) {
                    if (getItem(position).getResource() == -1) {
                     v.setVisibility(View.GONE);
                     noIcon = true;
                    } else {
                        v.setVisibility(View.VISIBLE);
                        v.setImageResource(getItem(position).getResource());
                    }
                }
                TextView t = (TextView)view.findViewById(R.id.text1);
                if (null != t) {
                    t.setText(getItem(position).getTitle());
                    if (noIcon) {
                        // One dp in pixels, rounded: density 2.0 gives (int)2.5 = 2 px, and
                        // density 3.0 gives 3 px.
                        int tempPadding = (int)(getContext().getResources().getDisplayMetrics().density + 0.5f);
                        t.setPadding(tempPadding, 0, 0, 0);
                    } else {
                        t.setPadding(0, 0, 0, 0);
                    }
                }
            }
        }
        return view;
    }
}
