/*
 * Reads SIM state from system properties and Settings.System on multi-SIM devices, and returns
 * defaults (no SIM, SIM1, a null name, icon 0) when multi-SIM support is off. getSimState and
 * getCurrentSimSlot combine a radio property with the per-slot "phone1_on" and "phone2_on"
 * settings. getSimName and getSimIcon first read a settings key name from a static String field of
 * Settings.System by reflection, then look up that key. Lookup failures are logged and yield a
 * default rather than an exception; getSimIcon then falls back to the first GSM icon.
 */
package com.sec.android.app.wallpaperchooser.ds;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.secutil.Log;

import com.sec.android.app.wallpaperchooser.R;
import com.sec.android.app.wallpaperchooser.Utilities;

import java.lang.reflect.Field;

public class SimInformation {

    static final boolean isMultiSIM = Utilities.isMultiSIMSuppported();
    static final boolean isDualSIM = false;
    static final boolean isMapleBranch = false;
    /**
     * Slot ids returned by getCurrentSimSlot and accepted by getSimName and getSimIcon.
     */
    public static final int SIM_ID_SIM1 = 0;
    public static final int SIM_ID_SIM2 = 1;

    /**
     * Possible results of getSimState.
     */
    public static final int SIM_STATE_NO_SIM = 0;
    public static final int SIM_STATE_SINGLE_SIM = 1;
    public static final int SIM_STATE_DUAL_SIM = 2;

    private static String getTag() {
        if (isMultiSIM) {
            return "SimInformation";
        }
        return null;
    }

    /**
     * Splits the comma-separated "ril.ICC_TYPE" property (default "0") into per-slot entries,
     * where "0" marks an empty slot. A single entry decides alone and ignores the on/off settings.
     * With two or more, only the first two count, and DUAL needs both entries non-"0" and both
     * settings on. Examples: "1,1" with phone2_on 0 gives SINGLE, "0,0" gives NO_SIM, and ","
     * splits into zero entries and gives NO_SIM.
     */
    public static int getSimState(Context context) {
        if (isMultiSIM) {
            String mDualState = SystemProperties.get("ril.ICC_TYPE", "0");
            String [] mSimStates = mDualState.split(",");
            // A missing setting reads as 0, which counts as off.
            boolean sim1On = Settings.System.getInt(context.getContentResolver(),
                        "phone1_on", 0) == 1;
            boolean sim2On = Settings.System.getInt(context.getContentResolver(),
                        "phone2_on", 0) == 1;
            if (mSimStates.length == 0) {
                return SIM_STATE_NO_SIM;
            } else if (mSimStates.length == 1) {
                if ("0".equals(mSimStates[0])) {
                    return SIM_STATE_NO_SIM;
                } else {
                    return SIM_STATE_SINGLE_SIM;
                }
            } else {
                if ((!"0".equals(mSimStates[0])) && sim1On
                        && (!"0".equals(mSimStates[1])) && sim2On) {
                    return SIM_STATE_DUAL_SIM;
                } else if ((!"0".equals(mSimStates[0])) || (!"0".equals(mSimStates[1]))) {
                    return SIM_STATE_SINGLE_SIM;
                }
                return SIM_STATE_NO_SIM;
            }
        }
        return SIM_STATE_NO_SIM;
    }

    /**
     * When "ril.MSIMM" is set, "1" or having only SIM2 switched on selects SIM2 and any other case
     * selects SIM1; for example, "0" with phone1_on 0 and phone2_on 1 still gives SIM2. When it is
     * unset, "persist.radio.calldefault.simid" decides: 0 or missing gives SIM1, any other number
     * gives SIM2.
     */
    public static int getCurrentSimSlot(Context context) {
        if (isMultiSIM) {
            String mSimSlot = SystemProperties.get("ril.MSIMM");
            boolean sim1On = Settings.System.getInt(context.getContentResolver(),
                        "phone1_on", 0) == 1;
            boolean sim2On = Settings.System.getInt(context.getContentResolver(),
                        "phone2_on", 0) == 1;
            // SystemProperties.get without a default returns an empty string for an unset
            // property, so isEmpty detects the unset case.
            if ( !mSimSlot.isEmpty() ) {
                if ( "1".equals(mSimSlot) || (!sim1On && sim2On) ) {
                    return SIM_ID_SIM2;
                }
                return SIM_ID_SIM1;
            }
            int mCallTarget = SystemProperties.getInt("persist.radio.calldefault.simid", 0);
            if (mCallTarget == 0) {
                return SIM_ID_SIM1;
            }
            return SIM_ID_SIM2;
        }
        return SIM_ID_SIM1;
    }

