/*
 * Shows an expo's floor plan, an HTML file stored on the device, in a WebView, and drives the page
 * by loading javascript: URLs that call its functions put_cat_marker, DrawPath and
 * ClientSideMethod. On each resume, getLiveFloorPlan reads the stored plan rows from the database
 * and may ask the server for newer plans. It fetches missing files once, either in
 * DownloadFileFromURLArray or through FloorPlanDownloadService, whose broadcast reloads the
 * screen, and then callFloorPlan opens a local HTML file. The floating menu opens openDialog, a
 * full-screen picker listing categories, products, brands or exhibitors, sorted by MapComparator
 * and shown by MyAdapter1. Picked ids become map markers, and two picked exhibitors become a
 * DrawPath route. The picker and the adapter share whichFilterGlobal, whichName, listPref,
 * searchedText and mListMainList, so whichFilterGlobal and whichName must be set before a list is
 * loaded and drawn.
 */
package com.obdanex.xporience.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.custom.FloatingActionButton;
import com.obdanex.xporience.custom.FloatingActionMenu;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExhibitorBrandMap;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelFloorPlan;
import com.obdanex.xporience.db.ModelProductCategory;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.KeyValue;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.FloorPlanDownloadService;
import com.obdanex.xporience.ui.FloorPlanExhibitorNavigate;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.IndexableListView;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.StringMatcher;
import com.obdanex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FloorPlansHall extends XPFragment implements Animation.AnimationListener {

    public final static String TAG = FloorPlansHall.class.getSimpleName();
    private FrameLayout mFragmentContainer;
    LocalStorage mLocalStorage;
    Context mContext;
    View rootView;
    private IndexableListView mListView;
    private MyAdapter1 adapter;
    ProductModel dbProductModel;
    ModelExhibitorBrandMap dbExhibitorBrandMap;
    ModelExhibitor dbExhibitor;
    ModelFloorPlan dbFloorPlan;
    private Dialog dialog;
    private List<KeyValue> mTitle;
    private TextView edtSource, edtDest;
    WebView browser;
    ModelProductCategory dbcat;
    public EditText EDT_SEARCH;
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    private ArrayList<String> listPref = new ArrayList<String>();
    String searchedText = "";
    private String whichFilterGlobal = "";
    private String isExhiFilter = "";
    private Button btnSearch, btnCategory, bSearch, bReload;
    private RelativeLayout linSearch;
    private ImageView ivClose;
    View empty;
    ArrayList<String> exibitorIds;
    Animation animSideUp, animSideDown;
    private String whichName = "";
    FloatingActionMenu btnMenu;
    FloatingActionButton btnDirection, btnBrands, btnCat, btnProd, btnExhi;
    ProgressBar progressBar;
    String whatExhibitor = "all", catId = "";
    ArrayList<Map<String, String>> mExhiArrayList = new ArrayList<Map<String, String>>();
    String fromEdt = "", exhibitorId = "", callfrom = "";
    private ArrayList<Map<String, String>> aListDist = new ArrayList<Map<String, String>>();
    String sourceId = "", destId = "";
    String callFrom = "";
    ArrayList<Map<String, String>> mListArrayFP = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> mListArrayMissingFiles = new ArrayList<Map<String, String>>();
    int totalFloorPlan = 0, floorCount = 0;
    String sdFileName = "", sdPath = "";
    ProgressDialog pd;
    private Tracker tracker;
    String isBtnMenuClose = "no";
    private TextView tvNoFloorPlan;
    FrameLayout fl1;
    int floorPlanCount = 0;
    boolean missingFilesTried = false;
    ExpoEntity expoEntity;
	
	
	public FloorPlansHall() {
	}
	
	/**
	 * Stores the expo and, when callFrom is "exhibitor", the exhibitor whose marker is drawn after
	 * the plan loads. A fragment rebuilt through the no-argument constructor keeps callFrom and
	 * exhibitorId at "", so it draws no marker.
	 */
	public FloorPlansHall(ExpoEntity expoEntity, String callFrom, String exhibitorId) {
		this.expoEntity = expoEntity;
		this.callFrom = callFrom;
		this.exhibitorId = exhibitorId;
		Log.d(TAG, "Call from=" + callFrom + " Exibitor id=" + exhibitorId);
	}

    /**
     * Inflates the layout, binds the views, builds the database models and wires every button
     * before the view is returned. getLiveFloorPlan then runs from onResume. The broadcast
     * receiver registered at the end must be unregistered exactly once, in onDestroyView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.floorplan, container, false);
        mContext = getActivity().getApplicationContext();
        // A fragment the system re-creates with the no-argument constructor takes the stored copy.
        if (expoEntity == null) {
            expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
        }

        linSearch = (RelativeLayout) rootView.findViewById(R.id.ll11);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        // Slide-down shows the route panel and slide-up hides it. The fragment is the listener for
        // both, and its callbacks are empty.
        animSideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        animSideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);

        animSideDown.setAnimationListener(this);
        animSideUp.setAnimationListener(this);
        btnDirection = (FloatingActionButton) rootView.findViewById(R.id.menu_item_one);
        btnBrands = (FloatingActionButton) rootView.findViewById(R.id.menu_item_three);
        btnCat = (FloatingActionButton) rootView.findViewById(R.id.menu_item_two);
        btnProd = (FloatingActionButton) rootView.findViewById(R.id.menu_item_four);
        btnExhi = (FloatingActionButton) rootView.findViewById(R.id.menu_item_five);
        btnMenu = (FloatingActionMenu) rootView.findViewById(R.id.menu);
        // Must run after btnMenu is found, because the animator targets btnMenu's icon view.
        createCustomAnimation();

        dbcat = new ModelProductCategory(mContext);
        dbProductModel = new ProductModel(mContext);
        dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);
        dbExhibitor = new ModelExhibitor(mContext);
        dbFloorPlan = new ModelFloorPlan(mContext);
        mLocalStorage = new LocalStorage(mContext);
        tvNoFloorPlan = (TextView) rootView.findViewById(R.id.txtNoFloor);

        // tvNoFloorPlan has to be bound first, since setCommonTheme colors it.
        setCommonTheme();

        mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_loader3);
        browser = (WebView) rootView.findViewById(R.id.webView1);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        edtSource = (TextView) rootView.findViewById(R.id.edt1);
        edtDest = (TextView) rootView.findViewById(R.id.edt2);
        btnSearch = (Button) rootView.findViewById(R.id.btnSubmit);

        fl1 = (FrameLayout) rootView.findViewById(R.id.fl1);
        fl1.setVisibility(View.GONE);

        bSearch = (Button) rootView.findViewById(R.id.b_search);
        bSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishes the current activity before starting the exhibitor navigation screen,
                // so Back does not return here. The expo is handed over in the bundle under
                // "expoEntity".
                getActivity().finish();
                Bundle b2 = new Bundle();
                b2.putSerializable("expoEntity", expoEntity);
                Intent browserIntent = new Intent(getActivity(), FloorPlanExhibitorNavigate.class);
                browserIntent.putExtras(b2);
                startActivity(browserIntent);
            }
        });

        btnCategory = (Button) rootView.findViewById(R.id.button2);
        btnCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        btnCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each menu item follows the same sequence: hide fl1, close the menu, and set
                // isBtnMenuClose to "yes" so that the next run of the icon animation from
                // createCustomAnimation shows the filter icon. It then sets whichFilterGlobal
                // before openDialog, because openDialog and MyAdapter1 both branch on that value.
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Categories";
                openDialog(whichFilterGlobal);
            }
        });
        btnBrands.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Brands";
                openDialog(whichFilterGlobal);
            }
        });
        btnProd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Product";
                openDialog(whichFilterGlobal);
            }
        });
        btnExhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                // Only this entry sets isExhiFilter. With it set, tapping an exhibitor row marks
                // that exhibitor on the map. Without it, the tap fills a route field.
                isExhiFilter = "yes";
                whichFilterGlobal = "Exhibitor";
                openDialog(whichFilterGlobal);
            }
        });

        linSearch.setVisibility(View.GONE);

        btnDirection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the route panel and hides the menu button, which ivClose and a successful
                // route search show again.
                linSearch.setVisibility(View.VISIBLE);
                btnMenu.hideMenuButton(true);
                fl1.setVisibility(View.GONE);

                linSearch.clearAnimation();
                linSearch.setAnimation(animSideDown);
                linSearch.startAnimation(animSideDown);
            }
        });

        edtSource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // fromEdt tells the exhibitor row click which route field, and which of sourceId
                // or destId, to fill. "source" picks the first field; any other value picks the
                // destination.
                fromEdt = "source";
                whichFilterGlobal = "Exhibitor";

                openDialog(whichFilterGlobal);

            }
        });

        edtDest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fromEdt = "dest";
                whichFilterGlobal = "Exhibitor";

                openDialog(whichFilterGlobal);

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing the panel clears both names. sourceId and destId keep their old values,
                // but btnSearch only uses them when both names are filled in again.
                edtDest.setText("");
                edtSource.setText("");

                btnMenu.showMenuButton(true);
                linSearch.clearAnimation();
                linSearch.setAnimation(animSideUp);
                linSearch.startAnimation(animSideUp);

                linSearch.setVisibility(View.GONE);
            }
        });

        bReload = (Button) rootView.findViewById(R.id.b_reload);
        bReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reuses the activity's own launch intent, adds the expo and callfrom "event",
                // then finishes and restarts. The whole screen is rebuilt from scratch, including
                // a new floor plan check.
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                Intent n = (Intent) getActivity().getIntent();
                getActivity().finish();
                n.putExtras(b);
                n.putExtra("callfrom", "event");
                startActivity(n);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sourceTxt = edtSource.getText().toString();
                String destTxt = edtDest.getText().toString();
                // A route needs both names. Each side is sent as "id~name", and the two are joined
                // into two quoted JavaScript string arguments.
                if (!sourceTxt.equals("") && !destTxt.equals("")) {
                    // Worked example: sourceId 12 named Hall A and destId 40 named Stall "B" give
                    // DrawPath("12~Hall A","40~Stall \"B\""). The escaping keeps a quote inside a
                    // name from ending the string early.
                    String finalStr = escapeJsString(sourceId) + ("~") + escapeJsString(sourceTxt) + "\"" + "," + "\""
                            + escapeJsString(destId) + "~" + escapeJsString(destTxt);
                    Log.i("@@@@@@", "finalStr===>" + finalStr);
                    finalStr = "javascript:DrawPath(\"" + finalStr + "\")";
                    Log.i("@@@@@@", "finalStr11===>" + finalStr);
                    browser.loadUrl(finalStr);

                    edtDest.setText("");
                    edtSource.setText("");
                    btnMenu.showMenuButton(true);
                    linSearch.clearAnimation();
                    linSearch.setAnimation(animSideUp);
                    linSearch.startAnimation(animSideUp);

                    linSearch.setVisibility(View.GONE);
                    // Clearing whichFilterGlobal stops later adapter rows from being treated as
                    // exhibitor rows.
                    whichFilterGlobal = "";
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.enter_source_dest), Toast.LENGTH_LONG).show();
                }
            }
        });
        // A single dialog is shared by the update prompt, downloadPlan and the missing-file task.
        // Those flows check isShowing before they show or dismiss it.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait....");
        pd.setCancelable(false);
        pd.setTitle("Checking floor plan updates...");
        // FloorPlanDownloadService's broadcast (see downloadPlan)
        if (Build.VERSION.SDK_INT >= 33)
            mContext.registerReceiver(broadcastReceiverFloorPlan, new IntentFilter("file_download_FloorPlan"), Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(broadcastReceiverFloorPlan, new IntentFilter("file_download_FloorPlan"));

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onCreateView. That registration uses
        // RECEIVER_NOT_EXPORTED from API 33 onward, so only this app can deliver
        // "file_download_FloorPlan". Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so this must stay one-to-one with onCreateView.
        mContext.unregisterReceiver(broadcastReceiverFloorPlan);
    }

    // Escapes a value placed inside a double-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // Backslashes must be doubled before quotes are escaped; otherwise the backslash added for
        // each quote would be doubled as well. Example: a"b\ becomes a\"b\\. A null value becomes
        // the text "null" through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // Returns whether the given path resolves to a location below the given directory
    private static boolean isInsideDir(String dir, String path) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links, so a name such as "../x.html"
        // resolves outside dir and fails the test.
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // A trailing separator is added so a sibling that shares the prefix does not pass. With
        // base /data/floor, the path /data/floor2/a.html fails, while /data/floor/a.html passes.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    // Closes the given stream, ignoring a failure to close
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds a new full-screen dialog on every call. The dialog is kept in the field so that row
     * clicks in MyAdapter1 can dismiss it. The filter name sets whichName, the map key used for
     * labels, sorting, sections and search. It also decides which table fills the list.
     */
    protected void openDialog(final String whichFilter) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_filter_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        LinearLayout llAction = (LinearLayout) dialog.findViewById(R.id.linaction);
        Button btnSubmit = (Button) dialog.findViewById(R.id.bSubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.bCancel);

        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            // The theme is a JSON string stored per expo. A missing key makes getString throw
            // JSONException, which is caught here, so the buttons keep their layout colors.
            String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");

            // An empty color string leaves the layout's default background and text color.
            if (!buttonBgColor.toString().equals("")) {

                Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));

                if (Build.VERSION.SDK_INT < 16) {
                    btnSubmit.setBackgroundDrawable(roundDrawable);
                    btnCancel.setBackgroundDrawable(roundDrawable);
                } else {
                    btnSubmit.setBackground(roundDrawable);
                    btnCancel.setBackground(roundDrawable);
                }
            }
            if (!buttonTextColor.toString().equals("")) {

                btnCancel.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                btnSubmit.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        mListView = (IndexableListView) dialog.findViewById(R.id.listviewCat);
        empty = dialog.findViewById(R.id.txtNoExpo);

        EDT_SEARCH = (EditText) dialog.findViewById(R.id.Search_Exhibitor_EDT);

        try {

            // mListMainList and the selections in listPref are reset for every new dialog, so
            // picks never carry over between openings.
            mListMainList.clear();
            EDT_SEARCH.setText("");
            listPref.clear();

            if (whichFilter.equalsIgnoreCase("Categories")) {
                whichName = "category_name";
            } else if (whichFilter.equalsIgnoreCase("Product")) {
                whichName = "product_name";
            } else if (whichFilter.equalsIgnoreCase("Brands")) {
                whichName = "brands";
            } else if (whichFilter.equalsIgnoreCase("Exhibitor")) {
                whichName = "company_name";
                // Exhibitor picks act on row taps, so the submit/cancel bar is hidden.
                llAction.setVisibility(View.GONE);
            }
            // mListMainList was cleared above, so the list is loaded again from the database for
            // the chosen filter.
            if (mListMainList.isEmpty()) {
                if (whichFilter.equalsIgnoreCase("Categories")) {
                    whichName = "category_name";
                    getProductCat();
                } else if (whichFilter.equalsIgnoreCase("Product")) {
                    whichName = "product_name";
                    getProduct();
                } else if (whichFilter.equalsIgnoreCase("Brands")) {
                    whichName = "brands";
                    getBrands();
                } else if (whichFilter.equalsIgnoreCase("Exhibitor")) {
                    whichName = "company_name";
                    getExhibitors();
                }

            } else {
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);

                Collections.sort(mListMainList, new MapComparator(whichName));
                adapter = new MyAdapter1(mContext, mListMainList);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
                mListView.setFastScrollEnabled(true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("@@@@@@@@", "in search bar.....");
                searchedText = s.toString();
                try {
                    // An empty box rebuilds the adapter from the full sorted list, instead of
                    // filtering for "", which makes the whole list come back.
                    if (s.toString().length() == 0) {

                        if (whichFilter.equalsIgnoreCase("Categories")) {
                            whichName = "category_name";
                        } else if (whichFilter.equalsIgnoreCase("Product")) {
                            whichName = "product_name";
                        } else if (whichFilter.equalsIgnoreCase("Brands")) {
                            whichName = "brands";
                        } else if (whichFilter.equalsIgnoreCase("Exhibitor")) {
                            whichName = "company_name";
                        }

                        mListItemArrayList.clear();
                        mListItemArrayList.addAll(mListMainList);

                        Collections.sort(mListMainList, new MapComparator(whichName));
                        adapter = new MyAdapter1(mContext, mListMainList);
                        adapter.notifyDataSetChanged();
                        mListView.setAdapter(adapter);
                        mListView.setFastScrollEnabled(true);
                    } else if (s.toString().contains("  ")) {
                        int length = s.length();
                        char currentChar = s.charAt(length - 1);
                        char lastChar = s.charAt(length - 2);
                        if (String.valueOf(currentChar).equals(" ") && String.valueOf(lastChar).equals(" ")) {
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");
                        } else {
                            adapter.getFilter().filter(s.toString());
                        }
                    } else {

                        // pass s to filter list internal method
                        adapter.getFilter().filter(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    // Without at least one checked row, submit only shows a prompt. The dialog
                    // closes in either case.
                    if (listPref.size() > 0) {

                        String filteredValue = Utils.getArrayromlist(listPref);
                        Log.i("@@@@@@@ ", "final array===> " + Arrays.toString(listPref.toArray()));
                        Log.i("@@@@@@@ ", "final array===> " + filteredValue);
                        // For categories the joined ids go into catId and the value filter is
                        // emptied. For products and brands the joined value is kept and
                        // whatExhibitor names the kind, matching the arguments of getExhibitor.
                        if (whichFilter.equalsIgnoreCase("Categories")) {
                            catId = filteredValue;
                            filteredValue = "";
                            whatExhibitor = "";
                        } else if (whichFilter.equalsIgnoreCase("Product")) {
                            catId = "";
                            whatExhibitor = "product";
                        } else if (whichFilter.equalsIgnoreCase("Brands")) {
                            catId = "";
                            whatExhibitor = "brands";
                        }

                        Log.i("-------duplicate---", "expoId==>>" + mStore.get("selected_expo_id", ""));
                        Log.i("-------duplicate---", "whatExhibitor==>>" + whatExhibitor);
                        Log.i("-------duplicate---", "catId==>>" + catId);
                        Log.i("-------duplicate---", "filteredValue==>>" + filteredValue);

                        mExhiArrayList.clear();
                        // Replaces the list reference with the query result, so clearing it first
                        // does not affect what is read next.
                        mExhiArrayList = dbExhibitor.getExhibitor(mStore.get("selected_expo_id", ""), whatExhibitor,
                                catId, filteredValue);
                        ArrayList<String> eIdListmain = new ArrayList<String>();
                        for (int index = 0; index < mExhiArrayList.size(); index++) {

                            eIdListmain.add(mExhiArrayList.get(index).get("exhibitor_id"));

                        }
                        // A HashSet removes exhibitors returned more than once, such as one
                        // matching two picked categories. The order of the ids is not kept.
                        Set<String> hs = new HashSet<>();
                        hs.addAll(eIdListmain);
                        eIdListmain.clear();
                        eIdListmain.addAll(hs);

                        // A List's toString gives a bracketed, comma-separated form. Ids 12 and 7
                        // produce put_cat_marker([12, 7]), a JavaScript array of unquoted values.
                        String finalStr = "javascript:put_cat_marker(" + eIdListmain + ")";
                        Log.i("@@@@@@", "finalStr11===>" + finalStr);

                        browser.loadUrl(finalStr);

                        Log.i("-------duplicate---", "eidd==>>" + Utils.getArrayromlist(eIdListmain));

                        whichFilterGlobal = "";
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.sorting_alert), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });
    }

    /**
     * Every entry of mTitle is checked, so the last one whose value equals myString decides the
     * index. When nothing matches, the result is 0, the same as a match on the first entry.
     */
    @SuppressWarnings("unused")
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < mTitle.size(); i++) {
            KeyValue kv = mTitle.get(i);
            if (kv.getValue().equals(myString)) {
                index = i;
            }
        }
        Log.i("getIndex", "index===>" + index);
        return index;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is read in onResume, which runs after this.
        tracker = EasyTracker.getInstance(getActivity());
    }

    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        System.gc();
    }

    /**
     * Resets missingFilesTried so each return to the screen allows one new attempt at fetching
     * missing plan files, then repaints the theme and reloads the plan.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", FloorPlansHall.this.getClass().getSimpleName());
        // Send a screen view.
        tracker.send(MapBuilder.createAppView().build());

        try {
            setTheme();
            missingFilesTried = false;
            getLiveFloorPlan(expoEntity.getExpoId() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the four main buttons from the per-expo theme JSON. A missing key or resource is
     * caught, and the buttons keep their defaults.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTxtColor = "" + jsonObj.getString("list_txt_color");
            String listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");

            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");

            if (!buttonBgColor.toString().equals("")) {

                Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded, R.color.common_button, Color.parseColor(buttonBgColor));

                if (Build.VERSION.SDK_INT < 16) {
                    btnCategory.setBackgroundDrawable(roundDrawable);
                    btnSearch.setBackgroundDrawable(roundDrawable);
                    bSearch.setBackgroundDrawable(roundDrawable);
                    bReload.setBackgroundDrawable(roundDrawable);
                } else {
                    btnCategory.setBackground(roundDrawable);
                    btnSearch.setBackground(roundDrawable);
                    bSearch.setBackground(roundDrawable);
                    bReload.setBackground(roundDrawable);
                }
            }
            if (!buttonTextColor.toString().equals("")) {

                btnCategory.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                btnSearch.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                bSearch.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                bReload.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides what to show. First it asks the server for updates when a last-modified date is
     * stored. Then it fetches missing files once per resume. Otherwise it shows the first stored
     * plan that qualifies, or the no-plan message when none exist.
     */
    private void getLiveFloorPlan(String expoId) {

        mListArrayFP.clear();
        mListArrayMissingFiles.clear();

        Log.i("!!!!!!!!!!!", "onResume expoId==>" + expoEntity.getExpoId());
        // Both lists are replaced by fresh query results. The clear calls above therefore only
        // empty the previous objects.
        mListArrayMissingFiles = dbFloorPlan.getMissingFileData(expoEntity.getExpoId() + "");

        mListArrayFP = dbFloorPlan.getFloorPlan(expoId);

        String lDate = dbFloorPlan.getLastMDate();
        if (!lDate.equals("")) {
            getFloorPlan(lDate);
        }

        Log.i("!!!!!!!!!!!", "file missing count==>" + mListArrayMissingFiles.size());
        // After the download task ends, its onPostExecute calls this method again.
        // missingFilesTried is true by then, so that call goes straight to the display branch
        // instead of looping.
        if (mListArrayMissingFiles.size() > 0 && !missingFilesTried) {
            downloadMissingFile();
        } else {
            if (!mListArrayFP.isEmpty()) {
                for (int index = 0; index < mListArrayFP.size(); index++) {

                    String finalFileNm = mListArrayFP.get(index).get("document_name");
                    String localPath = mListArrayFP.get(index).get("local_url");

                    // The server's is_floorplan_available flag, saved in getFloorPlan, decides
                    // this. When it is "no", the first stored row is shown as is and the filter
                    // menu is hidden.
                    if (mStore.get("is_floorplan_available", "").equalsIgnoreCase("no")) {
                        btnMenu.hideMenuButton(true);
                        sdFileName = finalFileNm;
                        sdPath = localPath;
                        callFloorPlan(sdFileName, sdPath);
                        break;
                    } else {
                        if (localPath.length() > 0) {
                            // A recorded path whose file is gone asks the server for plans again,
                            // passing "1" as the date, and stops scanning the rows.
                            if (!Utils.chkIsFileExist(localPath)) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                getFloorPlan("1");
                                break;
                            } else {
                                // Only an entry whose stored name and local path both contain
                                // ".html" is opened. Rows that do not qualify are passed over, and
                                // the next row is tried.
                                if (finalFileNm.contains(".html") && localPath.contains(".html")) {
                                    sdFileName = finalFileNm;
                                    sdPath = localPath;
                                    callFloorPlan(sdFileName, sdPath);
                                    break;
                                }
                            }
                        } else {
                            if (finalFileNm.contains(".html") && localPath.contains(".html")) {
                                sdFileName = finalFileNm;
                                sdPath = localPath;
                                callFloorPlan(sdFileName, sdPath);
                                break;
                            }
                        }
                    }
                }
            } else {
                // An expo with no plan rows hides the menu and shows the message in place of the
                // WebView content.
                btnMenu.hideMenuButton(true);
                tvNoFloorPlan.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the plan file into the WebView when it exists. Otherwise it starts the downloads and
     * shows the no-plan message until the broadcast receiver or the download task calls
     * getLiveFloorPlan again.
     */
    @SuppressLint("NewApi")
    private void callFloorPlan(String sdFileName, String sdPath) {

        if (Utils.chkIsFileExist(sdPath) && sdPath.length() > 0) {

            browser.getSettings().setJavaScriptEnabled(true);
            browser.setWebChromeClient(new WebChromeClient());
            // Scripts on the local page keep JavaScript and DOM storage, but they cannot read
            // content from other origins through the file URL.
            browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
            browser.getSettings().setDatabaseEnabled(true);
            browser.getSettings().setDomStorageEnabled(true);
            browser.getSettings().setLightTouchEnabled(true);

            browser.setWebViewClient(new MyBrowser());
            browser.getSettings().setBuiltInZoomControls(true);
            browser.getSettings().setDisplayZoomControls(true);
            browser.getSettings().setLoadWithOverviewMode(true);
            browser.getSettings().setUseWideViewPort(true);
            browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            browser.setPadding(0, 0, 0, 0);
            // Sets the starting zoom from the screen width, as computed in getScale.
            browser.setInitialScale(getScale());
            browser.clearView();
            browser.loadUrl("file://" + sdPath);
            tvNoFloorPlan.setVisibility(View.GONE);

        } else {
            downloadMissingFile();
            downloadPlan(sdPath);
            tvNoFloorPlan.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        // Exposes the hosting activity to page scripts under the name "activity". From API 17
        // onward, only its methods annotated with JavascriptInterface can be called.
        browser.addJavascriptInterface(getActivity(), "activity");
        if (callFrom.equalsIgnoreCase("exhibitor")) {
            exibitorIds = new ArrayList<String>();
            exibitorIds.add(exhibitorId);
            // One exhibitor id 15 gives put_cat_marker([15]). MyBrowser.onPageFinished sends the
            // same call again after each page load.
            String finalStr = "javascript:put_cat_marker(" + exibitorIds + ")";
            Log.i("@@@@@@", "finalStr11===>" + finalStr);
            browser.loadUrl(finalStr);
        }
    }

    // Fetches again, through FloorPlanDownloadService, the stored plan whose file at localPath is gone;
    // broadcastReceiverFloorPlan shows it once saved
    private void downloadPlan(String localPath) {
        // Only the first plan whose local_url equals localPath is requested, and only while a
        // connection is available. Without one, nothing starts and the dialog stays hidden.
        for (Map<String, String> plan : mListArrayFP) {
            if (plan.get("local_url").equals(localPath) && NetworkUtils.isConnectingToInternet(mContext)) {
                Bundle b = new Bundle();
                b.putString("filename", plan.get("document_name"));
                b.putString("fileurl", plan.get("document_url"));
                b.putString("fileExt", plan.get("document_type"));
                b.putString("eventId", plan.get("event_id"));
                b.putString("fileId", plan.get("floor_plan_id"));
                // The service gets the action name to broadcast. broadcastReceiverFloorPlan
                // listens for that name.
                b.putString("action", "file_download_FloorPlan");
                pd.show();
                mContext.startService(new Intent(mContext, FloorPlanDownloadService.class).putExtras(b));
                return;
            }
        }
    }

    /**
     * Returns the screen width as a percentage of 4098. A screen 1080 pixels wide gives 1080 /
     * 4098 * 100 = 26.35, which intValue truncates to 26.
     */
    private int getScale() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display disImg = wm.getDefaultDisplay();
        int siwdthImg = disImg.getWidth();

        Double val = new Double(siwdthImg) / new Double("4098");
        val = val * 100d;
        return val.intValue();
    }

    private void downloadMissingFile() {
        try {
            // Runs at most once between resumes. missingFilesTried is set only when a connection
            // exists, so an offline attempt can be retried on the next call.
            if (!mListArrayMissingFiles.isEmpty() && !missingFilesTried) {
                // Recorded for the broadcast receiver, which compares it with floorPlanCount.
                totalFloorPlan = mListArrayMissingFiles.size();
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                if (isnet) {
                    missingFilesTried = true;
                    new DownloadFileFromURLArray(mListArrayMissingFiles).execute();
                } else {

                    tvNoFloorPlan.setText(getResources().getString(R.string.internet_need_for_floorplan));
                    tvNoFloorPlan.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches, one after another on a background thread, every listed row that is not yet on the
     * device. Each file is saved under FileUtils.FLOOR_DIR, and its path is recorded in the
     * database. When the batch ends, the plan is loaded again on the UI thread.
     */
    class DownloadFileFromURLArray extends AsyncTask<String, String, String> {

        int count;
        /**
         * Holds the list passed in, which hides the fragment field of the same name inside this
         * task.
         */
        ArrayList<Map<String, String>> mListArrayMissingFiles = new ArrayList<Map<String, String>>();

        DownloadFileFromURLArray(ArrayList<Map<String, String>> alist) {
            mListArrayMissingFiles = alist;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("@@@@@@", "@@@Floor plan Downloading start");
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            try {

                if (mListArrayMissingFiles.size() > 0) {

                    // floorPlanCount is a fragment field, so the broadcast receiver reads this
                    // progress. After the loop it equals the list size.
                    floorPlanCount = 0;
                    while (floorPlanCount < mListArrayMissingFiles.size()) {
                        String finalFileNm = mListArrayMissingFiles.get(floorPlanCount).get("document_name");
                        String documentUrl = mListArrayMissingFiles.get(floorPlanCount).get("document_url");
                        String documentType = mListArrayMissingFiles.get(floorPlanCount).get("document_type");
                        String floorPlanId = mListArrayMissingFiles.get(floorPlanCount).get("floor_plan_id");
                        String eventId = mListArrayMissingFiles.get(floorPlanCount).get("event_id");
                        String isDownload = mListArrayMissingFiles.get(floorPlanCount).get("is_download");
                        String localPath = mListArrayMissingFiles.get(floorPlanCount).get("local_url");
                        // A row is fetched when it is marked "no" for is_download or has no local
                        // path. Rows already on the device are passed over.
                        if (isDownload.equals("no") || localPath.length() == 0) {
                            Log.i("Floor plan", "@@@floor plan file name==>" + finalFileNm);
                            Log.i("Floor plan", "@@@floor plan url==>" + documentUrl);
                            Log.i("Floor plan", "@@@floor plan extention==>" + documentType);

                            InputStream input = null;
                            OutputStream output = null;
                            String path = "";
                            boolean saved = false;
                            try {

                                URL url = new URL(documentUrl);
                                URLConnection conection = url.openConnection();
                                conection.connect();

                                conection.getContentLength();
                                // this will be used in reading the data from the
                                // internet
                                input = new BufferedInputStream(url.openStream(), 10 * 1024);

                                String dir = FileUtils.FLOOR_DIR;

                                Log.i("Floor plan", "@@@floor plan file name 22==>" + finalFileNm);
                                Log.i("Floor plan", "@@@floor plan url 22==>" + documentUrl);
                                Log.i("Floor plan", "@@@floor plan extention 22==>" + documentType);
                                // The stored document name is appended to the plan directory.
                                // isInsideDir rejects a name that would resolve outside that
                                // directory, and the row is skipped through the IOException
                                // handler.
                                path = dir + finalFileNm;
                                Log.i("===================>", "selected stored path +++ " + path.toString());
                                if (!isInsideDir(dir, path)) {
                                    input.close();
                                    throw new IOException("Invalid floor plan file name: " + finalFileNm);
                                }

                                output = new FileOutputStream(path);

                                // to store the current total of the downloaded
                                // data
                                byte data[] = new byte[4096];
                                long total = 0;

                                /*
                                 * Reading the bytes from internet and writing
                                 * them to the mobiles memory
                                 */
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    output.write(data, 0, count);
                                }

                                // closing streams
                                output.flush();
                                output.close();
                                input.close();
                                // Marks the file complete only after both streams closed without
                                // error. The database path is written only after that.
                                saved = true;

                                dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);
                            } catch (IOException e) {
                                Log.e("e.message1", "" + e.getMessage());
                                Log.e("e.message3", "" + e.getCause());

                                Log.e("ERRRR1 ", " Connection failure");
                                e.printStackTrace();
                            } finally {
                                closeQuietly(output);
                                closeQuietly(input);
                                // A file that was opened but not finished is deleted, so a partial
                                // plan is never left for chkIsFileExist to accept. When the output
                                // was never opened, there is nothing to delete.
                                if (output != null && !saved) {
                                    new File(path).delete();
                                }
                            }
                        }
                        // The counter advances for skipped and failed rows too, so one bad row
                        // does not stop the rest.
                        floorPlanCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.i("@@@@@@", "@@@Floor plan Download complete");

            // Loads the plan again before dismissing the dialog. missingFilesTried is already
            // true, so this call shows a plan instead of downloading again.
            getLiveFloorPlan(expoEntity.getExpoId() + "");
            if (pd.isShowing()) {
                pd.dismiss();
            }

        }

    }

    /**
     * Handles the completion broadcast from FloorPlanDownloadService.
     */
    public BroadcastReceiver broadcastReceiverFloorPlan = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("file_download_FloorPlan");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);
            // The action travels as a string extra of the same name, not as the intent's action.
            if (action.equals("file_download_FloorPlan")) {
                intent.getStringExtra("filename");
                int neterror = intent.getIntExtra("neterror", 0);

                if (neterror == 1) {
                    Log.i("Floor plan", "@@@floor plan download fail==>" + floorPlanCount);
                } else {
                    Log.i("Floor plan", "@@@floor plan download success==>" + floorPlanCount);
                }
                Log.i("Floor plan", "@@@floor plan totalFloorPlan==>" + totalFloorPlan);
                // Both counters start at 0, and after a DownloadFileFromURLArray run both equal
                // the number of missing rows. In those states the service is stopped, and the plan
                // is reloaded if the wait dialog is showing.
                if (totalFloorPlan == floorPlanCount) {
                    Log.i("Floor plan", "@@@floor plan download success 44==>" + totalFloorPlan);
                    context.stopService(new Intent(context, FloorPlanDownloadService.class));
                    if (pd.isShowing()) {
                        getLiveFloorPlan(expoEntity.getExpoId() + "");
						pd.dismiss();
					}
                }
            }
        }
    };

    /**
     * Asks the server for plans changed since lDate. When it reports updates, it asks the user
     * before Utils.getFloorPlanData processes the response. Without a connection it only shows a
     * toast.
     */
    private void getFloorPlan(String lDate) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String url = Globals.SERVER_URL + "/api/user.php?operation=getFloorPlan&last_modified_date=" + lDate;

        Log.i("url getFloorPlan", "load-->" + url);
        if (isnet) {

            // Clears Volley's cache so the check always reaches the server.
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {

                    Log.i("resp--getFloorPlan>  ", "load-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        String isFloorPlanAvailable = response.getString("is_floorplan_available");
                        // Saved before the status check. getLiveFloorPlan reads it on the next
                        // load to decide whether filters apply.
                        mStore.set("is_floorplan_available", isFloorPlanAvailable);
                        // Only status 1 with message 6 and a non-empty data array counts as an
                        // update. Any other reply is ignored silently by the catch below.
                        if (status == 1 && message == 6) {
                            try {
                                final JSONArray jobjArray = response.getJSONArray("data");
                                if (jobjArray.length() > 0) {
                                    final XPAlertBox d = XPAlertBox.getInstance(mContext.getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.floorplan_update_available), Globals.B_UPDATE, Globals.B_CANCEL);
                                    d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

                                        @Override
                                        public void onYesClick() {
                                            // Shows the wait dialog while the response is
                                            // processed. The broadcast receiver dismisses it, and
                                            // also reloads the plan when the counters match.
                                            pd.show();
                                            Utils.getFloorPlanData(response, mContext);
                                        }


                                        @Override
                                        public void onNoClick() {

                                        }
                                    });
                                    d.show(getFragmentManager(), "EXIT_DIALOG");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                }
            });
            // One retry, with the same Globals.timeOutLimit timeout on both attempts because the
            // backoff multiplier is 1.0.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the animation for the menu icon: the icon shrinks to 20% in 50 ms, then grows back in
     * 150 ms with an overshoot of tension 2.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("@!!@!@", "##### btnMenu.isOpened() " + btnMenu.isOpened());
                // Swaps the icon while it is small. Each run flips isBtnMenuClose: "no" shows the
                // cancel icon and becomes "yes", and "yes" shows the filter icon and becomes "no".
                // The menu items set "yes" before closing to get the filter icon.
                if (isBtnMenuClose.equalsIgnoreCase("yes")) {
                    btnMenu.getMenuIconView().setImageResource(R.drawable.icon_filter);
                    isBtnMenuClose = "no";
                } else {
                    btnMenu.getMenuIconView().setImageResource(R.drawable.ic_action_cancel);
                    isBtnMenuClose = "yes";
                }
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        btnMenu.setIconToggleAnimatorSet(set);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when no intent comes back. Code 2 opens the bundled demo page and marks the
        // comma-separated ids in MESSAGE. Code 3 sends the source and destination to
        // ClientSideMethod.
        if (data != null) {
            if (requestCode == 2) {

                browser.clearView();
                browser.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                // loadUrl returns before the page loads, so the client set on the next line
                // receives that page's onPageFinished.
                browser.loadUrl("file:///android_asset/floor_data/intersectdemo.html");
                browser.setWebViewClient(new MyBrowser2(data.getStringExtra("MESSAGE")));
            } else if (requestCode == 3) {

                String src = data.getStringExtra("src");
                String des = data.getStringExtra("des");

                Log.i("-->>", "---->>" + src + "----------->>" + des);

                browser.clearView();
                browser.loadUrl("javascript:ClientSideMethod(\"" + src + "\")");
                browser.loadUrl("javascript:ClientSideMethod(\"" + des + "\")");
            }

        }
    }

    /**
     * Each list loader follows the same steps: replace mListItemArrayList with the query, copy it
     * into mListMainList, sort by whichName, and attach a new adapter. An empty result or any
     * exception shows the dialog's empty view. Categories are read by the expo entity's id, while
     * the other loaders use the stored selected_expo_id.
     */
    private void getProductCat() {

        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbcat.getProductCategories(expoEntity.getExpoId());
            if (mListItemArrayList.size() > 0) {
                for (int index = 0; index < mListItemArrayList.size(); index++) {
                    mListMainList.add(mListItemArrayList.get(index));
                }
            } else {
                mListView.setEmptyView(empty);
            }

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);

            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception e) {
            mListView.setEmptyView(empty);
        }
    }

    private void getProduct() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbProductModel.getProductIdNameImg(mStore.get("selected_expo_id", ""));
            if (mListItemArrayList.size() > 0) {
                for (int index = 0; index < mListItemArrayList.size(); index++) {
                    mListMainList.add(mListItemArrayList.get(index));
                }
            } else {
                mListView.setEmptyView(empty);

            }
            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);

            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception e) {
            mListView.setEmptyView(empty);

        }
    }

    private void getBrands() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbExhibitorBrandMap.getBrandIdName(mStore.get("selected_expo_id", ""));
            if (mListItemArrayList.size() > 0) {

                for (int index = 0; index < mListItemArrayList.size(); index++) {
                    mListMainList.add(mListItemArrayList.get(index));
                }
            } else {
                mListView.setEmptyView(empty);
            }

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);

            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception e) {
            mListView.setEmptyView(empty);
        }
    }

    private void getExhibitors() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbExhibitor.getExhibitor(expoEntity.getExpoId(), "all", "", "");
            if (mListItemArrayList.size() > 0) {

                for (int index = 0; index < mListItemArrayList.size(); index++) {
                    mListMainList.add(mListItemArrayList.get(index));
                }
            } else {
                mListView.setEmptyView(empty);
            }

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);

            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception e) {
            mListView.setEmptyView(empty);
        }
    }

    /**
     * Orders rows by the value under one key, ignoring case. With key "brands", "apple" comes
     * before "Banana", because both are compared in lower case.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(final Map<String, String> first, final Map<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            Log.i("@@@@@@@@", "MapComparator 1st value==>" + firstValue);
            Log.i("@@@@@@@@", "MapComparator 2nd value==>" + secondValue);
            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }

    /**
     * Adapts the dialog's rows, with alphabetic sections for the fast-scroll index and a text
     * filter. stringArray is the full list it was given. mListItemsDummy is the subset currently
     * shown: at first a copy of the full list, later each filter result.
     */
    public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        ImageLoader imloader;
        private Context context;

        /**
         * Section 0 is "#", used for rows starting with a digit. Sections 1 to 26 are A to Z.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> items) {
            Log.i("@@@@@@@@", "in my adpter.....");

            stringArray = items;
            context = _context;
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // The two lists hold the same Map objects. A check written into a row map by the
            // checkbox handler is therefore seen in the full list, in later filter results and in
            // mListMainList.
            mListItemsDummy.addAll(stringArray);
            imloader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItemsDummy.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        String isCheck = "0";

        /**
         * Inflates a fresh row for each call rather than reusing convertView, so nothing from a
         * previous row carries over. If any step throws, the method falls back to convertView.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try {
                LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflate.inflate(R.layout.list_item_filter_activity, null);
                RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                LinearLayout header = (LinearLayout) v.findViewById(R.id.section);

                String label = mListItemsDummy.get(position).get(whichName);

                final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBox1);

                if (listPref.size() > 0) {
                    if (listPref.contains(mListItemsDummy.get(position).get("country_id"))) {

                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                }

                // Exhibitor rows have no checkbox. For the other pickers, the row map's isChecked
                // value of "1" or "0", set by the checkbox handler, restores the check mark.
                if (!whichFilterGlobal.equalsIgnoreCase("Exhibitor")) {
                    isCheck = mListItemsDummy.get(position).get("isChecked");
                    Log.i("is isCheck for pos-- " + position, "   " + isCheck);
                    if (isCheck.equals("1")) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                }

                char firstChar = label.toUpperCase().charAt(0);

                // A letter header is shown on the first row and wherever the first letter changes.
                // With Apple, Axis and Bolt, rows 0 and 2 get headers A and B.
                if (position == 0) {
                    setSection(header, label);
                } else {
                    char preFirstChar = mListItemsDummy.get(position - 1).get(whichName).toUpperCase().charAt(0);
                    if (firstChar != preFirstChar) {
                        setSection(header, label);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }

                LinearLayout llImg = (LinearLayout) v.findViewById(R.id.llimg);
                llImg.setVisibility(View.GONE);

                ImageView imgPic = (ImageView) v.findViewById(R.id.img_profile_pic);

                TextView textView = (TextView) v.findViewById(R.id.textView);

                String listVal = mListItemsDummy.get(position).get(whichName).toLowerCase(Locale.getDefault());

                // Colors the first occurrence of the search text, found case-insensitively. Label
                // "Blue Star" with search "star" colors characters 5 to 9, the word "Star".
                if (!searchedText.equals("")) {
                    searchedText = searchedText.toString().toLowerCase();

                    if (listVal.contains(searchedText)) {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try {
                            int pos1 = listVal.indexOf(searchedText);
                            int pos2 = pos1 + searchedText.length();
                            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get(whichName));
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), pos1, pos2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spanText, TextView.BufferType.SPANNABLE);
                        } catch (Exception e2) {
                            textView.setText(mListItemsDummy.get(position).get(whichName));
                            e2.printStackTrace();
                        }
                    } else {
                        textView.setText(mListItemsDummy.get(position).get(whichName));
                    }
                } else {
                    textView.setText(mListItemsDummy.get(position).get(whichName));
                }
                TextView tvdesc = (TextView) v.findViewById(R.id.textView1);
                tvdesc.setVisibility(View.GONE);

                // Products show their image and description, and exhibitors their logo and stall
                // number. Other pickers show the label only.
                if (whichFilterGlobal.equalsIgnoreCase("Product")) {
                    tvdesc.setVisibility(View.VISIBLE);
                    llImg.setVisibility(View.VISIBLE);

                    imloader.DisplayImage(mListItemsDummy.get(position).get("product_url") + "", imgPic,
							R.drawable.thumbnail_square);
                    tvdesc.setText(mListItemsDummy.get(position).get("product_description"));
                } else if (whichFilterGlobal.equalsIgnoreCase("Exhibitor")) {
                    tvdesc.setVisibility(View.VISIBLE);
                    llImg.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.GONE);
                    imloader.DisplayImage(mListItemsDummy.get(position).get("company_logo") + "", imgPic,
							R.drawable.thumbnail_square);
                    tvdesc.setText(mListItemsDummy.get(position).get("stall_number"));
                } else {
                    tvdesc.setVisibility(View.GONE);
                    llImg.setVisibility(View.GONE);
                }
                rlItem.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            // A row opened from the Exhibitor menu item marks that single
                            // exhibitor, as in put_cat_marker([15]), and resets the picker state.
                            // A row opened from a route field fills that field and its id.
                            if (isExhiFilter.equalsIgnoreCase("yes") && whichFilterGlobal.equalsIgnoreCase("Exhibitor")) {
                                String exhiId = mListItemsDummy.get(position).get("exhibitor_id");
                                Log.i("-------duplicate---", "eidd==>>" + exhiId);
                                String finalStr = "javascript:put_cat_marker([" + exhiId + "])";
                                Log.i("@@@@@@", "finalStr11===>" + finalStr);
                                browser.loadUrl(finalStr);
                                isExhiFilter = "";
                                whichFilterGlobal = "";
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Exhibitor")) {
                                String exhibitorName = mListItemsDummy.get(position).get(whichName);
                                Log.i("!!!!!!", "selected exhibitorName===>" + exhibitorName);

                                if (fromEdt.equalsIgnoreCase("source")) {
                                    edtSource.setText("" + exhibitorName);
                                    sourceId = mListItemsDummy.get(position).get("exhibitor_id");
                                } else {
                                    edtDest.setText("" + exhibitorName);
                                    destId = mListItemsDummy.get(position).get("exhibitor_id");
                                }
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                checkbox.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("static-access")
                    @Override
                    public void onClick(View v) {
                        // Checking a row adds its key to listPref once; unchecking removes it. The
                        // key is category_id, product_id, or the brand name itself, depending on
                        // the picker. Submit later joins these keys for getExhibitor.
                        if (((CheckBox) v).isChecked()) {

                            Log.i("!!!!!!!!!!", "listPref  " + listPref.size());
                            Log.i("!!!!!!!!!!", "mListItemsDummy.size() " + mListItemsDummy.size());
                            if (whichFilterGlobal.equalsIgnoreCase("Country")) {
                                if (listPref.contains(mListItemsDummy.get(position).get("country_name"))) {
                                    Log.i("", "exist in listPref country " + mListItemsDummy.get(position).get("country_name"));
                                } else {
                                    listPref.add(mListItemsDummy.get(position).get("country_name"));
                                    Log.i("", "added in listPref country " + mListItemsDummy.get(position).get("country_name"));
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Categories")) {
                                if (listPref.contains(mListItemsDummy.get(position).get("category_id"))) {
                                    Log.i("", "exist in listPref Categories " + mListItemsDummy.get(position).get("category_id"));
                                } else {
                                    listPref.add(mListItemsDummy.get(position).get("category_id"));
                                    Log.i("", "added in listPref Categories " + mListItemsDummy.get(position).get("category_id"));
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Product")) {

                                if (listPref.contains(mListItemsDummy.get(position).get("product_id"))) {
                                    Log.i("", "exist in listPref Product " + mListItemsDummy.get(position).get("product_id"));
                                } else {
                                    listPref.add(mListItemsDummy.get(position).get("product_id"));
                                    Log.i("", "added in listPref Product " + mListItemsDummy.get(position).get("product_id"));
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Brands")) {

                                if (listPref.contains(mListItemsDummy.get(position).get("brands"))) {
                                    Log.i("", "exist in listPref Brands " + mListItemsDummy.get(position).get("brands"));
                                } else {
                                    listPref.add(mListItemsDummy.get(position).get("brands"));
                                    Log.i("", "added in listPref Brands " + mListItemsDummy.get(position).get("brands"));
                                }
                            }

                            // Records the state in the shared row map so getView restores it after
                            // scrolling or filtering. The notify call then redraws the visible
                            // rows.
                            Map<String, String> mapList = mListItemsDummy.get(position);
                            mapList.put("isChecked", "1");
                            mListItemsDummy.set(position, mapList);
                            mListItemsDummy.get(position).put("isChecked", "1");

                            adapter.notifyDataSetChanged();

                        } else {
                            if (whichFilterGlobal.equalsIgnoreCase("Country")) {
                                if (listPref.contains(mListItemsDummy.get(position).get("country_name"))) {

                                    Log.i("", "to remove Country " + mListItemsDummy.get(position).get("country_name"));
                                    listPref.remove(mListItemsDummy.get(position).get("country_name"));
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Categories")) {
                                if (listPref.contains(mListItemsDummy.get(position).get("category_id"))) {

                                    Log.i("", "to remove Categories " + mListItemsDummy.get(position).get("category_id"));
                                    listPref.remove(mListItemsDummy.get(position).get("category_id"));
                                }
                            } else if (whichFilterGlobal.equalsIgnoreCase("Product")) {
                                if (listPref.contains(mListItemsDummy.get(position).get("product_id"))) {
                                    Log.i("", "to remove Product " + mListItemsDummy.get(position).get("product_id"));
                                    listPref.remove(mListItemsDummy.get(position).get("product_id"));
                                }

                            } else if (whichFilterGlobal.equalsIgnoreCase("Brands")) {

                                if (listPref.contains(mListItemsDummy.get(position).get("brands"))) {
                                    Log.i("", "to remove Brands " + mListItemsDummy.get(position).get("brands"));
                                    listPref.remove(mListItemsDummy.get(position).get("brands"));
                                }
                            }

                            Map<String, String> mapList = mListItemsDummy.get(position);
                            mapList.put("isChecked", "0");
                            mListItemsDummy.set(position, mapList);
                            mListItemsDummy.get(position).put("isChecked", "0");

                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                v = convertView;
            }

            return v;
        }

        /**
         * Adds a one-character header. A label starting with a digit shows "#", so "3M" is placed
         * under "#".
         */
        private void setSection(LinearLayout header, String label) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            String firstChar = label.substring(0, 1).toUpperCase();

            if (isNumeric(firstChar)) {
                label = "#";
            }

            text.setText(label.substring(0, 1).toUpperCase());
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        /**
         * Walks down from the requested section to "#" and returns the first row whose first
         * character StringMatcher.match accepts. A letter with no rows therefore falls back to the
         * nearest earlier letter that has rows. For "#", the digits 0 to 9 are tried.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get(whichName).charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get(whichName).charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }

            // Reached only when no row matched any section from the requested one down to "#".
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {
                    String item = stringArray.get(i).get(whichName);
                    char firstChar = item.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            } else {
                return 0;
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Returns 27 one-character strings, "#" then A to Z, indexed like mSections.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        /**
         * Returns a new Filter on each call. performFiltering runs on the Filter's worker thread
         * and publishResults on the UI thread. Matching always starts from the full list, so
         * widening a search brings rows back.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Update data, notify
                    if (results != null) {
                        try {
                            // The result becomes the shown list, and the fragment's
                            // mListItemArrayList mirrors it.
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();

                            if (mListItemsDummy.isEmpty()) {
                                mListView.setEmptyView(empty);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);
                    }

                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

                    // An empty constraint returns the full list unchanged.
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {

                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;
                    } else {
                        constraint = constraint.toString().toLowerCase();

                        for (int index = 0; index < stringArray.size(); index++) {
                            // When the text contains a comma, whitespace or an @...@ run, the
                            // whole lowercased label is searched. Otherwise each
                            // whitespace-separated word of the label is tested, and a row is added
                            // once on its first matching word.
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher matcher = pattern.matcher(constraint.toString());

                            boolean found = matcher.find();

                            if (!found) {

                                String data = "";
                                data = stringArray.get(index).get(whichName);

                                String[] str = data.split("\\s+");

                                for (String s : str) {

                                    // Example: "sta" matches "Blue Star" through its word "Star",
                                    // and "e s" matches it through the whole-label branch.
                                    if (s.toLowerCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(index));
                                        break;
                                    } else if (s.toUpperCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(index));
                                        break;
                                    }
                                }

                            } else {
                                String data = stringArray.get(index).get(whichName);
                                if (data.toLowerCase().contains(constraint.toString())) {
                                    FilteredArrList.add(stringArray.get(index));
                                }
                            }

                        }

                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }

                    return results;
                }
            };
            return filter;
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("file://")) {
                view.loadUrl(url);
            } else {
                // other links open in the browser, outside this WebView and its bridge
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sends the exhibitor marker again after each load, since callFloorPlan sends its copy
            // right after starting the load.
            if (callFrom.equalsIgnoreCase("exhibitor")) {
                exibitorIds = new ArrayList<String>();
                exibitorIds.add(exhibitorId);
                String finalStr = "javascript:put_cat_marker(" + exibitorIds + ")";
                Log.i("@@@@@@", "finalStr11===>" + finalStr);
                browser.loadUrl(finalStr);
            }

            // Clears cache, history and form data after each load, matching the no-cache setting
            // in callFloorPlan.
            view.clearCache(true);
            view.clearHistory();
            view.clearFormData();

            progressBar.setVisibility(View.GONE);
            Log.i("--------progresssssss:  ", "progresssssss id-->>");
            super.onPageFinished(view, url);
        }
    }

    /**
     * WebView client for the demo page opened from onActivityResult. script holds the
     * comma-separated ids that are marked once the page has loaded.
     */
    private class MyBrowser2 extends WebViewClient {
        String script = "";

        MyBrowser2(String script) {
            this.script = script;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // "4,9,12" produces three ClientSideMethod calls, one per id, in that order.
            for (String eId : script.split(",")) {
                browser.loadUrl("javascript:ClientSideMethod(\"" + eId + "\")");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * True when the text parses as a double. A single digit such as "3" passes, while "A" or "."
     * throws and returns false.
     */
    public static boolean isNumeric(String str) {
        boolean bool = true;
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            bool = false;
        }
        return bool;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Colors the no-plan message from the app-wide theme JSON stored under common_theme. A missing
     * key or resource leaves the layout's color.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            String obj = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(obj);

            String errorTextColor = "" + jsonObj.getString("error_text_color");

            if (!errorTextColor.toString().equals("")) {
                tvNoFloorPlan.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
