/*
 * Lets the user browse wallpaper tiles, preview the tapped one in the inherited crop view, and set
 * it for the home screen, lock screen or both. Each tile view is tagged with a WallpaperTileInfo.
 * The shared click, touch and long-click listeners dispatch to that tag's onClick, onSave and
 * onDelete, while mSelectedThumb tracks the tile the set button will save. A drop-down of text
 * views sets mCurrentMode, which decides which strips are shown and how gallery results are
 * cropped and stored; a Handler message hides the menu after five seconds. init builds every view
 * and listener, onActivityResult finishes picks made in other apps, and onSaveInstanceState
 * carries the selection across recreation.
 */
package com.sec.android.app.wallpaperchooser;

import android.animation.LayoutTransition;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersonaManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.app.CscFeature;
import com.sec.android.app.wallpaperchooser.ds.DsWallpaperSetting;
import com.sec.android.app.wallpaperchooser.ds.SimSelectorDataAdapter;
import com.sec.android.app.wallpaperchooser.gallery3d.common.BitmapUtils;
import com.sec.android.app.wallpaperchooser.photos.BitmapRegionTileSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WallpaperPickerActivity extends WallpaperCropActivity {
    static final String TAG = "Wallpapers.WallpaperPickerActivity";

    /**
     * Request codes for pickers launched through startActivityForResultSafely, matched in
     * onActivityResult. Four of them also serve as keys for the survey label chosen in
     * getLogExtra, and PICK_DEFAULT_WALLPAPER is used only there.
     */
    public static final int PICK_DEFAULT_WALLPAPER = 0;
    public static final int PICK_FROM_GALLERY = 5;
    public static final int PICK_THIRD_PARTY_WALLPAPER = 6;
    public static final int PICK_LIVE_WALLPAPER = 7;
    public static final int PICK_TRAVEL_WALLPAPER = 8;
    public static final int PICK_SVIEW_WALLPAPER = 9;
    public static final int PICK_MULTIPLE_WALLPAPER = 10;
    public static final int PICK_LIVE_VIEW_WALLPAPER = 11;
    public static final int PICK_FESTIVAL_WALLPAPER = 13;
    public static final int PICK_DOWNLOAD_WALLPAPER = 14;

    private static final String TAG_ITEM = "item";
    /**
     * An intent with this action turns on mIsForTestApp. onResume then returns the bundled
     * wallpaper count as a result extra and finishes at once, without waiting for a pick.
     */
    private static final String ACTION_GET_WALLPAPER_LIST ="com.sec.android.app.wallpaperchooser.GET_WALLPAPER_LIST";
    /**
     * Upper limit on images the gallery may return in one multi-pick. It is sent as pick-max-item
     * only in lock mode, and only when the KEYGUARD_PACKAGE_NAME package is installed.
     */
    private static final int MAX_MULTI_PICK_COUNT = 30;

    public static final String MONTBLANC_WALLPAPER_PACKAGE_NAME = "com.sec.android.app.montblanc";
    public static final String TRAVEL_WALLPAPER_PACKAGE_NAME = "com.samsung.android.service.travel";
    public static final String FESTIVAL_WALLPAPER_PACKAGE_NAME = "com.samsung.festivalwallpaper";
    public static final String FESTIVAL_WALLPAPER_CLASS_NAME = "com.samsung.festivalwallpaper.FestivalWallpaperActivity";

    /**
     * Package and activities of the multi-image slide feature. Whether this package is installed
     * also decides whether gallery picks in lock mode allow several images.
     */
    public static final String KEYGUARD_PACKAGE_NAME = "com.samsung.android.keyguardwallpaperupdator";
    public static final String KEYGUARD_PHOTO_SLIDE_CLASS_NAME = "com.samsung.android.keyguardwallpaperupdator.ui.KeyguardPhotoSlideMainActivity";
    public static final String KEYGUARD_CATEGORY_CLASS_NAME = "com.samsung.android.keyguardwallpaperupdator.ui.KeyguardCategoriesEntryActivity";

    public static final String LIVE_WEATHER_PACKAGE_NAME = "com.yahoo.mobile.client.android.liveweather";
    public static final String LIVE_WEATHER_CLASS_NAME = "com.yahoo.mobile.client.android.liveweather.MainActivity";

    public static final String CTC_WALLPAPER_PACKAGE_NAME = "com.sec.android.app.ctcwallpaperchooser";

    /**
     * System service name used to reach the enterprise restriction policy. That policy can forbid
     * wallpaper changes both at start-up and at the moment of saving.
     */
    private static final String ENTERPRISE_POLICY_SERVICE = "enterprise_policy";
    private static final String WALLPAPER_PICKER_SURVEY_FEATURE = "WPSF";

    /**
     * Bundle keys for the two integer lists written by onSaveInstanceState. The first holds the
     * SavedInstance slots; the second holds the indices of saved tiles that were checked in the
     * delete action mode.
     */
    private static final String EXTRA_SAVED_INSTANCE   = "extra_saved_instance";
    private static final String EXTRA_ACTION_MODE_CHECKED_INDEX = "extra_action_mode_checked_index";

    /**
     * Adapter over images stored by earlier picks. updateHistoryWallpapersView replaces it, and
     * its tiles are the only ones that the delete action mode counts and removes.
     */
    private SavedWallpaperImages mSavedImages;

    /**
     * Non-null while the contextual delete mode is shown. Menu toggling, tap handling, the set
     * button and the auto-hide timer all check it so they stay inert during deletion.
     */
    private ActionMode.Callback mActionModeCallback;
    private ActionMode mActionMode;
    /**
     * The single tile currently highlighted and previewed. The set button, the SIM dialog and both
     * gallery-result paths save whatever WallpaperTileInfo this view is tagged with.
     */
    private View mSelectedThumb;
    private ImageView mBtnDropDown;
    private BuiltInCustomerWallpapersAdapter mBuiltInCustomerWallpapersAdapter;
    private BuiltInWallpapersAdapter mBuiltInWallpapersAdapter;
    private ThirdPartyWallpaperPickerListAdapter mThirdPartyListAdapter;
    private MontblancWallpapersAdapter mMontblancWallpapersAdapter;

    private LinearLayout mSavedImageView;
    private LinearLayout mMontblancWallpapersView;
    private LinearLayout mLiveWallpapersView;
    private LinearLayout mThirdPartyWallpapersView;
    private LinearLayout mWallpapersView;
    private View mWallpaperStrip;
    private Button mBtnSetWallpaper;

    /**
     * Set on touch-down when the strip is already opaque or was just revealed, so the tap that
     * ends the same gesture does not toggle the menu a second time. Cleared on touch-up and by
     * onTap.
     */
    private boolean mIgnoreNextTap;
    private View.OnClickListener mThumbnailOnClickListener;
    private View.OnTouchListener mThumbnailOnTouchListener;
    private View.OnLongClickListener mLongClickListener;

    /**
     * The five drop-down entries. mTextView_1 always names the current mode and the others list
     * the alternatives; entries 4 and 5 are used only when the cover option or the download option
     * is available.
     */
    private TextView mTextView_1;
    private TextView mTextView_2;
    private TextView mTextView_3;
    private TextView mTextView_4;
    private TextView mTextView_5;

    /**
     * Optional launcher tiles, created in init only when their target package is installed.
     * updateMenuList inserts them into mMasterWallpaperList in lock mode and removes them in every
     * other mode.
     */
    private FrameLayout mPickImageTileLiveView;
    private FrameLayout mPickImageTileFestivalWallpaper;
    private FrameLayout mPickImageTileTravelWallpaper;
    private LinearLayout mMasterWallpaperList;

    private static final String IMAGE_TYPE = "image/*";
    private static final String LAST_ORIENTATION = "last_orientation";
    private static final String LAST_GUIDE_MODE = "guide_mode";

    private static final boolean isMultiSIM = Utilities.isMultiSIMSuppported();
    private static final boolean isDualSIM = false;
    /**
     * SIM index taken from the crop activity's result extras; it stays -1 until the first such
     * result arrives and is exposed through getSimSelectedID.
     */
    private static int selectedSim = -1;

    private LauncherViewPropertyAnimator mLVPAnim;
    private ActionBar mActionBar;
    public boolean mIsReceivedAtLoad = false;
    private boolean mIsForTestApp = false;
    /**
     * Where the highlight was when the delete mode started: an index into mWallpapersView,
     * mSavedImageView or mMontblancWallpapersView. The long-click listener fills them in, and
     * onDestroyActionMode restores from them and resets all three to -1.
     */
    private static int mLastIndex = -1;
    private static int mLastHistoryIndex = -1;
    private static int mLastMontblancIndex = -1;
    private static boolean mTTSWallpaper = false;

    /**
     * Static, so these values are shared across instances and survive recreation. init resets
     * several of them, but mGuideFirstStep and mWallpaperSelected are changed only by the guide
     * code, the thumbnail click and onBackPressed.
     */
    private static boolean mGuideFirstStep = false;
    private static boolean mWallpaperSelected = false;
    /**
     * True while the drop-down is expanded, that is, while entries 2 to 5 are visible. Taps and
     * timer messages check it to choose between collapsing the menu and hiding the whole strip.
     */
    private static boolean mSpanMenuList = true;
    /**
     * True until the first thumbnail click after a strip is populated. Because
     * populateWallpapersFromAdapter clicks a tile itself, this flag keeps that automatic click
     * from collapsing the menu.
     */
    private static boolean mFirstSelect = true;
    private static boolean mSviewCover = false;
    private static boolean mKnoxMode = false;
    private static boolean mInstalledPhotoFrame = false;
    private static boolean mInstalledMontblanc = false;
    private static boolean mDownloadWallpaper = false;
    private static boolean mEnableSurveyMode = false;
    private boolean mIsDocomoUx = false;
    private TextView mLiveViewTv;
    /**
     * Display rotation captured in onCreate; isDeviceAngleChanged compares the current rotation
     * against it when a saved state is restored.
     */
    private static int sLastOrientationPort = 0;
    /**
     * Guide progress: -1 outside the guide, 1 at its start, 2 while an image is being chosen, 3
     * after an image is chosen. The set button accepts a press in guide mode only at step 3.
     */
    private static int mHelpGuideCurrentStep = -1;
    /**
     * Becomes true the first time a tile's onClick is allowed to run. In guide mode it then blocks
     * further tile clicks except while the guide is at step 2.
     */
    protected static boolean mIsWallpaperSet = false;
    /**
     * Saved-strip index to reselect after a delete; onResume consumes it and resets it to -1 when
     * isUpdateRequired is true.
     */
    private static int sLastSelectedIndex = -1;

    public  static LauncherCustomer mCustomer = null;
    /**
     * The live activity, reachable from static code through instance(). init and onResume assign
     * it, and nested tile classes, adapters and static helpers depend on it being non-null.
     */
    private static WallpaperPickerActivity gInstance = null;

    /**
     * Static handler created in init. Message 0 is the only one it handles: 0 hides or collapses
     * the menu, and callers always remove pending 0 messages before sending a new one so only one
     * timer runs.
     */
    private static Handler mHandler;
    private static final int TIME_SPAN_MENU_LIST = 5 * 1000;// 5 seconds

    /**
     * Raises the strip by setting its bottom padding; the fraction is cut off by the int cast, so
     * an offset of 12.7 becomes 12 pixels.
     */
    public void setWallpaperStripYOffset(float offset) {
        mWallpaperStrip.setPadding(0, 0, 0, (int) offset);
    }

    public boolean enableRotation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code after this line uses mHandler, which only init assigns, so init must already
        // have run by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        mActionBar.hide();
        // This rotation becomes the reference for isDeviceAngleChanged when a saved state is
        // restored later.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        sLastOrientationPort = display.getRotation();

        // When the policy forbids changing wallpapers, the activity returns RESULT_CANCELED and
        // finishes here, before the orientation and the timer are set up.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) getSystemService(ENTERPRISE_POLICY_SERVICE);
        if (edm != null) {
            if (edm.getRestrictionPolicy() != null) {
                if (edm.getRestrictionPolicy().isWallpaperChangeAllowed(true) == false) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            }
        }
        // Devices whose smallest width is under 600 dp are locked to portrait unless
        // allow_rotation is true. For example, a 360 dp phone without allow_rotation is locked,
        // while a 600 dp tablet is left unspecified.
        if ((getResources().getConfiguration().smallestScreenWidthDp < 600) && !getResources().getBoolean(R.bool.allow_rotation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (ACTION_GET_WALLPAPER_LIST.equals(getIntent().getAction())){
            mIsForTestApp = true;
        }
        // Starts the five-second auto-hide timer. Removing pending messages first keeps a second,
        // earlier message from firing.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, TIME_SPAN_MENU_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the static instance to this activity, because tile classes and static helpers
        // reach the activity only through instance().
        if (instance() != this)
            gInstance = this;

        // Shows the menu strip again after returning from another app, if it had been hidden and
        // no delete mode is running.
        if (mActionMode == null && mTextView_1 != null && mTextView_1.getVisibility() == View.GONE)
            visibleMenuList();

        // In test mode the activity finishes here with the bundled wallpaper count.
        if (mIsForTestApp) returnForGetWallpaperListAction();

        // If any saved image's file has vanished, the saved strip is rebuilt and a tile is clicked
        // again, so the preview and mSelectedThumb never refer to a removed image. The tile is the
        // index left by a delete in sLastSelectedIndex when there is one, otherwise the first tile
        // of mWallpapersView.
        if (isUpdateRequired()) {
            updateHistoryWallpapersView();
            if (mActionMode != null)
                mActionMode.invalidate();

            FrameLayout thumbnail = null;
            if(sLastSelectedIndex >= 0 && mSavedImageView != null) {
                thumbnail = (FrameLayout) mSavedImageView.getChildAt(sLastSelectedIndex);
                sLastSelectedIndex = -1;
            } else {
                thumbnail = (FrameLayout) mWallpapersView.getChildAt(0);
            }
            mThumbnailOnClickListener.onClick(thumbnail);
        }
    }

    /**
     * Walks every saved item and returns true at the first one whose getImageFileName gives null.
     * A missing or empty adapter yields false.
     */
    private boolean isUpdateRequired() {
        if (mSavedImages != null && mSavedImages.getCount() > 0) {
            for (int i = 0; i < mSavedImages.getCount(); i++) {
                if (mSavedImages.getItem(i).getImageFileName(this) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Clears the guide's selection flag and cancels the auto-hide timer so no message reaches
        // the menu views after leaving.
        mWallpaperSelected = false;
        mHandler.removeMessages(0);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the crop view's tile resources before the views are torn down.
        mCropView.destroy();

        if (mHandler != null)
            mHandler.removeMessages(0);

        View thumbnail;
        // Clearing the tags drops the WallpaperTileInfo objects, and the tile sources they cache,
        // that the built-in tile views still hold.
        for (int i = 0; i < mWallpapersView.getChildCount(); ++i) {
            thumbnail = mWallpapersView.getChildAt(i);

            if (thumbnail != null) thumbnail.setTag(null);
        }
        mSelectedThumb.setTag(null);
        mBuiltInWallpapersAdapter = null;
        mBuiltInCustomerWallpapersAdapter = null;
        super.onDestroy();
        // Requests a collection after the tags and adapters are released.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Per-strip indices to reselect after recreation. At most one of them ends up set, chosen
        // by the SELECTED_VIEW slot of the saved list.
        int lastIndex = -1;
        int lastHistoryIndex = -1;
        int lastMontblancIndex = -1;
        ArrayList<Integer> checkedIndex = new ArrayList<Integer>();
        ArrayList<Integer> savedInstance = new ArrayList<Integer>();

        if (savedInstanceState != null) {
            mGuideMode = false;
            // Guide mode is taken from the bundle only when the orientation differs from the one
            // saved; otherwise it stays off after recreation.
            if (getResources().getConfiguration().orientation != savedInstanceState.getInt(LAST_ORIENTATION)) {
                mGuideMode = savedInstanceState.getBoolean(LAST_GUIDE_MODE);
            }

            savedInstance = savedInstanceState.getIntegerArrayList(EXTRA_SAVED_INSTANCE);
            checkedIndex = savedInstanceState.getIntegerArrayList(EXTRA_ACTION_MODE_CHECKED_INDEX);
            // The SELECTED_VIEW slot says which strip LAST_INDEX belongs to: 1 for
            // mWallpapersView, 0 for mSavedImageView and 2 for mMontblancWallpapersView. For
            // example, a saved list [0, 0, 0, 3, 1] restores lastHistoryIndex as 3.
            if (savedInstance.get(SavedInstance.SELECTED_VIEW) == 1) {
                lastIndex = savedInstance.get(SavedInstance.LAST_INDEX);
            } else {
                lastIndex = -1;
            }
            if (savedInstance.get(SavedInstance.SELECTED_VIEW) == 0) {
                lastHistoryIndex = savedInstance.get(SavedInstance.LAST_INDEX);
            } else {
                lastHistoryIndex = -1;
            }
            if (savedInstance.get(SavedInstance.SELECTED_VIEW) == 2) {
                lastMontblancIndex = savedInstance.get(SavedInstance.LAST_INDEX);
            } else {
                lastMontblancIndex = -1;
            }
            // In guide mode a built-in selection is not restored, so population falls back to
            // clicking the first built-in tile.
            if (getWallpaperGuideMode() && savedInstance.get(SavedInstance.SELECTED_VIEW) == 1) {
                lastIndex = -1;
            }
        }

        // Assigned early because the action-mode callback, the extra-package adapter and several
        // helpers call instance() while the rest of init runs.
        gInstance = this;

        // Loads mCustomer, which findBundledWallpapers and isInCscWallpaperList read later in this
        // method.
        findWallpapers();

        setContentView(R.layout.wallpaper_picker);

        // mKnoxMode is true only when the returned bundle holds the exact string "true" under
        // isKnoxMode.
        Bundle result = PersonaManager.getKnoxInfoForApp(getApplicationContext(), "isKnoxMode");
        if ("true".equals(result.getString("isKnoxMode"))) {
            mKnoxMode = true;
        } else {
            mKnoxMode = false;
        }

        // Installed packages and device features are probed once here and kept in fields that the
        // menu code and the nested tile classes read.
        mInstalledPhotoFrame = isApplicationInstalled(KEYGUARD_PACKAGE_NAME);
        mInstalledMontblanc = isApplicationInstalled(MONTBLANC_WALLPAPER_PACKAGE_NAME);
        mSviewCover = checkSviewCover();
        mIsDocomoUx = isDocomoUx(this);
        mDownloadWallpaper = checkDownloadWallpapers();
        mEnableSurveyMode =
                FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
        mTTSWallpaper = gInstance.getResources().getBoolean(R.bool.enable_tts_wallpaper);
        // The mode comes back from the saved list's CURRENT_MODE slot; a fresh start uses 0, the
        // home screen.
        mCurrentMode = savedInstanceState != null ? savedInstance.get(SavedInstance.CURRENT_MODE) : 0;

        // Resets per-creation selection state that is kept in static fields and would otherwise
        // carry over from an earlier instance.
        mSpanMenuList = true;
        mFirstSelect = true;
        mIsWallpaperSet = false;
        mLastIndex = -1;
        mLastHistoryIndex = -1;
        mLastMontblancIndex = -1;

        mLiveWallpapersView = (LinearLayout) findViewById(R.id.live_wallpaper_list);
        mThirdPartyWallpapersView = (LinearLayout) findViewById(R.id.third_party_wallpaper_list);

        mBtnDropDown = (ImageView) findViewById(R.id.btn_dropdown_image);
        mBtnDropDown.getBackground().setAutoMirrored(true);
        mBtnSetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
        mTextView_1 = (TextView) findViewById(R.id.menu_list_1);
        mTextView_2 = (TextView) findViewById(R.id.menu_list_2);
        mTextView_3 = (TextView) findViewById(R.id.menu_list_3);
        mTextView_4 = (TextView) findViewById(R.id.menu_list_4);
        mTextView_5 = (TextView) findViewById(R.id.menu_list_5);

        // Initial labels for home mode. The lock entry uses its alternative string when isDocomoUx
        // is true, and setMenuList later maps that string back to mode 1.
        mTextView_1.setText(R.string.home_screen_type);
        if (!mIsDocomoUx) {
            mTextView_2.setText(R.string.lock_screen_type);
        } else {
            mTextView_2.setText(R.string.lock_screen_type_dcm);
        }
        mTextView_3.setText(R.string.home_lock_type);
        // The bottom entry keeps its own background. With the cover option, entry 4 is the cover
        // option and entry 5 is the download option; without it, entry 4 is the download option.
        // dropdown_center_list_bg goes on whichever entry is no longer last.
        if (mSviewCover) {
            mTextView_3.setBackgroundResource(R.drawable.dropdown_center_list_bg);
            mTextView_4.setText(R.string.s_view_type);
            if (mDownloadWallpaper) {
                mTextView_4.setBackgroundResource(R.drawable.dropdown_center_list_bg);
                mTextView_5.setText(R.string.download_type);
            }
        } else {
            if (mDownloadWallpaper) {
                mTextView_3.setBackgroundResource(R.drawable.dropdown_center_list_bg);
                mTextView_4.setText(R.string.download_type);
            }
        }
        // In mKnoxMode the first four entries and the drop-down button are hidden, so the mode
        // cannot be changed from the menu.
        if (mKnoxMode) {
            mTextView_1.setVisibility(View.GONE);
            mTextView_2.setVisibility(View.GONE);
            mTextView_3.setVisibility(View.GONE);
            mTextView_4.setVisibility(View.GONE);
        } else {
            if (mSviewCover) {
                mTextView_4.setVisibility(View.VISIBLE);
                if (mDownloadWallpaper)
                    mTextView_5.setVisibility(View.VISIBLE);
            } else {
                if (mDownloadWallpaper)
                    mTextView_4.setVisibility(View.VISIBLE);
            }
        }
        if (mKnoxMode) {
            mBtnDropDown.setVisibility(View.GONE);
        } else {
            mBtnDropDown.setVisibility(View.VISIBLE);
        }

        // Outside mKnoxMode, the first entry expands the menu or, when the menu is already
        // expanded, reapplies the mode it names. The alternative lock label only shows a toast. In
        // mKnoxMode the entry only warns during the guide away from step 1. showHelpDialog_start
        // replaces this listener when the guide runs.
        mTextView_1.setOnClickListener(
             new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {
                     if (!mKnoxMode) {
                         if (mIsDocomoUx && mTextView_1.getText().equals(getString(R.string.lock_screen_type_dcm))) {
                             Toast.makeText(WallpaperPickerActivity.this, getString(R.string.dcm_lockscreen_toast), Toast.LENGTH_SHORT).show();
                         } else {
                             setMenuList(mTextView_1, false);
                         }
                     } else if (getWallpaperGuideMode()) {
                         if (mHelpGuideCurrentStep != 1) {
                             showCustomToast(R.string.wrong_input_toast);
                         }
                     }
                 }
            }
        );

        // Entries 2 to 5 share the same logic: during the guide they only warn, and otherwise
        // setMenuList picks a mode or launches an app based on the entry's current text.
        mTextView_2.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!getWallpaperGuideMode()) {
                        if (mIsDocomoUx && mTextView_2.getText().equals(getString(R.string.lock_screen_type_dcm))) {
                            Toast.makeText(WallpaperPickerActivity.this, getString(R.string.dcm_lockscreen_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            setMenuList(mTextView_2, false);
                        }
                    } else {
                        showCustomToast(R.string.wrong_input_toast);
                    }
                }
            }
        );

        mTextView_3.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!getWallpaperGuideMode()) {
                        if (mIsDocomoUx && mTextView_3.getText().equals(getString(R.string.lock_screen_type_dcm))) {
                            Toast.makeText(WallpaperPickerActivity.this, getString(R.string.dcm_lockscreen_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            setMenuList(mTextView_3, false);
                        }
                    } else {
                        showCustomToast(R.string.wrong_input_toast);
                    }
                }
            }
        );

        mTextView_4.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!getWallpaperGuideMode()) {
                        if (mIsDocomoUx && mTextView_4.getText().equals(getString(R.string.lock_screen_type_dcm))) {
                            Toast.makeText(WallpaperPickerActivity.this, getString(R.string.dcm_lockscreen_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            setMenuList(mTextView_4, false);
                        }
                    } else {
                        showCustomToast(R.string.wrong_input_toast);
                    }
                }
            }
        );

        mTextView_5.setOnClickListener(
            new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {
                     if (!getWallpaperGuideMode()) {
                         if (mIsDocomoUx && mTextView_5.getText().equals(getString(R.string.lock_screen_type_dcm))) {
                             Toast.makeText(WallpaperPickerActivity.this, getString(R.string.dcm_lockscreen_toast), Toast.LENGTH_SHORT).show();
                         } else {
                             setMenuList(mTextView_5, false);
                         }
                     } else {
                         showCustomToast(R.string.wrong_input_toast);
                     }
                 }
            }
        );

        // Timer message 0 collapses an expanded menu or hides a collapsed strip. It is ignored
        // during the guide and during the delete mode.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0 && !getWallpaperGuideMode() && mActionMode == null) {
                    changeMenuListVisibility();
                }
            }
        };

        if (getWallpaperGuideMode()) {
            /* lock small screens to portrait while the guide is shown */
            if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            showHelpDialog_start();
        }

        mCropView = (CropView) findViewById(R.id.cropView);
        mWallpaperStrip = findViewById(R.id.wallpaper_strip);

        // Touches on the preview drive the menu strip. A touch-down collapses an expanded menu or
        // toggles the strip, and a tap that the touch-down did not already consume toggles it
        // again.
        mCropView.setTouchCallback(new CropView.TouchCallback() {
            @Override
            public void onTouchDown() {
                // If the strip is fully opaque, the coming tap is marked to be ignored. When the
                // strip was hidden and is now revealed, the tap is also ignored so it does not
                // hide the strip again immediately.
                if (mActionMode == null && !getWallpaperGuideMode()) {
                    if (mWallpaperStrip.getAlpha() == 1f) {
                        mIgnoreNextTap = true;
                    }
                    if (mSpanMenuList) {
                        closeMenuList();
                    } else {
                        if (mTextView_1.getVisibility() == View.GONE) {
                            visibleMenuList();
                            mIgnoreNextTap = true;
                        } else {
                            invisibleMenuList();
                        }
                    }
                }
            }
            @Override
            public void onTouchUp() {
                mIgnoreNextTap = false;
            }
            @Override
            public void onTap() {
                // The flag is read and cleared in one step, so only the one tap that directly
                // follows a consuming touch-down is skipped.
                if (mActionMode == null && !getWallpaperGuideMode()) {
                    boolean ignoreTap = mIgnoreNextTap;
                    mIgnoreNextTap = false;

                    if (!ignoreTap) {
                        if (mTextView_1.getVisibility() == View.GONE) {
                            visibleMenuList();
                        } else {
                            changeMenuListVisibility();
                        }
                    }
                }
            }
        });

        // Handles a tap on any tile. It applies the guide gates, delete-mode toggling, menu
        // collapse and set-button visibility, then moves the highlight and calls the tile's
        // onClick, which previews it or launches the matching app.
        mThumbnailOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                boolean isLastStepShown = false;
                // After the guide's image step, a second selection only draws a warning.
                if (getWallpaperGuideMode() && mGuideFirstStep && mWallpaperSelected) {
                    showCustomToast(R.string.wrong_input_toast);
                } else {
                    // While the delete mode is up, a tap on a long-clickable tile toggles its
                    // check like a long press; other tiles ignore the tap.
                    if (mActionMode != null) {
                        // When CAB is up, clicking toggles the item instead
                        if (v.isLongClickable()) {
                            mLongClickListener.onLongClick(v);
                        }
                        return;
                    }
                    // Collapses an expanded menu, except on the first selection after population,
                    // which only clears mFirstSelect. In guide mode this collapse also requires
                    // the guide to be past its first step.
                    if (!mFirstSelect && mSpanMenuList &&
                        (getWallpaperGuideMode() && mGuideFirstStep || !getWallpaperGuideMode())) {
                        closeMenuList();
                    } else {
                        mFirstSelect = false;
                    }
                    WallpaperTileInfo info = (WallpaperTileInfo) v.getTag();
                    // In guide mode, launcher tiles are refused. Once the first step is done, any
                    // other tile completes the choice, and isLastStepShown advances the guide to
                    // step 3 at the end of this method.
                    if (getWallpaperGuideMode()) {
                        if (info != null && info instanceof PickImageInfo) {
                            mWallpaperSelected = false;
                            showCustomToast(R.string.wrong_input_toast);
                            return;
                        } else if (mGuideFirstStep){
                            mWallpaperSelected = true;
                            showHelpDialog();
                            isLastStepShown = true;
                        }
                    }

                    // The default Object.toString carries the class name, so these substring
                    // checks pick out launcher-type tiles. Other tiles show the set button except
                    // in modes 3 and 4. In those two modes, a tile that does match returns here
                    // without acting.
                    if (info != null && !info.toString().contains("pickImageInfoLiveView") &&
                        !info.toString().contains("pickImageInfoCategories") &&
                        !info.toString().contains("LiveWallpaperTile") &&
                        !info.toString().contains("PickImageInfo")) {
                        if (mCurrentMode != 3 && mCurrentMode != 4) {
                            mBtnSetWallpaper.setVisibility(View.VISIBLE);
                        }
                    } else if (mCurrentMode == 3 || mCurrentMode == 4) {
                        return;
                    }

                    Log.d(TAG, "mThumbnailOnClickListener : " + (info == null ? "null" : info.toString()));

                    // Only selectable tiles take the highlight. The previous tile is deselected
                    // first, so at most one view is selected; the announcement appends the tile's
                    // description when it has one.
                    if (info != null && info.isSelectable()) {
                        // In guide mode, once a wallpaper has been set, selections are refused
                        // outside step 2; the warning is shown only after loading has finished.
                        if (mIsWallpaperSet && getWallpaperGuideMode() && mHelpGuideCurrentStep != 2) {
                            if (mIsReceivedAtLoad) {
                                showCustomToast(R.string.wrong_input_toast);
                            }
                            return;
                        }
                        if (mSelectedThumb != null) {
                            mSelectedThumb.setSelected(false);
                            mSelectedThumb = null;
                        }
                        mSelectedThumb = v;
                        v.setSelected(true);
                        if (v.getContentDescription() != null) {
                            v.announceForAccessibility(getResources().getString(
                                    R.string.announce_selection) + ", " + v.getContentDescription());
                        } else {
                            v.announceForAccessibility(getResources().getString(
                                    R.string.announce_selection));
                        }
                    }
                    // Multiple-image tiles open the slide activity instead of previewing; every
                    // other tile records that a wallpaper was set and lets its tag act.
                    if(info != null && info.isMultipleImage() ) {
                            Intent intentMultiplelWallpaper = new Intent();
                            intentMultiplelWallpaper.setComponent(new ComponentName(KEYGUARD_PACKAGE_NAME, KEYGUARD_PHOTO_SLIDE_CLASS_NAME));
                            Utilities.startActivityForResultSafely(WallpaperPickerActivity.instance(), intentMultiplelWallpaper, PICK_MULTIPLE_WALLPAPER);
                    } else {
                        if (mIsWallpaperSet && getWallpaperGuideMode() && mHelpGuideCurrentStep != 2) {
                            return;
                        }
                        mIsWallpaperSet = true;
                        info.onClick(WallpaperPickerActivity.this);
                    }

                    if(isLastStepShown) {
                        mHelpGuideCurrentStep = 3;
                    }
                }
            }
        };

        // Each touch on a tile cancels the timer, and it is re-armed only while the menu is
        // expanded and no delete mode runs. Returning false lets click and long-click handling
        // continue.
        mThumbnailOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mHandler.removeMessages(0);
                if (mActionMode == null &&
                    mTextView_1.getVisibility() == View.VISIBLE &&
                    mTextView_2.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessageDelayed(0, TIME_SPAN_MENU_LIST);
                }
                return false;
            }
        };

        // Starts or extends the delete mode. First it records where the highlight was, checking
        // the built-in strip, then the saved strip, then the extra strip, so onDestroyActionMode
        // can restore the highlight later.
        mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d(TAG, "mLongClickListener - onLongClick()");
                if (getWallpaperGuideMode()) {
                    showCustomToast(R.string.wrong_input_toast);
                    return false;
                }
                int childCount = mWallpapersView.getChildCount();

                for ( int i = 0; i < childCount; i++ ) {
                    if (mWallpapersView.getChildAt(i).isSelected()) {
                        mLastIndex = i;
                        break;
                    }
                }

                if (mLastIndex == -1) {
                    childCount = mSavedImageView.getChildCount();
                    for ( int i = 0; i < childCount; i++ ) {
                        if (mSavedImageView.getChildAt(i).isSelected()) {
                            mLastHistoryIndex = i;
                            break;
                        }
                    }
                }

                if (mInstalledMontblanc) {
                    if (mLastIndex == -1 && mLastHistoryIndex == -1) {
                        childCount = mMontblancWallpapersView.getChildCount();
                        for ( int i = 0; i < childCount; i++ ) {
                            if (mMontblancWallpapersView.getChildAt(i).isSelected()) {
                                mLastMontblancIndex = i;
                                break;
                            }
                        }
                    }
                }

                // The view must be a CheckableFrameLayout. setCheckBackgroundView(true) shows the
                // check backgrounds on every checkable saved tile, and toggle flips this tile's
                // check mark.
                CheckableFrameLayout c = (CheckableFrameLayout) view;
                setCheckBackgroundView(true);
                final ImageView checkImageFg =
                        (ImageView) c.findViewById(R.id.wallpaper_image_checked_fg);
                c.toggle(checkImageFg);

                // The long-pressed tile is also previewed, unless it opens the multi-image
                // activity.
                WallpaperTileInfo info = (WallpaperTileInfo) view.getTag();
                if (info != null && !info.isMultipleImage() && !getWallpaperGuideMode() ) {
                    info.onClick(WallpaperPickerActivity.this);
                }
                // A later long press only re-runs onPrepareActionMode, which ends the mode when
                // the count reaches zero. The first one starts the mode and clears the highlight
                // in both strips so that only check marks are shown.
                if (mActionMode != null) {
                    mActionMode.invalidate();
                } else {
                    // Start the CAB using the ActionMode.Callback defined below
                    mActionMode = startActionMode(mActionModeCallback);
                    childCount = mWallpapersView.getChildCount();
                    for ( int i = 0; i < childCount; i++ ) {
                        mWallpapersView.getChildAt(i).setSelected(false);
                    }
                    childCount = mSavedImageView.getChildCount();
                    for ( int i = 0; i < childCount; i++ ) {
                        mSavedImageView.getChildAt(i).setSelected(false);
                    }
                }
                return true;
            }
        };

        mWallpapersView = (LinearLayout) findViewById(R.id.wallpaper_list);

        ArrayList<String> customerImageNameList = null;

        // The customer adapter is loaded first so its image names can be excluded from the bundled
        // list. Its first tile is clicked unless a saved index is restored; mFirstSelect is then
        // reset so that this automatic click does not count as a user click.
        if(!mKnoxMode) {
            // Populate the built-in customer wallpapers
            Log.d(TAG, "Populate the built-in customer wallpapers");
            mBuiltInCustomerWallpapersAdapter = new BuiltInCustomerWallpapersAdapter(this);
            mBuiltInCustomerWallpapersAdapter.loadThumbnailsAndImageIdList();
            customerImageNameList = new ArrayList<String>();
            for(int i = 0; i < mBuiltInCustomerWallpapersAdapter.getCount(); i++) {
                customerImageNameList.add(mBuiltInCustomerWallpapersAdapter.getImageName(i));
            }
            populateWallpapersFromAdapter(mWallpapersView, mBuiltInCustomerWallpapersAdapter, false, true, lastIndex, false);
            mFirstSelect = true;
        }

        // Populate the built-in wallpapers
        Log.d(TAG, "Populate the built-in wallpapers");
        // Bundled wallpapers are built from the resource array and then filtered by the customer
        // names and the CSC list; populating them also clicks a tile under the same rule.
        ArrayList<ResourceWallpaperInfo> wallpapers = findBundledWallpapers(customerImageNameList, mCustomer.getImagesFromCsc());
        mBuiltInWallpapersAdapter = new BuiltInWallpapersAdapter(this, wallpapers);
        populateWallpapersFromAdapter(mWallpapersView, mBuiltInWallpapersAdapter, false, true, lastIndex, false);
        mIsReceivedAtLoad = true;
        mFirstSelect = true;

        // Populate the saved wallpapers
        Log.d(TAG, "Populate the saved wallpapers");
        // Saved wallpapers get long-press handling. They select a tile only when a saved-strip
        // index is being restored, in which case that exact tile is clicked.
        mSavedImages = new SavedWallpaperImages(this);
        mSavedImages.loadThumbnailsAndImageIdList();
        mSavedImageView = (LinearLayout) findViewById(R.id.saved_wallpaper_list);
        populateWallpapersFromAdapter(mSavedImageView, mSavedImages, true, lastHistoryIndex != -1, lastHistoryIndex, false);

        // Populate the montblanc wallpaper
        if (mInstalledMontblanc) {
            Log.d(TAG, "Populate the montblanc wallpaper");
            mMontblancWallpapersAdapter = new MontblancWallpapersAdapter(this);
            mMontblancWallpapersView = (LinearLayout) findViewById(R.id.montblanc_wallpaper_list);
            mMontblancWallpapersView.setVisibility(View.VISIBLE);
            populateWallpapersFromAdapter(mMontblancWallpapersView, mMontblancWallpapersAdapter, false, lastMontblancIndex != -1, lastMontblancIndex, false);
        }

        // Live wallpapers appear only when the adapter reports a change. The strip is then rebuilt
        // from scratch, and the RTL scroll and the accessibility labels are recomputed because the
        // tile count has changed.
        if (!getWallpaperGuideMode()) {
            // Populate the live wallpapers
            Log.d(TAG, "Populate the live wallpapers");
            final LiveWallpaperListAdapter liveAdapter = new LiveWallpaperListAdapter(this);
            liveAdapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    mLiveWallpapersView.removeAllViews();
                    populateWallpapersFromAdapter(mLiveWallpapersView, liveAdapter, false, false, -1, false);
                    initializeScrollForRtl();
                    updateTileIndices();
                }
            });
        }

        if (!getWallpaperGuideMode()) {
            // Populate the third-party wallpaper pickers
            Log.d(TAG, "Populate the third-party wallpaper pickers");
            mThirdPartyListAdapter = new ThirdPartyWallpaperPickerListAdapter(this);
            populateWallpapersFromAdapter(mThirdPartyWallpapersView, mThirdPartyListAdapter, false, false, -1, false);
        }

        // Populate the from gallery wallpapers pickers
        Log.d(TAG, "Populate the from gallery wallpapers pickers");
        // The gallery tile always goes at index 0 of the master list. The optional tiles are only
        // created here; updateMenuList adds them when lock mode is chosen.
        mMasterWallpaperList = (LinearLayout) findViewById(R.id.master_wallpaper_list);
        FrameLayout pickImageTile = (FrameLayout) getLayoutInflater().inflate(
                R.layout.wallpaper_picker_from_gallery_item, mMasterWallpaperList, false);
        setWallpaperItemPaddingToZero(pickImageTile);
        mMasterWallpaperList.addView(pickImageTile, 0);
        PickImageInfo pickImageInfo = new PickImageInfo();
        pickImageInfo.setView(pickImageTile);
        pickImageTile.setTag(pickImageInfo);
        pickImageTile.setOnClickListener(mThumbnailOnClickListener);

        // Populate the live view wallpapers picker
        if (isApplicationInstalled(LIVE_WEATHER_PACKAGE_NAME)) {
            Log.d(TAG, "Populate the live view wallpapers pickers");
            mPickImageTileLiveView = (FrameLayout) getLayoutInflater().inflate(
                    R.layout.wallpaper_picker_live_view_item, mMasterWallpaperList, false);
            mLiveViewTv = (TextView) mPickImageTileLiveView.findViewById(R.id.live_view_label);
            if (mLiveViewTv != null) {
                // Labels the tile with the target activity's own label, falling back to a string
                // resource when that label cannot be loaded.
                String appName = loadActivityLabel(LIVE_WEATHER_PACKAGE_NAME, LIVE_WEATHER_CLASS_NAME);
                if (appName != null) {
                    mLiveViewTv.setText(appName);
                } else {
                    mLiveViewTv.setText(getResources().getString(R.string.pick_liveview_image));
                }
            }
            LiveViewWallpaperInfo pickImageInfoLiveView = new LiveViewWallpaperInfo();
            pickImageInfoLiveView.setView(mPickImageTileLiveView);
            mPickImageTileLiveView.setTag(pickImageInfoLiveView);
            mPickImageTileLiveView.setOnClickListener(mThumbnailOnClickListener);
        }

        // Populate the festival wallpaper picker
        if (isApplicationInstalled(FESTIVAL_WALLPAPER_PACKAGE_NAME)) {
            Log.d(TAG, "Populate the Festival wallpaper wallpapers pickers");
            mPickImageTileFestivalWallpaper = (FrameLayout) getLayoutInflater().inflate(
                R.layout.wallpaper_picker_festival_wallpaper_item, mMasterWallpaperList, false);
            FestivalWallpaperInfo festivalWallpaperInfoCategories = new FestivalWallpaperInfo();
            festivalWallpaperInfoCategories.setView(mPickImageTileFestivalWallpaper);
            mPickImageTileFestivalWallpaper.setTag(festivalWallpaperInfoCategories);
            mPickImageTileFestivalWallpaper.setOnClickListener(mThumbnailOnClickListener);
        }

        // Populate the travel wallpaper picker
        if (isApplicationInstalled(TRAVEL_WALLPAPER_PACKAGE_NAME)) {
            Log.d(TAG, "Populate the Travel wallpaper wallpapers pickers");
            mPickImageTileTravelWallpaper = (FrameLayout) getLayoutInflater().inflate(
                R.layout.wallpaper_picker_travel_wallpaper_item, mMasterWallpaperList, false);
            TravelImageInfo travelWallpaperInfoCategories = new TravelImageInfo();
            travelWallpaperInfoCategories.setView(mPickImageTileTravelWallpaper);
            mPickImageTileTravelWallpaper.setTag(travelWallpaperInfoCategories);
            mPickImageTileTravelWallpaper.setOnClickListener(mThumbnailOnClickListener);
        }

        // Make its background the last photo taken on external storage
        Bitmap lastPhoto = getThumbnailOfLastPhoto();
        Log.d(TAG, "Make its background the last photo taken on external storage");
        if (lastPhoto != null) {
            ImageView emptyBg = (ImageView) pickImageTile.findViewById(R.id.empty_bg);
            emptyBg.setVisibility(View.GONE);

            ImageView galleryThumbnailBg =
                    (ImageView) pickImageTile.findViewById(R.id.wallpaper_image);
            galleryThumbnailBg.setImageBitmap(lastPhoto);
        }

        // Labels are computed only after every strip is filled, because each label includes the
        // total number of tiles.
        updateTileIndices();
        initializeScrollForRtl();

        // Make the wallpapers animate when the visibility of items changes.
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setDuration(200);
        transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, null);
        mWallpapersView.setLayoutTransition(transitioner);

        // Saves the highlighted tile. In guide mode it accepts a press only at step 3, where it
        // first hides the hand pointer and the text box.
        mBtnSetWallpaper.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionMode == null) {
                        if (getWallpaperGuideMode()) {
                            if (mHelpGuideCurrentStep == 3) {
                                View helpTapImage = findViewById(R.id.guide_hand_pointer_wallpaper_done_button);
                                View helpTextBox = findViewById(R.id.wallpaper_help_second);
                                if (helpTapImage != null && helpTapImage.getVisibility() == View.VISIBLE) {
                                    helpTapImage.setVisibility(View.GONE);
                                    helpTextBox.setVisibility(View.GONE);
                                }
                            } else {
                                showCustomToast(R.string.wrong_input_toast);
                                return;
                            }
                        }

                            // Home mode on a multi-SIM device asks for or detects the SIM before
                            // saving. Every other case saves for all SIMs.
                            if (mCurrentMode == 0 && isMultiSIM && !mKnoxMode) {
                                checkSim();
                            } else {
                                if (isMultiSIM)
                                    DsWallpaperSetting.selectSimByUser(SimSelectorDataAdapter.SELECT_SET_AS_FOR_ALL);

                                // The restriction policy is checked again at save time, here
                                // through the no-argument isWallpaperChangeAllowed.
                                EnterpriseDeviceManager edm = (EnterpriseDeviceManager) getSystemService(ENTERPRISE_POLICY_SERVICE);

                                if (edm != null) {
                                    if (edm.getRestrictionPolicy() != null) {
                                        if ( edm.getRestrictionPolicy().isWallpaperChangeAllowed() == false) {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                            return;
                                        }
                                    }
                                }

                                // Nothing happens without a highlighted tile. After saving, the
                                // button is made unclickable so a second press cannot start
                                // another save.
                                if (mSelectedThumb != null) {
                                    if (mSpanMenuList)
                                        closeMenuList();

                                    WallpaperTileInfo info = (WallpaperTileInfo) mSelectedThumb.getTag();
                                    if (info != null) {
                                        info.onSave(WallpaperPickerActivity.this);
                                    }
                                    mBtnSetWallpaper.setClickable(false);

                                    // Survey entries are sent only in lock mode. Checkable tiles
                                    // are logged as "From Gallery" and all others as "Default
                                    // image".
                                    if (mEnableSurveyMode && mCurrentMode == 1) {
                                        if (info != null && info.isCheckable()) {
                                            sendSurveyLog(PICK_FROM_GALLERY);
                                        } else {
                                            sendSurveyLog(PICK_DEFAULT_WALLPAPER);
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        );

        // These fields are initialized when the callback object is built, which requires
        // instance() to be non-null; init assigns gInstance earlier. The custom view is inflated
        // once and reused every time the mode is shown.
        mActionModeCallback = new ActionMode.Callback() {
            Context context = instance().getApplicationContext();
            View actionModeView = LayoutInflater.from(context).inflate(R.layout.custom_action_mode_view, null);
            // Called when action mode is first created. The menu supplied
            // will be used to generate action buttons for the action mode.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Hides the whole menu, the drop-down button and the set button while deleting,
                // marks the menu collapsed and cancels the timer.
                mTextView_1.setVisibility(View.GONE);
                mTextView_2.setVisibility(View.GONE);
                mTextView_3.setVisibility(View.GONE);
                mBtnDropDown.setVisibility(View.GONE);
                mBtnSetWallpaper.setVisibility(View.GONE);
                if (mSviewCover) {
                    mTextView_4.setVisibility(View.GONE);
                    if (mDownloadWallpaper)
                        mTextView_5.setVisibility(View.GONE);
                } else {
                    if (mDownloadWallpaper)
                        mTextView_4.setVisibility(View.GONE);
                }
                mSpanMenuList = false;
                mHandler.removeMessages(0);

                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.cab_delete_wallpapers, menu);
                return true;
            }

            // Counts checks only in mSavedImageView, so the mode's title and its end depend only
            // on saved tiles.
            private int numCheckedItems() {
                int checkedCount = 0;
                int childCount = mSavedImageView.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    CheckableFrameLayout c = (CheckableFrameLayout) mSavedImageView.getChildAt(i);
                    if (c.isChecked()) checkedCount++;
                }
                return checkedCount;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Zero checked tiles ends the mode at once and clears mActionMode. Any other count
                // shows the custom title through the plural resource; for example, 3 checked tiles
                // pass 3 both as the quantity and as the argument.
                int checkedCount = numCheckedItems();
                switch (checkedCount) {
                    case 0:
                        mActionMode = null;
                        mode.finish();
                        break;
                    default:
                        mode.setCustomView(actionModeView);
                        TextView title =
                                (TextView) WallpaperPickerActivity.this.findViewById(R.id.action_title);

                        title.setText(getResources()
                                .getQuantityString(R.plurals.number_of_items_selected, checkedCount,
                                        checkedCount));
                        break;
                }
                return true;
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Calls onDelete on each checked saved tile and collects the views; they are
                // removed after the loop so that the child indices do not shift while it is still
                // scanning.
                if (item.getItemId() == R.id.menu_delete) {
                    int childCount = mSavedImageView.getChildCount();
                    ArrayList<View> viewsToRemove = new ArrayList<View>();
                    int currentPosition = 0;
                    for (int i = 0; i < childCount; ++i) {
                        CheckableFrameLayout c = (CheckableFrameLayout) mSavedImageView.getChildAt(i);
                        if (c.isChecked()) {
                            WallpaperTileInfo info = (WallpaperTileInfo) c.getTag();
                            if (info != null) {
                                info.onDelete(WallpaperPickerActivity.this);
                            }
                            viewsToRemove.add(c);
                            currentPosition = i;
                        }
                    }
                    for (View v : viewsToRemove) {
                        mSavedImageView.removeView(v);
                    }
                    updateTileIndices();
                    FrameLayout thumbnail = null;

                    // Picks the tile to select next. currentPosition is the last checked index,
                    // and the tile just after it moves down by the number of tiles removed. For
                    // example, with 5 tiles and tiles 1 and 2 deleted, index 3 becomes 3 - 2 = 1.
                    // When the last tile was deleted, the first built-in tile is used instead.
                    int clickedPosition = ++currentPosition;
                    if (clickedPosition < childCount) {

                        currentPosition -= viewsToRemove.size();
                        if (currentPosition < 0)
                            currentPosition = 0;

                        thumbnail =
                                (FrameLayout) mSavedImageView.getChildAt(currentPosition);
                        WallpaperTileInfo info = (WallpaperTileInfo) thumbnail.getTag();
                        // A multiple-image tile is skipped by walking forward to the next
                        // single-image tile. If none is found, the first built-in tile is selected
                        // and no saved index is remembered.
                        if (info != null && info.isMultipleImage() ) {
                            thumbnail = null;
                            while(currentPosition < mSavedImageView.getChildCount() - 1) {
                                currentPosition++;
                                thumbnail = (FrameLayout) mSavedImageView.getChildAt(currentPosition);
                                WallpaperTileInfo info1 = (WallpaperTileInfo) thumbnail.getTag();
                                if(!info1.isMultipleImage()) break;
                                thumbnail = null;
                            }
                        }
                        sLastSelectedIndex = currentPosition;

                        if(thumbnail == null) {
                            thumbnail = (FrameLayout) mWallpapersView.getChildAt(0);
                            sLastSelectedIndex = -1;
                        }
                    } else {
                        thumbnail = (FrameLayout) mWallpapersView.getChildAt(0);
                    }
                    // mActionMode is cleared before the click so that the click selects the tile
                    // normally instead of toggling a check.
                    mActionMode = null;
                    mThumbnailOnClickListener.onClick(thumbnail);
                    // Cleared so onDestroyActionMode keeps this selection and restores no other.
                    mLastIndex = mLastHistoryIndex = -1;
                    mode.finish();
                    return true;
                }
                return false;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Restores the collapsed menu and the set button, except in modes 3 and 4, and
                // clears every check mark on the saved strip.
                mTextView_1.setVisibility(View.VISIBLE);
                if (!mKnoxMode) {
                    mBtnDropDown.setBackgroundResource(R.drawable.btn_tab_dropdown_close);
                    mBtnDropDown.setVisibility(View.VISIBLE);
                }
                if (mCurrentMode != 3 && mCurrentMode != 4) mBtnSetWallpaper.setVisibility(View.VISIBLE);

                int childCount = 0;
                if (mSavedImageView != null) childCount = mSavedImageView.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    CheckableFrameLayout c = (CheckableFrameLayout) mSavedImageView.getChildAt(i);
                    c.setChecked(false);
                }
                // If a tile was highlighted, the highlight goes back to the built-in tile at
                // mLastIndex, or otherwise to the saved tile at mLastHistoryIndex when that child
                // exists.
                if (mSelectedThumb != null) {
                    if (mLastIndex != -1) {
                        if (mWallpapersView.getChildAt(mLastIndex) != null) {
                            mWallpapersView.getChildAt(mLastIndex).setSelected(true);
                            mSelectedThumb = mWallpapersView.getChildAt(mLastIndex);
                        }
                    } else if (mLastHistoryIndex == 1) {
                        childCount = mSavedImageView.getChildCount();
                        for ( int i = 0; i < childCount; i++ ) {
                            if (mSavedImageView.getChildAt(i).isSelected()) {
                                mLastHistoryIndex = i;
                                break;
                            }
                            mSavedImageView.getChildAt(mLastHistoryIndex).setSelected(true);
                            mSelectedThumb = mSavedImageView.getChildAt(mLastHistoryIndex);
                        }
                    } else {
                        if (mSavedImageView.getChildAt(mLastHistoryIndex) != null) {
                            mSavedImageView.getChildAt(mLastHistoryIndex).setSelected(true);
                            mSelectedThumb = mSavedImageView.getChildAt(mLastHistoryIndex);
                        }
                    }
                }
                // Hides the check overlays and forgets the recorded indices, so that the next
                // delete mode starts clean.
                setCheckBackgroundView(false);
                mActionMode = null;

                mLastIndex = -1;
                mLastHistoryIndex = -1;
                mLastMontblancIndex = -1;
            }
        };

        if (savedInstanceState != null) {
            if (savedInstance.get(SavedInstance.LAST_INDEX) != -1) {
                // The mode menu is reapplied only when the rotation differs from the one captured
                // in onCreate. Passing true makes setMenuList pick the mode instead of expanding
                // the menu, and modes 3 and 4 are not reapplied.
                if(isDeviceAngleChanged()) {
                    switch (mCurrentMode) {
                        case 0:
                            setMenuList(mTextView_1, true);
                            break;
                        case 1:
                            setMenuList(mTextView_2, true);
                            break;
                        case 2:
                            setMenuList(mTextView_3, true);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Restores the delete mode by long-clicking each saved tile that was checked: the
            // first call starts the mode and later calls toggle their tiles and refresh the count.
            if (savedInstance.get(SavedInstance.ACTION_MODE) == 1) {
                int childCount = mSavedImageView.getChildCount();
                View v = null;

                for (int i=0; i<childCount; i++) {
                    if (checkedIndex.contains(i)) {
                        v = mSavedImageView.getChildAt(i);
                        mLongClickListener.onLongClick(v);
                    }
                }
            }
        }
    }

    /**
     * Used by the timer and by taps: an expanded menu collapses to its first entry, and a
     * collapsed one hides the strip entirely.
     */
    private void changeMenuListVisibility() {
        if (mSpanMenuList) {
            closeMenuList();
        }else{
            invisibleMenuList();
        }
    }

    /**
     * Shows the strip and the current-mode entry, with the drop-down button unless mKnoxMode is
     * set, and marks the menu collapsed. A running fade is cancelled before a new 150 ms fade to
     * full opacity starts.
     */
    private void visibleMenuList() {
        mWallpaperStrip.setVisibility(View.VISIBLE);
        mTextView_1.setVisibility(View.VISIBLE);
        if (mKnoxMode) {
            mBtnDropDown.setVisibility(View.GONE);
        } else {
            mBtnDropDown.setVisibility(View.VISIBLE);
        }

        mSpanMenuList = false;

        if (mLVPAnim != null) mLVPAnim.cancel();

        mLVPAnim = new LauncherViewPropertyAnimator(mWallpaperStrip);
        mLVPAnim.alpha(1f)
            .setDuration(150)
            .setInterpolator(new DecelerateInterpolator(0.75f));
        mLVPAnim.start();
    }

    /**
     * Hides the strip, the mode entry and the drop-down button, and marks the menu collapsed; any
     * running fade is cancelled first.
     */
    private void invisibleMenuList() {
        mWallpaperStrip.setVisibility(View.INVISIBLE);
        mTextView_1.setVisibility(View.GONE);
        mBtnDropDown.setVisibility(View.GONE);

        mSpanMenuList = false;

        if (mLVPAnim != null) mLVPAnim.cancel();

        mLVPAnim = new LauncherViewPropertyAnimator(mWallpaperStrip);
        mLVPAnim.alpha(1f)
            .setDuration(150)
            .setInterpolator(new AccelerateInterpolator(0.75f));
        mLVPAnim.start();
    }

    /**
     * Expands the menu, showing entries 4 and 5 under the same cover and download rules as init,
     * and restarts the five-second timer so it collapses again if left alone.
     */
    private void spanMenuList() {
        mTextView_2.setVisibility(View.VISIBLE);
        mTextView_3.setVisibility(View.VISIBLE);
        mBtnDropDown.setBackgroundResource(R.drawable.btn_tab_dropdown_open);
        mBtnDropDown.setVisibility(View.VISIBLE);
        if (mSviewCover) {
            mTextView_4.setVisibility(View.VISIBLE);
            if (mDownloadWallpaper)
                mTextView_5.setVisibility(View.VISIBLE);
        } else {
            if (mDownloadWallpaper)
                mTextView_4.setVisibility(View.VISIBLE);
        }
        mSpanMenuList = true;

        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, TIME_SPAN_MENU_LIST);
    }

    /**
     * Collapses the menu to the first entry and cancels the timer; mHandler is checked because it
     * is created only in init.
     */
    private void closeMenuList() {
        mTextView_2.setVisibility(View.GONE);
        mTextView_3.setVisibility(View.GONE);
        mBtnDropDown.setBackgroundResource(R.drawable.btn_tab_dropdown_close);
        mBtnDropDown.setVisibility(View.VISIBLE);
        if (mSviewCover) {
            mTextView_4.setVisibility(View.GONE);
            if (mDownloadWallpaper)
                mTextView_5.setVisibility(View.GONE);
        } else {
            if (mDownloadWallpaper)
                mTextView_4.setVisibility(View.GONE);
        }

        mSpanMenuList = false;
        if (mHandler != null) mHandler.removeMessages(0);
    }

    /**
     * When the menu is collapsed and no saved position is being restored, a tap only expands it.
     * Otherwise the tapped entry's text, compared against the label resources, picks mode 0, 1 or
     * 2, reloads the saved and extra strips for that mode, and collapses the menu. The cover and
     * download entries launch their activities and leave the menu as it is.
     */
    private void setMenuList(TextView textView, boolean savedPosition) {
        if (mTextView_2.getVisibility() == View.GONE && !savedPosition) {
            spanMenuList();
        } else {
            if (textView.getText().toString().equals(getResources().getString(R.string.home_screen_type))) {
                mCurrentMode = 0;
                updateMenuList(mCurrentMode);
                updateHistoryWallpapersView();
                if (mInstalledMontblanc) updateMontblancWallpapersView();
            } else if (textView.getText().toString().equals(getResources().getString(R.string.lock_screen_type))) {
                mCurrentMode = 1;
                updateMenuList(mCurrentMode);
                updateHistoryWallpapersView();
                if (mInstalledMontblanc) updateMontblancWallpapersView();
            } else if (textView.getText().toString().equals(getResources().getString(R.string.lock_screen_type_dcm)) && mIsDocomoUx) {
                mCurrentMode = 1;
                updateMenuList(mCurrentMode);
                updateHistoryWallpapersView();
                if (mInstalledMontblanc) updateMontblancWallpapersView();
            } else if (textView.getText().toString().equals(getResources().getString(R.string.home_lock_type))) {
                mCurrentMode = 2;
                updateMenuList(mCurrentMode);
                updateHistoryWallpapersView();
                if (mInstalledMontblanc) updateMontblancWallpapersView();
            } else if (textView.getText().toString().equals(getResources().getString(R.string.s_view_type))) {
                startSviewSetting();
                return;
            } else if (textView.getText().toString().equals(getResources().getString(R.string.download_type))) {
                startDownloadWallpapers();
                return;
            }

            closeMenuList();
        }
    }

    /**
     * Relabels the entries so that mTextView_1 names the chosen mode, and shows or hides the set
     * button, the live and third-party strips and the optional launcher tiles to match that mode.
     * Types outside 0 to 4 change nothing.
     */
    private void updateMenuList(int type) {
        switch(type) {
            case 0: /*home screen*/
                mTextView_1.setText(R.string.home_screen_type);
                if (!mIsDocomoUx) {
                    mTextView_2.setText(R.string.lock_screen_type);
                } else {
                    mTextView_2.setText(R.string.lock_screen_type_dcm);
                }
                mTextView_3.setText(R.string.home_lock_type);
                if (mSviewCover) {
                    mTextView_4.setText(R.string.s_view_type);
                    if (mDownloadWallpaper)
                        mTextView_5.setText(R.string.download_type);
                } else {
                    if (mDownloadWallpaper)
                        mTextView_4.setText(R.string.download_type);
                }
                mBtnSetWallpaper.setVisibility(View.VISIBLE);

                if (mPickImageTileLiveView != null) mMasterWallpaperList.removeView(mPickImageTileLiveView);
                if (mPickImageTileFestivalWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileFestivalWallpaper);
                if (mPickImageTileTravelWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileTravelWallpaper);

                mLiveWallpapersView.setVisibility(View.VISIBLE);
                mThirdPartyWallpapersView.setVisibility(View.VISIBLE);
                break;
            case 1: /*lock screen*/
                if (!mIsDocomoUx) {
                    mTextView_1.setText(R.string.lock_screen_type);
                } else {
                    mTextView_1.setText(R.string.lock_screen_type_dcm);
                }
                mTextView_2.setText(R.string.home_screen_type);
                mTextView_3.setText(R.string.home_lock_type);
                if (mSviewCover) {
                    mTextView_4.setText(R.string.s_view_type);
                    if (mDownloadWallpaper)
                        mTextView_5.setText(R.string.download_type);
                } else {
                    if (mDownloadWallpaper)
                        mTextView_4.setText(R.string.download_type);
                }
                mBtnSetWallpaper.setVisibility(View.VISIBLE);

                // Optional tiles go right after the gallery tile at index 0. If the live-view tile
                // is present it takes index 1 and the festival tile takes index 2; without it, the
                // festival tile takes index 1. Each tile is inserted only if it is not already in
                // place.
                int liveWallpaperIndex = 1;
                int festivalWallpaperIndex = 1;

                if (mPickImageTileLiveView != null) {
                    if(mMasterWallpaperList.getChildAt(liveWallpaperIndex) != mPickImageTileLiveView) {
                        mMasterWallpaperList.addView(mPickImageTileLiveView, liveWallpaperIndex);
                    }
                    festivalWallpaperIndex++;
                }

                if (mPickImageTileFestivalWallpaper != null) {
                    if(mMasterWallpaperList.getChildAt(festivalWallpaperIndex) != mPickImageTileFestivalWallpaper) {
                        mMasterWallpaperList.addView(mPickImageTileFestivalWallpaper, festivalWallpaperIndex);
                    }
                }

                if (mPickImageTileTravelWallpaper != null) {
                    // The travel tile is appended at the end unless it is already the last child.
                    int masterlastIndex = mMasterWallpaperList.getChildCount();
                    if (mMasterWallpaperList.getChildAt(masterlastIndex - 1) != mPickImageTileTravelWallpaper) {
                        mMasterWallpaperList.addView(mPickImageTileTravelWallpaper, masterlastIndex);
                    }
                }
                mLiveWallpapersView.setVisibility(View.GONE);
                mThirdPartyWallpapersView.setVisibility(View.GONE);
                break;

            case 2: /*merge*/
                mTextView_1.setText(R.string.home_lock_type);
                mTextView_2.setText(R.string.home_screen_type);
                if (!mIsDocomoUx) {
                    mTextView_3.setText(R.string.lock_screen_type);
                } else {
                    mTextView_3.setText(R.string.lock_screen_type_dcm);
                }
                if (mSviewCover) {
                    mTextView_4.setText(R.string.s_view_type);
                    if (mDownloadWallpaper)
                        mTextView_5.setText(R.string.download_type);
                } else {
                    if (mDownloadWallpaper)
                        mTextView_4.setText(R.string.download_type);
                }
                mBtnSetWallpaper.setVisibility(View.VISIBLE);

                if (mPickImageTileLiveView != null) mMasterWallpaperList.removeView(mPickImageTileLiveView);
                if (mPickImageTileFestivalWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileFestivalWallpaper);
                if (mPickImageTileTravelWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileTravelWallpaper);

                mLiveWallpapersView.setVisibility(View.VISIBLE);
                mThirdPartyWallpapersView.setVisibility(View.GONE);
                break;

            case 3: /*s-view*/
                mTextView_1.setText(R.string.s_view_type);
                mTextView_2.setText(R.string.home_screen_type);
                if (!mIsDocomoUx) {
                    mTextView_3.setText(R.string.lock_screen_type);
                } else {
                    mTextView_3.setText(R.string.lock_screen_type_dcm);
                }
                mTextView_4.setText(R.string.home_lock_type);
                if (mDownloadWallpaper)
                    mTextView_5.setText(R.string.download_type);
                mBtnSetWallpaper.setVisibility(View.GONE);

                if (mPickImageTileLiveView != null) mMasterWallpaperList.removeView(mPickImageTileLiveView);
                if (mPickImageTileFestivalWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileFestivalWallpaper);
                if (mPickImageTileTravelWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileTravelWallpaper);

                mLiveWallpapersView.setVisibility(View.GONE);
                mThirdPartyWallpapersView.setVisibility(View.GONE);
                break;

            case 4: /*Download*/
                mTextView_1.setText(R.string.download_type);
                mTextView_2.setText(R.string.home_screen_type);
                if (!mIsDocomoUx) {
                    mTextView_3.setText(R.string.lock_screen_type);
                } else {
                    mTextView_3.setText(R.string.lock_screen_type_dcm);
                }
                mTextView_4.setText(R.string.home_lock_type);
                if (mSviewCover)
                    mTextView_5.setText(R.string.s_view_type);
                mBtnSetWallpaper.setVisibility(View.GONE);

                if (mPickImageTileLiveView != null) mMasterWallpaperList.removeView(mPickImageTileLiveView);
                if (mPickImageTileFestivalWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileFestivalWallpaper);
                if (mPickImageTileTravelWallpaper != null) mMasterWallpaperList.removeView(mPickImageTileTravelWallpaper);

                mLiveWallpapersView.setVisibility(View.GONE);
                mThirdPartyWallpapersView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Guide step 1: it places the hand pointer, the top bubble and the down pointer using margins
     * from integer resources, then starts the pointer animation.
     */
    private void showHelpDialog_start() {
        mGuideFirstStep = false;
        mHelpGuideCurrentStep = 1;
        RelativeLayout.LayoutParams lptext = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lp_Bubble = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lptext1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView pointerImage = (ImageView) findViewById(R.id.guide_hand_pointer_wallpaper);

        int pointerLeftMargin = getResources().getInteger(R.integer.guide_pointer_wallpaper_left_margin);
        int pointerBottomMargin = getResources().getInteger(R.integer.guide_pointer_wallpaper_bottom_margin);
        lptext.setMargins(pointerLeftMargin, pointerBottomMargin, 0, 0);
        lptext.setMarginStart(pointerLeftMargin);
        pointerImage.setLayoutParams(lptext);
        pointerImage.setVisibility(View.VISIBLE);

        LinearLayout mainLayout_firststep = (LinearLayout) findViewById(R.id.wallpaper_help);
        ImageView bubble_pointer = (ImageView) mainLayout_firststep.findViewById(R.id.guide_down_pointer);
        bubble_pointer.setVisibility(View.GONE);

        TextView bubble_text = (TextView) findViewById(R.id.guide_top_bubble_text);
        int selectScreenLeftMargin = getResources().getInteger(R.integer.guide_select_screen_wallpaper_left_margin);
        int selectScreenTopMargin = getResources().getInteger(R.integer.guide_select_screen_wallpaper_top_margin);
        lp_Bubble.setMargins(selectScreenLeftMargin, selectScreenTopMargin, 0, 0);
        lp_Bubble.setMarginStart(selectScreenLeftMargin);
        bubble_text.setLayoutParams(lp_Bubble);
        bubble_text.setVisibility(View.VISIBLE);

        ImageView image_pointer = (ImageView) findViewById(R.id.guide_first_pointer_down);
        int downPointerLeftMargin = getResources().getInteger(R.integer.guide_down_pointer_wallpaper_left_margin);
        int downPointerTopMargin = getResources().getInteger(R.integer.guide_down_pointer_wallpaper_top_margin);
        lptext1.setMargins(downPointerLeftMargin, downPointerTopMargin, 0, 0);
        lptext1.setMarginStart(downPointerLeftMargin);
        image_pointer.setLayoutParams(lptext1);
        image_pointer.setVisibility(View.VISIBLE);
        image_pointer.bringToFront();

        animateHelpDialogs(pointerImage, mainLayout_firststep);
        // Replaces the entry's listener from init. The first tap collapses the menu and moves the
        // guide to step 2; after that, taps warn unless the guide is still at step 1.
        mTextView_1.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mGuideFirstStep) {
                        if (getWallpaperGuideMode() && mHelpGuideCurrentStep != 1) {
                            showCustomToast(R.string.wrong_input_toast);
                        }
                    } else {
                        closeMenuList();
                        showHelpDialog();
                    }
                }
            }
        );
    }

    /**
     * Advances the guide. If a wallpaper was just chosen, it hides the step-2 hints and points at
     * the done button; otherwise it sets step 2 and points at the wallpaper strip with the
     * choose-an-image bubble.
     */
    public void showHelpDialog() {
        mGuideFirstStep = true;

        LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView image_pointer = (ImageView) findViewById(R.id.guide_first_pointer_down);
        image_pointer.setVisibility(View.GONE);
        TextView bubble_text = (TextView) findViewById(R.id.guide_top_bubble_text);
        bubble_text.setVisibility(View.GONE);

        if (mWallpaperSelected) {
            // The done-button hand sits one twelfth of the screen width from the right edge; for
            // example, 1080 pixels gives a margin of 90.
            int rightMargin = getResources().getDisplayMetrics().widthPixels;
            rightMargin = rightMargin/12;

            ImageView tapImage = (ImageView) findViewById(R.id.guide_hand_pointer_wallpaper);
            tapImage.clearAnimation();
            tapImage.setVisibility(View.GONE);

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.wallpaper_help);
            mainLayout.setVisibility(View.GONE);

            ImageView tapImage1 = (ImageView) findViewById(R.id.guide_hand_pointer_wallpaper_done_button);
            LinearLayout mainLayout_top = (LinearLayout) findViewById(R.id.wallpaper_help_second);

            MarginLayoutParams tap = (MarginLayoutParams) tapImage1.getLayoutParams();
            int bottomMargin = getResources().getInteger(R.integer.guide_hand_pointer_wallpaper_bottom_margin);
            tap.setMargins(0, 0, rightMargin, bottomMargin);
            tapImage1.requestLayout();

            ImageView upDownPointer = (ImageView) findViewById(R.id.guide_up_pointer);
            upDownPointer.bringToFront();

            upDownPointer.requestLayout();

            tapImage1.setVisibility(View.VISIBLE);
            tapImage1.bringToFront();
            mainLayout_top.bringToFront();
            mainLayout_top.setVisibility(View.VISIBLE);
            // The flag is consumed here, so a later call goes back to the step-2 branch.
            mWallpaperSelected = false;
            animateHelpDialogs(tapImage1, mainLayout_top);
        } else {
            mHelpGuideCurrentStep = 2;
            ImageView tapImage = (ImageView) findViewById(R.id.guide_hand_pointer_wallpaper);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int pointerleftMargin = getResources().getInteger(R.integer.help_hub_guide_hand_pointer_wallpaper_margin_left);
            int pointerBottomMargin = getResources().getInteger(R.integer.help_hub_guide_hand_pointer_wallpaper_margin_bottom);
            lp.setMarginsRelative(pointerleftMargin, 0, 0, pointerBottomMargin);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            tapImage.setLayoutParams(lp);
            tapImage.setPaddingRelative(0, 0, (int) getResources().getDimension(R.dimen.help_hub_guide_hand_pointer_wallpaper_padding_right), 0);
            tapImage.setVisibility(View.VISIBLE);
            tapImage.bringToFront();
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.wallpaper_help);
            ImageView bubble_pointer = (ImageView) mainLayout.findViewById(R.id.guide_down_pointer);
            bubble_pointer.setVisibility(View.VISIBLE);
            TextView tw = (TextView) mainLayout.findViewById(R.id.guide_bubble_summary);
            tw.setText(getResources().getString(R.string.guide_select_image));

            int textBubbleTopMargin = getResources().getInteger(R.integer.guide_text_bubble_wallpaper_top_margin);
            int textBubbleRightMargin = getResources().getInteger(R.integer.guide_text_bubble_wallpaper_right_margin);
            lp_text.setMarginsRelative(0, textBubbleTopMargin, textBubbleRightMargin, 0);
            tw.setLayoutParams(lp_text);
            mainLayout.setVisibility(View.VISIBLE);
            animateHelpDialogs(tapImage, mainLayout);
        }
    }

    /**
     * Starts the hand animation on tapImage and a zoom on the bubble layout, using a fresh
     * HelpAnimatedDialog for each call.
     */
    private void animateHelpDialogs(ImageView tapImage, final View layout) {
        HelpAnimatedDialog animdialog = new HelpAnimatedDialog(getApplicationContext(), tapImage);
        animdialog.start();
        animdialog.startZoom(0.6f, 0.1f, layout);
    }

    /**
     * true shows the check background only on saved tiles whose tag is checkable. false hides both
     * the background and the foreground check on every saved tile, whether or not it is checkable.
     */
    protected void setCheckBackgroundView(boolean checked) {
        int childCount = mSavedImageView.getChildCount();

        if (checked) {
            for (int i = 0; i < childCount; i++) {
                WallpaperTileInfo info = (WallpaperTileInfo)mSavedImageView.getChildAt(i).getTag();
                if (info != null && info.isCheckable()) {
                    mSavedImageView.getChildAt(i).findViewById(R.id.wallpaper_image_checked_bg).setVisibility(View.VISIBLE);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                mSavedImageView.getChildAt(i).findViewById(R.id.wallpaper_image_checked_bg).setVisibility(View.INVISIBLE);
                mSavedImageView.getChildAt(i).findViewById(R.id.wallpaper_image_checked_fg).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Test-mode reply: it puts the bundled wallpaper count in the mNumOfImage extra, returns
     * RESULT_OK and finishes.
     */
    private void returnForGetWallpaperListAction() {
        if(mIsForTestApp==true) {
            int mNumOfImage = mBuiltInWallpapersAdapter.getCount();
            Intent intent = new Intent();
            intent.putExtra("mNumOfImage", mNumOfImage);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads names from the parser's current element up to that element's matching end tag, or to
     * the end of the document. Every item start tag, at any depth, contributes its text when a
     * matching .jpg or .png exists in the system wallpaper drawable directory, with .jpg checked
     * first.
     */
    public ArrayList<String> getWallpaperNameFromCsc(XmlPullParser parser, boolean isCSC)
                                   throws XmlPullParserException, IOException {
        ArrayList<String> mImagesFromCsc = new ArrayList<String>(24);
        int depth = parser.getDepth();
        while (((parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
              continue;
            }
            String name = parser.getName();

            if (TAG_ITEM.equals(name)) {
                String imageName = readText(parser);
                File f = new File("/system/wallpaper/drawable/" + imageName + ".jpg");
                if (f.exists()) {
                    mImagesFromCsc.add(imageName);
                } else {
                    f = new File("/system/wallpaper/drawable/" + imageName + ".png");
                    if (f.exists()) {
                        mImagesFromCsc.add(imageName);
                    }
                }
            }
        }

        return mImagesFromCsc;
    }

    /**
     * Returns the text of the current element and moves on to its end tag. When the next event is
     * not text, the initial empty result is returned and the parser stays on the event it just
     * read.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * In right-to-left layouts it scrolls the strip to the master list's width once, after the
     * next layout pass, so that the start of the list is visible; the listener removes itself
     * after that single run.
     */
    private void initializeScrollForRtl() {
        final HorizontalScrollView scroll =
                (HorizontalScrollView) findViewById(R.id.wallpaper_scroll_container);

        if (scroll.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewTreeObserver observer = scroll.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                public void onGlobalLayout() {
                    scroll.scrollTo(mMasterWallpaperList.getWidth(), 0);
                    scroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Queries external images sorted newest first with LIMIT 1, so at most one row comes back. The
     * method returns that image's mini thumbnail rotated by its stored orientation, or null when
     * no image or thumbnail exists.
     */
    protected Bitmap getThumbnailOfLastPhoto() {
        String[] columns =
                new String[] {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN
                };

        final Cursor cursor =
                Media.query(getContentResolver(), Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, Media.DATE_TAKEN + " DESC LIMIT 1");
        Bitmap thumb = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(columns[0]));
                thumb = Thumbnails.getThumbnail(getContentResolver(), id,
                        Thumbnails.MINI_KIND, null);
                // Do orientation here.
                int orientation = cursor.getInt(cursor.getColumnIndex(columns[2]));
                if (orientation != 0 && thumb != null) {
                    thumb = BitmapUtils.rotateBitmap(thumb, orientation, true);
                }
            }
            cursor.close();
        }
        return thumb;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        int lastIndex = -1;
        ArrayList<Integer> checkedIndex = new ArrayList<Integer>();

        // ArrayList.add(index, value) inserts and shifts later entries, so each later insert at
        // SELECTED_VIEW pushes the placeholder 1 to the right and slot 2 ends up holding the last
        // value inserted there. For a saved tile at index 4 outside action mode, the list becomes
        // [mode, 0, 0, 4, 1]; init then reads slot 2 as 0 and slot 3 as 4.
        ArrayList<Integer> savedInstance = new ArrayList<Integer>();
        savedInstance.add(SavedInstance.CURRENT_MODE, mCurrentMode);
        savedInstance.add(SavedInstance.ACTION_MODE, mActionMode == null ? 0 : 1);
        savedInstance.add(SavedInstance.SELECTED_VIEW, 1);

        // Outside action mode, a highlighted built-in tile is recorded first; the saved strip and
        // the extra strip are searched only when none is found.
        if (mActionMode == null) {
            for ( int i = 0; i < mWallpapersView.getChildCount(); i++ ) {
                CheckableFrameLayout c = (CheckableFrameLayout) mWallpapersView.getChildAt(i);
                if (c.isSelected()) {
                    lastIndex = i;
                    savedInstance.add(SavedInstance.SELECTED_VIEW, 1);
                    break;
                }
            }
        }

        if (lastIndex == -1) {
            for ( int i = 0; i < mSavedImageView.getChildCount(); i++ ) {
                CheckableFrameLayout c = (CheckableFrameLayout) mSavedImageView.getChildAt(i);
                // In action mode the saved strip contributes every checked index to checkedIndex
                // instead of a highlight.
                if (mActionMode != null) {
                    if (c.isChecked()) {
                        checkedIndex.add(i);
                    }
                } else {
                    if (c.isSelected()) {
                        lastIndex = i;
                        savedInstance.add(SavedInstance.SELECTED_VIEW, 0);
                        break;
                    }
                }
            }
            if (mInstalledMontblanc && mActionMode == null && lastIndex == -1) {
                for ( int i = 0; i < mMontblancWallpapersView.getChildCount(); i++ ) {
                    CheckableFrameLayout c = (CheckableFrameLayout) mMontblancWallpapersView.getChildAt(i);
                    if (c.isSelected()) {
                        lastIndex = i;
                        savedInstance.add(SavedInstance.SELECTED_VIEW, 2);
                        break;
                    }
                }
                savedInstance.add(SavedInstance.LAST_INDEX, lastIndex);
            } else if (mActionMode == null) {
                savedInstance.add(SavedInstance.LAST_INDEX, lastIndex);
            } else {
                // In action mode the strip and the index come from the values the long click
                // recorded: the built-in index if set, else the saved index, else the extra-strip
                // index, with selector values 1, 0 and 2.
                savedInstance.add(SavedInstance.SELECTED_VIEW, mLastIndex == -1 ? mLastHistoryIndex != -1 ? 0 : 2 : 1);
                savedInstance.add(SavedInstance.LAST_INDEX, mLastIndex != -1 ? mLastIndex : mLastHistoryIndex != -1 ? mLastHistoryIndex : mLastMontblancIndex);
            }
        } else {
            savedInstance.add(SavedInstance.LAST_INDEX, lastIndex);
        }

        outState.putIntegerArrayList(EXTRA_SAVED_INSTANCE, savedInstance);
        outState.putIntegerArrayList(EXTRA_ACTION_MODE_CHECKED_INDEX, checkedIndex);

        // The guide flag and the orientation are saved so init can restore guide mode only after
        // an orientation change.
        outState.putBoolean(LAST_GUIDE_MODE, mGuideMode);
        outState.putInt(LAST_ORIENTATION, mCurrentOrientation);

        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates one tile per adapter position, tags it with its item, wires the shared listeners
     * and, when asked, adds long-press handling. It then clicks one tile: position 0 when
     * lastIndex is negative and selectFirstTile is set, or position lastIndex when lastIndex is
     * non-negative and either flag is set.
     */
    private void populateWallpapersFromAdapter(ViewGroup parent, BaseAdapter adapter,
                                               boolean addLongPressHandler, boolean selectFirstTile, int lastIndex, boolean selectLastTile) {
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout thumbnail = (FrameLayout) adapter.getView(i, null, parent);
            if (thumbnail != null) {
                // addView(thumbnail, i) inserts at position i. A second adapter populated into the
                // same parent therefore puts its tiles ahead of the existing ones; the bundled
                // tiles end up before the customer tiles.
                parent.addView(thumbnail, i);
                WallpaperTileInfo info = (WallpaperTileInfo) adapter.getItem(i);
                thumbnail.setTag(info);
                // setView must run before updateTileIndices, because onIndexUpdated writes the
                // label into this view.
                info.setView(thumbnail);
                if (addLongPressHandler) addLongPressHandler(thumbnail);
                thumbnail.setOnClickListener(mThumbnailOnClickListener);
                thumbnail.setOnTouchListener(mThumbnailOnTouchListener);
                if(lastIndex < 0 && i == 0 && selectFirstTile ||
                   lastIndex >= 0 && i == lastIndex && selectFirstTile ||
                   lastIndex >= 0 && i == lastIndex && selectLastTile ) {
                    mThumbnailOnClickListener.onClick(thumbnail);
                }
            }
        }
    }

    /**
     * Two passes over the master list. The first counts nameless tiles, and the second gives each
     * one a label built from its 1-based position and that total; with 3 such tiles the labels
     * receive (1, 3), (2, 3) and (3, 3).
     */
    private void updateTileIndices() {
        int childCount = mMasterWallpaperList.getChildCount();
        Resources res = getResources();
        int numTiles = 0;
        for (int passNum = 0; passNum < 2; ++passNum) {
            int tileIndex = 0;
            for (int i = 0; i < childCount; ++i) {
                View child = mMasterWallpaperList.getChildAt(i);
                LinearLayout subList;
                int subListStart;
                int subListEnd;
                // A child tagged with a WallpaperTileInfo counts as a single tile; any other child
                // is treated as a LinearLayout sub-list whose children are all scanned.
                if (child.getTag() instanceof WallpaperTileInfo) {
                    subList = mMasterWallpaperList;
                    subListStart = i;
                    subListEnd = i + 1;
                } else {
                    subList = (LinearLayout) child;
                    subListStart = 0;
                    subListEnd = subList.getChildCount();
                }
                for (int j = subListStart; j < subListEnd; ++j) {
                    WallpaperTileInfo info =
                            (WallpaperTileInfo) subList.getChildAt(j).getTag();
                    if (info != null && info.isNamelessWallpaper()) {
                        if (passNum == 0) {
                            ++numTiles;
                        } else {
                            CharSequence label = res.getString(R.string.wallpaper_accessibility_name,
                                                                ++tileIndex, numTiles);
                            info.onIndexUpdated(label);
                        }
                    }
                }
            }
        }
    }

    public static Point getDefaultThumbnailSize(Resources res) {
        return new Point(
                res.getDimensionPixelSize(R.dimen.wallpaperThumbnailWidth),
                res.getDimensionPixelSize(R.dimen.wallpaperThumbnailHeight));
    }

    /**
     * The source is chosen by priority: uri, then imageBytes, then the resource id. It returns
     * null when the image bounds are unknown or zero, or when the crop fails.
     */
    public static Bitmap createThumbnail(Point size, Context context, Uri uri, byte[] imageBytes,
                                         Resources res, int resId, int rotation, boolean leftAligned) {
        int width = size.x;
        int height = size.y;
        WallpaperCropActivity.BitmapCropTask cropTask;
        if (uri != null) {
            cropTask = new WallpaperCropActivity.BitmapCropTask(
                    context, uri, null, rotation, width, height, false, true, null);
        } else if (imageBytes != null) {
            cropTask = new WallpaperCropActivity.BitmapCropTask(
                    imageBytes, null, rotation, width, height, false, true, null);
        } else {
            cropTask = new WallpaperCropActivity.BitmapCropTask(
                    context, res, resId, null, rotation, width, height, false, true, null);
        }
        Point bounds = cropTask.getImageBounds();
        if (bounds == null || bounds.x == 0 || bounds.y == 0) {
            return null;
        }

        // The bounds are rotated before computing the crop. For example, 4000 x 3000 rotated by 90
        // degrees maps to (-3000, 4000), and the absolute values give 3000 x 4000, so the maximal
        // crop rectangle is fitted to the image as it will be displayed.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotation);
        float[] rotatedBounds = new float[2];
        rotatedBounds[0] = bounds.x;
        rotatedBounds[1] = bounds.y;
        rotateMatrix.mapPoints(rotatedBounds);
        rotatedBounds[0] = Math.abs(rotatedBounds[0]);
        rotatedBounds[1] = Math.abs(rotatedBounds[1]);

        RectF cropRect = WallpaperCropActivity.getMaxCropRect(
                (int) rotatedBounds[0], (int) rotatedBounds[1], width, height, leftAligned);
        cropTask.setCropBounds(cropRect);

        boolean cropSucceeded = cropTask.cropBitmap();
        return cropSucceeded ? cropTask.getCroppedBitmap() : null;
    }

    /**
     * When only a path is given, the file is decoded and re-encoded at quality 90 in the format
     * the helpers return for jpg, and the crop then runs on those bytes. Bytes passed in take
     * priority, and null comes back when neither source yields any data.
     */
    public static Bitmap createThumbnail(Point size, Context context, String path, byte[] imageBytes,
            int rotation, boolean leftAligned) {
        int width = size.x;
        int height = size.y;
        WallpaperCropActivity.BitmapCropTask cropTask;
        byte[] outByteArray = null;

        if (path != null && imageBytes == null) {
            Bitmap thumb = BitmapFactory.decodeFile(path);
            if (thumb == null ) return null;
            Bitmap.CompressFormat cf = convertExtensionToCompressFormat(getFileExtension("jpg"));
            ByteArrayOutputStream tmpOut = new ByteArrayOutputStream(2048);
            thumb.compress(cf,90,tmpOut);
            outByteArray = tmpOut.toByteArray();
        }

        if (imageBytes != null) {
            cropTask = new WallpaperCropActivity.BitmapCropTask(
                    imageBytes, null, rotation, width, height, false, true, null);
        } else {
             if(outByteArray != null) {
                 cropTask = new WallpaperCropActivity.BitmapCropTask(
                    outByteArray, null, rotation, width, height, false, true, null);
             } else {
                 return null;
             }
        }

        Point bounds = cropTask.getImageBounds();
        if (bounds == null || bounds.x == 0 || bounds.y == 0) {
            return null;
        }

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotation);
        float[] rotatedBounds = new float[2];
        rotatedBounds[0] = bounds.x;
        rotatedBounds[1] = bounds.y;
        rotateMatrix.mapPoints(rotatedBounds);
        rotatedBounds[0] = Math.abs(rotatedBounds[0]);
        rotatedBounds[1] = Math.abs(rotatedBounds[1]);

        RectF cropRect = WallpaperCropActivity.getMaxCropRect(
                (int) rotatedBounds[0], (int) rotatedBounds[1], width, height, leftAligned);
        cropTask.setCropBounds(cropRect);

        boolean cropSucceeded = cropTask.cropBitmap();
        return cropSucceeded ? cropTask.getCroppedBitmap() : null;
    }
    /**
     * Puts a tile for the image file at the front of mWallpapersView and clicks it, which makes it
     * mSelectedThumb. Callers rely on this when they read the selected tag right afterward. It
     * returns false, and adds nothing, when no thumbnail can be made.
     */
    private boolean addTemporaryWallpaperTile(String path, int orientation, boolean multipleImage) {
        boolean success = true;
        FrameLayout pickedImageThumbnail = (FrameLayout) getLayoutInflater().inflate(
                R.layout.wallpaper_picker_item, mWallpapersView, false);
        setWallpaperItemPaddingToZero(pickedImageThumbnail);
        ImageView image = (ImageView) pickedImageThumbnail.findViewById(R.id.wallpaper_image);

        Point defaultSize = getDefaultThumbnailSize(getResources());
        Bitmap thumb = createThumbnail(
                defaultSize, this, path, null, orientation, false);

        if (thumb != null) {
            image.setImageBitmap(thumb);
            Drawable thumbDrawable = image.getDrawable();
            thumbDrawable.setDither(true);
        } else {
            Log.e(TAG, "Error loading thumbnail for path=" + path);
            success = false;
        }

        if (thumb != null) {
            mWallpapersView.addView(pickedImageThumbnail, 0);
            FileWallpaperInfo info = new FileWallpaperInfo(path, multipleImage, orientation);
            pickedImageThumbnail.setTag(info);
            info.setView(pickedImageThumbnail);
            addLongPressHandler(pickedImageThumbnail);
            updateTileIndices();
            pickedImageThumbnail.setOnClickListener(mThumbnailOnClickListener);
            mThumbnailOnClickListener.onClick(pickedImageThumbnail);
        }
        return success;
    }

    /**
     * Pixel size of the default display, read fresh on each call, so the result follows the
     * current rotation.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    /**
     * Builds the gallery crop request for the current mode. Modes 0, 1 and 2 map to home, lock and
     * both; any other mode stays on home. The output and aspect extras all use the longer of the
     * desired minimum width and height.
     */
    private Intent makeIntent(Uri uri) {
        int cmd = CropImageCmd.HOME_SCREEN;
        if(mCurrentMode == 0 ) {
            cmd = CropImageCmd.HOME_SCREEN;
        } else if (mCurrentMode == 1 ) {
            cmd = CropImageCmd.LOCK_SCREEN;
        } else if (mCurrentMode == 2 ) {
            cmd = CropImageCmd.BOTH_SCREEN;
        }

        int desiredMinimumWidth = getWallpaperDesiredMinimumWidth();
        int desiredMinimumHeight = getWallpaperDesiredMinimumHeight();

        final int longLength =
                (desiredMinimumWidth > desiredMinimumHeight) ? desiredMinimumWidth
                                                                    : desiredMinimumHeight;

        float spotlightX = 0;
        float spotlightY = 0;

        // For home or lock, the spotlight is the display size as a fraction of that length; for
        // example, 1080 x 1920 against 2160 gives 0.5 and about 0.89. For both screens, raw pixel
        // sizes are sent instead.
        if (cmd != CropImageCmd.BOTH_SCREEN) {
            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            spotlightX = ((float) outSize.x) / longLength;
            spotlightY = ((float) outSize.y) / longLength;
        } else {
            spotlightX = getDisplayWidth(WallpaperPickerActivity.this);
            spotlightY = getDisplayHeight(WallpaperPickerActivity.this);
        }

        ComponentName cn = new ComponentName("com.sec.android.gallery3d",
                "com.sec.android.gallery3d.app.CropImage");

        // Only the home command uses the standard crop action. Exactly one of the three set-as
        // flags is true, matching cmd.
        Intent request = new Intent(cmd == CropImageCmd.HOME_SCREEN ?
                                            CropImage.ACTION_CROP
                                            : CropImage.ACTION_CROP_SEC_ONLY)
                .setComponent(cn).setDataAndType(uri, IMAGE_TYPE)
                .putExtra(CropImage.KEY_OUTPUT_X, longLength)
                .putExtra(CropImage.KEY_OUTPUT_Y, longLength)
                .putExtra(CropImage.KEY_ASPECT_X, longLength)
                .putExtra(CropImage.KEY_ASPECT_Y, longLength)
                .putExtra(CropImage.KEY_SPOTLIGHT_X, spotlightX)
                .putExtra(CropImage.KEY_SPOTLIGHT_Y, spotlightY)
                .putExtra(CropImage.KEY_SCALE, true)
                .putExtra(CropImage.KEY_NO_FACE_DETECTION, true)
                .putExtra(CropImage.KEY_SET_AS_WALLPAPER, cmd == CropImageCmd.HOME_SCREEN)
                .putExtra(CropImage.KEY_SET_AS_LOCKSCREEN, cmd == CropImageCmd.LOCK_SCREEN)
                .putExtra(CropImage.KEY_SET_AS_BOTHSCREEN, cmd == CropImageCmd.BOTH_SCREEN);

        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returning result first collapses an expanded menu.
        if (mSpanMenuList)
            closeMenuList();

        if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK) {
            String selectedImagePath = null;
            // With the slide package installed, lock mode allows multi-pick. One selected item
            // goes to the crop activity; several are handed to the slide activity as the
            // imageUriList extra.
            if (mInstalledPhotoFrame && mCurrentMode == 1) {
                if ((data != null) && (data.getExtras() != null)) {
                    if (data.getExtras().getInt("selectedCount") <= 1) {
                      ArrayList<String> selectedItems  = data.getExtras().getStringArrayList("selectedItems");
                      if (selectedItems == null) {
                        selectedImagePath = null;
                      } else {
                        selectedImagePath = selectedItems.toString();
                      }

                      if (selectedImagePath != null) {
                        // The list is turned into text and its outer brackets are stripped; for
                        // example, a one-item list prints as [uri], and the substring leaves just
                        // uri.
                        Uri wallpaperFileUri = Uri.parse(selectedImagePath.substring(1,selectedImagePath.length() -1));
                        Intent i2 = makeIntent(wallpaperFileUri);
                        if (i2 != null) {
                            Utilities.startActivityForResultSafely(instance(), i2, CropImageCmd.WALLPAPER_REQUEST_CODE);
                        }
                      } else {
                        setResult(RESULT_OK);
                        finish();
                      }
                    } else {
                        Intent intentMultiplelWallpaper = new Intent();
                        intentMultiplelWallpaper.setComponent(new ComponentName(KEYGUARD_PACKAGE_NAME, KEYGUARD_PHOTO_SLIDE_CLASS_NAME));
                        intentMultiplelWallpaper.putExtra("imageUriList", data.getExtras().getStringArrayList("selectedItems"));
                        Utilities.startActivityForResultSafely(instance(), intentMultiplelWallpaper, PICK_MULTIPLE_WALLPAPER);
                    }
                } else {
                  setResult(RESULT_OK);
                  finish();
                }
            } else {
                if(data != null && data.getData() != null) {
                    Uri wallpaperFileUri = data.getData();
                    Intent i2 = makeIntent(wallpaperFileUri);
                    if (i2 != null) {
                        Utilities.startActivityForResultSafely(instance(), i2, CropImageCmd.WALLPAPER_REQUEST_CODE);
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (requestCode == PICK_THIRD_PARTY_WALLPAPER) {
            // A third-party picker finishes this activity whatever its result code.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_LIVE_WALLPAPER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == CropImageCmd.WALLPAPER_REQUEST_CODE && resultCode == RESULT_OK ) {
            // After the crop activity has set the wallpaper, the primary user gets a tile for the
            // stored image, and that tile is saved into the history before the activity finishes.
            int currentUserId = ActivityManager.getCurrentUser();
            if (currentUserId == 0) {
                String selectedWallpaperPath = null;
                if (data != null && data.getExtras() != null) {
                    selectedSim = data.getExtras().getInt("sim_selection", 0);
                    Log.d(TAG, "onActivityResult 4 sim_selection / selectedSim : " + selectedSim);
                }

                if (isMultiSIM) {
                    Log.d(TAG, "multisim, selectedSim : " + selectedSim);
                    // On multi-SIM devices, a selection of 1 or less, including the default -1,
                    // reads the first stored wallpaper file, and any higher value reads the
                    // second. Lock mode then overrides both choices with the gallery's lock-screen
                    // file.
                    if (selectedSim <= 1) {
                        selectedWallpaperPath = "data/system/users/0/wallpaper";
                    } else {
                        selectedWallpaperPath = "data/system/users/0/wallpaper2";
                    }
                } else {
                    selectedWallpaperPath = "data/system/users/0/wallpaper";
                }

                if (mCurrentMode == 1) {
                    if (isMultiSIM) {
                        Log.d(TAG, " LOCKSCREEN_POSITION multisim");
                        selectedWallpaperPath =
                                "storage/emulated/0/Android/data/com.sec.android.gallery3d/files/lockscreen_wallpaper.jpg";
                    } else {
                        selectedWallpaperPath =
                                "storage/emulated/0/Android/data/com.sec.android.gallery3d/files/lockscreen_wallpaper.jpg";
                    }
                }

                // addTemporaryWallpaperTile selects the new tile, so mSelectedThumb's tag below is
                // that new tile's info.
                boolean success = addTemporaryWallpaperTile(selectedWallpaperPath, 0, false);

                if (success) {
                    WallpaperTileInfo info = (WallpaperTileInfo) mSelectedThumb.getTag();
                    if (info != null) {
                        info.onSave(WallpaperPickerActivity.this);
                    }
                }
            }
            if (mEnableSurveyMode && mCurrentMode == 1)
                sendSurveyLog(PICK_FROM_GALLERY);
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_TRAVEL_WALLPAPER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_SVIEW_WALLPAPER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_MULTIPLE_WALLPAPER && resultCode == RESULT_OK) {
            int currentUserId = ActivityManager.getCurrentUser();
            if (currentUserId == 0 && data != null) {
                Bundle extras = data.getExtras();
                String selectedWallpaperPath = null;
                int selectedWallpaperOrientation = 0;

                if (extras != null) {
                    // The slide activity's wallpaper_file_uri is resolved through the media
                    // provider to a file path and its orientation. When the query returns no
                    // cursor, the URI's own path is used with orientation 0.
                    Object wallpaperUriObject = extras.get("wallpaper_file_uri");

                    if (wallpaperUriObject != null && wallpaperUriObject instanceof Uri) {
                        String[] columns = {
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.ORIENTATION};

                        Cursor cursor = getContentResolver().query(
                                (Uri) wallpaperUriObject, columns, null, null, null);

                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                selectedWallpaperPath = cursor.getString(
                                        cursor.getColumnIndex(columns[0]));
                                selectedWallpaperOrientation = cursor.getInt(
                                        cursor.getColumnIndex(columns[1]));
                            }
                            cursor.close();
                        } else {
                            if (cursor == null) {
                                selectedWallpaperPath = ((Uri) wallpaperUriObject).getPath();
                            }
                        }
                    }
                }
                if (selectedWallpaperPath != null) {
                    boolean success = addTemporaryWallpaperTile(
                        selectedWallpaperPath, selectedWallpaperOrientation, true);

                    if (success) {
                        WallpaperTileInfo info = (WallpaperTileInfo) mSelectedThumb.getTag();
                        if (info != null) {
                            info.onSave(WallpaperPickerActivity.this);
                        }
                    } else {
                        Log.d(TAG, "PICK_MULTIPLE_WALLPAPER - RESULT_OK : success == false");
                    }
                }
            }
            // For this request, the survey entry is sent in every mode, not only in lock mode.
            if (mEnableSurveyMode)
                sendSurveyLog(PICK_MULTIPLE_WALLPAPER);
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_LIVE_VIEW_WALLPAPER && resultCode == RESULT_OK) {
            if (mEnableSurveyMode)
                sendSurveyLog(PICK_LIVE_VIEW_WALLPAPER);
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_FESTIVAL_WALLPAPER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_DOWNLOAD_WALLPAPER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Clears the frame's padding and wraps its foreground so that the foreground contributes no
     * padding either.
     */
    static void setWallpaperItemPaddingToZero(FrameLayout frameLayout) {
        frameLayout.setPadding(0, 0, 0, 0);
        frameLayout.setForeground(new ZeroPaddingDrawable(frameLayout.getForeground()));
    }

    /**
     * A one-level wrapper around a drawable whose getPadding always reports zero, so a frame that
     * uses it as its foreground gains no extra inset.
     */
    static class ZeroPaddingDrawable extends LevelListDrawable {
        public ZeroPaddingDrawable(Drawable d) {
            addLevel(0, 0, d);
            setLevel(0);
        }

        @Override
        public boolean getPadding(Rect padding) {
            padding.set(0, 0, 0, 0);
            return true;
        }
    }

    private void addLongPressHandler(View v) {
        v.setOnLongClickListener(mLongClickListener);
    }

    /**
     * Returns the bundled resource wallpapers; the list is empty if the resource package cannot be
     * resolved. Outside mKnoxMode, the default wallpaper is prepended at index 0 when one can be
     * built.
     */
    private ArrayList<ResourceWallpaperInfo> findBundledWallpapers(ArrayList<String> customerImageNameList, ArrayList<String> cscWallpaperList) {
        ArrayList<ResourceWallpaperInfo> bundledWallpapers =
                new ArrayList<ResourceWallpaperInfo>(24);

        Pair<ApplicationInfo, Integer> r = getWallpaperArrayResourceId();

        if (r != null) {
            try {
                Resources wallpaperRes = getPackageManager().getResourcesForApplication(r.first);
                bundledWallpapers = addWallpapers(wallpaperRes, r.first.packageName, r.second,
                        customerImageNameList, cscWallpaperList);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!mKnoxMode) {
            ResourceWallpaperInfo defaultWallpaperInfo = getDefaultWallpaperInfo();

            if (defaultWallpaperInfo != null) {
                bundledWallpapers.add(0, defaultWallpaperInfo);
            }
        }

        return bundledWallpapers;
    }

    private void deleteThumbnailFile() {
        File defaultThumbFile = new File(getFilesDir(), "default_thumb.jpg");
        if (defaultThumbFile.exists()) {
            defaultThumbFile.delete();
        }
    }

    /**
     * Builds the default wallpaper tile. It prefers a .png and then a .jpg in the system
     * default-wallpaper directory, and caches that image's thumbnail as a JPEG file in the app's
     * files directory.
     */
    private ResourceWallpaperInfo getDefaultWallpaperInfo() {
        Resources sysRes = Resources.getSystem();
        int resId = sysRes.getIdentifier("default_wallpaper", "drawable", "android");
        int resIdThumb =  sysRes.getIdentifier("default_thumb", "drawable", "android");
        File defaultThumbFile = new File(getFilesDir(), "default_thumb.jpg");

        Bitmap thumb = null;
        String path = null;
        Uri uri = null;
        boolean defaultWallpaperExists = false;

        String pngPath = "system/wallpaper/default_wallpaper/default_wallpaper.png";
        String jpgPath = "system/wallpaper/default_wallpaper/default_wallpaper.jpg";

        File defaultWallpaperFileInCSC = new File(pngPath);

        if (defaultWallpaperFileInCSC.exists()) {
            path = pngPath;
        } else {
            defaultWallpaperFileInCSC = new File(jpgPath);
            if (defaultWallpaperFileInCSC.exists()) {
                path = jpgPath;
            } else {
                Log.d(TAG, "No default_wallpaper in CSC(" + "system/wallpaper/default_wallpaper/" + ")");
            }
        }

        // With no default image file present, a cached thumbnail is stale and is deleted, so the
        // tile falls back to the framework drawables.
        if (defaultThumbFile.exists() && path == null) {
            deleteThumbnailFile();
        }

        if (path != null) {
                uri = Uri.fromFile(new File(path));
        }

        // A cached thumbnail is reused as is. Otherwise one is built from the file and written at
        // quality 95; if writing fails, the partial file is deleted and the fallback is used.
        if (defaultThumbFile.exists()) {
            thumb = BitmapFactory.decodeFile(defaultThumbFile.getAbsolutePath());
            defaultWallpaperExists = true;
        } else {
            Log.d(TAG, "getDefaultWallpaperInfo() - no 'default_thumb.jpg' file, create thumbnail.");
            Resources res = getResources();

            Point defaultThumbSize = getDefaultThumbnailSize(res);
            int rotation = 0;
            if (path != null) {
                thumb = createThumbnail(defaultThumbSize, this, path, null, rotation, false);
            }

            if (thumb != null) {
                try {
                    defaultThumbFile.createNewFile();
                    FileOutputStream thumbFileStream = openFileOutput(defaultThumbFile.getName(),
                            Context.MODE_PRIVATE);

                    thumb.compress(Bitmap.CompressFormat.JPEG, 95, thumbFileStream);
                    thumbFileStream.close();

                    defaultWallpaperExists = true;
                } catch (IOException e) {
                    Log.e(TAG, "Error while writing default wallpaper thumbnail to file " + e);
                    defaultThumbFile.delete();
                }
            } else {
                Log.d(TAG, "Could not create thumbnail bitmap. Cannot create default_thumb tile.");
            }
        }

        ResourceWallpaperInfo info;
        // Without a thumbnail, the framework's default_thumb drawable is used, or
        // default_wallpaper when loading default_thumb throws. The method returns null if neither
        // can be loaded.
        if (defaultWallpaperExists) {
            info = new ResourceWallpaperInfo(sysRes, resId, new BitmapDrawable(
                    getResources(), thumb), uri);
        } else {
            Drawable d = null;
            try {
                d = sysRes.getDrawable(resIdThumb);
            } catch (Exception e) {
                e.printStackTrace();
                if(d == null) d = sysRes.getDrawable(resId);
            }
            info = (d != null) ? new ResourceWallpaperInfo(sysRes, resId, d, uri) : null;
        }

        return info;
    }

    /**
     * Pairs the wallpaper name array, chosen by mKnoxMode, with the ApplicationInfo of the package
     * that owns it. It returns null when that package cannot be found.
     */
    public Pair<ApplicationInfo, Integer> getWallpaperArrayResourceId() {
        int resId = 0;
        if(mKnoxMode){
            resId = R.array.wallpapers_knox;
        }else{
            resId = R.array.wallpapers;
        }

        // Ask Resources for the package that owns the array.
        final String packageName = getResources().getResourcePackageName(resId);
        Pair<ApplicationInfo, Integer> pair = null;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            pair = new Pair<ApplicationInfo, Integer>(appInfo, Integer.valueOf(resId));
        } catch (NameNotFoundException e) {
        }
        return pair;
    }

    /**
     * Performs the same lookup as getWallpaperArrayResourceId and returns the same pair.
     */
    public Pair<ApplicationInfo, Integer> getCustomerWallpaperArrayResourceId() {
        int resId = 0;
        if(mKnoxMode){
            resId = R.array.wallpapers_knox;
        }else{
            resId = R.array.wallpapers;
        }

        // Ask Resources for the package that owns the array.
        final String packageName = getResources().getResourcePackageName(resId);
        Pair<ApplicationInfo, Integer> pair = null;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            pair = new Pair<ApplicationInfo, Integer>(appInfo, Integer.valueOf(resId));
        } catch (NameNotFoundException e) {
        }
        return pair;
    }

    /**
     * True only when the package manager returns info for the package; a missing package is logged
     * and gives false.
     */
    boolean isApplicationInstalled(String packageNameToCheck) {
        PackageManager mgr = getPackageManager();
        try  {
            PackageInfo info = mgr.getPackageInfo(packageNameToCheck, PackageManager.GET_ACTIVITIES);

            if (info != null)
                return true;
        } catch (NameNotFoundException e)  {
            Log.e(TAG, packageNameToCheck + " is not installed");
            return false;
        }
        return false;
    }

    /**
     * Keeps each name in the array that has both a drawable of that name and one with _small
     * appended; for example, a name x needs drawables x and x_small. Names in the customer list
     * are skipped. When the CSC list is non-empty, only names that isInCscWallpaperList accepts
     * are kept, or all names in mKnoxMode.
     */
    private ArrayList<ResourceWallpaperInfo> addWallpapers(Resources res, String packageName,
                                                           int listResId, ArrayList<String> realCscWallpaperList, ArrayList<String> cscWallpaperList) {
        ArrayList<ResourceWallpaperInfo> bundledWallpapers =
                new ArrayList<ResourceWallpaperInfo>(24);
        String[] extras = res.getStringArray(listResId);
        for (String extra : extras) {
            int resId = res.getIdentifier(extra, "drawable", packageName);
            if (resId != 0) {
                final int thumbRes = res.getIdentifier(extra + "_small", "drawable", packageName);

                if (thumbRes != 0) {
                    ResourceWallpaperInfo wallpaperInfo =
                            new ResourceWallpaperInfo(res, resId, res.getDrawable(thumbRes), null);

                    if (realCscWallpaperList != null && realCscWallpaperList.size() > 0 && realCscWallpaperList.contains(extra)) {
                        Log.d(TAG, "skip add real csc image=" + extra);
                    } else if (cscWallpaperList != null && cscWallpaperList.size() > 0) {
                        if (isInCscWallpaperList(extra) || mKnoxMode) {
                            bundledWallpapers.add(wallpaperInfo);
                        } else {
                            Log.d(TAG, "skip add cscWallpaperList image=" + extra);
                            continue;
                        }
                    } else {
                        bundledWallpapers.add(wallpaperInfo);
                    }
                }
            } else {
                Log.e(TAG, "Couldn't find wallpaper " + extra);
            }
        }

        return bundledWallpapers;
    }

    /**
     * Checks the first 24 CSC small-image names from mCustomer and reports whether any of them
     * equals extra.
     */
    private boolean isInCscWallpaperList (String extra) {
        String cscImageName = null;
        boolean isIn = false;
        final int MAX_ARRAY = 24;

        for (int i = 0; i < MAX_ARRAY; i++) {
            cscImageName = mCustomer.getCscImageSmallFileName(i, false);
            if (cscImageName != null && extra.equals(cscImageName)) {
                isIn = true;
            }
        }

        return isIn;
    }

    public CropView getCropView() {
        return mCropView;
    }

    public SavedWallpaperImages getSavedImages() {
        return mSavedImages;
    }

    /**
     * Reuses convertView when given one, otherwise inflates a tile. It sets the thumbnail with
     * dithering, shows the multi-image badge only for multi-image tiles, and, with TTS
     * descriptions enabled, uses the description at this position when the array has one.
     */
    public static View createImageTileView(LayoutInflater layoutInflater,
            int position, View convertView, ViewGroup parent, Drawable thumb, boolean multipleImage) {
        View view;

        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.wallpaper_picker_item, parent, false);
        } else {
            view = convertView;
        }

        setWallpaperItemPaddingToZero((FrameLayout) view);
        ImageView image = (ImageView) view.findViewById(R.id.wallpaper_image);

        if (thumb != null) {
            image.setImageDrawable(thumb);
            thumb.setDither(true);
        }

        ImageView multipleIcon = (ImageView) view.findViewById(R.id.multiple_image_icon);
        if(multipleImage) {
            multipleIcon.setVisibility(View.VISIBLE);
        } else {
            multipleIcon.setVisibility(View.GONE);
        }

        if(mTTSWallpaper) {
            String wallpaperDescription = getWallpaperDescription(position);
            if (wallpaperDescription != null) {
                view.setContentDescription(wallpaperDescription);
            }
        }
        return view;
    }

    /**
     * A wallpaper backed either by a file URI or by a drawable resource. The tile source is built
     * on the first click and reused after that, and a save passes the same source on to the
     * crop-and-set code.
     */
    public static class ResourceWallpaperInfo extends WallpaperTileInfo {
        private Resources mResources;
        private int mResId;
        private Drawable mThumb;
        private BitmapRegionTileSource mSource;
        private Uri mUri;

        public ResourceWallpaperInfo(Resources res, int resId, Drawable thumb, Uri uri) {
            mResources = res;
            mResId = resId;
            mThumb = thumb;
            mUri = uri;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            // A URI source is shown with its EXIF rotation and touch disabled. A resource source
            // is also scaled: on portrait-locked phones the scale is the wallpaper width over the
            // crop width, so 2160 over a 1440-wide crop gives 1.5; elsewhere the scale is 1.
            if (mUri != null) {
                CropView v = a.getCropView();
                int rotation = WallpaperCropActivity.getRotationFromExif(a, mUri);

                if (mSource == null) {
                    mSource = new BitmapRegionTileSource(a, mUri, 1024, rotation);
                }
                v.setTileSource(mSource, null);
                v.setTouchEnabled(false);
            } else {
                int rotation = WallpaperCropActivity.getRotationFromExif(mResources, mResId);

                if (mSource == null) {
                    mSource = new BitmapRegionTileSource(mResources, a, mResId, 1024, rotation);
                }
                CropView v = a.getCropView();
                v.setTileSource(mSource, null);

                Point wallpaperSize = WallpaperCropActivity.getDefaultWallpaperSize(a.getResources(),
                        a.getWindowManager());
                RectF crop = WallpaperCropActivity.getMaxCropRect(
                        mSource.getImageWidth(), mSource.getImageHeight(),
                        wallpaperSize.x, wallpaperSize.y, false);
                if ((a.getResources().getConfiguration().smallestScreenWidthDp < 600) && !a.getResources().getBoolean(R.bool.allow_rotation)) {
                    v.setScale(wallpaperSize.x / crop.width());
                } else {
                    v.setScale(1f);
                }
                v.setTouchEnabled(false);
            }
        }

        @Override
        public void onSave(WallpaperPickerActivity a) {
            boolean finishActivityWhenDone = true;
            if (mUri != null) {
                boolean isNoCrop = true;
                // URI wallpapers are set without cropping, and resource wallpapers are cropped
                // from the resource; both finish the activity when done.
                a.cropImageAndSetWallpaper(mUri, null, finishActivityWhenDone, isNoCrop);
            } else {
                a.cropImageAndSetWallpaper(mResources, mResId, finishActivityWhenDone);
            }
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        /**
         * With TTS descriptions on, these tiles keep their descriptions and updateTileIndices
         * neither counts nor relabels them.
         */
        @Override
        public boolean isNamelessWallpaper() {
            return !mTTSWallpaper;
        }
    }

    /**
     * A wallpaper from the extra package's resources. Its 1-based mImageIndex, assigned by
     * addMontblancWallpapers, is stored in a system setting when saving in lock or both mode.
     */
    public static class MontblancWallpaperInfo extends WallpaperTileInfo {
        private Resources mResources;
        private int mResId;
        private int mImageIndex;
        private Drawable mThumb;
        private BitmapRegionTileSource mSource;

        public MontblancWallpaperInfo(Resources res, int resId, Drawable thumb, int imageIndex) {
            mResources = res;
            mResId = resId;
            mThumb = thumb;
            mImageIndex = imageIndex;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            int rotation = WallpaperCropActivity.getRotationFromExif(mResources, mResId);

            if (mSource == null) {
                mSource = new BitmapRegionTileSource(mResources, a, mResId,
                                1024, rotation);
            }
            CropView v = a.getCropView();
            v.setTileSource(mSource, null);

            Point wallpaperSize = WallpaperCropActivity.getDefaultWallpaperSize(a.getResources(),
                    a.getWindowManager());
            RectF crop = WallpaperCropActivity.getMaxCropRect(
                    mSource.getImageWidth(), mSource.getImageHeight(),
                    wallpaperSize.x, wallpaperSize.y, false);
            if ((a.getResources().getConfiguration().smallestScreenWidthDp < 600) && !a.getResources().getBoolean(R.bool.allow_rotation)) {
                v.setScale(wallpaperSize.x / crop.width());
            } else {
                v.setScale(1f);
            }
            v.setTouchEnabled(false);
        }

        @Override
        public void onSave(WallpaperPickerActivity a) {
            boolean finishActivityWhenDone = true;
            if (mCurrentMode == 1 || mCurrentMode == 2) {
                Log.d(TAG, "set lockscreen_montblanc_wallpaper = " + mImageIndex);
                Settings.System.putIntForUser(a.getContentResolver(), "lockscreen_montblanc_wallpaper", mImageIndex, UserHandle.USER_CURRENT);
            }
            a.cropImageAndSetWallpaper(mResources, mResId, finishActivityWhenDone);
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isNamelessWallpaper() {
            return true;
        }
    }

    /**
     * A wallpaper from a file on disk. Its preview has touch enabled and uses rotation 0, while
     * mOrientation is applied only to the thumbnail built on save.
     */
    public static class FileWallpaperInfo extends WallpaperTileInfo {
        private String mFilePath;
        private int mOrientation;
        private BitmapRegionTileSource mSource;
        private boolean mMultipleImage;

        public FileWallpaperInfo(String filePath, boolean multipleImage, int orientation) {
            mFilePath = filePath;
            mMultipleImage = multipleImage;
            mOrientation = orientation;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            CropView v = a.getCropView();
            int rotation = 0;

            if (mSource == null) {
                mSource = new BitmapRegionTileSource(a, mFilePath, 1024, rotation);
            }
            v.setTileSource(mSource, null);
            v.setTouchEnabled(true);
        }

        @Override
        public void onSave(final WallpaperPickerActivity a) {

            WallpaperCropActivity.OnBitmapCroppedHandler h = new WallpaperCropActivity.OnBitmapCroppedHandler() {
                public void onBitmapCropped(byte[] imageBytes) {
                    Point thumbSize = getDefaultThumbnailSize(a.getResources());
                    Bitmap thumb = createThumbnail(thumbSize, null, null, imageBytes,
                            mOrientation, true);

                    if (thumb != null) {
                        a.getSavedImages().writeImage(thumb, imageBytes,
                            mMultipleImage);
                    } else {
                        Log.d(TAG, "Could not create thumbnail bitmap. Cannot write to DB.");
                    }
                }
            };
            Bitmap thumb = BitmapFactory.decodeFile(mFilePath);
            Bitmap.CompressFormat cf = convertExtensionToCompressFormat(getFileExtension("jpg"));
            ByteArrayOutputStream tmpOut = new ByteArrayOutputStream(2048);
            if(thumb != null) {
                thumb.compress(cf,90,tmpOut);
                byte[] outByteArray = tmpOut.toByteArray();
                h.onBitmapCropped(outByteArray);
            } else {
                Log.d(TAG, "Could not decode mFilePath to bitmap called thumb." );
            }
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isNamelessWallpaper() {
            return true;
        }
    }

    /**
     * Launches the live-view app's main activity for a result; a missing activity or a denied
     * permission is logged and nothing else happens.
     */
    public static class LiveViewWallpaperInfo extends WallpaperTileInfo {
        @Override
        public void onClick(WallpaperPickerActivity a) {
            try {
                a.launchTargetApp(LIVE_WEATHER_PACKAGE_NAME + "/" + LIVE_WEATHER_CLASS_NAME,
                        PICK_LIVE_VIEW_WALLPAPER);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException ex) {
                Log.e(TAG, "Launcher does not have the permission to launch " + LIVE_WEATHER_PACKAGE_NAME + "/" + LIVE_WEATHER_CLASS_NAME);
            }
        }
    }

    /**
     * Opens the gallery for a result. In mode 3 it asks for a square crop written to a fixed cover
     * file, whose directory comes from a system setting when set. In other modes it opens the
     * gallery with set-as-wallpaper, adding multi-pick in lock mode when the slide package exists.
     */
    public static class PickImageInfo extends WallpaperTileInfo {
        @Override
        public void onClick(final WallpaperPickerActivity a) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(IMAGE_TYPE);
            int requestEvent;

            if (mCurrentMode == 3) {
                String mPath = Settings.System.getString(a.getContentResolver(), "sview_bg_wallpaper_path");
                if (mPath == null) {
                    mPath = "/storage/emulated/0/Android/data/com.sec.android.sviewcover/files/Pictures/cover_wallpaper.jpg";
                } else {
                    mPath += "/cover_wallpaper.jpg";
                }
                Uri mUri = Uri.fromFile(new File(mPath));
                intent.setPackage("com.sec.android.gallery3d");
                intent.putExtra("crop", "true");
                intent.putExtra("output", mUri);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                requestEvent = PICK_SVIEW_WALLPAPER;
            } else {
                ComponentName cn = new ComponentName("com.sec.android.gallery3d",
                        "com.sec.android.gallery3d.app.GalleryActivity");
                intent.setComponent(cn);
                intent.putExtra("set-as-wallpaper", true);

                if (mInstalledPhotoFrame && mCurrentMode == 1) {
                    intent.putExtra("multi-pick", true);
                    intent.putExtra("pick-max-item", MAX_MULTI_PICK_COUNT);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                requestEvent = PICK_FROM_GALLERY;
            }
            Utilities.startActivityForResultSafely(a, intent, requestEvent);
        }
    }

    /**
     * Opens the slide activity directly for a result, with no image list attached.
     */
    public static class MultipleWallpaperInfo extends WallpaperTileInfo {
        @Override
        public void onClick(final WallpaperPickerActivity a) {
            Intent intentMultiplelWallpaper = new Intent();
            intentMultiplelWallpaper.setComponent(new ComponentName(KEYGUARD_PACKAGE_NAME, KEYGUARD_PHOTO_SLIDE_CLASS_NAME));
            Utilities.startActivityForResultSafely(a, intentMultiplelWallpaper, PICK_MULTIPLE_WALLPAPER);
        }
    }

    /**
     * Opens the festival wallpaper activity for a result under PICK_FESTIVAL_WALLPAPER.
     */
    public static class FestivalWallpaperInfo extends WallpaperTileInfo {
        @Override
        public void onClick(final WallpaperPickerActivity a) {
            Intent intentFestivalWallpaper = new Intent();
            intentFestivalWallpaper.setComponent(new ComponentName(FESTIVAL_WALLPAPER_PACKAGE_NAME, FESTIVAL_WALLPAPER_CLASS_NAME));
            Utilities.startActivityForResultSafely(a, intentFestivalWallpaper, PICK_FESTIVAL_WALLPAPER);
        }
    }

    /**
     * Opens the travel package's slide activity for a result under PICK_TRAVEL_WALLPAPER.
     */
    public static class TravelImageInfo extends WallpaperTileInfo {
        @Override
        public void onClick(final WallpaperPickerActivity a) {
            Intent intentTravelWallpaper = new Intent();
            String travelPackage = "com.samsung.android.travel.PhotoSliding";
            intentTravelWallpaper.setComponent(new ComponentName(TRAVEL_WALLPAPER_PACKAGE_NAME, travelPackage));
            Utilities.startActivityForResultSafely(a, intentTravelWallpaper, PICK_TRAVEL_WALLPAPER);
        }
    }

    /**
     * Base tile behaviour: every action does nothing and every capability is false unless a
     * subclass overrides it. setView must be called before onIndexUpdated, which writes the label
     * only for nameless tiles.
     */
    public static abstract class WallpaperTileInfo {
        protected View mView;

        public void setView(View v) {
            mView = v;
        }
        public void onClick(WallpaperPickerActivity a) {}
        public void onSave(WallpaperPickerActivity a) {}
        public void onDelete(WallpaperPickerActivity a) {}

        public boolean isSelectable() {
            return false;
        }
        public boolean isCheckable() {
            return false;
        }

        public boolean isNamelessWallpaper() {
            return false;
        }

        public boolean isMultipleImage() {
            return false;
        }

        public void onIndexUpdated(CharSequence label) {
            if (isNamelessWallpaper()) {
                mView.setContentDescription(label);
            }
        }
    }

    /**
     * Returns the activity most recently bound in init or onResume; it is null before the first
     * init.
     */
    public static WallpaperPickerActivity instance() {
        return gInstance;
    }

    private void findWallpapers() {
        mCustomer = LauncherCustomer.getInstance(null, 0);
    }

    /**
     * Serves the bundled ResourceWallpaperInfo list; each tile's position is passed on so that
     * createImageTileView can look up its description.
     */
    private static class BuiltInWallpapersAdapter extends BaseAdapter implements ListAdapter {
        private final LayoutInflater mLayoutInflater;

        private ArrayList<ResourceWallpaperInfo> mWallpapers;

        BuiltInWallpapersAdapter(Activity activity, ArrayList<ResourceWallpaperInfo> wallpapers) {
            mLayoutInflater = activity.getLayoutInflater();
            mWallpapers = wallpapers;
        }

        @Override
        public int getCount() {
            return mWallpapers.size();
        }

        @Override
        public ResourceWallpaperInfo getItem(int position) {
            return mWallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Drawable thumb = mWallpapers.get(position).mThumb;
            if (thumb == null) {
                Log.e(TAG, "Error decoding thumbnail for wallpaper #" + position);
            }
            return createImageTileView(mLayoutInflater, position, convertView, parent, thumb, false);
        }
    }

    private static class MontblancWallpapersAdapter extends BaseAdapter implements ListAdapter {
        private final LayoutInflater mLayoutInflater;

        private ArrayList<MontblancWallpaperInfo> mWallpapers;

        /**
         * Loads the lock or home name array from the other package's resources, depending on
         * whether the mode is 1. The strip is shown only when a list is built; any exception is
         * printed and leaves the list unset.
         */
        MontblancWallpapersAdapter(Activity context) {
            mLayoutInflater = context.getLayoutInflater();
            int wallpaperArrayId = 0;

            try {
                Context montblancContext = context.createPackageContext(MONTBLANC_WALLPAPER_PACKAGE_NAME, 0);
                Resources res = montblancContext.getResources();

                if (WallpaperCropActivity.mCurrentMode == 1) {
                    wallpaperArrayId = res.getIdentifier("lock_wallpaper", "array", MONTBLANC_WALLPAPER_PACKAGE_NAME);
                } else {
                    wallpaperArrayId = res.getIdentifier("home_wallpaper", "array", MONTBLANC_WALLPAPER_PACKAGE_NAME);
                }

                mWallpapers = instance().addMontblancWallpapers(res, MONTBLANC_WALLPAPER_PACKAGE_NAME, wallpaperArrayId);
                if (mWallpapers != null) instance().mMontblancWallpapersView.setVisibility(View.VISIBLE);
                else instance().mMontblancWallpapersView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return mWallpapers.size();
        }

        @Override
        public MontblancWallpaperInfo getItem(int position) {
            return mWallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Drawable thumb = mWallpapers.get(position).mThumb;
            if (thumb == null) {
                Log.e(TAG, "Error decoding thumbnail for wallpaper #" + position);
            }
            return createImageTileView(mLayoutInflater, position, convertView, parent, thumb, false);
        }
    }

    /**
     * Crop commands chosen in makeIntent, plus the request code used for the crop activity, which
     * is kept apart from the PICK_ codes.
     */
    public class CropImageCmd {
        public static final int HOME_SCREEN = 1024;
        public static final int LOCK_SCREEN = 1025;
        public static final int BOTH_SCREEN = 1026;
        public static final int WALLPAPER_REQUEST_CODE = 1027;
    }

     public class ActivityResultID  {
        public static final int PHOTO_VIEW_STATE = 512;
        public static final int ALBUM_VIEW_STATE = 256;
        public static final int DETAIL_VIEW_STATE = 768;
        public static final int CROP_IMAGE_CMD = 1024;
        public static final int DIRECT_SHARE = 1536;
        public static final int CATEGORY_VIEW_STATE = 2048;
        public static final int TIME_ALBUM_VIEW_STATE = 2560;
        public static final int IMAGE_NOTE = 1280;
        public static final int COMPOSE_VIEW_STATE = 2304;
        public static final int EVENT_VIEW_STATE = 1792;
        public static final int SLIDESHOW_VIEW_STATE = 2816;
     }

    /**
     * Action names and extra keys of the crop request built in makeIntent.
     */
    public class CropImage {
        public static final String ACTION_CROP = "com.android.camera.action.CROP";
        public static final String ACTION_CROP_SEC_ONLY = "com.sed.android.gallery3d.CROP_SEC_ONLY";
        public static final String KEY_OUTPUT_X = "outputX";
        public static final String KEY_OUTPUT_Y = "outputY";
        public static final String KEY_ASPECT_X = "aspectX";
        public static final String KEY_ASPECT_Y = "aspectY";
        public static final String KEY_SPOTLIGHT_X = "spotlightX";
        public static final String KEY_SPOTLIGHT_Y = "spotlightY";
        public static final String KEY_SCALE = "scale";
        public static final String KEY_NO_FACE_DETECTION = "noFaceDetection";
        public static final String KEY_SET_AS_WALLPAPER = "set-as-wallpaper";
        public static final String KEY_SET_AS_LOCKSCREEN = "set-as-lockscreen";
        public static final String KEY_SET_AS_BOTHSCREEN = "set-as-bothscreen";
    }

    /**
     * Lists the SIM choices; the chosen command is stored with DsWallpaperSetting and the
     * highlighted tile is then saved.
     */
    private void displaySimSelectorDialog() {
        if (isMultiSIM && !mKnoxMode) {
            final SimSelectorDataAdapter simSelectorDataAdapter = new SimSelectorDataAdapter(this);

            new AlertDialog.
                    Builder(this).
                    setTitle(R.string.wallpaper_instructions).
                    setAdapter(
                            simSelectorDataAdapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    int command = simSelectorDataAdapter.getCommand(which);
                                    DsWallpaperSetting.selectSimByUser(command);
                                    WallpaperTileInfo info = (WallpaperTileInfo) mSelectedThumb.getTag();
                                    if (info != null) {
                                        info.onSave(WallpaperPickerActivity.this);
                                    }
                                }
                            }).show();
        }
    }

    /**
     * First lets DsWallpaperSetting pick a SIM from the network, saving at once on success;
     * otherwise it asks the user through the dialog.
     */
    private void checkSim() {
        if (isMultiSIM) {
            if (DsWallpaperSetting.selectSimByNetwork(getApplicationContext())) {
                if(mSelectedThumb != null){
                    WallpaperTileInfo info = (WallpaperTileInfo)mSelectedThumb.getTag();
                    if(info != null){
                    info.onSave(WallpaperPickerActivity.this);
                    }
                }
            } else {
                displaySimSelectorDialog();
            }
        }
    }

    public static int getSimSelectedID() {
        return selectedSim;
    }

    /**
     * Takes a component name flattened as package/class and starts its main activity for a result
     * under the given request code.
     */
    private void launchTargetApp(String activityName, final int requestEvent) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setComponent(ComponentName.unflattenFromString(activityName));
        Utilities.startActivityForResultSafely(instance(), i, requestEvent);
    }

    /**
     * Returns the activity's label, or null when the activity cannot be found.
     */
    private String loadActivityLabel(String packageName, String className) {
        final PackageManager pm = getPackageManager();
        String label = null;
        ActivityInfo info = null;

        try {
            info = pm.getActivityInfo(new ComponentName(packageName, className), 0);
            label = info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return label;
    }

    /**
     * Opens the cover colour settings, choosing the newer screen when isSViewCover2014Supported is
     * true; a missing activity is logged.
     */
    private void startSviewSetting() {
        Intent intent = new Intent();
        if (isSViewCover2014Supported()) {
            intent.setClassName("com.android.settings", "com.android.settings.SViewColor2014");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.SViewColor");
        }

        try {
            Utilities.startActivityForResultSafely(instance(), intent, PICK_SVIEW_WALLPAPER);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity Not Found for S View cover option");
            e.printStackTrace();
        }
    }

    /**
     * True when the cover feature is declared at level 4 or the product name starts with one of
     * three listed prefixes; needs instance() to be non-null.
     */
    public static boolean isSViewCover2014Supported() {
        String mProductName = SystemProperties.get("ro.product.name");
        PackageManager pm = instance().getPackageManager();
        int sViewCoverAppLevel = 0;
        if (pm != null) {
            sViewCoverAppLevel = pm.hasSystemFeature("com.sec.feature.cover.sviewcover", 4) ? 4 : 0;
        }
        return (sViewCoverAppLevel == 4 || mProductName.startsWith("slte") || mProductName.startsWith("a5") || mProductName.startsWith("a7"));
    }

    /**
     * By Java precedence this reads as (model != 3 and type 1) or type 3 or type 4. The default
     * type 2, used when no cover state is available, gives false.
     */
    private boolean checkSviewCover() {
        int covertype = getTypeOfCover(instance().getApplicationContext());
        int model = getModelOfCover();
        return model != 3 && covertype == 1 || covertype == 3 || covertype == 4;
    }

    /**
     * Returns the cover type reported by the cover manager, or 2 when it reports no state.
     */
    private static int getTypeOfCover(Context context) {
        int type = 2;

        ScoverManager covermanager = new ScoverManager(context);
        if (covermanager != null) {
            ScoverState mScoverState = covermanager.getCoverState();
            if (mScoverState != null) {
                type = mScoverState.getType();
            } else {
                Log.d(TAG, "Scover getTypeOfCover ScoverState is null");
            }
        }
        Log.d(TAG, "Scover getTypeOfCover type = " + type);
        return type;
    }

    /**
     * Two listed product names are first mapped to a shared prefix on devices where isJapanModel
     * is true. Product names with any of three prefixes give model 3, and all others give 0.
     */
    private static int getModelOfCover() {
        String mProductName = SystemProperties.get("ro.product.name");
        int model = 0;

        if (isJapanModel()) {
            if ("SC-01G".equals(mProductName) || "SCL24".equals(mProductName))
                mProductName = "tblte";
        }
        if (mProductName.startsWith("tblte") || mProductName.startsWith("tbhplte") || mProductName.startsWith("tbelte")) {
            model = 3;
        } else {
            model = 0;
        }
        Log.d(TAG, "Scover getModelOfCover model : " + model);
        return model;
    }

    /**
     * True only for four listed sales codes.
     */
    private static boolean isJapanModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null) {
            if ("DCM".equals(salesCode) || "KDI".equals(salesCode)
                    || "XJP".equals(salesCode) || "SBM".equals(salesCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the package has at least one preferred-activity entry registered.
     */
    public static boolean isPreferedActivity(Context context, String pkg) {
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
        List<ComponentName> componentList = new ArrayList<ComponentName>();
        context.getPackageManager().getPreferredActivities(intentList, componentList, pkg);
        return (componentList.size() > 0);
    }

    /**
     * True only when the sales code matches and the given home package is a preferred activity.
     */
    public static boolean isDocomoUx(Context context) {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if ("DCM".equals(salesCode) && isPreferedActivity(context, "com.nttdocomo.android.dhome")) {
            return true;
        }
        return false;
    }

    /**
     * Reloads the saved images and maps the old highlight into the new list, then rebuilds the
     * strip and clicks only that mapped tile. The old views supply the highlighted index i, and
     * the old adapter supplies the first multiple-image position.
     */
    private void updateHistoryWallpapersView() {
        int lastIndex = -1;
        int oldImageCount = 0;
        int newImageCount = 0;
        int multipleIndex = -1;

        if (mSavedImages != null) {
            oldImageCount = mSavedImages.getCount();
            for (int i = 0; i < oldImageCount; i++) {
                if (mSavedImages.getItem(i).isMultipleImage()) {
                    multipleIndex = i;
                    break;
                }
            }
        }

        mSavedImages = new SavedWallpaperImages(this);
        if (mSavedImages != null && mSavedImageView != null) {
            mSavedImages.loadThumbnailsAndImageIdList();
            newImageCount = mSavedImages.getCount();
            for (int i = 0; i < mSavedImageView.getChildCount(); i++) {
                if (mSavedImageView.getChildAt(i).isSelected()) {
                    // Same count: if the new item at i is a multiple-image entry, its successor i
                    // + 1 is chosen instead.
                    if (oldImageCount == newImageCount) {
                        if (mSavedImages.getItem(i).isMultipleImage()) {
                            lastIndex = i + 1;
                        } else {
                            lastIndex = i;
                        }
                        break;
                    } else if (oldImageCount > newImageCount) {
                        // folder & dateTiff image delete
                        if (multipleIndex == -1 || multipleIndex == 2) {
                            lastIndex = i;
                        // date image delete
                        } else {
                            lastIndex = i-1;
                            if (lastIndex < 0)
                                lastIndex = 0;
                        }
                        break;
                    } else {
                        // folder & dateTiff image add
                        if (mSavedImages.getItem(i).isMultipleImage()) {
                            lastIndex = i + 1;
                        // date image add
                        } else {
                            lastIndex = i;
                            for (int j = 0; j < newImageCount; j++) {
                                // folder add
                                if (mSavedImages.getItem(j).isMultipleImage()) {
                                    if (j < lastIndex) lastIndex++;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }


        if (mSavedImageView == null) {
            mSavedImageView = (LinearLayout) findViewById(R.id.saved_wallpaper_list);
        } else {
            mSavedImageView.removeAllViews();
        }
        Log.d(TAG, "updateHistoryWallpapersView() : lastIndex = " + lastIndex);
        // selectFirstTile is false and selectLastTile is true, so only a non-negative lastIndex is
        // clicked, and nothing is selected when no mapping was found.
        populateWallpapersFromAdapter(mSavedImageView, mSavedImages, true, false, lastIndex, true);
        updateTileIndices();
    }

    /**
     * Opens a fixed web address in a viewing app for a result; a missing handler is logged.
     */
    private void startDownloadWallpapers() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://downloads.example/redirect?target=3glatestpics"));
        try {
            Utilities.startActivityForResultSafely(instance(), intent, PICK_DOWNLOAD_WALLPAPER);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity Not Found for download wallpapers option");
            e.printStackTrace();
        }
    }

    /**
     * True only when the download-contents feature string contains Wallpaper.
     */
    private boolean checkDownloadWallpapers() {
        String downloadContents = CscFeature.getInstance().getString("CscFeature_Setting_EnableMenuDownloadContents");
        if (downloadContents != null && downloadContents.contains("Wallpaper")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds tiles for names that have both a drawable and an _small thumbnail. Indices start at 1
     * and increase only for tiles actually added, so skipped names leave no gaps.
     */
    private ArrayList<MontblancWallpaperInfo> addMontblancWallpapers(Resources res, String packageName, int listResId) {
        ArrayList<MontblancWallpaperInfo> montblancWallpapers = new ArrayList<MontblancWallpaperInfo>(24);
        String[] extras = res.getStringArray(listResId);
        int iIndex = 1;

        for (String extra : extras) {
            int resId = res.getIdentifier(extra, "drawable", packageName);
            if (resId != 0) {
                final int thumbRes = res.getIdentifier(extra + "_small", "drawable", packageName);

                if (thumbRes != 0) {
                    MontblancWallpaperInfo wallpaperInfo = new MontblancWallpaperInfo(res, resId, res.getDrawable(thumbRes), iIndex++);
                    montblancWallpapers.add(wallpaperInfo);
                }
            } else {
                Log.e(TAG, "Couldn't find Montblanc wallpaper " + extra);
            }
        }

        return montblancWallpapers;
    }

    /**
     * A new adapter reloads the array for the current mode. The highlighted index is kept, and the
     * strip is rebuilt, clicking that tile only when one was highlighted.
     */
    private void updateMontblancWallpapersView() {
        int lastIndex = -1;

        mMontblancWallpapersAdapter = new MontblancWallpapersAdapter(this);
        if (mMontblancWallpapersView != null) {
            for (int i = 0; i < mMontblancWallpapersView.getChildCount(); i++) {
                if (mMontblancWallpapersView.getChildAt(i).isSelected()) {
                    lastIndex = i;
                    break;
                }
            }
            mMontblancWallpapersView.removeAllViews();
        } else {
            mMontblancWallpapersView= (LinearLayout) findViewById(R.id.montblanc_wallpaper_list);
        }
        populateWallpapersFromAdapter(mMontblancWallpapersView,
                mMontblancWallpapersAdapter, false, false, lastIndex, true);
    }

    /**
     * Broadcasts a survey record of app id, feature code and label, sent only to the provider
     * package named on the intent.
     */
    private void sendSurveyLog(int extraValue) {
        ContentValues cv = new ContentValues();
        String extra = getLogExtra(extraValue);

        cv.put("app_id", getPackageName());
        cv.put("feature", WALLPAPER_PICKER_SURVEY_FEATURE);
        cv.put("extra", extra);

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY");
        intent.putExtra("data", cv);
        intent.setPackage("com.samsung.android.providers.context");
        sendBroadcast(intent);
    }

    /**
     * Maps the four survey request codes to their labels; any other value gives null.
     */
    private String getLogExtra(int extraValue) {
        String extra = null;

        switch (extraValue) {
            case PICK_DEFAULT_WALLPAPER:
                extra = "Default image";
                break;
            case PICK_FROM_GALLERY:
                extra = "From Gallery";
                break;
            case PICK_MULTIPLE_WALLPAPER:
                extra = "Photo frame";
                break;
            case PICK_LIVE_VIEW_WALLPAPER:
                extra = "Live view";
                break;
        }
        return extra;
    }
    /**
     * Compares the current display rotation with the one captured in onCreate; values outside the
     * four known rotations are treated as 0.
     */
    private boolean isDeviceAngleChanged() {
        int currentOrienPort = 0;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenOrientation = display.getRotation();
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                currentOrienPort = Surface.ROTATION_0;
                break;
            case Surface.ROTATION_90:
                currentOrienPort = Surface.ROTATION_90;
                break;
            case Surface.ROTATION_180:
                currentOrienPort = Surface.ROTATION_180;
                break;
            case Surface.ROTATION_270:
                currentOrienPort = Surface.ROTATION_270;
                break;
        }
        if (currentOrienPort != sLastOrientationPort) {
            return true;
        }
        return false;
    }

    /**
     * Shows the given string in the help-style toast layout for the short duration.
     */
    public void showCustomToast(int actionID) {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        View view = getLayoutInflater().inflate(R.layout.tw_transient_notification_help, null);
        TextView txtView = (TextView) view.findViewById(android.R.id.message);
        txtView.setText(getResources().getString(actionID));
        toast.setView(view);
        toast.show();
    }

    /**
     * Looks up the TTS description array each time; positions past its end give null.
     */
    public static String getWallpaperDescription(int position) {
        String[] wallpaperDescription =
                instance().getResources().getStringArray(R.array.tts_wallpaper);
        return (position < wallpaperDescription.length) ? wallpaperDescription[position] : null;
    }

    /**
     * Slot positions in the saved integer list that onSaveInstanceState writes and init reads
     * back.
     */
    public static class SavedInstance {
        public static final int MAX_SIZE = 4;
        public static final int CURRENT_MODE = 0;
        public static final int ACTION_MODE = 1;
        public static final int SELECTED_VIEW = 2;
        public static final int LAST_INDEX = 3;
    }
}
