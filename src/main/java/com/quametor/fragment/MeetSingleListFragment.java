/*
 * Shows a paged list of events for the categories stored under the "subscription_items"
 * preference, under a header bar with three mutually exclusive drop-down panels: a category list,
 * a region list read from a raw resource file, and a month calendar. Picking an entry in any panel
 * updates the shared selection state (mOldtype, mPartType, the "mPart_Name" argument, or the
 * region fields), empties the adapter, shows the loading view and calls reFlush on a new thread.
 * getDataFromNet and getDataFromDB build the same query key from the subscription string, so
 * network pages can be cached and read back. parseJson fills each Listitem from the server JSON.
 * getListItemview turns the item's price JSON, via getPrice, and its start and end timestamps into
 * the row text.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.quametor.ui.AddressSectionActivity;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.view.CalendarView;
import com.quametor.view.Cell;
import com.quametor.view.Contact;
import com.quametor.view.PinnedHeaderListView;
import com.quametor.view.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetSingleListFragment extends LoadMoreListFragment<Listitem> implements CalendarView.OnCellTouchListener, LeftAndRightActivity.OnChangeTypeListener
{
    String                              price          = "免费,200以下,200-500,500-1000,1000-2000,2000以上";

    public static String                LAST_SELECT_TYPE_KEY = "last_select_type_key";
    /**
     * Both animations are shared by all three panels; initListFragment sets each to 500 ms.
     */
    public final AlphaAnimation         top_ta_in      = new AlphaAnimation (0.0f, 1.0f);
    public final AlphaAnimation         top_ta_out     = new AlphaAnimation (1.0f, 0.0f);
    /**
     * Bundle key for sub_type. onSaveInstanceState writes it and onCreateView reads it back.
     */
    public static String        SUB_TYPE_KEY   = "sub_type_key";

    /**
     * The calendar cell that is checked now. Tapping it a second time unchecks it and returns
     * without reloading.
     */
    public Cell                         oldcell;
    /**
     * Bounds of the selected cell, copied into the calendar's mDecoraClick so the highlight is
     * drawn there.
     */
    private Rect                        ecBounds;
    private Button                      btCenter;
    private CalendarView                mView          = null;
    FrameLayout                         price_content;
    FrameLayout                         date_content;
    FrameLayout                         address_content;
    ScrollView                          select_content_address;
    LinearLayout                   select_content_price;
    LinearLayout                   select_content_date;
    TextView                            date_text;
    TextView                            address_text;
    TextView                            price_text;
    ArrayList<Contact>                  child;
    /**
     * Sections of the region list. Index 0 always holds the single current-region entry. Each
     * later section groups consecutive lines of the raw file that share a sort key.
     */
    ArrayList<ArrayList<Contact>>       sectionList    = new ArrayList<ArrayList<Contact>>();
    /**
     * Sort key of the section opened last while getContacts builds sectionList.
     */
    String                              oldSection     = "";
    int                                 currentid;
    /**
     * The region picked last in the pinned list. getContacts uses address_name to fill section 0
     * and falls back to a default entry while it is null.
     */
    String                              address_id;
    String                              address_name;
    String                              address_des;
    /**
     * Row image height set in findView, 320/480 of the screen width.
     */
    int h;
    /**
     * Cleared by reFlush before the base class reloads.
     */
    public String page_id = "";
    /**
     * Creates the fragment and hands type and parttype to initType before returning it as the base
     * fragment type.
     */
    public static com.quametor.basefragment.BaseFragment<Listitem> newInstance (String type, String parttype)
    {
        MeetSingleListFragment tf = new MeetSingleListFragment ();
        tf.initType (type, parttype);
        return tf;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
    }

    /**
     * Wires the calendar panel. The arrow buttons step the month and reset mDecoraClick to an
     * empty rect, so the old day's highlight is not drawn on the new month. The header shows
     * getMonth()+1, so a zero-based month 0 is displayed as 1.
     */
    public void initDate ()
    {
        mView = (CalendarView) select_content_date.findViewById (R.id.calendar);
        btCenter = (Button) select_content_date.findViewById (R.id.btCenter);
        btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
        Button btLeft = (Button) select_content_date.findViewById (R.id.btnLeft);
        Button btRight = (Button) select_content_date.findViewById (R.id.btRight);
        btLeft.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v)
            {
                mView.previousMonth ();
                mView.mDecoraClick.setBounds (new Rect ());
                btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
            }
        });
        btRight.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v)
            {
                mView.nextMonth ();
                mView.mDecoraClick.setBounds (new Rect ());
                btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
            }
        });
        mView.setOnCellTouchListener (this);
        mView.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View view)
            {

            }
        });
        // Until a day is picked, the date label shows today as yyyy-MM-dd.
        date_text.setText (sdf_2.format (new Date ()));
    }

    /**
     * Cells of the neighbouring months only move the calendar one month back or forward. A cell of
     * the shown month selects that day, updates the label and reloads the list.
     */
    @Override
    public void onTouch (Cell cell)
    {
        // gray cells belong to the previous month, light gray ones to the next month
        if (cell.mPaint.getColor () == Color.GRAY)
        {
            mView.previousMonth ();
            mView.mDecoraClick.setBounds (new Rect ());
            btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
        }
        else if (cell.mPaint.getColor () == 0xffCCCCCC)
        {
            mView.nextMonth ();
            mView.mDecoraClick.setBounds (new Rect ());
            btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
        }
        else
        {
            Intent ret = new Intent ();
            ret.putExtra ("year", mView.getYear ());
            ret.putExtra ("month", mView.getMonth ());
            ret.putExtra ("day", cell.getDayOfMonth ());
            // The previous cell is unchecked first. If the same cell was tapped again it stays
            // unchecked and nothing reloads, so a second tap clears the selection.
            if (oldcell != null)
            {
                oldcell.setChecked (false);
                if (oldcell == cell)
                {
                    return;
                }
            }
            oldcell = cell;
            oldcell.setChecked (true);
            ecBounds = cell.getBound ();
            mView.getDate ();
            mView.mDecoraClick.setBounds (ecBounds);
            mView.invalidate ();
            // The date panel is open while a cell can be tapped, so passing its tab to listener
            // closes it.
            listener.onClick (date_content);
            date_text.setText (mView.getYear () + "-" + (mView.getMonth () + 1) + "-" + cell.getDayOfMonth ());
            // Same clear-then-reload order used by every selection: show loading, hide the empty
            // view, empty the adapter and drop the footer, then reFlush off the UI thread so stale
            // rows never show during the load.
            mLoading.setVisibility (View.VISIBLE);
            nodatadefault.setVisibility (View.GONE);
            if (mlistAdapter != null && mlistAdapter.datas != null)
            {
                mlistAdapter.datas.clear ();
                mlistAdapter.notifyDataSetChanged ();
                mListview.removeFooter ();
            }
            new Thread ()
            {
                public void run ()
                {
                    reFlush ();
                };
            }.start ();

            return;
        }
        // Reached only in the two neighbouring-month branches. It posts the header update through
        // mHandler.
        mHandler.post (new Runnable ()
        {
            public void run ()
            {
                btCenter.setText (mView.getYear () + "-" + (mView.getMonth () + 1));
            }
        });

    }

    /**
     * Builds the region panel, a pinned-section list, after hiding select_content_price. If
     * getContacts throws (for example on a malformed raw line), the error is printed and the list
     * is left without a new adapter.
     */
    public void initPirce ()
    {
        select_content_price.setVisibility (View.GONE);
        PinnedHeaderListView listView = (PinnedHeaderListView) mMain_layout.findViewById (R.id.pinnedListView);
        try
        {
            getContacts ();
            TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter ();
            listView.setAdapter (sectionedAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        listView.setOnItemClickListener (new PinnedHeaderListView.OnItemClickListener ()
        {
            public void onItemClick (AdapterView <?> adapterView, View view, int section, int position, long id)
            {
                // section and position index sectionList directly. Section 0 is the current-region
                // entry, so picking it keeps the current choice.
                Contact con = sectionList.get (section).get (position);
                price_text.setText (con.getName ());
                // The city id is kept in address_id and as the tag of price_text, next to the
                // displayed name.
                address_id = con.getCity_id ();
                price_text.setTag (address_id);

                address_name = con.getName ();
                address_des = con.des;
                mLoading.setVisibility (View.VISIBLE);
                nodatadefault.setVisibility (View.GONE);
                if (mlistAdapter != null && mlistAdapter.datas != null)
                {
                    mlistAdapter.datas.clear ();
                    mlistAdapter.notifyDataSetChanged ();
                    mListview.removeFooter ();
                }
                new Thread ()
                {
                    public void run ()
                    {
                        reFlush ();
                    };
                }.start ();

                // Closes the panel through listener, because the panel is open while an item in it
                // is clicked.
                listener.onClick (price_content);
                try
                {
                    // Rebuilds the sections so that section 0 now shows the region just picked,
                    // then swaps in a fresh adapter.
                    getContacts ();
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
                TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter ();
                listView.setAdapter (sectionedAdapter);
            }

            public void onSectionClick (AdapterView <?> adapterView, View view, int section, long id)
            {

            }
        });
    }

    /**
     * Clears and rebuilds sectionList. Section 0 is one entry with city id "0", named after the
     * chosen region or the default literal. The raw lines follow and are grouped only while
     * consecutive part_type values match: types A,A,B,A give sections [A,A], [B], [A]. Lines of
     * one type must therefore be adjacent in the file. A first line whose type equals section 0's
     * key is appended to section 0.
     */
    public void getContacts () throws Exception
    {
        sectionList.clear ();
        child = new ArrayList<Contact> ();
        oldSection = "当前城市";

        Contact con = new Contact ();
        con.setCity_id ("0");
        con.setSortKey (oldSection);
        // address_name stays null until a region is picked from the list, so the default entry
        // with tag "0" is shown until then.
        if (address_name != null)
        {
            con.setName (address_name);
            con.des = address_des;
            price_text.setText (address_name);
            price_text.setTag (address_id);
        }
        else
        {
            con.setName ("全球");
            con.des = "精彩世界,近在身旁";
            price_text.setText ("全球");
            price_text.setTag ("0");
        }
        child.add (con);
        sectionList.add (child);

        // The argument is not read. parseJson1 always parses the raw address resource.
        List <part> pls = parseJson1 ("");
        for (int i = 0; i < pls.size (); i++)
        {
            part p = pls.get (i);
            String name = p.part_name;
            String sortKey = p.part_type;
            String des = p.part_updatetime;
            if (!oldSection.equals (sortKey))
            {
                child = new ArrayList<Contact> ();
                sectionList.add (child);
                oldSection = sortKey;
            }
            Contact contact = new Contact ();
            contact.setName (name);
            contact.des = des;
            contact.setSortKey (sortKey);
            contact.setCity_id (p.part_sa);
            child.add (contact);
        }
    }

    /**
     * Reads the raw address resource line by line and splits each line on ';'. Field 0 becomes
     * part_updatetime (shown as the description), field 1 part_sa (the city id), field 2 part_name
     * and field 3 part_type (the section key). For example "d;12;N;K" gives id 12, name N,
     * description d, section K. A line with fewer than four fields throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public List <part> parseJson1 (String json) throws Exception
    {
        InputStream is = getResources ().openRawResource (R.raw.address);
        BufferedReader br = new BufferedReader (new InputStreamReader (is));
        String line = "";
        List <part> parts = new ArrayList<part> ();
        try
        {
        while ((line = br.readLine ()) != null)
        {
            part p = new part ();
            String[] address = line.split (";");
            p.part_sa = address[1];
            p.part_name = address[2];
            p.part_updatetime = address[0];
            p.part_type = address[3];
            parts.add (p);
        }
        }
        finally
        {
            // The reader is closed even when a malformed line throws.
            br.close ();
        }
        return parts;
    }

    RelativeLayout.LayoutParams llp;
    @Override
    public void findView ()
    {
        super.findView ();
        // w is the full screen width (480/480) and h two thirds of it, so a 720 px wide screen
        // gives 720x480. These params are shared by every row image in Hold.findView.
        int w = mContext.getResources ().getDisplayMetrics ().widthPixels * 480 / 480;
        h = mContext.getResources ().getDisplayMetrics ().widthPixels * 320 / 480;
        llp = new RelativeLayout.LayoutParams (w, h);
        // Image loading pauses while the list scrolls and while it flings.
        mListview.setOnScrollListener (new PauseOnScrollListener (LeftAndRightActivity.getImageLoader (), true, true));
        mListview.setHeaderDividersEnabled (false);
        mListview.setBackgroundColor (Color.parseColor ("#efefef"));
    }

    /**
     * Sets the icon size to 99/480 by 88/480 of the stored phone width (480 gives 99x88). It runs
     * findView and addListener before looking up the header views. It then snapshots sub_type from
     * the preferences before initData, so onResume can tell when the subscription has changed.
     * getArguments must not be null here.
     */
    public void initListFragment (LayoutInflater inflater)
    {
        int w = PerfHelper.getIntData (PerfHelper.P_PHONE_W) * 99 / 480;
        int h = PerfHelper.getIntData (PerfHelper.P_PHONE_W) * 88 / 480;
        mIcon_Layout = new LinearLayout.LayoutParams (w, h);

        findView ();
        addListener ();
        date_text = (TextView) mMain_layout.findViewById (R.id.date_text);
        address_text = (TextView) mMain_layout.findViewById (R.id.address_text);
        address_text.setText (getArguments ().getString ("mPart_Name"));
        price_text = (TextView) mMain_layout.findViewById (R.id.price_text);
        date_content = (FrameLayout) mMain_layout.findViewById (R.id.change_date);
        address_content = (FrameLayout) mMain_layout.findViewById (R.id.change_address);
        price_content = (FrameLayout) mMain_layout.findViewById (R.id.change_price);
        select_content_price = (LinearLayout) mMain_layout.findViewById (R.id.select_content_price);
        select_content_address = (ScrollView) mMain_layout.findViewById (R.id.select_content_address);
        select_content_date = (LinearLayout) mMain_layout.findViewById (R.id.select_content_date);
        top_ta_in.setDuration (500);
        top_ta_out.setDuration (500);
        address_content.setOnClickListener (listener);
        price_content.setOnClickListener (listener);
        date_content.setOnClickListener (listener);
        mMain_layout.findViewById (R.id.change_content).setVisibility (View.GONE);
        sub_type = PerfHelper.getStringData ("subscription_items");
        initData ();
    }
    public String sub_type;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState)
    {
    	
             // layout_id is set before super.onCreateView runs, so the base call sees this layout.
             layout_id = R.layout.list_loadmoresinglerlist_find;

            // Restores the subscription snapshot that onSaveInstanceState saved, if there is one.
            if (savedInstanceState != null && savedInstanceState.containsKey (SUB_TYPE_KEY))
            {
                sub_type = savedInstanceState.getString (SUB_TYPE_KEY);
            }

            View view = super.onCreateView (inflater, vgroup, savedInstanceState);
            return view;
    }

    /**
     * One handler serves all three header tabs. It toggles the tapped tab's panel and closes the
     * other two, so at most one panel is open. Only an opened tab's label gets the highlight
     * colour; closed ones go back to #252525. Selection handlers also call it with a tab view to
     * close the panel that is open.
     */
    View.OnClickListener listener = new View.OnClickListener ()
    {
        public void onClick (View v)
        {
            currentid = v.getId ();
            switch (currentid)
            {
                case R.id.change_address:
                    if (select_content_address.getVisibility () == View.GONE)
                    {
                        select_content_address.startAnimation (top_ta_in);
                        select_content_address.setVisibility (View.VISIBLE);
                        address_text.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                    }
                    else
                    {
                        select_content_address.startAnimation (top_ta_out);
                        select_content_address.setVisibility (View.GONE);
                        address_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_price.getVisibility () == View.VISIBLE)
                    {
                        select_content_price.startAnimation (top_ta_out);
                        select_content_price.setVisibility (View.GONE);
                        price_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_date.getVisibility () == View.VISIBLE)
                    {
                        select_content_date.startAnimation (top_ta_out);
                        select_content_date.setVisibility (View.GONE);
                        date_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    break;
                case R.id.change_price:
                    if (select_content_price.getVisibility () == View.GONE)
                    {
                        select_content_price.startAnimation (top_ta_in);
                        select_content_price.setVisibility (View.VISIBLE);
                        price_text.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                    }
                    else
                    {
                        select_content_price.startAnimation (top_ta_out);
                        select_content_price.setVisibility (View.GONE);
                        price_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_address.getVisibility () == View.VISIBLE)
                    {
                        select_content_address.startAnimation (top_ta_out);
                        select_content_address.setVisibility (View.GONE);
                        address_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_date.getVisibility () == View.VISIBLE)
                    {
                        select_content_date.startAnimation (top_ta_out);
                        select_content_date.setVisibility (View.GONE);
                        date_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    break;
                case R.id.change_date:
                    if (select_content_date.getVisibility () == View.GONE)
                    {
                        select_content_date.startAnimation (top_ta_in);
                        select_content_date.setVisibility (View.VISIBLE);
                        date_text.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                    }
                    else
                    {
                        select_content_date.startAnimation (top_ta_out);
                        select_content_date.setVisibility (View.GONE);
                        date_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_address.getVisibility () == View.VISIBLE)
                    {
                        select_content_address.startAnimation (top_ta_out);
                        select_content_address.setVisibility (View.GONE);
                        address_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    if (select_content_price.getVisibility () == View.VISIBLE)
                    {
                        select_content_price.startAnimation (top_ta_out);
                        select_content_price.setVisibility (View.GONE);
                        price_text.setTextColor (Color.parseColor ("#252525"));
                    }
                    break;
            }
        }
    };

    /**
     * Loads up to 1000 part_list rows with part_type '1'. When any exist, a synthetic entry for
     * the current category (mOldtype, the "mPart_Name" argument, mPartType) is put at index 0. No
     * rows means no synthetic entry, and initTypes then shows nothing. A database error is printed
     * and the list built so far is returned.
     */
    public List <part> getParts ()
    {
        List <part> parts = new ArrayList<part> ();
        try
        {
            parts = DBHelper.getDBHelper ().select ("part_list", part.class, "part_type='1'", 0, 1000);
            if (parts.size () > 0)
            {
                part p = new part ();
                p.part_sa = mOldtype;
                p.part_name = getArguments ().getString ("mPart_Name");
                p.part_type = mPartType;
                parts.add (0, p);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        return parts;
    }

    /**
     * Fills the category panel with one row per part, each tagged with its part and handled by
     * type_listener. Every row whose part_sa equals mOldtype is highlighted, and the last such row
     * becomes old_type. The synthetic first entry always matches. Any exception, for example a
     * null mOldtype, hides the category tab altogether.
     */
    public void initTypes ()
    {
        try
        {
            select_content_address.removeAllViews ();
            List <part> parts = getParts ();
            if (parts.size () == 0)
                return;
            address_content.setVisibility (View.VISIBLE);
            int count = parts.size ();
            LinearLayout ll = new LinearLayout (mContext);
            ll.setOrientation (LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance with an 8 dp top margin is shared by every row.
            llp.setMargins (0, ShareApplication.dip2px (8.0f),0,0);
            for (int i = 0; i < count; i++)
            {
                LinearLayout item_layout = (LinearLayout) LayoutInflater.from (mContext).inflate (R.layout.fragment_price_item, null);
                TextView part_text = (TextView) item_layout.findViewById (R.id.home_name);
                part_text.setText (parts.get (i).part_name);
                String oldtype = mOldtype;
                part p = parts.get (i);
                if (oldtype.equals (p.part_sa))
                {
                    old_type = item_layout;
                    mOldtype = p.part_sa;
                    mPartType = p.part_type;
                    getArguments ().putString ("mPart_Name", p.part_name);
                    address_text.setText (p.part_name);
                    part_text.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                }
                item_layout.setLayoutParams (llp);
                item_layout.setTag (p);
                item_layout.setOnClickListener (type_listener);
                ll.addView (item_layout);
            }
            select_content_address.addView (ll);

        }
        catch (Exception e)
        {
            e.printStackTrace ();
            address_content.setVisibility (View.GONE);
        }
    }

    /**
     * Clicking the row that is already selected does nothing. Otherwise the old row's colour is
     * reset and the new row is highlighted. mOldtype, mPartType and "mPart_Name" are updated;
     * parseJson, dealClick and the analytics calls read these later. The list then reloads and the
     * panel closes.
     */
    View.OnClickListener type_listener = new View.OnClickListener ()
    {
        public void onClick (final View v)
        {
            if (v != old_type)
            {
                if (old_type != null)
                {
                    TextView part_text = (TextView) old_type.findViewById (R.id.home_name);
                    part_text.setTextColor (Color.parseColor ("#252525"));
                }
                TextView part_text = (TextView) v.findViewById (R.id.home_name);
                part_text.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                part p = (part) v.getTag ();
                address_text.setText (p.part_name);
                old_type = v;
                mOldtype = p.part_sa;
                mPartType = p.part_type;
                getArguments ().putString ("mPart_Name", p.part_name);
                mLoading.setVisibility (View.VISIBLE);
                nodatadefault.setVisibility (View.GONE);
                if (mlistAdapter != null && mlistAdapter.datas != null)
                {
                    mlistAdapter.datas.clear ();
                    mlistAdapter.notifyDataSetChanged ();
                    mListview.removeFooter ();
                }
                new Thread ()
                {
                    public void run ()
                    {
                        reFlush ();
                    };
                }.start ();

                listener.onClick (address_content);
            }
        }
    };
    /**
     * The category row that is highlighted now. It starts as the row matching mOldtype in
     * initTypes.
     */
    View old_type;
    View old_price;

    @Override
    public void onSaveInstanceState (Bundle outState)
    {
        // Written before the base call so the subscription snapshot survives recreation.
        outState.putString (SUB_TYPE_KEY, sub_type);
        super.onSaveInstanceState (outState);
    }

    /**
     * Empties the adapter and shows the loading view before the base load starts, so old rows are
     * not shown in the meantime.
     */
    @Override
    public void initData ()
    {
        mLoading.setVisibility (View.VISIBLE);
        nodatadefault.setVisibility (View.GONE);
        if (mlistAdapter != null && mlistAdapter.datas != null)
        {
            mlistAdapter.datas.clear ();
            mlistAdapter.notifyDataSetChanged ();
            mListview.removeFooter ();
        }
        super.initData ();
    };

    /**
     * Opens the article screen with the item and the current category state, using request code 2.
     * The title extra is added only when the "mPart_Name" argument exists. Returns true.
     */
    @Override
    public boolean dealClick (Listitem item, int position)
    {
        Intent intent = new Intent ();
        intent.setClass (mContext, ArticleActivity.class);
        intent.putExtra ("item", item);
        intent.putExtra ("article_flag", "article");
        intent.putExtra ("mPartType", mPartType);
        intent.putExtra ("mOldType", mOldtype);
        intent.putExtra ("ismeet", true);
        String name = getArguments ().getString ("mPart_Name");
        if (name != null)
        {
            intent.putExtra ("title", name);
        }
        startActivityForResult (intent, 2);
        ((Activity) mContext).overridePendingTransition (com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
        return true;
    }

    /**
     * Called from worker threads throughout this class. page_id is cleared before the base reload.
     */
    @Override
    public void reFlush ()
    {
        page_id = "";
        super.reFlush ();
    }

    /**
     * View holder kept in each row's tag. Its ids come from two different R classes.
     */
    class Hold
    {
        TextView title;
        TextView iv;
        TextView date;
        TextView price_number;
        TextView del;
        TextView price;
        TextView listitem_price_type;
        ImageView img;
        View price_tag;
        TextView listitem_title_des;

        public void findView (View view)
        {
            title = (TextView) view.findViewById (com.quametor.controll.R.id.listitem_title);
            iv = (TextView) view.findViewById (com.quametor.controll.R.id.listitem_des);
            date = (TextView) view.findViewById (com.quametor.controll.R.id.listitem_date);
            price = (TextView) view.findViewById (R.id.listitem_price);
            img = (ImageView) view.findViewById (com.quametor.controll.R.id.listitem_icon);
            price_number = (TextView) view.findViewById (R.id.listitem_price_number);
            listitem_title_des = (TextView) view.findViewById (R.id.listitem_title_des);
            price_tag = view.findViewById (R.id.price_tag);
            del = (TextView) view.findViewById (R.id.listitem_price_del);
            listitem_price_type = (TextView) view.findViewById (R.id.listitem_price_type);
            // The image, if present, takes the shared llp from findView, so findView must run
            // before any row is created.
            if (img != null)
            {
                img.setLayoutParams (llp);
            }
        }
    }

    /**
     * sdf_1 gives weekday and time, sdf_2 the date, sdf_3 the time only. All are instance fields
     * shared by every row.
     */
    SimpleDateFormat sdf_1 = new SimpleDateFormat ("E HH:mm");
    SimpleDateFormat sdf_2 = new SimpleDateFormat ("yyyy-MM-dd");
    SimpleDateFormat sdf_3 = new SimpleDateFormat ("HH:mm");

    @Override
    @SuppressLint ("NewApi")
    public View getListItemview (View view, Listitem item, int position)
    {
        // A recycled row view reuses its Hold. A new one is inflated and given a holder.
        Hold hold;
        if (view == null)
        {
            view = LayoutInflater.from (mContext).inflate (R.layout.listitem_meet, null);
            hold = new Hold ();
            hold.findView (view);
            view.setTag (hold);
        }
        else
        {
            hold = (Hold) view.getTag ();
        }
        hold.title.setText (item.title);
        hold.iv.setText ( item.other + "");
        // ishead carries the event description, which parseJson fills from "des" with CRLF pairs
        // removed.
        hold.listitem_title_des.setText (item.ishead);
    
        // u_date and other2 hold the start and end as second counts in strings. BigDecimal also
        // accepts decimal forms, and longValue drops any fraction. Multiplying by 1000 gives
        // milliseconds for the shared d and ed. A non-numeric value throws here, outside the try
        // block.
        BigDecimal bd = new BigDecimal (item.u_date + "");
        BigDecimal bd1 = new BigDecimal (item.other2 + "");
        d.setTime (bd.longValue () * 1000);
        ed.setTime (bd1.longValue () * 1000);

        // author holds the raw price JSON that parseJson copied from "price".
        JSONObject params = MeetSingleListFragment.getPrice (item.author);
        try
        {
            // "price" is present only when getPrice took the ticket-list branch with a non-free
            // ticket. Otherwise only the label in "txt" is shown.
            if (params.has ("price"))
            {
                hold.price.setText (params.getString ("price_currency"));
                hold.price_number.setText (params.getString ("price"));
                if (params.has ("discount"))
                {
                    // The strike-through shows the undiscounted amount next to the discounted
                    // price.
                    hold.del.getPaint ().setFlags (Paint.STRIKE_THRU_TEXT_FLAG);
                    hold.del.setText (params.getString ("discount"));
                }
                else
                {
                    hold.del.setText ("");
                }
                // getInt reads the string "0" as 0, so price type 0 hides the tag. Types 1 and 2
                // get their labels and make the tag visible.
                if (params.has ("price_type")&&params.getInt("price_type")!=0)
                {
                    String type = params.getString ("price_type");
                    if ("1".equals (type))
                    {
                        hold.listitem_price_type.setText ("现场");
                    }
                    else if ("2".equals (type))
                    {
                        hold.listitem_price_type.setText ("参展");
                    }
                  
                    hold.listitem_price_type.setVisibility (View.VISIBLE);
                    
                    
                }
                else
                {
                    hold.listitem_price_type.setVisibility (View.GONE);
                }
                
            }
            else
            {
                // Fixed label case (free, pending or charged, from getPrice): the label goes into
                // the number field and the currency, discount and type views are blanked.
                hold.price.setText ("");
                hold.price_number.setText (params.getString ("txt"));
                hold.del.setText ("");
                hold.listitem_price_type.setVisibility (View.GONE);
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        
        // A start exactly at midnight has its "00:00" removed. sdf_1 then yields only the weekday
        // and start_hours is empty, so all-day events show no time.
        String time = sdf_1.format (d);
        String start_hours=sdf_3.format (d);
        if (time.endsWith ("00:00"))
        {
            time = time.replace ("00:00", "");
        }
        if (start_hours.endsWith ("00:00"))
        {
        	start_hours= start_hours.replace ("00:00", "");
        }
        String start_time = sdf.format (d);
        String end_time = sdf.format (ed);
        // A same-day event shows its date and the weekday/time. A multi-day event shows the start
        // and end dates and then the start time.
        if (start_time.equals (end_time))
        {
            hold.date.setText (start_time + " " + time);

        }
        else
        {
         
            hold.date.setText (start_time + " 至 " + end_time+"  "+start_hours);
        }
        return view;
    }

    /**
     * A "code" of 0 shows a toast and returns a Data whose list was never set. Otherwise "list"
     * must exist, and every field is read with getString, so one missing key throws and fails the
     * whole page. room falls back to city when empty. The whole object JSON goes to des, the price
     * JSON to author, the start and end dates to u_date and other2. sa is set to the current
     * mOldtype.
     */
    @Override
    public Data parseJson (String json) throws Exception
    {
        Data data = new Data ();
        JSONObject jsonobj = new JSONObject (json);

        if (jsonobj.has ("code"))
        {
            int code = jsonobj.getInt ("code");
            if (code == 0)
            {
                Utils.showToast ("没有相关活动信息");
                return data;
            }
        }

        JSONArray jsonay = jsonobj.getJSONArray ("list");
        int count = jsonay.length ();
        List <Listitem> parts = new ArrayList<Listitem> ();
        for (int i = 0; i < count; i++)
        {
            Listitem p = new Listitem ();
            JSONObject obj = jsonay.getJSONObject (i);
            p.nid = obj.getString ("id");
            p.title = obj.getString ("title");
            p.share_image = obj.getString ("apptitle");
            p.des = obj.toString ();
          String room = obj.getString ("room");
            if ("".equals (room))
            {
                p.other = obj.getString ("city");
            }
            else
            {
                p.other = room;
            }
            p.icon = obj.getString ("img");
            p.other3=obj.getString ("shareURL");
            p.sa = mOldtype;
            p.isad = obj.getString ("cat");
            p.author = obj.getString ("price");
            p.list_type = obj.getString ("price_currency");
            p.u_date = obj.getString ("startdate");
            p.other2 = obj.getString ("enddate");
            p.other1 = obj.getString ("phone");
            p.ishead=obj.getString ("des").replace ("\r\n", "");
            p.getMark ();
            parts.add (p);
        }
        data.list = parts;
        return data;
    }

    /**
     * Turns the price JSON into display fields. Type 0 carries a ticket list and yields
     * price_currency, price and optionally discount and price_type. Types 1, 2 and 3 yield a fixed
     * label in "txt". Any other type, or any parse error, returns only an empty "txt".
     */
    public static JSONObject getPrice (String price)
    {
        JSONObject priceobj = new JSONObject ();
        try
        {
            priceobj.put ("txt", "");
            JSONObject price1 = new JSONObject (price);
            if (price1.getInt ("type") == 0)
            {
                JSONArray prices = price1.getJSONArray ("list");
                int count = prices.length ();
                JSONObject choise = null;
                double small = 0;
                // pick the cheapest ticket after discount
                for (int i = 0; i < count; i++)
                {
                    JSONObject obj = prices.getJSONObject (i);
                    // Effective price is money times discount: money 100 with discount 0.8 gives
                    // 80. On ties the earlier ticket is kept.
                    double m = obj.getDouble ("money") * obj.getDouble ("discount");
                    if (choise == null)
                    {
                        small = m;
                        choise = obj;
                    }
                    else
                    {
                        if (small > m)
                        {
                            small = m;
                            choise = obj;
                        }
                    }
                }
            
                
                // Only when the cheapest ticket's money is the string "0" is the free label
                // returned, without any price fields. An empty list leaves choise null, and the
                // resulting exception is caught, so the result holds an empty txt.
                if ("0".equals (choise.getString ("money")))
                {
                	  priceobj.put ("txt", "免费");
                      return priceobj;
                }
                // myformat prints at most two decimals and no trailing zeros: 80.0 gives "80" and
                // 12.5 gives "12.5".
                String str=myformat.format (small);
               
                // Only the first character of price_currency is kept as the currency symbol.
                priceobj.put ("price_currency", price1.getString ("price_currency").substring (0, 1));
                priceobj.put ("price",str);
              
                // With a discount below 1 the undiscounted money is added for the strike-through:
                // money 100 and discount 0.8 give price "80" and discount "100".
                if (choise.getDouble ("discount") < 1)
                {
                    
                	priceobj.put ("discount", myformat.format (choise.getDouble ("money")));
                   
                }
                if(!"".equals (choise.getString ("price_type")))
                {
                	
                	  priceobj.put ("price_type", choise.getString("price_type"));
                	
                }
                return priceobj;
        
            }
            else if (price1.getInt ("type") == 1)
            {
                priceobj.put ("txt", "免费");
            }
            else if (price1.getInt ("type") == 2)
            {
                priceobj.put ("txt", "待定");
            }
            else if (price1.getInt ("type") == 3)
            {
                priceobj.put ("txt", "收费");
            }
        }
        catch (Exception e)
        {

            e.printStackTrace ();
        }
        return priceobj;
    }
    /**
     * Static and shared by every getPrice call.
     */
    static DecimalFormat myformat=new DecimalFormat("#.##");
    /**
     * True when the line contains any digit anywhere, so "abc1" counts.
     */
    public static boolean isNumber (String line)
    {
        Pattern p = Pattern.compile ("[0-9]+");
        Matcher m = p.matcher (line);
        return m.find ();
    }

    /**
     * Returns the first run of digits and dots, so "abc12.5x" gives "12.5". "1.2.3" comes back
     * whole. With no match the line is returned unchanged. current is not read.
     */
    public static String getnumber (String line, String current)
    {
        Pattern p = Pattern.compile ("[0-9.]+");
        Matcher m = p.matcher (line);
        if (m.find ())
        {
            return m.group (0);
        }
        return line;
    }

    /**
     * Removes this fragment from the activity's change-type listeners. It ends the analytics page
     * opened in onResume, under the same "mPart_Name".
     */
    public void onPause ()
    {
        super.onPause ();
        LeftAndRightActivity.changeTypeListenter.remove (this);
        String name = getArguments ().getString ("mPart_Name");
        if (name != null)
        {
            MobclickAgent.onPageEnd (name);
        }

    }

    /**
     * Starts the analytics page, makes a tap on the activity title open the region selection
     * screen (request code 10001), and reloads when the stored subscription differs from the
     * sub_type snapshot.
     */
    public void onResume ()
    {
        super.onResume ();
        String name = getArguments ().getString ("mPart_Name");
        if (name != null)
        {
            MobclickAgent.onPageStart (name);
        }

        Activity activity = getActivity ();
        if (activity != null && activity instanceof LeftAndRightActivity)
        {
            TextView title_content = (TextView) activity.findViewById (R.id.spinner_content);
            title_content.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    v.setBackgroundResource (R.drawable.address_up_1);
                    Intent intent = new Intent ();
                    intent.setClass (mContext, AddressSectionActivity.class);
                    startActivityForResult (intent, 10001);
                    ((Activity) mContext).overridePendingTransition (R.anim.init_down, R.anim.init_up);

                }
            });
        }

        // A changed subscription string means the category filter changed, so the snapshot is
        // updated and the list is cleared and reloaded.
        if (!PerfHelper.getStringData ("subscription_items").equals (sub_type))
        {
            sub_type = PerfHelper.getStringData ("subscription_items");
            mLoading.setVisibility (View.VISIBLE);
            nodatadefault.setVisibility (View.GONE);
            if (mlistAdapter != null && mlistAdapter.datas != null)
            {
                mlistAdapter.datas.clear ();
                mlistAdapter.notifyDataSetChanged ();
                mListview.removeFooter ();
            }
            new Thread ()
            {
                public void run ()
                {
                    reFlush ();
                };
            }.start ();

        }
    }

    @Override
    public View getListHeadview (Listitem item)
    {
        // Every item gets the same headview field.
        return headview;
    }

    View headview;

    /**
     * Favourites (oldtype starting with FAV_TAG) come from the local listitemfa table, up to
     * 100000 rows with show_type '0'. If the select returns null, list stays unset. Otherwise the
     * subscription string becomes a comma list: "#3##7#" turns into "#3,7#", then ",3,7,", then
     * "3,7". Paging is appended, so count 20 and page 1 give "3,7&offset=20&page=2". The server
     * page is one-based.
     */
    @Override
    public Data getDataFromNet (String url, String oldtype, int page, int count,boolean isfirst,String parttype) throws Exception
    {
        Data parts;
        if (oldtype.startsWith ("FAV_TAG"))
        {
            ArrayList <Listitem> al = DBHelper.getDBHelper ().select ("listitemfa", Listitem.class, "show_type='0'", 0, 100000);
            parts = new Data ();
            if (al != null)
            {
                parts.list = al;

            }
        }
        else
        {
            
            sub_type = PerfHelper.getStringData ("subscription_items");
           
            
            String type = sub_type.replace ("##", ",").replace ("#", ",");
            if (type.startsWith (","))
            {
                type = type.substring (1);
            }
            if (type.endsWith (","))
            {
                
                type = type.substring (0, type.length () - 1);
            }
            type += "&offset=" + count + "&page=" + (page + 1);

            String json = MySSLSocketFactory.getinfo_Get ("http://api.events.example/api/list/1/?select_cats="+type);

            if (!type.equals (type))
            {
                parts = new Data ();
            }
            else
            {
                // Single quotes are swapped for a typographic quote before the JSON is both parsed
                // and cached.
                json = json.replaceAll ("'", "‘");
                parts = parseJson (json);
                if (parts != null && parts.list != null && parts.list.size () > 0)
                {
                    // Only non-empty pages are cached. The first page clears earlier rows for this
                    // listtype, and every page is then stored under type plus page number, the
                    // same key getDataFromDB looks up.
                    if (isfirst)
                    {
                        DBHelper.getDBHelper ()
                                .delete ("listinfo", "listtype=?", new String[] { "" + mOldtype + type });
                    }
                    DBHelper.getDBHelper ().insert (type + page, json, "" + mOldtype + type);
                }
            }
        }
        return parts;
    }

    /**
     * Joins the ids of the chosen parts, each with a leading "_": ids 3 and 7 give "_3_7", and no
     * rows give "".
     */
    public String getSelectID ()
    {
        List <part> parts = getParts ("");
        int count = parts.size ();
        String ids = "";
        for (int i = 0; i < count; i++)
        {
            ids += "_" + parts.get (i).part_sa ;
        }
        return ids;
    }

    /**
     * The argument is not read. Returns up to 1000 rows with part_choise '1', or an empty list on
     * a database error.
     */
    public List <part> getParts (String parttype)
    {
        List <part> parts = new ArrayList<part> ();
        try
        {
            parts = DBHelper.getDBHelper ().select ("part_list", part.class, "part_choise='1'", 0, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        return parts;
    }

    /**
     * Returns null for favourites and when no usable cached JSON exists. The key is built exactly
     * as in getDataFromNet, so any change to that construction must be made in both places or
     * cached pages will never be found.
     */
    @Override
    public Data getDataFromDB (String oldtype, int page, int count,String parttype) throws Exception
    {

        Data data = null;
        if (!oldtype.startsWith ("FAV_TAG"))
        {
            
            
            sub_type = PerfHelper.getStringData ("subscription_items");
 
            String type = sub_type.replace ("##", ",").replace ("#", ",");
            if (type.startsWith (","))
            {
                type = type.substring (1);
            }
            if (type.endsWith (","))
            {
                type = type.substring (0, type.length () - 1);
            }
            type += "&offset=" + count + "&page=" + (page + 1);

            String json = DBHelper.getDBHelper ().select ("listinfo", "infos", "url=?", new String[] { type + page });
       

            // Empty and literal "null" values are treated as missing.
            if (json != null && !"".equals (json) && !"null".equals (json))
                data = parseJson (json);
        }
        return data;
    }

    /**
     * Called by the activity when the location type changes. The list is cleared, the title is set
     * to the stored "location" preference and the data reloads. The activity is taken from the
     * loading view's context.
     */
    @Override
    public void onchange (String type)
    {
        mLoading.setVisibility (View.VISIBLE);
        nodatadefault.setVisibility (View.GONE);
        if (mlistAdapter != null && mlistAdapter.datas != null)
        {
            mlistAdapter.datas.clear ();
            mlistAdapter.notifyDataSetChanged ();
            mListview.removeFooter ();
        }
        Activity activity = (Activity) mLoading.getContext ();
        if (activity == null)
            return;
        TextView title_content = (TextView) activity.findViewById (R.id.spinner_content);
        title_content.setText (PerfHelper.getStringData ("location"));
        new Thread ()
        {
            public void run ()
            {
                reFlush ();
            };
        }.start ();
    }

  

    /**
     * Reads sectionList live, so after getContacts rebuilds the list a new adapter is set.
     */
    public class TestSectionedAdapter extends SectionedBaseAdapter
    {
        public Object getItem (int section, int position)
        {
            return sectionList.get (section).get (position);
        }

        public long getItemId (int section, int position)
        {
            return section + position;
        }

        public int getSectionCount ()
        {
            return sectionList.size ();
        }

        public int getCountForSection (int section)
        {
            return sectionList.get (section).size ();
        }

        /**
         * Section 0, the current-region entry, is drawn in the highlight colour and the other
         * sections in grey. Each row's own sort-key strip stays hidden because the section header
         * shows it.
         */
        public View getItemView (int section, int position, View convertView, ViewGroup parent)
        {
            LinearLayout layout = null;
            if (convertView == null)
            {
                layout = (LinearLayout) LayoutInflater.from (mContext).inflate (R.layout.contact_item, null);
            }
            else
            {
                layout = (LinearLayout) convertView;
            }

            TextView name = (TextView) layout.findViewById (R.id.name);
            LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById (R.id.sort_key_layout);
            TextView sortKey = (TextView) layout.findViewById (R.id.sort_key);
            final TextView des = (TextView) layout.findViewById (R.id.des);
            Contact con = sectionList.get (section).get (position);
            des.setText (con.des);
            name.setText (con.getName ());
            if (section == 0)
            {
                name.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
                des.setTextColor (getResources ().getColor (R.color.color_price_tag_text));
            }
            else
            {
              
                des.setTextColor (Color.parseColor ("#878787"));
                name.setTextColor (Color.parseColor ("#474747"));
            }
            sortKey.setText (con.getSortKey ());
            sortKeyLayout.setVisibility (View.GONE);
            return layout;
        }

        /**
         * Reuses the item layout as a header by hiding the name part and showing only the sort key
         * of the section's first entry. This works because getContacts creates a section only when
         * it adds an entry to it.
         */
        public View getSectionHeaderView (int section, View convertView, ViewGroup parent)
        {
            LinearLayout layout = null;
            if (convertView == null)
            {
                layout = (LinearLayout) LayoutInflater.from (mContext).inflate (R.layout.contact_item, null);
            }
            else
            {
                layout = (LinearLayout) convertView;
            }

            View name = layout.findViewById (R.id.name_layout);
            LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById (R.id.sort_key_layout);
            TextView sortKey = (TextView) layout.findViewById (R.id.sort_key);
            Contact con = sectionList.get (section).get (0);
            name.setVisibility (View.GONE);
            sortKey.setText (con.getSortKey ());
            sortKeyLayout.setVisibility (View.VISIBLE);
            return layout;
        }
    }
    /**
     * Date-only format for the row date range. d and ed are reused for every row rather than
     * allocated each time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
    Date d = new Date ();
    Date ed = new Date ();
}
