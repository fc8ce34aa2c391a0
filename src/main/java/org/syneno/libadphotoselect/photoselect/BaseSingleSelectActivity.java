/*
 * Shows a photo grid from a default camera folder, lets the user switch folders through an
 * animated directory list, and hands the chosen photo, a camera capture or a gallery pick to
 * subclass hooks. onCreate decides whether an ad can be shown and then calls setupViews.
 * setupViews wires the buttons and scans candidate folders synchronously, falling back to DCIM and
 * Pictures; if nothing turns up it starts an asynchronous full scan whose callback, onDirsLoaded,
 * builds the directory adapter. A single PhotoSelectFragment is created on the first load and is
 * refilled and re-shown afterwards. The flags dirListShowing and pendingFirstLoad coordinate the
 * folder header, the back controls, list clicks and the scan callback.
 */
package org.syneno.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.service.MediaScanner;
import org.photoart.lib.service.ScanCallback;
import org.photoart.lib.service.MediaScanResult;
import org.photoart.lib.service.ScanTask;
import org.photoart.lib.service.ScanLoader;
import org.photoart.lib.service.MediaServiceHelper;
import org.photoart.lib.view.PhotoListAdapter;
import org.photoart.lib.activity.BaseActivity;
import org.photoart.lib.loader.ImageLoaderHolder;
import org.photoart.lib.util.PackageNameUtil;
import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.io.IntentUriUtil;
import org.syneno.libadphotoselect.ScanHelper;
import org.syneno.libadphotoselect.ModelAssetCopier;
import org.syneno.libadphotoselect.R;

/**
 * Base activity for picking a single photo from the device's media directories.
 */
public abstract class BaseSingleSelectActivity extends BaseActivity implements PhotoSelectFragment.PhotoSelectListener {

    /**
     * Overlay made visible together with the directory list and hidden again when the list closes.
     */
    private View touchMaskView;

    /**
     * Folder list; onDestroy sets it to null, which is why hideDirList and onDirsLoaded check it
     * before use.
     */
    protected ListView listView;

    /**
     * Stays null until a full directory scan finishes in onDirsLoaded; while it is null, a tap on
     * the folder header or a list item starts a scan instead of showing cached folders.
     */
    PhotoListAdapter adapter;
    TextView titleView;
    ImageView cameraButton, galleryButton;
    private FrameLayout adBannerContainer;
    /**
     * Created by whichever load path runs first, then reused: later loads call clearItems,
     * setItems with true and show it in a new transaction.
     */
    PhotoSelectFragment photoFragment = null;
    /**
     * Position of the folder last tapped in the list; stays -1 until a folder is tapped.
     */
    int selectedIndex = -1; // 当前选中目录的index
    /**
     * When true, the folder header stays visible and swaps its arrow icon as the list opens and
     * closes; when false, the header is hidden while the list is open.
     */
    public boolean dirShown = false;
    /**
     * True while the directory list is open or opening; the back button, the back key and the
     * header use it to decide between closing the list and finishing or reopening.
     */
    public boolean dirListShowing = false;
    /**
     * Set by setupViews before it starts a full scan, so that onDirsLoaded displays the first
     * folder directly instead of opening the list.
     */
    public boolean pendingFirstLoad = false;
    /**
     * Read from the "from_camera" intent extra; when true, setupViews looks in
     * Pictures/<cameraDirName> instead of the usual camera folder.
     */
    public boolean fromCamera;

