package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelLeads;
import com.obdanex.xporience.db.ModelRegister;
import com.obdanex.xporience.db.WriteExcel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.NativeIntents;
import com.obdanex.xporience.utils.Res;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.write.WriteException;

import org.json.JSONException;
import org.json.JSONObject;

/*

 * This fragment get all leads from database and show it to user.
 * User can search through leads.
 * User can create Excel file for all leads list.
 * User can open that Excel file.
 * 
 * 
 * Methods in this class:
 * onCreateView()
 * onResume()
 * getAllLeads()
 * setCommonTheme()
 * onPause()
 * generateXls()
 * showAlertDialog()
 * onRefresh()
 */

public class MyLeadListNewFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootView;
    public static int animnext = 0;
    ArrayList<Map<String, String>> items = new ArrayList<>();
    String leadId = "";
    int y = 0;
    int listidex = 0;
    public static ArrayList<Map<String, String>> navDrawerItems;
    Map<String, String> stringList = new HashMap<>();

    MyAddapter myadapter;
    TextView emptyAvl, emptyFound;
    ListView listView1;
    ExpoEntity expoEntity;
    EditText search;
    private ModelLeads dbLeads;
    private ModelRegister dbRegister;
    private Button btnCreateXls;
    private Context mContext;
    ArrayList<Map<String, String>> alist;
    private SwipeRefreshLayout swipeLayout;

    /*
     * creating object of all modelLead and modelRegister for getting all leads.
     * created object of button for creating Excel.
     * showing list of all leads.
     * event on EditText search to search through leads.
     * event on button btnCreateXls to create Excel for all leads.
     */

    public MyLeadListNewFragment(Map<String, String> mapNews, ExpoEntity expoEntity) {

        // Both values are kept as given. expoEntity must be non-null, because onCreateView,
        // getAllLeads and generateXls read its expo id and name without a check.
        stringList = mapNews;
        this.expoEntity = expoEntity;
    }

    /**
     * The system re-creates the fragment with this constructor; onCreateView then takes expoEntity
     * from the stored copy.
     */
    public MyLeadListNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_lead_list_new, container, false);
        mContext = getActivity();
        if (expoEntity == null) {
            expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
        }

        emptyAvl = (TextView) rootView.findViewById(R.id.txtNoLead);
        emptyFound = (TextView) rootView.findViewById(R.id.txtNoLeadFound);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Adding Listener
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        /*
         * creating object of all modelLead and modelRegister for getting all leads.
		 */
        dbLeads = new ModelLeads(mContext);
        dbRegister = new ModelRegister(mContext);
        btnCreateXls = (Button) rootView.findViewById(R.id.createxls);
        expoEntity.getExpoId();
        mStore.get("end_user_id", "");
        alist = new ArrayList<Map<String, String>>();
        listView1 = (ListView) rootView.findViewById(R.id.listView1);
        search = (EditText) rootView.findViewById(R.id.etsearch);
		/*
		 * getting all leads by event on EditText search by search text.
		 */
        search.addTextChangedListener(new TextWatcher() {

            // Empty text reloads every lead. When the text holds a double space and its last two
            // characters are both spaces, no query is run and the list keeps its last result. Any
            // other text, including a double space followed by more characters, runs a new query
            // with the full text. The "  " check guarantees a length of at least two, so
            // charAt(len - 2) is always in range.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().length() == 0) {
                        getAllLeads("");
                    } else if (s.toString().contains("  ")) {    // if char sequence contains two or more spaces.
                        int len = s.length();
                        char c = s.charAt(len - 1);
                        char c1 = s.charAt(len - 2);
                        String data = String.valueOf(c);
                        String data1 = String.valueOf(c1);
                        if (data.equals(" ") && data1.equals(" ")) {
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");
                        } else {
                            getAllLeads(s.toString());
                        }
                    } else {
                        getAllLeads(s.toString());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


		/*
		 * event on button for creating Excel for all localdb Leads.
		 * In which we showing Toast No Leads if there is no Leads to create Excel.
		 */
        btnCreateXls.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The export uses items, which getAllLeads and the filter keep equal to the
                    // rows on screen. A search therefore exports only the matching leads, and an
                    // empty result shows the no_leads toast without creating a file.
                    if (items.isEmpty()) {
                        Toast.makeText(mContext, getResources().getString(R.string.no_leads), Toast.LENGTH_LONG).show();
                    } else {
                        generateXls(items);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return rootView;
    }

    /*
     * getting data and refreshing list adapter.
     * Showing empty if no Leads in list.
     */
    public void onResume() {
        try {
            Log.i("------>>", "onResume()");
            // The search box is cleared before the list is rebuilt, so the rows shown below match
            // an empty query.
            search.setText("");
            // An empty alist means there is nothing to reuse, so the list is loaded from the
            // database. Otherwise the last rows are shown again, and items is refilled from them
            // so the export matches the screen.
            if (alist.isEmpty()) {
                getAllLeads("");
            } else {
                items.clear();
                items.addAll(alist);
                myadapter = new MyAddapter(getActivity(), alist);
                myadapter.notifyDataSetChanged();
                listView1.setAdapter(myadapter);
            }

            if (myadapter.isEmpty()) {
                View empty = rootView.findViewById(R.id.txtNoLead);
                listView1.setEmptyView(empty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume runs after the list is rebuilt and sits outside the try, so it is still
        // called if the rebuild throws.
        super.onResume();

    }

    /*
     * getting all leads from the local database.
     * showing empty if no Leads search with matching data.
     */
    private void getAllLeads(String searchtext) {
        try {
            Log.i("MyLeadListnew-->", "on resume MyLeadListnew exhibitorData.getEXHIBITOR_TAB_USER_ID()" + mStore.get("end_user_id", ""));
            Log.i("MyLeadListnew-->", "on resume MyLeadListnew exhibitorData.getUSERTYPE()" + mStore.get("user_type", ""));
            // The two lists have separate jobs: items feeds the Excel export, and alist backs the
            // adapter. Both are cleared and refilled together so they never disagree.
            items.clear();
            alist.clear();

            items.addAll(dbRegister.getAllVisitors(mStore.get("end_user_id", ""),
                    mStore.get("user_type", ""), expoEntity.getExpoId(), searchtext));

            Log.i("count alist -lead status---", "-->" + items.size());
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    alist.add(items.get(i));
                }
            }

            // creating MyAdapter instance.
            myadapter = new MyAddapter(getActivity(), alist);
            myadapter.notifyDataSetChanged();
            listView1.setAdapter(myadapter);

            // reset empty view
            listView1.setEmptyView(null);
            emptyAvl.setVisibility(View.GONE);
            emptyFound.setVisibility(View.GONE);
            // Showing empty if no Leads in list.
            if (myadapter.isEmpty()) {
                if (searchtext.equals("")) {
                    emptyFound.setVisibility(View.GONE);
                    emptyAvl.setVisibility(View.VISIBLE);
                    listView1.setEmptyView(emptyAvl);

                } else {
                    emptyFound.setVisibility(View.VISIBLE);
                    emptyAvl.setVisibility(View.GONE);
                    listView1.setEmptyView(emptyFound);
                }
            }

            // Colors are applied after each load so both empty texts use the theme's error color.
            setCommonTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * this function is used to applied the theme to ui.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            // If the common_theme entry is missing, the default "" makes the JSONObject
            // constructor throw JSONException, and the texts keep their layout color. A color
            // string that Color.parseColor cannot read throws IllegalArgumentException, which is
            // caught by getAllLeads.
            String jsonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(jsonTheme);
            String error_text = "" + jsonObj.getString("error_text_color");
            if (!error_text.equals("")) {
                emptyAvl.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text)));
                emptyFound.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text)));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * checking animation from left or right.
     */
    public void onPause() {
        // animnext is static and shared. A value of 1 slides the next screen in from the right,
        // and any other value slides it in from the left. It is reset to 0 in both branches, so a
        // right-hand slide applies to one pause only.
        if (animnext == 1) {
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
            animnext = 0;
        } else {
            getActivity().overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_to_right);
            animnext = 0;
        }
        super.onPause();
    }


    /*
     * creating Excel for all Leads.
     * creating file name by profile name and expo name.
     * 
     * getting start row from store and
     * writing all Leads from leads list into Excel.
     * showing alert to open Excel file after it is created.
     */
    protected void generateXls(ArrayList<Map<String, String>> leads) {

        File file1 = null;
        WriteExcel we;
        try {
            String profileName = mStore.get("end_user_name", "");
            String expoName = expoEntity.getExpoName();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf.format(cal.getTime());

            // creating WriteExcel object.
            we = new WriteExcel();

            Boolean b = Environment.getExternalStorageState().equals("mounted");
            if (b) {
                // The file name is "<end_user_name>_<expo name>.xls", so a second export for the
                // same user and expo writes to the same path.
                String fnm = Environment.getExternalStorageDirectory() + "/Exhibitor/";
                File file = new File(fnm);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file1 = new File(file, profileName + "_" + expoName + ".xls");
            } else {
                // When external storage is not mounted, the toast is shown and the file goes under
                // the app's internal files directory instead.
                String fnm = mContext.getFilesDir() + "/Exhibitor/";
                //to show "No sdcard" alert
                Toast.makeText(getActivity(), "No SD card", Toast.LENGTH_LONG)
                        .show();
                File file = new File(fnm);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file1 = new File(file, profileName + "_" + expoName + ".xls");
            }
            // The order is required: the output file is set, then the workbook is written, then
            // the rows are filled, then the content is written and closed. A WriteException or
            // IOException from write is logged and shown in a toast, and no rows are filled.
            we.setOutputFile(file1);
            try {

                we.write(mContext);
            } catch (WriteException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to create Excel file", Toast.LENGTH_LONG).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to create Excel file", Toast.LENGTH_LONG).show();
                return;
            }

            // The first data row comes from leads_row_count and defaults to 2. For example, a
            // start of 2 with three leads fills rows 2, 3 and 4. A stored value that is not a
            // number throws NumberFormatException, and no file dialog is shown.
            int row = Integer.parseInt(mStore.get("leads_row_count", "2"));

            for (int p = 0; p < leads.size(); p++) {
                // The column order is expo name, date, name, badge, email, mobile, designation,
                // country, city, sync status.
                we.save_content(expoEntity.getExpoName(), leads.get(p).get("date"), leads.get(p).get("userName"), leads.get(p).get("badge"), leads.get(p).get("email"),
                        leads.get(p).get("mobileNo"), leads.get(p).get("designation"), leads.get(p).get("country"), leads.get(p).get("city"), leads.get(p).get("is_sync_status"), row);
                row++;
            }
            we.writecontent();

            we.close();

            Log.i("", "row count==>" + WriteExcel.getRowCount(file1));
            int count = WriteExcel.getRowCount(file1);
            // The dialog is offered only when reading the file back finds at least one row.
            if (count > 0) {
                showAlertDialog(file1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * showing alert after creating file for lead.
     * Cancel button event for exit from alert dialog.
     * Show button event for showing file created from alert dialog.
     */
    private void showAlertDialog(final File file1) {
        final Dialog dialog1 = new Dialog(getActivity());

        // requestFeature must be called before setContentView, or Android throws an exception. The
        // title is removed here so the layout's own lbl_title is the only heading.
        dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog1.setContentView(R.layout.custom_dialog);
        dialog1.setTitle(getResources().getString(R.string.xpo_alert));

        // set the custom dialog components - text, image and button
        TextView textTitle = (TextView) dialog1.findViewById(R.id.lbl_title);
        textTitle.setText(getResources().getString(R.string.xpo_alert));
        TextView text = (TextView) dialog1.findViewById(R.id.message);
        text.setText(getResources().getString(R.string.alert_excel));
        EditText emailID = (EditText) dialog1.findViewById(R.id.edtEmail);
        emailID.setHint(getResources().getString(R.string.forget_email_hint));
        // The layout is shared with an email dialog, so its email field is hidden here.
        emailID.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) dialog1.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(getResources().getString(R.string.show));
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed even when opening the file throws IOException.
                    NativeIntents.openFileIntent(mContext, new File(file1.getAbsolutePath().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog1.dismiss();
            }
        });

        Button dialogButtonCan = (Button) dialog1.findViewById(R.id.dialogButtoncancel);
        dialogButtonCan.setVisibility(View.VISIBLE);
        dialogButtonCan.setText(getResources().getString(R.string.cancel));
        dialogButtonCan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });


        // now that the dialog is set up, it's time to show it
        dialog1.show();
    }

    /**
     * mOriginalValues and mDisplayedValues start as the same list that is passed in. Only
     * publishResults points mDisplayedValues at a different list.
     */
    class MyAddapter extends BaseAdapter {
        private LayoutInflater rInflater;

        Context rContext;
        private Activity activity;
        private ArrayList<Map<String, String>> mDisplayedValues;
        private ArrayList<Map<String, String>> mOriginalValues;

        private ImageLoader imloader;

        public MyAddapter(Activity hostActivity, ArrayList<Map<String, String>> leadlist) {
            mOriginalValues = leadlist;
            mDisplayedValues = leadlist;
            activity = hostActivity;
            rContext = hostActivity;
            rInflater = LayoutInflater.from(hostActivity);

            rContext = hostActivity;

            rInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imloader = new ImageLoader(rContext);
        }

        public int getCount() {
            int count = 0;
            try {
                count = mDisplayedValues.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return count;
        }

        /**
         * getItem returns the position, not the lead map. Callers must read the lead from the list
         * by that index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Every lead map must hold non-null userName, email, badge, mobileNo, country, city and
         * designation values, because each one is read with length() and a null would throw here.
         * The row layout is inflated once, and its holder is kept in the tag for reuse.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            MyDat mydat;
            if (convertView == null) {
                mydat = new MyDat();
                convertView = rInflater.inflate(R.layout.list_item_leads_local,
                        null);
                mydat.tvemail = (TextView) convertView.findViewById(R.id.tvemail);
                mydat.tvbadge = (TextView) convertView.findViewById(R.id.tvbadge);
                mydat.tvdate = (TextView) convertView.findViewById(R.id.tvdate);
                mydat.tvname = (TextView) convertView.findViewById(R.id.TextView03);
                mydat.tvmob = (TextView) convertView.findViewById(R.id.TextView05);
                mydat.tvdesig = (TextView) convertView.findViewById(R.id.textView1);
                mydat.tvcountrycity = (TextView) convertView.findViewById(R.id.TextView04);

                mydat.tvBar = (TextView) convertView.findViewById(R.id.TextView004);
                mydat.tvBar2 = (TextView) convertView.findViewById(R.id.TextView005);
                mydat.llemail = (LinearLayout) convertView.findViewById(R.id.llemail);
                mydat.llbadge = (LinearLayout) convertView.findViewById(R.id.llbadge);
                mydat.llname = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
                mydat.lldesig = (LinearLayout) convertView.findViewById(R.id.LinearLayout02);

                // The optional sections start hidden. Each call below then shows or hides every
                // section again, because a reused row keeps the visibility set for its previous
                // lead.
                mydat.llemail.setVisibility(View.GONE);
                mydat.llbadge.setVisibility(View.GONE);
                mydat.llname.setVisibility(View.GONE);
                mydat.lldesig.setVisibility(View.GONE);

                mydat.imgProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);

                convertView.setTag(mydat);
            } else {
                mydat = (MyDat) convertView.getTag();
            }

            Log.i("^^^^^^^^^photo^^^^^^ ", "list--" + mDisplayedValues.get(position).get("Photo_Url"));
            Log.i("^^^^^^^^^badge^^^^^^ ", "list--" + mDisplayedValues.get(position).get("badge"));
            Log.i("^^^^^^^^^email^^^^^^ ", "list--" + mDisplayedValues.get(position).get("email"));
            Log.i("^^^^^^^^^mobileNo^^^^^^ ", "list--" + mDisplayedValues.get(position).get("mobileNo"));
            Log.i("^^^^^^^^^userName^^^^^^ ", "list--" + mDisplayedValues.get(position).get("userName"));
            Log.i("^^^^^^^^^designation^^^^^^ ", "list--" + mDisplayedValues.get(position).get("designation"));
            Log.i("^^^^^^^^^city^^^^^^ ", "list--" + mDisplayedValues.get(position).get("city"));
            Log.i("^^^^^^^^^country^^^^^^ ", "list--" + mDisplayedValues.get(position).get("country"));
            Log.i("^^^^^^^^^is_sync_status^^^^^^ ", "list--" + mDisplayedValues.get(position).get("is_sync_status"));
            Log.i("^^^^^^^^^country^^^^^^ ", "list--" + mDisplayedValues.get(position).get("country"));

            // A missing Photo_Url becomes the text "null" through the string concatenation.
            imloader.DisplayImage("" + mDisplayedValues.get(position).get("Photo_Url"), mydat.imgProfilePic, R.drawable.profile);

            // Name
            if (mDisplayedValues.get(position).get("userName").length() != 0) {
                mydat.llname.setVisibility(View.VISIBLE);
                mydat.tvname.setText("" + mDisplayedValues.get(position).get("userName"));
            } else {
                mydat.llname.setVisibility(View.GONE);
            }
            //  Email
            if (mDisplayedValues.get(position).get("email").length() != 0) {
                mydat.llemail.setVisibility(View.VISIBLE);
                mydat.tvemail.setText("" + mDisplayedValues.get(position).get("email"));
            } else {
                mydat.llemail.setVisibility(View.GONE);
            }

            //Badge Details
            if (mDisplayedValues.get(position).get("badge").length() != 0
                    && mDisplayedValues.get(position).get("mobileNo").length() != 0) {
                mydat.llbadge.setVisibility(View.VISIBLE);
                // recycled rows may have these hidden
                mydat.tvbadge.setVisibility(View.VISIBLE);
                mydat.tvmob.setVisibility(View.VISIBLE);
                mydat.tvBar.setVisibility(View.VISIBLE);
                mydat.tvbadge.setText("" + mDisplayedValues.get(position).get("badge"));
                mydat.tvmob.setText("Contact: " + mDisplayedValues.get(position).get("mobileNo"));
            } else if (mDisplayedValues.get(position).get("badge").length() == 0
                    && mDisplayedValues.get(position).get("mobileNo").length() != 0) {
                mydat.llbadge.setVisibility(View.VISIBLE);
                mydat.tvmob.setVisibility(View.VISIBLE);
                mydat.tvbadge.setVisibility(View.GONE);
                mydat.tvBar.setVisibility(View.GONE);
                mydat.tvmob.setText("Contact: " + mDisplayedValues.get(position).get("mobileNo"));

            } else if (mDisplayedValues.get(position).get("badge").length() != 0
                    && mDisplayedValues.get(position).get("mobileNo").length() == 0) {
                mydat.llbadge.setVisibility(View.VISIBLE);
                mydat.tvbadge.setVisibility(View.VISIBLE);
                mydat.tvmob.setVisibility(View.GONE);
                mydat.tvBar.setVisibility(View.GONE);
                mydat.tvbadge.setText("" + mDisplayedValues.get(position).get("badge"));

            } else if (mDisplayedValues.get(position).get("badge").length() == 0
                    && mDisplayedValues.get(position).get("mobileNo").length() == 0) {
                mydat.llbadge.setVisibility(View.GONE);
            }

            String splitCity = "";

            // City, country
            if (mDisplayedValues.get(position).get("country").length() != 0
                    && mDisplayedValues.get(position).get("city").length() != 0) {
                splitCity = mDisplayedValues.get(position).get("city") + ", " + mDisplayedValues.get(position).get("country");
            } else if (mDisplayedValues.get(position).get("country").length() != 0) {
                splitCity = mDisplayedValues.get(position).get("country");
            } else if (mDisplayedValues.get(position).get("city").length() != 0) {
                splitCity = mDisplayedValues.get(position).get("city");
            } else {
                splitCity = "";
            }


            // The second bar is shown only when both the designation and the place text are
            // present.
            if (mDisplayedValues.get(position).get("designation").length() != 0
                    && splitCity.length() != 0) {
                mydat.lldesig.setVisibility(View.VISIBLE);
                // recycled rows may have these hidden
                mydat.tvdesig.setVisibility(View.VISIBLE);
                mydat.tvcountrycity.setVisibility(View.VISIBLE);
                mydat.tvBar2.setVisibility(View.VISIBLE);
                mydat.tvdesig.setText("" + mDisplayedValues.get(position).get("designation"));
                mydat.tvcountrycity.setText("" + splitCity);
            } else if (mDisplayedValues.get(position).get("designation").length() == 0
                    && splitCity.length() != 0) {
                mydat.lldesig.setVisibility(View.VISIBLE);
                mydat.tvcountrycity.setVisibility(View.VISIBLE);
                mydat.tvdesig.setVisibility(View.GONE);
                mydat.tvBar2.setVisibility(View.GONE);
                mydat.tvcountrycity.setText("" + splitCity);

            } else if (mDisplayedValues.get(position).get("designation").length() != 0
                    && splitCity.length() == 0) {
                mydat.lldesig.setVisibility(View.VISIBLE);
                mydat.tvdesig.setVisibility(View.VISIBLE);
                mydat.tvcountrycity.setVisibility(View.GONE);
                mydat.tvBar2.setVisibility(View.GONE);
                mydat.tvdesig.setText("" + mDisplayedValues.get(position).get("designation"));
            } else if (mDisplayedValues.get(position).get("designation").length() == 0
                    && splitCity.length() == 0) {
                mydat.lldesig.setVisibility(View.GONE);
            }

            mydat.tvdate.setText("" + mDisplayedValues.get(position).get("date"));

            return convertView;
        }

        /*
	     * creating for instance of filter and taken Lead list as original values and display values.
		 * putting Leads list size and original lead list in filter result.
		 * placing blank edittext filter result instance.
		 * adding original lead list.
		 * putting Leads list size and Filtered arraylist size in filter result.
		 * placing non blank edittext in filter result instance.
		 * getting filtered values by lowercase of constraints.
		 * looping through all Leads.
		 * checking search text with regular expression.
		 * getting badge value of each Lead.
		 * checking if search text is present in badge.
		 * if it is present adding to result list.
		 * if text is not present showing no data found.
	 */

        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mDisplayedValues = (ArrayList<Map<String, String>>) results.values; // has the filtered values
                    notifyDataSetChanged();

                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // An empty or null constraint restores every original lead. A non-empty
                    // constraint keeps only the leads whose badge matches it, compared in lower
                    // case. Both paths rebuild items so the export follows the filter.
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Map<String, String>>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    /********
                     *
                     *  If search query is null or length is 0 then add all original values to filtered list
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;

                        items.clear();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            items.add(mOriginalValues.get(i));
                        }

                    } else {
                        CharSequence constraint1 = constraint.toString().toLowerCase();

                        items.clear();

                        for (int i = 0; i < mOriginalValues.size(); i++) {

                            // This checks whether the search text has a comma, any whitespace, or
                            // two '@' characters with text between them. Only the search text is
                            // tested, so the result is the same on every pass of the loop.
                            Pattern p = Pattern.compile("[,\\s]|@.*@"); // comma, whitespace or text between two '@'
                            Matcher m = p.matcher(constraint1.toString());
                            boolean b = m.find();
                            String data = mOriginalValues.get(i).get("badge");

                            /********
                             *
                             *  First check the search text against the pattern. If #b# is TRUE then it contains a comma, whitespace or text between two '@'.
                             *
                             ********/
                            if (!b) {

                                // Without those characters, a lead matches when any
                                // whitespace-separated word of its badge contains the search text.
                                // The break adds each lead at most once.
                                String strTokens[] = data.split("\\s+"); // splits the badge on white space
                                for (String strTok : strTokens) {

                                    // check if the token contains the search text
                                    if (strTok.toLowerCase().contains(constraint1.toString())) {

                                        FilteredArrList.add(mOriginalValues.get(i));
                                        items.add(mOriginalValues.get(i));
                                        break;
                                    } else {
                                        listView1.setEmptyView(emptyFound);

                                        emptyFound.setVisibility(View.VISIBLE);
                                        emptyAvl.setVisibility(View.GONE);
                                    }
                                }
                            } else {

                                if (data.toLowerCase().contains(constraint1.toString())) {
                                    FilteredArrList.add(mOriginalValues.get(i));
                                    items.add(mOriginalValues.get(i));
                                    break;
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

        class MyDat {
            TextView tvemail, tvname, tvmob, tvbadge, tvdesig, tvdate, tvcountrycity;
            TextView tvBar, tvBar2;
            ImageView imgProfilePic;
            LinearLayout llemail, llbadge, llname, lldesig;
        }
    }

    /*
     * reload leads list from the local database.
     */
    @Override
    public void onRefresh() {

        // The load runs synchronously on the UI thread, so the list is already rebuilt when the
        // search box is cleared.
        Log.i("", "sync-->>registartion onRefresh==>");

        getAllLeads("");
        search.setText("");

        // The refresh spinner stops after a fixed 5000 ms, not when the load finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 5000);

    }
}