    /**
     * Returns the name stored in settings for the slot, or null when multi-SIM is off, the context
     * is null, the field is absent or the setting is unset. Any id other than SIM_ID_SIM2 reads
     * SIM1's name.
     */
    public static String getSimName(Context context, int simID) {
        String simName = null;
        if (isMultiSIM) {
            if (context == null) {
                Log.secE(getTag(), "context is null");
                return simName;
            }
            try {
                String simNameSetting;
                // The key names come from static fields looked up at run time; Field.get ignores
                // its argument for a static field.
                Class<? extends Settings.System> c = Settings.System.class;
                if (simID == SIM_ID_SIM2) {
                    Field e = c.getField("SELECT_NAME_2");
                    simNameSetting = (String) e.get(c);
                } else {
                    Field e = c.getField("SELECT_NAME_1");
                    simNameSetting = (String) e.get(c);
                }
                simName = Settings.System.getString(context.getContentResolver(), simNameSetting);
            } catch (IllegalArgumentException  e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "illegal argument of SELECT_NAME_2");
                } else {
                    Log.secE(getTag(), "illegal argument of SELECT_NAME_1");
                }
                e.printStackTrace();
            } catch (IllegalAccessException  e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "illegal access of SELECT_NAME_2");
                } else {
                    Log.secE(getTag(), "illegal access of SELECT_NAME_1");
                }
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "there is no SELECT_NAME_2");
                } else {
                    Log.secE(getTag(), "there is no SELECT_NAME_1");
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return simName;
    }

    /**
     * Returns a drawable id for the icon index stored for the slot. A null context, a missing
     * field or an unset setting all end in sim_icon_gsm_01, the icon for index 0. It returns 0
     * only when multi-SIM is off.
     */
    public static int getSimIcon(Context context, int simID) {
        if (isMultiSIM) {
            int tempIcon = 0;
            if (context == null) {
                Log.secE("TAG", "context is null");
                return R.drawable.sim_icon_gsm_01;
            }

            try {
                String simIconSetting;
                Class<? extends Settings.System> c = Settings.System.class;
                if (simID == SIM_ID_SIM2) {
                    Field e = c.getField("SELECT_ICON_2");
                    simIconSetting = (String) e.get(c);
                } else {
                    Field e = c.getField("SELECT_ICON_1");
                    simIconSetting = (String) e.get(c);
                }
                tempIcon = Settings.System.getInt(context.getContentResolver(), simIconSetting);
            } catch (IllegalArgumentException  e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "illegal argument of SELECT_ICON_2");
                } else {
                    Log.secE(getTag(), "illegal argument of SELECT_ICON_1");
                }
                e.printStackTrace();
            } catch (IllegalAccessException  e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "illegal access of SELECT_ICON_2");
                } else {
                    Log.secE(getTag(), "illegal access of SELECT_ICON_1");
                }
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                if (simID == SIM_ID_SIM2) {
                    Log.secE(getTag(), "there is no SELECT_ICON_2");
                } else {
                    Log.secE(getTag(), "there is no SELECT_ICON_1");
                }
                e.printStackTrace();
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getSimIconRes(tempIcon);
        }
        return 0;
    }

    // Maps the stored SIM icon index to its drawable
    private static int getSimIconRes(int tempIcon) {
        // Indexes 0 to 8 each have their own drawable; any other value, including a negative one,
        // falls back to the index-0 icon.
        switch (tempIcon) {
            case 0:
                return R.drawable.sim_icon_gsm_01;
            case 1:
                return R.drawable.sim_icon_gsm_02;
            case 2:
                return R.drawable.sim_call_l;
            case 3:
                return R.drawable.sim_sms_l;
            case 4:
                return R.drawable.sim_mms_l;
            case 5:
                return R.drawable.sim_internet_l;
            case 6:
                return R.drawable.sim_icon_home;
            case 7:
                return R.drawable.sim_icon_office;
            case 8:
                return R.drawable.sim_icon_heart;
            default:
                return R.drawable.sim_icon_gsm_01;
        }
    }
}