    /**
     * Static, so it outlives this activity; setupViews fills it from the first list of the
     * example-folder scan and only replaces it with an empty list when it is still null.
     */
    public static List<BMImageMediaItem> mediaItems;
    private int photoColumn = 3;
    private int photoRow = 2;
    /**
     * Selects the ad layout in loadAd (1 banner, 2 small, 3 big); setupViews shows the banner only
     * when this is 1.
     */
    private int adType = 1;
    private boolean adReady = false;
    /**
     * Built by loadAd, so it stays null when ads are disabled in onCreate.
     */
    ViewAdPhotoAd adView;
    PhotoAdContent adContent;
    /**
     * Protected so subclasses can point the initial scan at another folder; setupViews resets it
     * to "Camera" when its first attempt finds nothing.
     */
    protected String cameraDirName = "Camera"; // Camera 文件夹的名字
    /**
     * When true, load paths insert a placeholder item flagged as camera tile at the head of a
     * folder list, and onPhotoSelected turns a tap on it into takePhoto.
     */
    private boolean showCameraTile = false;


    /**
     * @see BaseActivity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws; the layout
        // then has to exist before onInitLayout and setupViews look up views.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.fromCamera = intent.getBooleanExtra("from_camera", false);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_photo_selector);

        // Subclass hook; any column or row count set here is overwritten by the two setters that
        // follow.
        onInitLayout();
        setPhotoColumn(4);
        setPhotoRow(2);
        AdHelper.getInstance();
        // Ad state is settled here before setupViews runs, because setupViews reads adReady,
        // adType and adView to decide whether the banner container is shown.
        if (AdHelper.isAdEnabled(getApplicationContext())) {
            this.adReady = true;
            loadAd();
            trackEvent("ad_request");
        } else {
            this.adReady = false;
            this.adType = 1;
            this.onAdUnavailable();
        }
        setupViews();
    }


    /**
     * Builds the ad view and picks one promotion from the JSON array stored under "ad_promote",
     * rotating through the array across launches.
     */
    public void loadAd() {
        // Any adType other than 2 or 3 falls back to the banner layout.
        switch (adType) {
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }
        String json = PreferenceUtil.getValue(this,"photo_ad_pref","photo_ad_content_json");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                JSONArray adArray = object.getJSONArray("ad_promote");
                if (adArray.length() > 0) {
                    // The stored index picks the ad shown now and is then advanced modulo the
                    // array length. With 3 ads and a stored 2, ad 2 is shown, 0 is stored, and ad
                    // 0's images are preloaded for the next launch.
                    int currentShowIndex = getSharedPreferences("photo_ad_pref",MODE_PRIVATE).getInt("photo_ad_current_show_index",0);
                    // A stored index left over from a longer array, such as 5 with 3 ads, shows no
                    // ad this time, but the modulo below still resets it to 2 for the next launch.
                    if (currentShowIndex < adArray.length()) {
                        adContent = JSON.parseObject(adArray.getString(currentShowIndex), PhotoAdContent.class);
                    }
                    getSharedPreferences("photo_ad_pref",MODE_PRIVATE).edit().putInt("photo_ad_current_show_index",(currentShowIndex+1)%adArray.length()).commit();
                    currentShowIndex = getSharedPreferences("photo_ad_pref",MODE_PRIVATE).getInt("photo_ad_current_show_index",0);
                    if (currentShowIndex < adArray.length()) {
                        PhotoAdContent adContent = JSON.parseObject(adArray.getString(currentShowIndex), PhotoAdContent.class);
                        if (adContent != null) {
                            String bgUrl = adContent.getBgUrl();
                            if (bgUrl != null && !bgUrl.isEmpty()) {
                                // Backslashes are removed from the URL before preloading, so
                                // escaped slashes such as "\/" become plain "/".
                                AdHelper.getInstance().preloadImage(this,bgUrl.replace("\\",""),adContent.getAdId());
                            }
                            String iconUrl = adContent.getIconUrl();
                            if (iconUrl != null && !iconUrl.isEmpty()) {
                                AdHelper.getInstance().preloadImage(this,iconUrl.replace("\\",""),adContent.getAdId());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.adReady = false;
                this.adType = 1;
                this.onAdUnavailable();
            }
        } else {
            this.adReady = false;
            this.adType = 1;
            this.onAdUnavailable();
        }
        // Covers the empty array and the out-of-range index, where no exception is thrown but
        // nothing was chosen.
        if (this.adContent == null) {
            this.adReady = false;
            this.adType = 1;
            this.onAdUnavailable();
        }
        // The view is configured even when no ad was chosen; setupViews hides it based on adReady.
        adView.setPhotoColumn(this.photoColumn,this.photoRow);
        adView.setPhotoAdContent(adContent);
    }

    public void setPhotoColumn(int column) {
        this.photoColumn = column;
    }

    public void setPhotoRow(int row) {
        this.photoRow = row;
    }

    /**
     * Called in onCreate to setup views.
     */
    public void setupViews() {

        // Starts the media service; onStop and onDestroy stop it.
        MediaServiceHelper.start();

        touchMaskView = findViewById(R.id.touch_mask_view);

        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        listView = null;

        listView = (ListView) findViewById(R.id.listView1);

        titleView = (TextView) findViewById(R.id.tx_title);

        adBannerContainer = (FrameLayout) findViewById(R.id.ad_banner);

        // The banner is shown only for the banner type with an ad ready; otherwise the container
        // is emptied and collapsed and "ad_failed" is tracked.
        if (this.adType == 1) {
            if (this.adReady) {
                if (this.adView != null) {
                    trackEvent("ad_showed");
                    adBannerContainer.setVisibility(View.VISIBLE);
                    // Adds the ad view only when the container is empty, so calling setupViews
                    // again does not attach it twice.
                    if(adBannerContainer.getChildCount()<=0)
                        adBannerContainer.addView(adView);
                    adView.showAd();
                    adBannerContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adView.onAdClick();
                            trackEvent("ad_clicked");
                        }
                    });
                } else {
                    trackEvent("ad_failed");
                }
            } else {
                trackEvent("ad_failed");
                adBannerContainer.removeAllViews();
                adBannerContainer.setVisibility(View.GONE);
            }
        } else {
            trackEvent("ad_failed");
            adBannerContainer.removeAllViews();
            adBannerContainer.setVisibility(View.GONE);
        }

