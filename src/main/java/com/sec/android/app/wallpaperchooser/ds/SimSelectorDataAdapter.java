/*
 * Builds the SIM choice list: an "all SIM" row without an icon, then one row each for SIM1 and
 * SIM2, with names and icons read through SimInformation. Each row carries a command constant,
 * which getCommand returns by position and DsWallpaperSetting.selectSimByUser turns into slot
 * flags. With multi-SIM off, getData returns null, addItem adds nothing and getCommand returns
 * SELECT_SET_AS_FOR_ALL.
 */
package com.sec.android.app.wallpaperchooser.ds;

import android.content.Context;

import com.sec.android.app.wallpaperchooser.R;
import com.sec.android.app.wallpaperchooser.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SimSelectorDataAdapter extends SimIconListAdapter {

    static final boolean isMultiSIM = Utilities.isMultiSIMSuppported();
    static final boolean isDualSIM = false;

    /**
     * Command values match list positions because getData adds the rows in this order: position 0
     * is ALL, 1 is SIM1 and 2 is SIM2.
     */
    public static final int SELECT_SET_AS_FOR_ALL = 0;

    public static final int SELECT_SET_AS_FOR_SIM1 = 1;

    public static final int SELECT_SET_AS_FOR_SIM2 = 2;

    public static class SimSelectorListItem extends IconListItem {
        private int mCommand;

        public SimSelectorListItem(String title, int resource, int command) {
            super(title, resource);
            mCommand = command;
        }

        public int getCommand() {
            return mCommand;
        }
    }

    public SimSelectorDataAdapter(Context context) {
        super(context, getData(context));
    }

    /**
     * The cast needs every item to be a SimSelectorListItem, as getData builds them. Returns
     * SELECT_SET_AS_FOR_ALL when multi-SIM is off.
     */
    public int getCommand(int which) {
        if (isMultiSIM) {
            SimSelectorListItem item = (SimSelectorListItem) getItem(which);
            return item.getCommand();
        }
        return SELECT_SET_AS_FOR_ALL;
    }

    protected static List<IconListItem> getData(Context context) {
        if (isMultiSIM) {
            List<IconListItem> data;
            String allSim = context.getResources().getString(R.string.all_sim);
            // A SIM name is null when its setting is missing, but that row is still added with the
            // null title.
            data = new ArrayList<IconListItem>(3);
            addItem(data, allSim, -1, SELECT_SET_AS_FOR_ALL);
            addItem(data, SimInformation.getSimName(context, SimInformation.SIM_ID_SIM1),
                    SimInformation.getSimIcon(context, SimInformation.SIM_ID_SIM1),
                    SELECT_SET_AS_FOR_SIM1);
            addItem(data, SimInformation.getSimName(context, SimInformation.SIM_ID_SIM2),
                    SimInformation.getSimIcon(context, SimInformation.SIM_ID_SIM2),
                    SELECT_SET_AS_FOR_SIM2);
            return data;
        }
        return null;
    }

    protected static void addItem(List<IconListItem> data, String title, int resource, int command) {
        if (isMultiSIM) {
            data.add(new SimSelectorListItem(title, resource, command));
        }
    }

}