        cameraButton = (ImageView) findViewById(R.id.single_selector_camera);
        cameraButton.setOnClickListener(new CameraClickListener());

        galleryButton = (ImageView) findViewById(R.id.single_selector_gallery);
        galleryButton.setOnClickListener(new GalleryClickListener());

        // Same decision as the back key in onKeyDown: close an open folder list first, otherwise
        // leave the activity.
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dirListShowing) {
                    hideDirList();
                    dirListShowing = false;
                } else {
                    finish();
                }

            }
        });

        selectDocIcon = (ImageView) findViewById(R.id.selectDoc);
        findViewById(R.id.selectDoc_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 点击目录

                // Toggles the folder list. Opening it either starts a scan, whose callback shows
                // the list, or shows the cached adapter at once.
                if (!dirListShowing) {
                    dirListShowing = true;
                    showLoading();

                    // 初始化 & 加载目录
                    if (adapter == null) {
                        // API 10 and below scan with ScanTask; newer versions use the shared
                        // ScanLoader, which is released after its callback so the next init starts
                        // fresh.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            MediaScanner scanner = new MediaScanner();
                            ScanTask scanTask = new ScanTask(getActivityContext(), scanner);
                            scanTask.setCallback(new ScanCallback() {
                                @Override
                                public void onScanFinished(MediaScanResult result) {
                                    onDirsLoaded(result);
                                }
                            });
                            scanTask.start();
                        } else {
                            MediaScanner scanner = new MediaScanner();
                            ScanLoader.init(BaseSingleSelectActivity.this, scanner);
                            ScanLoader loader = ScanLoader.getInstance();
                            loader.setCallback(new ScanCallback() {
                                @Override
                                public void onScanFinished(MediaScanResult result) {
                                    onDirsLoaded(result);
                                    ScanLoader.release();
                                }
                            });
                            loader.start();
                        }
                    } else { // 已加载过目录,显示

                        touchMaskView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        dismissLoading();

                        if (dirShown) { // 文件夹打开时将手机底部箭头改为隐藏
                            selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
                        }

                        titleView.setText(getResources().getString(R.string.select_pic_doc));
                        showDirList();
                    }
                    // Runs every time the list is opened, even while the scan is still running and
                    // no folders are shown yet.
                    onDirectoryChanged();
                } else { // 关闭
                    dirListShowing = false;
                    hideDirList();
                    selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                }
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 选择目录，显示其中的图片

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before any scan has finished, a tap is turned into a header click, which starts
                // the scan.
                if (adapter == null) {
                    findViewById(R.id.selectDoc_container).performClick();
                    return;
                }

                // This local list shadows the static mediaItems; it is the adapter's own list, so
                // an inserted camera tile stays in it for later taps.
                final List<BMImageMediaItem> mediaItems = (List<BMImageMediaItem>) adapter.getItem(position);

                // Checking the first item avoids adding a second camera tile when the same folder
                // is tapped again.
                if (showCameraTile && mediaItems.size() > 0 && !mediaItems.get(0).isCameraTile()) {
                    final BMImageMediaItem cameraTileMediaItem = new BMImageMediaItem();
                    cameraTileMediaItem.setCameraTile(true);
                    mediaItems.add(0, cameraTileMediaItem);
                }

                // The fragment gets a filtered copy, while the adapter keeps the unfiltered list.
                List<BMImageMediaItem> validItems = filterValidItems(mediaItems);

                selectedIndex = position;

                // 显示目录中的图片
                if (photoFragment == null) { // 创建图片fragment
                    // Arguments are columns, ad type and rows, in that order.
                    photoFragment = PhotoSelectFragment.newInstance(photoColumn, adType, photoRow);
                    getSupportFragmentManager().beginTransaction().add(org.photoart.lib.sysphotoselector.R.id.container, photoFragment).commitAllowingStateLoss();

                    photoFragment.setFirstLoad(true);
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setListener(BaseSingleSelectActivity.this);
                    photoFragment.setItems(validItems, false);

                } else { // 打开图片fragment
                    photoFragment.clearItems();
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setItems(validItems, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }

                String dirName = adapter.getDirName(position);
                titleView.setText(dirName);

                Animation anim = AnimationUtils.loadAnimation(BaseSingleSelectActivity.this, org.photoart.lib.sysphotoselector.R.anim.bm_disappear);
                listView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The flag is cleared only after the fade-out ends, so the list counts as open
                    // for the length of the animation.
                    public void onAnimationEnd(Animation animation) {
                        dirListShowing = false;

                        listView.clearAnimation();
                        touchMaskView.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        if (dirShown) {
                            selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                        } else {
                            findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }
        });

        MediaScanner scanner = new MediaScanner();

        String cameraDir;
        MediaScanResult cameraResult = null;

        // When the app name without spaces equals the folder name, the folder is looked for at the
        // storage root; otherwise it is looked for under DCIM. With an app named "My Cam" and
        // cameraDirName "MyCam", the scan goes to <storage>/MyCam.
        if (getString(R.string.app_name).replace(" ", "").equals(cameraDirName)) {
            cameraDir = Environment.getExternalStorageDirectory().toString() + File.separator + cameraDirName;
        } else {
            cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    + File.separator + cameraDirName;
        }

        // 从相机中来需要判断
        if (this.fromCamera) {
            // Camera launches ignore the path built above and scan Pictures/<cameraDirName>; an
            // empty result is turned into null so that the DCIM/Camera fallback below applies.
            cameraResult = ScanHelper.scanFolder(this,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                    + File.separator + cameraDirName,cameraDirName);
            if (null != cameraResult && cameraResult.getItemLists().size() == 0) {
                cameraResult = null;
            }
        } else {
            cameraResult = scanner.scanDirectory(this, cameraDir);
        }

        // Scans the example folder, named after the cleaned package name plus "Example", inside
        // the storage directory returned by ModelAssetCopier; only its first list is kept.
        MediaScanResult modelResult = ScanHelper.scanExampleFolder(this,ModelAssetCopier.getStorageDir(this),
                PackageNameUtil.getCleanPkgName(getActivityContext().getPackageName())+"Example");
        List<List<BMImageMediaItem>> modelItemList = null;
        if (modelResult != null) {
            modelItemList = modelResult.getItemLists();
        }
        if (modelItemList != null && modelItemList.size() > 0) {
            mediaItems = modelItemList.get(0);
        }
        if (mediaItems == null) {
            mediaItems = new ArrayList<BMImageMediaItem>();
        }

        // A null camera result is replaced by a scan of DCIM/Camera. A found folder puts its name
        // in the title.
        if (cameraResult == null) {
            cameraDirName = "Camera"; // 默认dcim下的Camera
            cameraResult = scanner.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    + File.separator + cameraDirName);
        } else {
            titleView.setText(cameraDirName);
        }

        // If even the fallback scan returns null, nothing is displayed and no full scan is
        // started.
        if (cameraResult != null) {
            List<List<BMImageMediaItem>> itemList = cameraResult.getItemLists();
            String pkgDirName = PackageNameUtil.getCleanPkgName(getPackageName())+"Example";
            // An empty camera folder, or one whose only folder holds example images (judged by the
            // first item's path), is replaced by a scan of the whole DCIM directory.
            if (itemList.size() == 0) {
                itemList = scanner.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()).getItemLists(); // 试试dcim目录
            } else if (itemList.size() == 1 && itemList.get(0)!= null && itemList.get(0).get(0) != null &&
                    itemList.get(0).get(0).getPath().contains(pkgDirName)) {
                itemList = scanner.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()).getItemLists(); // 试试dcim目录
            }
            // Last synchronous fallback: the public Pictures directory.
            if (itemList.size() == 0) {
                // Pictures 目录
                itemList = scanner.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()).getItemLists();
            }

            List<BMImageMediaItem> allItems = new ArrayList<BMImageMediaItem>();
            // Nothing found so far: without an adapter, a full asynchronous scan is started and
            // onDirsLoaded will show its first folder because pendingFirstLoad is set.
            if (itemList.size() == 0) {
                if (adapter == null) { // 全目录扫描

                    // 设置信号，等扫描完成后更新目录列表&自动显示默认目录
                    pendingFirstLoad = true;
                    loadMediaDirs();
                } else {

                    final List<BMImageMediaItem> mediaItems = (List<BMImageMediaItem>) adapter.getItem(0);

                    if (showCameraTile && mediaItems.size() > 0 && !mediaItems.get(0).isCameraTile()) {
                        final BMImageMediaItem cameraTileMediaItem = new BMImageMediaItem();
                        cameraTileMediaItem.setCameraTile(true);
                        mediaItems.add(0, cameraTileMediaItem);
                    }
                }
            }
            else { // 目录非空
                // All folders of the result are merged into one grid; for example, 3 folders of
                // 10, 5 and 2 photos give 17 items before filtering.
                for (List<BMImageMediaItem> subList : itemList) { // 重构列表数据
                    allItems.addAll(subList);
                }

                if (showCameraTile && allItems.size() > 0 && !allItems.get(0).isCameraTile()) {
                    BMImageMediaItem cameraTileMediaItem = new BMImageMediaItem();
                    cameraTileMediaItem.setCameraTile(true);
                    allItems.add(0, cameraTileMediaItem);
                }

                allItems = filterValidItems(allItems);

                // 显示目录中的图片
                if (itemList.size() != 0 && photoFragment == null) {

                    photoFragment = PhotoSelectFragment.newInstance(this.photoColumn, adType, photoRow);

                    photoFragment.setFirstLoad(true);
                    photoFragment.setContext(BaseSingleSelectActivity.this);

                    getSupportFragmentManager().beginTransaction().add(R.id.container, photoFragment).commitAllowingStateLoss();
                    photoFragment.setListener(this);
                    photoFragment.setAdView(this.adView);//开放adView
                    photoFragment.setItems(allItems, false);
                } else if (itemList.size() != 0 && photoFragment != null){ // 打开图片fragment

                    photoFragment.clearItems();
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setItems(allItems, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (allItems.size() > 0 && photoFragment == null) {
                    photoFragment = PhotoSelectFragment.newInstance(this.photoColumn, adType, photoRow);
                    photoFragment.setFirstLoad(true);
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setListener(BaseSingleSelectActivity.this);
                    photoFragment.setItems(allItems, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, photoFragment).commitAllowingStateLoss();
                } else if (allItems.size() > 0 && photoFragment != null) {
                    photoFragment.clearItems();
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setItems(allItems, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 判断项目是否有效
     * @param items 项目列表
     * @return 返回有效的项目列表
     */
    private List<BMImageMediaItem> filterValidItems(List<BMImageMediaItem> items) {
        // Builds a new list and leaves the input unchanged. An item is kept when its file has a
        // non-zero length, which File.length also reports for a missing file, and its path does
        // not contain the example-folder name.
        List<BMImageMediaItem> validItems = new ArrayList<BMImageMediaItem>();
        String pkgName = PackageNameUtil.getCleanPkgName(getPackageName())+"Example";
        for (BMImageMediaItem item : items) {
            String path = item.getPath();
            if (new File(path).length() > 0 && !path.contains(pkgName)) {
                validItems.add(item);
            }
        }

        return validItems;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Load the media dirs
     */
    private void loadMediaDirs() { // 加载所有目录

        // Guarded by the adapter, so once folders are loaded no new scan starts; it uses the same
        // API-level split and callback as the folder header.
        if (adapter == null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                MediaScanner scanner = new MediaScanner();
                ScanTask task = new ScanTask(getActivityContext(), scanner);
                task.setCallback(new ScanCallback() {
                    @Override
                    public void onScanFinished(MediaScanResult result) {
                        onDirsLoaded(result);
                    }
                });

                task.start();
            } else {
                ScanLoader.init(this, new MediaScanner());
                ScanLoader loader = ScanLoader.getInstance();
                loader.setCallback(new ScanCallback() {
                    @Override
                    public void onScanFinished(MediaScanResult result) {
                        onDirsLoaded(result);
                        ScanLoader.release();
                    }
                });
                loader.start();
            }
        }
    }

    /**
     * Slides the list in and, when the animation ends, dims the photo area behind it with
     * semi-transparent black.
     */
    private void showDirList() {

        Animation anim = AnimationUtils.loadAnimation(this, org.photoart.lib.sysphotoselector.R.anim.bm_appear);
        listView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#77000000"));
            }
        });

    }

    /**
     * Called when callback from media directories load task is invoked.
     *
     * @param result The directories and files loaded
     * @see ScanCallback#onScanFinished
     */
    private void onDirsLoaded(MediaScanResult result) {

        // A null result ends the loading state and shows a toast without building an adapter.
        if (result != null) {
            dismissLoading();
            List<List<BMImageMediaItem>> mediaItemsList = result.getItemLists();
            // A new adapter replaces any earlier one. It is assigned before the listView check, so
            // even after the view is gone later header taps no longer rescan.
            adapter = new PhotoListAdapter(this);
            if (listView == null) return;
            adapter.setListView(listView);
            adapter.setData(result, mediaItemsList);
            listView.setAdapter(adapter);

            // First-load mode: the first folder is shown in the grid and the list stays closed.
            // This path passes the folder unfiltered, unlike the other load paths.
            if (pendingFirstLoad) { // 异步加载完后触发首次加载

                pendingFirstLoad = false;
                // With zero folders the grid is left as it is.
                if (adapter.getCount() <= 0) { // 无目录
                    return;
                }
                final List<BMImageMediaItem> mediaItems = (List<BMImageMediaItem>) adapter.getItem(0);


                if (showCameraTile && mediaItems.size() > 0 && !mediaItems.get(0).isCameraTile()) {
                    BMImageMediaItem cameraTileMediaItem = new BMImageMediaItem();
                    cameraTileMediaItem.setCameraTile(true);
                    mediaItems.add(0, cameraTileMediaItem);
                }

                if (mediaItems.size() > 0 && photoFragment == null) { // 创建图片fragment

                    photoFragment = PhotoSelectFragment.newInstance(BaseSingleSelectActivity.this.photoColumn, adType, photoRow);
                    photoFragment.setFirstLoad(true);
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setListener(BaseSingleSelectActivity.this);
                    photoFragment.setItems(mediaItems, false);
                    getSupportFragmentManager().beginTransaction().add(org.photoart.lib.sysphotoselector.R.id.container, photoFragment).commitAllowingStateLoss();

                } else if (mediaItems.size() > 0 && photoFragment != null) { // 打开图片fragment
                    photoFragment.clearItems();
                    photoFragment.setContext(BaseSingleSelectActivity.this);
                    photoFragment.setItems(mediaItems, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                // Otherwise the user opened the list from the header, so the list and mask are
                // shown and the title switches to the folder prompt.
                touchMaskView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.container).setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.select_pic_doc));
                if (dirShown) {
                    selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
                } else {
                    findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);
                }
                showDirList();
            }
        } else {
            dismissLoading();
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @see BaseActivity#onDestroy
     */
    @Override
    protected void onDestroy() {
        // The fragment is released before its items are cleared, and the adapter is released
        // before its reference is dropped; the shared image loader cache is cleared last.
        MediaServiceHelper.stop();
        if (photoFragment != null) {

            photoFragment.release();
            photoFragment.clearItems();
            photoFragment = null;
        }
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        listView = null;
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;

        ImageLoaderHolder.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * @see BaseActivity#onPause
     */
    @Override
    protected void onPause() {
        // Hides any loading indicator so it does not remain while the activity is paused.
        dismissLoading();
        super.onPause();
    }

    /**
     * @see BaseActivity#onStop
     */
    @Override
    protected void onStop() {
        // Stops the service started in setupViews.
        MediaServiceHelper.stop();
        super.onStop();
    }

    /**
     * Consumes every back key press, returning true, either to close the folder list or to finish;
     * all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShowing) {
                hideDirList();
                dirListShowing = false;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * A real photo triggers the three hooks in order: picked with its file Uri, cropped with the
     * file Uri and the item's content Uri, then added with the item.
     */
    @Override
    public void onPhotoSelected(BMImageMediaItem item, View source) {
        if (item.isCameraTile()) {
            takePhoto();
        } else {
            Uri uri = Uri.fromFile(new File(item.getPath()));
            onPhotoPicked(uri);
            onCropped(uri,item.getContentUri());
            onPhotoAdded(item);
        }

    }

    public void setDirShown(boolean dirShown) {
        this.dirShown = dirShown;
    }

    /**
     * Does nothing when external storage is not mounted. Otherwise it deletes any previous capture
     * at the fixed .tmpb/capture.jpg path, so a stale image is not read back, and requests a
     * capture under request code 2.
     */
    public void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            File temp = new File(dir, "capture.jpg");

            if (temp.exists()) {
                try {
                    temp.delete();
                } catch (Exception e) {
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProvider.getUriForFile throws unless the manifest declares a provider with the
            // authority "<package>.fileprovider" covering this path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivityContext(), getActivityContext().getPackageName() + ".fileprovider", temp));
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Request code 1 routes the result to the gallery branch of onActivityResult; launch failures,
     * such as having no activity for the intent, go to showToast.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            showToast(e.toString());
        }
    }

    /**
     * Cancelled or failed results are ignored without feedback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The result of pickImage is passed to onGalleryResult.
                case 1:
                    Uri originalUri = data.getData();
                    // Some pickers return the image through extras rather than getData, so
                    // IntentUriUtil is tried when the data Uri is absent.
                    if(null == originalUri && data.getExtras() != null) {
                        originalUri = IntentUriUtil.getUri(data);
                    }
                    if (originalUri == null) {
                        showToast(getResources().getString(org.photoart.lib.sysphotoselector.R.string.take_pic_fail));
                        break;
                    }
                    onGalleryResult(originalUri);
                    break;
                // The result of takePhoto is read from the fixed capture path and passed to
                // onCameraResult.
                case 2:
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    if (uri != null) {
                        onCameraResult(uri);
                    } else
                    if(data.getExtras() != null) {
                        Uri photoPath = IntentUriUtil.getUri(data);
                        onCameraResult(photoPath);
                    }else{
                        showTip(getResources().getString(org.photoart.lib.sysphotoselector.R.string.pic_not_exist));
                    }

                    break;
            }
        }
    }

    /**
     * Receives the file Uri of the fixed capture path after a camera result.
     */
    public abstract void onCameraResult(Uri originalUri);

    /**
     * Receives the Uri returned by the gallery picker.
     */
    public abstract void onGalleryResult(Uri uri);

    public abstract void showTip(String tip);

    public abstract void showToast(String tip);

    /**
     * Header camera button; it opens the camera directly, without a camera tile.
     */
    private class CameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            takePhoto();
        }
    }

    private class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pickImage();
        }
    }

    /**
     * Fades the list out but leaves dirListShowing unchanged, so every caller clears it. Inside
     * the end listener, listView is checked again because onDestroy may clear it while the
     * animation runs.
     */
    public void hideDirList() {
        if (listView == null) return;
        Animation anim = AnimationUtils.loadAnimation(this, org.photoart.lib.sysphotoselector.R.anim.bm_disappear);
        listView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (listView == null) return;
                listView.clearAnimation();
                touchMaskView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                if (dirShown) {
                    selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                } else {
                    findViewById(org.photoart.lib.sysphotoselector.R.id.selectDoc_container).setVisibility(View.VISIBLE);
                }

                findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
    }

    /**
     * Arrow icon in the folder header; it is swapped only when dirShown is true.
     */
    private ImageView selectDocIcon;

    /**
     * 子类调用以执行界面初始化操作
     */
    public void onInitLayout() {

    }


    /**
     * Empty hook, called first for every real photo tapped in the grid.
     */
    public void onPhotoPicked(Uri picture) {

    }

    /**
     * Empty hook; receives the file Uri of the tapped photo and its content Uri.
     */
    public void onCropped(Uri picture, Uri destPath) {

    }

    /**
     * Empty hook, called last for a tapped photo, with the media item itself.
     */
    public void onPhotoAdded(BMImageMediaItem item) {

    }

    /**
     * Empty hook, called from onCreate when ads are disabled and from loadAd whenever no ad can be
     * chosen, possibly more than once in a single load.
     */
    public void onAdUnavailable() {

    }

    /**
     * Empty hook; it receives "ad_request", "ad_showed", "ad_failed" or "ad_clicked" from the ad
     * flow.
     */
    public void trackEvent(String event){

    }

    /**
     * Context used for scans, package lookups and the FileProvider Uri; subclasses may override
     * it.
     */
    public Context getActivityContext(){

        return this;
    }

    /**
     * Empty hook, called each time the header opens the folder list.
     */
    public void onDirectoryChanged(){

    }

    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
