/*
 * Shows the result of a database query as a scrollable grid. A header TableLayout holds the column
 * labels, and a body TableLayout holds one TableRow per cursor row, with optional checkbox or
 * up/down shuffle columns, row or cell selection, and sorting by tapping a header. A query method
 * (rawQuery or one of the query overloads) sets mActiveCursor and records its arguments for
 * refresh; initializeLayout must have built the tables before populateDataView builds the header
 * and calls appendCursorRows for the body. Because header and body are separate tables, column
 * widths are matched by sizer rows: the body holds a copy of the header labels, and the header
 * holds a row of each column's widest body text, both only one sizer row high. Body rows are found
 * later by tag: each is tagged "row.N" counting from 1 and carries hidden "rowno" and "rowid"
 * cells, which the sort, shuffle, checkbox and id-lookup methods walk.
 */
package com.ElteRex.PitchCounter.Tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.DBTableBase;
import com.ElteRex.PitchCounter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Extends LinearLayout so the header and body scrollers stack vertically. It also acts as the
 * checked-change listener of every checkbox it creates, the header's all-box and the row boxes
 * alike.
 */
public class SMDataTableScrollView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	private static final String TAG = SMDataTableScrollView.class.getName();

	public Context mContext;
    /**
     * Empty after a successful query; holds the exception text when the last query method failed.
     * The query methods still return 0 in both cases, so this field is the way to tell them apart.
     */
    public String mQueryError = "";

	/**
	 * SELECT_ROW makes whole rows clickable and highlights every tagged child of the tapped row;
	 * SELECT_CELL makes each data cell clickable and highlights only that cell. The value is read
	 * while rows are built, so changing it affects only rows built afterwards.
	 */
	public enum SelectType{
		SELECT_ROW,
		SELECT_CELL
	}

	// Checkbox column ID.
	private static final int CheckBoxColumnID = 10000;

	// Up button column ID.
	private static final int UpButtonColumnId = 10001;

	// Down button column ID.
	private static final int DownButtonColumnId = 10002;

    /**
     * Upper bound in pixels for a column's recorded width and, in horizontal-scroll mode, the
     * maximum width of each cell, so longer text wraps. setDisplaySizeDefaults replaces this
     * initial value with a dp-based one for the recognised screen size classes.
     */
    public int mMaximumColumnWidth = 250;
	/**
	 * When true, header and body each sit in a horizontal scroller and columns take their natural
	 * width. When false, columns share the available width by weight, 1.0 for data and 0.02 for
	 * dividers. initializeLayout and the row builders both read it, so set it before
	 * initializeLayout and keep it until the grid is rebuilt.
	 */
	public boolean mExtendWithHorizontalScroll = true;
    /**
     * Header scroller; scrolling it moves mHSBody to the same offset, and scrolling the body moves
     * it, through the nested horizontal scroll class.
     */
    public SMDataTableScrollView_HorizontalScrollView mHSRowHeader = null;
    public TableLayout mTLHeader;                           // header table
	public SMDataTableScrollView_HorizontalScrollView mHSBody = null;
	public ScrollView mScrollView = null;				// vertical scroller for the body (null when an override layout is used)
    public TableLayout mTL;					// Table layout we will populate with rows
    /**
     * Count of body rows built by appendCursorRows, and so the largest N for which a "row.N" tag
     * exists; the checkbox and id loops use it as their bound. Rows skipped by the filter listener
     * are not counted.
     */
    public int mRows = 0;
    /**
     * Cursor columns with an index below this are built but hidden (GONE, near-zero text size,
     * zero recorded width). The default 1 hides column 0, whose value also fills each row's hidden
     * rowid cell; 0 shows every column.
     */
    public int mFirstShowCol = 1;	// column index to start showing from (0=rowno,1=rowid)
	/**
	 * When true, populateDataView makes sizer rows 55 pixels high, the sizer cells keep their
	 * default text colours, and the header table and body scroller get green and red backgrounds,
	 * so the width-matching rows can be seen.
	 */
	public boolean mDebugSizer = false;
	/**
	 * Cursor from the latest successful query method; populateDataView and appendCursorRows read
	 * from it. A query that throws before the assignment leaves the previous cursor in place.
	 */
	public Cursor mActiveCursor = null;

    // If set, the header and body horizontal scroll views are added to this layout instead of to this view.
	public LinearLayout mOverRideLinearLayout = null;
	/**
	 * Works like the linear override. When either override is set, initializeLayout creates no
	 * vertical ScrollView and mScrollView stays null.
	 */
	public RelativeLayout mOverRideRelativeLayout = null;

	public SelectType mSelectType = SelectType.SELECT_ROW;
    /**
     * Cell last highlighted in SELECT_CELL mode; populateDataView resets it to null with the rest
     * of the selection.
     */
    public View mLastSelectedView = null;
	/**
	 * Row holding the current highlight; set by the row, cell, long-click and shuffle handlers and
	 * by setRowSelected(String). refresh and getSelectedRowID read it.
	 */
	public TableRow mLastSelectedRow = null;
    /**
     * The header's widest-value sizer row, added at the end of appendCursorRows.
     */
    public TableRow mHeaderDummyRow = null;          // sizer row for header
	/**
	 * The header copy placed as the body table's first child. It is tagged "headercopy", not
	 * "row.N", so sorting and reversing never move it from the top.
	 */
	public TableRow mBodyDummyRow = null;          // dummy (copy of header to help with sizing)
    /**
     * Height in pixels of the sizer rows and maximum height of divider views. populateDataView
     * raises it to 55 in debug mode and never lowers it again.
     */
    public int mSizerRowHeights = 1;
    /**
     * When above 0, every body data cell is given this fixed height in pixels.
     */
    public int mForceRowHeight = 0;
	public int mDividerWidth = 2;
    /**
     * Read only when the header scroller is added to this view directly: above 0 it fixes the
     * header height, otherwise the header wraps its content.
     */
    public int mForceHeaderHeight = 0;
    /**
     * Above 0 it becomes the height of the vertical ScrollView; otherwise the body wraps its
     * content.
     */
    public int mMinimumBodyHeight = 0;
	/**
	 * Horizontal scroll offset of the body, kept up to date by the horizontal scroll class, saved
	 * in onSaveInstanceState and applied by restoreScrollPositions.
	 */
	public int mLastScrollLeft = 0;
	/**
	 * Vertical scroll offset, kept up to date by the vertical scroll class and saved and applied
	 * in the same way.
	 */
	public int mLastScrollTop = 0;

    /**
     * setDisplaySizeDefaults makes this 2dp on each side. The tables and rows use its left and
     * right, and body rows also use its top and bottom.
     */
    public Rect mRowPadding;
    /**
     * 5dp on each side, applied only to cells of visible columns (index at least mFirstShowCol).
     * The header's widest-value sizer row uses only its left and right.
     */
    public Rect mCellPadding;
    public boolean mWantDividers = true;             // do we want to use column dividers

	/**
	 * Copied from mWantDividers each time populateDataView runs, so it records the setting in
	 * force for the grid on screen.
	 */
	public boolean mHasDividers = false;
	
	// This array is filled with column names replaced with what you would like the user to see.
	public ArrayList<String> mHeaderLabelArray = null;
	
	// These arrays will be filled with the values of the longest row so we can recreate those
	// size columns if need be.
    ArrayList<Integer> mColumnWeights;
    /**
     * Both lists hold one entry per cursor column, at the column's index. appendCursorRows reads
     * entry f for column f, so populateDataView must have filled them first.
     */
    public ArrayList<String> mWidestRowValues = null;
	/**
	 * Widths in pixels, measured at the cell's text size; hidden columns hold 0.
	 */
	public ArrayList<Integer> mWidestRowWidths = null;
	
	// Allow column sort by clicking on the header.
    public boolean mAllowColSort = true;

	// Grid display mode.
	public enum GridDisplayMode {	
		/**
		 * No extra leading column.
		 */
		NORMAL,
		/**
		 * CHECKBOX_SINGLE and CHECKBOX_RADIO take the same paths in this class: each row gets a
		 * checkbox, the header gets a plain filler, and checking one box unchecks the others.
		 */
		CHECKBOX_SINGLE,
		/**
		 * A checkbox in each row, plus a header checkbox that sets all enabled row boxes at once.
		 */
		CHECKBOX_MULTIPLE,
		CHECKBOX_RADIO,
		/**
		 * Up and down buttons at the start of each row swap the row's texts with its neighbour's.
		 * Header-click sorting is off in this mode.
		 */
		BUTTON_SHUFFLE
	}
	
	public GridDisplayMode mGridDisplayMode = GridDisplayMode.NORMAL;

	// Dataview checkbox initial setting - only used for checkbox display modes.
    public boolean mCheckBoxInitialValue = false;

    // checkbox column width
    public int mCheckBoxColumnWidth = 35;
	
	// Stored image button column width
    public int mImageButtonColumnWidth = 35;

    // background color for column headers
    public int mColorHeaderBackground = Color.TRANSPARENT;
	
	// color of header text
    public int mColorHeaderText = Color.WHITE;

    // background color for data
    public int mColorBodyBackground = Color.WHITE;

    // color of text in dataview
    public int mColorBodyText = Color.BLACK;

    // background color for selected cell
    public int mColorSelected = Color.BLACK;

    // grid line color
    public int mColorGridLine = Color.LTGRAY;

    /***
     * Interfaces, etc...
     */

    private SMDataTableListener mRowClickedListener = null;
    public void setRowClickedListener(SMDataTableListener ilisten) {
        mRowClickedListener = ilisten;
    }
    /**
     * rowClicked fires from onRowClick in SELECT_ROW mode, except for the one click that follows
     * an unconsumed long click. cellClicked fires from onCellClick in SELECT_CELL mode.
     */
    public interface SMDataTableListener {
        void rowClicked(TableRow iRow);
        void cellClicked(TableRow iRow, View iView);
    }

    private SMDataTableCheckboxInitializeListener mCheckBoxInitializeListener = null;
    public void setCheckboxInitializeListener(SMDataTableCheckboxInitializeListener ilisten) {
        mCheckBoxInitializeListener = ilisten;
    }
    public interface SMDataTableCheckboxInitializeListener {
        void checkBoxInitialize(long irowid, CheckBox iCheckBox);
    }

    private SMDataTableFilterListener mFilterListener = null;
    public void setFilterListener(SMDataTableFilterListener ilisten) {
        mFilterListener = ilisten;
    }
    /**
     * Called once for each cursor row before the row is built. Returning false skips the row, so
     * it gets no row number and is not counted in mRows.
     */
    public interface SMDataTableFilterListener {
        boolean returnFalseToSkip(Cursor cursor);
    }

    private SMColumnTextViewFormatListener mColumnTextViewFormatListener = null;
    public void setColumnTextViewFormatListener(SMColumnTextViewFormatListener ilisten) {
        mColumnTextViewFormatListener = ilisten;
    }
    /**
     * Called for each body cell after its text, tag and padding are set. The cell's text is read
     * back afterwards, so any text the listener sets is what the column width is measured from.
     * The name passed is the raw column name, or "col:N" for a blank name.
     */
    public interface SMColumnTextViewFormatListener {
        void columnTextViewFormat(String iColumnName, String iValue, TextView iTV);
    }

    private SMDataCheckBoxListener mCheckBoxListener = null;
    public void setCheckBoxListener(SMDataCheckBoxListener ilisten) {
        mCheckBoxListener = ilisten;
    }
    /**
     * Called from onCheckedChanged for every state change of any box, including the header all-box
     * and boxes changed in bulk by it; the returned boolean is ignored.
     */
    public interface SMDataCheckBoxListener {
        boolean SMData_boxChecked(TableRow iRow, CheckBox iCheckBox, boolean checked);
    }

    private SMDataRowCreatedListener mRowCreatedListener = null;
    public void setRowCreatedListener(SMDataRowCreatedListener ilisten) {
        mRowCreatedListener = ilisten;
    }
    /**
     * Called after each body row is complete and added to the table, before the cursor advances;
     * the returned boolean is ignored.
     */
    public interface SMDataRowCreatedListener {
        boolean SMData_rowCreated(TableRow iRow);
    }

    private boolean mLongClickProcessing = false;
    public SMDataRowLongClickListener mRowLongClickListener = null;
    public void setRowLongClickListener(SMDataRowLongClickListener ilisten) {
        mRowLongClickListener = ilisten;
    }
    /**
     * Fires for rows in either selection mode, because the long-click handler is attached to every
     * body row whatever mSelectType is.
     */
    public interface SMDataRowLongClickListener {
        boolean SMData_rowLongClicked(TableRow iRow);
    }

    private SMDataTextViewFormatListener mTextViewFormatListener = null;
    public void setTextViewFormatListener(SMDataTextViewFormatListener ilisten) {
        mTextViewFormatListener = ilisten;
    }
    public interface SMDataTextViewFormatListener {
        void SMData_textViewFormat(TextView iCheckBox);
    }

	/**
	 * Each constructor stores the context and applies setDisplaySizeDefaults. None of them builds
	 * child views, so initializeLayout must run before any data can be shown.
	 */
	public SMDataTableScrollView(Context icontext) {
		super(icontext);
		mContext = icontext;
		setDisplaySizeDefaults(mContext);
	}

	public SMDataTableScrollView(Context icontext, AttributeSet attrs) {
		super(icontext, attrs);
		mContext = icontext;
		setDisplaySizeDefaults(mContext);
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SMDataTableScrollView(Context icontext, AttributeSet attrs, int defStyle) {
		super(icontext, attrs, defStyle);
		mContext = icontext;
		setDisplaySizeDefaults(mContext);
	}


    /**
     * Dump instance state so we can save & restore last selected row and scroll position.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Bundle bundle = new Bundle();
        // The parent's own state is nested under its key so onRestoreInstanceState can pass it
        // back unchanged.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        //end

        if (mSelectType == SelectType.SELECT_ROW) {
            // Only in SELECT_ROW mode, and only the tag: it names a position ("row.N"), not a
            // database row.
            bundle.putString("mLastSelectedRowTag", mLastSelectedRowTag);
        }
        bundle.putInt("mLastScrollLeft", mLastScrollLeft);
        bundle.putInt("mLastScrollTop", mLastScrollTop);
        return bundle;
    }

    /**
     * Restore scroll position from serialized data.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code so parent classes can restore state
        if(state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            // Only the two scroll offsets are read back; they take effect when
            // restoreScrollPositions is called.
            mLastScrollLeft = bundle.getInt("mLastScrollLeft");
            mLastScrollTop = bundle.getInt("mLastScrollTop");
            state = bundle.getParcelable("instanceState");
        }
        // Receives the nested parent state or, when the state was not a Bundle, the original
        // object.
        super.onRestoreInstanceState(state);
    }

    /**
     * Converts fixed dp sizes to pixels for this screen and picks the maximum column width by
     * screen size class: small 200dp, normal 250dp, large 325dp, xlarge 400dp. Checkbox and button
     * columns are 35dp in every class. When the size class matches none of these, the field
     * initialisers stay as raw pixel values (35 and 250).
     */
    public void setDisplaySizeDefaults(Context icontext) {
        // Margins.
        int _2dp = SMCalcs.DPToPixels(icontext,2);
        int _5dp = SMCalcs.DPToPixels(icontext,5);
        mRowPadding = new Rect(_2dp,_2dp,_2dp,_2dp);
        mCellPadding = new Rect(_5dp,_5dp,_5dp,_5dp);

        // Size based on device layout attribute.
        boolean isLight = false;
        if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mCheckBoxColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mImageButtonColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mMaximumColumnWidth = SMCalcs.DPToPixels(icontext, 325);
        } else if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mCheckBoxColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mImageButtonColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mMaximumColumnWidth = SMCalcs.DPToPixels(icontext, 200);
        } else if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            mCheckBoxColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mImageButtonColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mMaximumColumnWidth = SMCalcs.DPToPixels(icontext, 250);
        } else if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            mCheckBoxColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mImageButtonColumnWidth = SMCalcs.DPToPixels(icontext, 35);
            mMaximumColumnWidth = SMCalcs.DPToPixels(icontext, 400);
        }
        // isLight is never set true in this method, so this dark palette always replaces the field
        // defaults: black body, white body text, transparent header with white text, and
        // rgb(0,128,64) as the selected colour.
        if (!isLight) {
            mColorHeaderBackground = Color.TRANSPARENT;
            mColorHeaderText = Color.WHITE;
            mColorBodyBackground = Color.BLACK;
            mColorBodyText = Color.WHITE;
            mColorSelected = Color.rgb(0,128,64);
            mColorGridLine = Color.LTGRAY;
        }
    }

    /**
     * Rebuilds the empty scroller and table skeleton from the current flags, so
     * mExtendWithHorizontalScroll, the override layouts, mForceHeaderHeight and mMinimumBodyHeight
     * must be set first. The default nesting is the header scroller, then a vertical ScrollView
     * holding the body scroller, which holds mTL. With an override layout, both horizontal
     * scrollers go into that layout and no vertical scroller exists. Without horizontal scroll,
     * the tables are added without horizontal scrollers. removeAllViews clears only this view, not
     * an override layout.
     */
    public void initializeLayout() {
        // Blow out any existing views we may have already had.
        removeAllViews();

        // Create our header row table (if using horizontal scroll mode).
        if (mExtendWithHorizontalScroll) {
            mHSRowHeader = new SMDataTableScrollView_HorizontalScrollView(mContext, this);
            mHSRowHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient));
            // The tag lets the shared horizontal scroll class tell header from body in
            // onScrollChanged.
            mHSRowHeader.setTag(new String("mHSRowHeader"));
            if (mOverRideLinearLayout != null) {
                mOverRideLinearLayout.addView(mHSRowHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else if (mOverRideRelativeLayout != null) {
                mOverRideRelativeLayout.addView(mHSRowHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                addView(mHSRowHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (mForceHeaderHeight > 0) ? mForceHeaderHeight : LayoutParams.WRAP_CONTENT));
            }
        }

        mTLHeader = new TableLayout(mContext);
        mTLHeader.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mTLHeader.setPadding(mRowPadding.left,mRowPadding.top,mRowPadding.right,0);

        mTLHeader.setTag("mTLHeader");
        if (mDebugSizer) {
            mTLHeader.setBackgroundColor(Color.GREEN);
        }
        else {
            mTLHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient));
        }
        if (mExtendWithHorizontalScroll) {
            mHSRowHeader.addView(mTLHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }
        else {
            // Without horizontal scroll, the table neither stretches nor shrinks columns itself;
            // the per-cell weights set in populateDataView share the width instead.
            mTLHeader.setStretchAllColumns(false);
            mTLHeader.setShrinkAllColumns(false);
            addView(mTLHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Create our ScrollView object.
        mScrollView = null;
        // No override layout means this view owns the vertical scroller. Otherwise mScrollView
        // stays null, which restoreScrollPositions checks for.
        if ((mOverRideLinearLayout == null) && (mOverRideRelativeLayout == null)) {
            mScrollView = new SMDataTableScrollView_VerticalScrollView(mContext, this);
            addView(mScrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (mMinimumBodyHeight > 0) ? mMinimumBodyHeight : LayoutParams.WRAP_CONTENT));
            mScrollView.setTag("mScrollView");
        }
        // Create our body object.
        mHSBody = null;
        if (mExtendWithHorizontalScroll) {
            mHSBody = new SMDataTableScrollView_HorizontalScrollView(mContext, this);
            if (mDebugSizer) {
                mHSBody.setBackgroundColor(Color.RED);
            }
            else {
                mHSBody.setBackgroundColor(Color.TRANSPARENT);
            }
            mHSBody.setTag(new String("mHSBody"));
            if (mOverRideLinearLayout != null) {
                mOverRideLinearLayout.addView(mHSBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            else if (mOverRideRelativeLayout != null) {
                mOverRideRelativeLayout.addView(mHSBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            else {
                // mScrollView exists on this branch because neither override layout is set.
                mScrollView.addView(mHSBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        // Create our main table.
        mTL = new TableLayout(mContext);
        mTL.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mTL.setPadding(mRowPadding.left,mRowPadding.top,mRowPadding.right,0);
        mTL.setTag("mTL");
        if (mExtendWithHorizontalScroll == false) {
            mTL.setStretchAllColumns(false);
            mTL.setShrinkAllColumns(false);
        }
        if (mExtendWithHorizontalScroll) {
            mHSBody.addView(mTL, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        else {
            // Without horizontal scroll and with an override layout set, mTL goes into this view
            // itself.
            if (mScrollView != null) {
                mScrollView.addView(mTL, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            else {
                addView(mTL, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Records the SQL and arguments as a RAWQUERY for refresh, clearing the fields that only the
     * other overloads use, then opens the database and runs the SQL into mActiveCursor. On
     * failure, the exception text goes to mQueryError and to a long toast at the top left. The
     * grid is not rebuilt here; populateDataView does that.
     */
    public int rawQuery(String isql, String[] iSelectionArgs) {
        mQueryError = "";

        // for refresh
        mLastQueryType = "RAWQUERY";
        mLastSQL = isql;
        mLastSelectionArgs = iSelectionArgs;
        mLastDistinct = false;
        mLastTableName = null;
        mLastColumns = null;
        mLastSelection = null;
        mLastGroupBy = null;
        mLastHaving = null;
        mLastOrderBy = null;
        mLastLimit = null;

        // the actual operation
        try {
            DBContainer dbc = new DBContainer(mContext,null);
            dbc.getDB();
            mActiveCursor = dbc.mdb.rawQuery(isql,iSelectionArgs);
        } catch (Exception e) {
            mQueryError = e.toString();
            Toast toast = Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,0,0);
            toast.show();
        }

        return 0;
    }

    /**
     * Same pattern as rawQuery, recorded as QUERY1 with table, columns, selection, grouping,
     * having and order. The limit and distinct fields are cleared, so a refresh repeats exactly
     * this call.
     */
    public int query(String iTableName, String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy) {
        mQueryError = "";

        // for refresh
        mLastQueryType = "QUERY1";
        mLastSQL = null;
        mLastSelectionArgs = iselectionArgs;
        mLastDistinct = false;
        mLastTableName = iTableName;
        mLastColumns = icolumns;
        mLastSelection = iselection;
        mLastGroupBy = igroupBy;
        mLastHaving = ihaving;
        mLastOrderBy = iorderBy;
        mLastLimit = null;

        // the actual operation
        try {
            DBContainer dbc = new DBContainer(mContext,null);
            dbc.getDB();
            mActiveCursor = dbc.mdb.query(iTableName, icolumns, iselection, iselectionArgs, igroupBy, ihaving, iorderBy);
        } catch (Exception e) {
            mQueryError = e.toString();
            Toast toast = Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,0,0);
            toast.show();
        }

        return 0;
    }


    /**
     * Recorded as QUERY2: the QUERY1 form plus a limit.
     */
    public int query(String iTableName, String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy, String ilimit) {
        mQueryError = "";

        // for refresh
        mLastQueryType = "QUERY2";
        mLastSQL = null;
        mLastSelectionArgs = iselectionArgs;
        mLastDistinct = false;
        mLastTableName = iTableName;
        mLastColumns = icolumns;
        mLastSelection = iselection;
        mLastGroupBy = igroupBy;
        mLastHaving = ihaving;
        mLastOrderBy = iorderBy;
        mLastLimit = ilimit;

        // the actual operation
        try {

            DBContainer dbc = new DBContainer(mContext,null);
            dbc.getDB();
            mActiveCursor = dbc.mdb.query(iTableName, icolumns, iselection, iselectionArgs, igroupBy, ihaving, iorderBy, ilimit);
        } catch (Exception e) {
            mQueryError = e.toString();
            Toast toast = Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,0,0);
            toast.show();
        }

        return 0;
    }

    /**
     * Recorded as QUERY3: the only form that keeps the distinct flag for refresh.
     */
    public int query(boolean idistinct, String iTableName, String[] icolumns, String iselection, String[] iselectionArgs, String igroupBy, String ihaving, String iorderBy, String ilimit) {
        mQueryError = "";

        // for refresh
        mLastQueryType = "QUERY3";
        mLastSQL = null;
        mLastSelectionArgs = iselectionArgs;
        mLastDistinct = idistinct;
        mLastTableName = iTableName;
        mLastColumns = icolumns;
        mLastSelection = iselection;
        mLastGroupBy = igroupBy;
        mLastHaving = ihaving;
        mLastOrderBy = iorderBy;
        mLastLimit = ilimit;

        // the actual operation
        try {
            DBContainer dbc = new DBContainer(mContext,null);
            dbc.getDB();
            mActiveCursor = dbc.mdb.query(idistinct, iTableName, icolumns, iselection, iselectionArgs, igroupBy, ihaving, iorderBy, ilimit);
        } catch (Exception e) {
            mQueryError = e.toString();
            Toast toast = Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,0,0);
            toast.show();
        }

        return 0;
    }

    /**
     * Repeats the last query without restoring the selection.
     */
    public int refresh() {
        return refresh(false);
    }

    /**
     * Repeats whichever query method ran last with its recorded arguments and rebuilds the rows.
     * mLastQueryType is set only by those methods, so one of them must have run first. With
     * iKeepSelectedRow in SELECT_ROW mode, the selected row's tag is saved before populateDataView
     * clears mLastSelectedRow, then reselected by position: if "row.3" was selected, the new third
     * row is highlighted, whatever data it now holds.
     */
    public int refresh(boolean iKeepSelectedRow) {
        int rval = 0;

        // save selected row to select it back up again
        String selectedTag = new String("");
        if (mLastSelectedRow != null) {
            if (iKeepSelectedRow) {
                if (mSelectType == SelectType.SELECT_ROW) {
                    selectedTag = (String) mLastSelectedRow.getTag();
                }
            }
        }

        // query from saved variables and re-populate view
        if (mLastQueryType.equalsIgnoreCase("RAWQUERY")) {
            rval = rawQuery(mLastSQL, mLastSelectionArgs);
            populateDataView();
        }
        else if (mLastQueryType.equalsIgnoreCase("QUERY1")) {
            rval = query(mLastTableName, mLastColumns, mLastSelection, mLastSelectionArgs, mLastGroupBy, mLastHaving, mLastOrderBy);
            populateDataView();
        }
        else if (mLastQueryType.equalsIgnoreCase("QUERY2")) {
            rval = query(mLastTableName, mLastColumns, mLastSelection, mLastSelectionArgs, mLastGroupBy, mLastHaving, mLastOrderBy, mLastLimit);
            populateDataView();
        }
        else if (mLastQueryType.equalsIgnoreCase("QUERY3")) {
            rval = query(mLastDistinct, mLastTableName, mLastColumns, mLastSelection, mLastSelectionArgs, mLastGroupBy, mLastHaving, mLastOrderBy, mLastLimit);
            populateDataView();
        }

        // select previous selected row
        if (iKeepSelectedRow) {
            // An empty tag means no row was selected or the mode was not SELECT_ROW, so nothing is
            // reselected.
            if (selectedTag.length() > 0) {
                if (mSelectType == SelectType.SELECT_ROW) {
                    setRowSelected(selectedTag, true);
                }
            }
        }

        // return
        return rval;
    }

    /**
     * Looks for the visible cell of a column named rowid, whose tag is "rowid." plus its value,
     * and returns that cell's row; id 42 searches for "rowid.42". Returns null when the query has
     * no such column or no row holds that value. The hidden cell tagged plain "rowid" never
     * matches this search.
     */
    public TableRow findRowId(int iRowId) {
        TableRow rval = null;

        View v = findViewWithTag("rowid." + Integer.toString(iRowId));
        if (v != null) {
            ViewParent vp = v.getParent();
            if (vp != null) {
                rval = (TableRow) vp;
            }
        }

        // return
        return rval;
    }

    /**
     * Rebuilds both tables from mActiveCursor. It clears old rows and the selection, builds the
     * header row and its sizing copy column by column, and records each label's width as the
     * starting widest value. It then appends the copy as the body's first row and calls
     * appendCursorRows. The header row and the copy must hold the same children in the same order,
     * extra columns and dividers included, because the body rows are built to the same pattern and
     * TableLayout aligns cells by position. Any exception is shown as a toast rather than thrown.
     */
    public void populateDataView() {

        try {
            if (mDebugSizer) {
                mSizerRowHeights = 55;
            }
            mHasDividers = mWantDividers;

            // Clear the mTableLayout of any rows it is still holding.
            mTL.removeAllViews();
            mTLHeader.removeAllViews();

            // Clear extras
            mLastSelectedRow = null;
            mLastSelectedView = null;
            mRows = 0;
            TableRow headerRow = null;
            TableRow headerRowCopy = null;

            // Clear our widest row arrays - we will repopulate through this function.
            mWidestRowWidths = new ArrayList<Integer>();
            mWidestRowValues = new ArrayList<String>();

            // Paint object used to measure widths.
            TextPaint tp = new TextPaint();
            Rect bounds;

            // With no cursor, no header is built and the call to appendCursorRows below fails on
            // mActiveCursor; the catch at the end turns that into a toast.
            if (mActiveCursor != null) {
                // Build the header row.
                headerRow = new TableRow(mContext);
                headerRow.setId(1);
                headerRow.setBackgroundColor(Color.TRANSPARENT);
                if (mAllowColSort) {
                    headerRow.setClickable(true);
                }

                // Create the sizing copy of the header for the body.
                headerRowCopy = new TableRow(mContext);
                headerRowCopy.setId(1);

                headerRow.setPadding(mRowPadding.left,0,mRowPadding.right,0);
                headerRowCopy.setPadding(mRowPadding.left,0,mRowPadding.right,0);

                // Shuffle mode: two button columns, each with a matching filler in the copy and
                // optional dividers. The header buttons get no click listener.
                if (mGridDisplayMode == GridDisplayMode.BUTTON_SHUFFLE) {
                    ImageButton upButton = new ImageButton(mContext);
                    upButton.setBackgroundColor(mColorBodyBackground);

                    upButton.setId(UpButtonColumnId);
                    upButton.setTag("upButton");
                    upButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient));
                    upButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    upButton.setMinimumWidth(mImageButtonColumnWidth);

                    headerRow.addView(upButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                    TextView fillerCopy = new TextView(mContext);

                    fillerCopy.setBackgroundColor(mColorGridLine);
                    fillerCopy.setTextColor(mColorGridLine);
                    fillerCopy.setMaxHeight(mSizerRowHeights);
                    fillerCopy.setMinimumWidth(mImageButtonColumnWidth);
                    headerRowCopy.addView(fillerCopy, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                    // Divider pairs go into both rows together so that column positions stay equal
                    // between header and copy.
                    if (mWantDividers) {
                        TextView vDivider = new TextView(mContext);
                        vDivider.setBackgroundColor(mColorGridLine);
                        vDivider.setMaxHeight(mSizerRowHeights);
                        vDivider.setMaxWidth(mDividerWidth);
                        vDivider.setTag("divider");
                        headerRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                        TextView vDividerCopy = new TextView(mContext);
                        vDividerCopy.setBackgroundColor(mColorGridLine);
                        vDividerCopy.setMaxHeight(mSizerRowHeights);
                        vDividerCopy.setMaxWidth(mDividerWidth);
                        vDividerCopy.setTag("divider");
                        headerRowCopy.addView(vDividerCopy, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                    }

                    ImageButton downButton = new ImageButton(mContext);
                    downButton.setBackgroundColor(mColorBodyBackground);

                    downButton.setId(UpButtonColumnId);
                    downButton.setTag("downButton");
                    downButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient));
                    downButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    downButton.setMinimumWidth(mImageButtonColumnWidth);

                    headerRow.addView(downButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                    TextView fillerCopy2 = new TextView(mContext);

                    fillerCopy2.setBackgroundColor(mColorGridLine);
                    fillerCopy2.setTextColor(mColorGridLine);
                    fillerCopy2.setMaxHeight(mSizerRowHeights);
                    fillerCopy2.setMinimumWidth(mImageButtonColumnWidth);
                    headerRowCopy.addView(fillerCopy2, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                    if (mWantDividers) {
                        TextView vDivider = new TextView(mContext);
                        vDivider.setBackgroundColor(mColorGridLine);
                        vDivider.setMaxHeight(mSizerRowHeights);
                        vDivider.setMaxWidth(mDividerWidth);
                        vDivider.setTag("divider");
                        headerRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                        TextView vDividerCopy = new TextView(mContext);
                        vDividerCopy.setBackgroundColor(mColorGridLine);
                        vDividerCopy.setMaxHeight(mSizerRowHeights);
                        vDividerCopy.setMaxWidth(mDividerWidth);
                        vDividerCopy.setTag("divider");
                        headerRowCopy.addView(vDividerCopy, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                    }
                }
                else if (mGridDisplayMode == GridDisplayMode.CHECKBOX_MULTIPLE) {
                    // In multiple mode the header gets a real checkbox tagged "checkbox1.all".
                    // onCheckedChanged recognises that tag and sets every enabled row box to
                    // match.
                    CheckBox cb = new CheckBox(mContext);
                    cb.setBackgroundColor(mColorBodyBackground);
                    cb.setTextColor(mColorBodyText);

                    cb.setId(CheckBoxColumnID);
                    cb.setChecked(mCheckBoxInitialValue);
                    cb.setTag("checkbox1.all");
                    cb.setOnCheckedChangeListener(this);

                    cb.setMinimumWidth(mCheckBoxColumnWidth);

                    headerRow.addView(cb, new TableRow.LayoutParams(mCheckBoxColumnWidth, LayoutParams.MATCH_PARENT));

                    TextView fillerCopy = new TextView(mContext);

                    fillerCopy.setBackgroundColor(mColorGridLine);
                    fillerCopy.setTextColor(mColorGridLine);
                    fillerCopy.setMaxHeight(mSizerRowHeights);
                    fillerCopy.setMinimumWidth(mCheckBoxColumnWidth);
                    headerRowCopy.addView(fillerCopy, new TableRow.LayoutParams(mCheckBoxColumnWidth, LayoutParams.MATCH_PARENT));

                    if (mWantDividers) {
                        TextView vDivider = new TextView(mContext);
                        vDivider.setBackgroundColor(mColorGridLine);
                        vDivider.setMaxHeight(mSizerRowHeights);
                        vDivider.setMaxWidth(mDividerWidth);
                        vDivider.setTag("divider");
                        headerRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                        TextView vDividerCopy = new TextView(mContext);
                        vDividerCopy.setBackgroundColor(mColorGridLine);
                        vDividerCopy.setMaxHeight(mSizerRowHeights);
                        vDividerCopy.setMaxWidth(mDividerWidth);
                        vDividerCopy.setTag("divider");
                        headerRowCopy.addView(vDividerCopy, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                    }
                }
                else if ((mGridDisplayMode == GridDisplayMode.CHECKBOX_SINGLE) ||
                        (mGridDisplayMode == GridDisplayMode.CHECKBOX_RADIO)) {
                    // Filler over the checkbox column.
                    TextView filler = new TextView(mContext);

                    filler.setBackgroundColor(mColorHeaderBackground);
                    filler.setMaxHeight(mSizerRowHeights);
                    filler.setTextColor(mColorHeaderText);
                    filler.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient));
                    filler.setMinimumWidth(mCheckBoxColumnWidth);
                    headerRow.addView(filler, new TableRow.LayoutParams(mCheckBoxColumnWidth, LayoutParams.MATCH_PARENT));

                    TextView fillerCopy = new TextView(mContext);

                    fillerCopy.setBackgroundColor(mColorGridLine);
                    fillerCopy.setMaxHeight(mSizerRowHeights);
                    fillerCopy.setTextColor(mColorGridLine);

                    headerRowCopy.addView(fillerCopy, new TableRow.LayoutParams(mCheckBoxColumnWidth, LayoutParams.MATCH_PARENT));

                    if (mWantDividers) {
                        TextView vDivider = new TextView(mContext);

                        vDivider.setBackgroundColor(mColorGridLine);
                        vDivider.setMaxHeight(mSizerRowHeights);
                        vDivider.setMaxWidth(mDividerWidth);
                        vDivider.setTag("divider");
                        headerRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));

                        TextView vDividerCopy = new TextView(mContext);

                        vDividerCopy.setBackgroundColor(mColorGridLine);
                        vDividerCopy.setMaxHeight(mSizerRowHeights);
                        vDividerCopy.setMaxWidth(mDividerWidth);
                        vDividerCopy.setTag("divider");
                        headerRowCopy.addView(vDividerCopy, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                    }
                }

                // TextView to store row no.
                TextView rowNo = new TextView((mContext));
                // Hidden zero-size cells matching the rowno and rowid cells that every body row
                // carries at this position, so the header's column positions line up with the
                // body's.
                rowNo.setTag("rowno");
                rowNo.setBackgroundColor(mColorGridLine);
                rowNo.setMaxHeight(mSizerRowHeights);
                rowNo.setVisibility(View.GONE);
                rowNo.setText(Integer.toString(0));
                headerRow.addView(rowNo, new TableRow.LayoutParams(0, 0));

                // TextView to store row no. in header copy row
                TextView rowNoCopy = new TextView((mContext));
                rowNoCopy.setTag("rowNoCopy");
                rowNoCopy.setBackgroundColor(mColorGridLine);
                rowNoCopy.setMaxHeight(mSizerRowHeights);
                rowNoCopy.setVisibility(View.GONE);
                rowNoCopy.setText(Integer.toString(0));
                headerRowCopy.addView(rowNoCopy, new TableRow.LayoutParams(0, 0));

                // TextView to store rowid
                TextView rowid = new TextView((mContext));
                rowid.setTag("rowid");
                rowid.setBackgroundColor(mColorGridLine);
                rowid.setMaxHeight(mSizerRowHeights);
                rowid.setVisibility(View.GONE);
                rowid.setText(Integer.toString(0));
                headerRow.addView(rowid, new TableRow.LayoutParams(0, 0));

                // TextView to store rowid in copy row
                TextView rowidCopy = new TextView((mContext));
                rowidCopy.setTag("rowidCopy");
                rowidCopy.setBackgroundColor(mColorGridLine);
                rowidCopy.setMaxHeight(mSizerRowHeights);
                rowidCopy.setVisibility(View.GONE);
                rowidCopy.setText(Integer.toString(0));
                headerRowCopy.addView(rowidCopy, new TableRow.LayoutParams(0, 0));

                // One header label and one copy label per cursor column, hidden columns included,
                // so child positions match the body rows built by the same kind of loop.
                for (int f = 0; f < mActiveCursor.getColumnCount(); f++) {

                    // Grab the name of the column to create.
                    String thisName = mActiveCursor.getColumnName(f);

                    // Hidden columns get an empty label, but mHeaderLabelArray, when it has an
                    // entry at this index, replaces the name even for them.
                    String useName = thisName;
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        useName = "";
                    }

                    // Create our header & copy header TextView objects and give each an ID.
                    TextView c = new TextView(mContext);

                    TextView cCopy = new TextView(mContext);
                    // Header and copy cells take the column index as id, the same as the body
                    // cells of that column.
                    c.setId(f);
                    cCopy.setId(f);

                    c.setBackgroundColor(mColorHeaderBackground);
                    c.setTextColor(mColorHeaderText);

                    // Allow the columns to be sorted when the user clicks the header.
                    if (mAllowColSort) {
                        c.setClickable(true);
                        c.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Sort by the column named in the header's tag.
                                onColumnHeaderClick(v);

                            }
                        });
                    }

                    if (mHeaderLabelArray != null) {
                        if (mHeaderLabelArray.size() > f) {
                            useName = mHeaderLabelArray.get(f);
                        }
                    }
                    // Two trailing spaces pad every label. onColumnHeaderClick trims them when it
                    // adds a sort marker and puts them back when it removes one: "Name" is shown
                    // as "Name  ".
                    useName += "  ";
                    c.setText(useName);
                    // The tag is "header.column." plus the lower-cased name; onColumnHeaderClick
                    // strips the prefix to find the matching body cells, so a column Team gives
                    // "header.column.team" and body cells tagged "team". A blank name at index 3
                    // becomes "header.column.col:3", matching the "col:3" tag of its body cells.
                    if (!thisName.equalsIgnoreCase("")) {
                        if (thisName.equalsIgnoreCase("rowid")) {
                            c.setTag("header.column." + thisName.toLowerCase());
                        }
                        else {
                            c.setTag("header.column." + thisName.toLowerCase());
                        }
                    } else {
                        thisName = "header.column." + "col:" + Integer.toString(f);
                        c.setTag(thisName);
                    }
                    c.setShadowLayer(2, 1, 1, Color.GRAY);

                    if (f >= mFirstShowCol) {
                        c.setPadding(mCellPadding.left, mCellPadding.top, mCellPadding.right, mCellPadding.bottom);
                    }
                    c.setGravity(Gravity.FILL_VERTICAL);
                    c.setSingleLine(false);
                    c.setBackgroundColor(Color.TRANSPARENT);

                    // Hidden columns are GONE with near-zero text size, so they take no space in
                    // the header.
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        c.setTextSize(0.01f);
                        c.setVisibility(View.GONE);
                    }



                    // Add the TextView header to the header row.
                    headerRow.setTag("header");

                    // In horizontal-scroll mode each column wraps its content with weight 0.
                    // Otherwise each fills with weight 1.0, so columns share the width evenly,
                    // with dividers taking 0.02 each.
                    TableRow.LayoutParams trlp = new TableRow.LayoutParams((mExtendWithHorizontalScroll) ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 1.0f);
                    if (mExtendWithHorizontalScroll) {
                        c.setMaxWidth(mMaximumColumnWidth);	// force it to wrap if it goes longer
                    }
                    headerRow.addView(c, trlp);

                    // The copy uses the grid line color and is one sizer row high.
                    if (mDebugSizer==false) {
                        cCopy.setBackgroundColor(mColorGridLine);
                        cCopy.setTextColor(mColorBodyBackground);
                    }
                    cCopy.setText(useName);
                    if (f >= mFirstShowCol) {
                        cCopy.setPadding(mCellPadding.left, mCellPadding.top, mCellPadding.right, mCellPadding.bottom);
                    }
                    cCopy.setSingleLine(false);
                    // Setting both height and maximum height clamps the copy to the sizer height,
                    // so its label fixes only the column width.
                    cCopy.setHeight(mSizerRowHeights);
                    cCopy.setMaxHeight(mSizerRowHeights);

                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        cCopy.setTextSize(0.01f);
                        cCopy.setVisibility(View.GONE);
                    }

                    headerRowCopy.setTag("headercopy");
                    TableRow.LayoutParams trlpCopy = new TableRow.LayoutParams((mExtendWithHorizontalScroll) ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 1.0f);
                    if (mExtendWithHorizontalScroll) {
                        cCopy.setMaxWidth(mMaximumColumnWidth);	// force it to wrap if it goes longer
                    }
                    headerRowCopy.addView(cCopy, trlpCopy);

				    /*
				     * We need to store the width of each value so we can make the columns correct size when
				     * we attach the real header to the table.
				     */
                    String useWidestText = useName;
                    // The measuring paint uses the label's text size, so measured widths match
                    // what the TextView draws.
                    tp.setTextSize(c.getTextSize());
                    bounds = new Rect(0, 0, 0, 0);
                    tp.getTextBounds(useName, 0, useName.length(), bounds);
                    float useWidth = +0;

                    // Each line of a multi-line label is measured and the widest line is kept,
                    // because the cell breaks at newlines. For "Home team\nAB  ", the recorded
                    // text is "Home team" and its width.
                    String[] useValArray = useName.split("\n");
                    for (String thisVal : useValArray) {
                        float thisWidth = tp.measureText(thisVal);
                        if (thisWidth > useWidth) {
                            useWidth = thisWidth;
                            useWidestText = thisVal;
                        }
                    }

                    // Hidden columns record width 0 and an empty value, so they add nothing to the
                    // header's sizer row.
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        useWidth = 0;
                    }

                    // Set the useWidth so we don't go over an absolute maximum value.
                    if (useWidth > mMaximumColumnWidth) {
                        useWidth = mMaximumColumnWidth;
                    }

                    mWidestRowWidths.add(new Integer((int) useWidth));
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        mWidestRowValues.add(new String(""));
                    } else {
                        mWidestRowValues.add(new String(useWidestText));
                    }

                    // A divider follows each visible column only; hidden columns get none, in the
                    // copy as in the body.
                    if (mWantDividers) {
                        if (f >= mFirstShowCol) {	// (0=rowno,1=rowid)
                            TextView vDivider = new TextView(mContext);
                            vDivider.setBackgroundColor(mColorGridLine);
                            vDivider.setMaxHeight(mSizerRowHeights);
                            vDivider.setMaxWidth(mDividerWidth);
                            vDivider.setTag("divider");
                            headerRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                            TextView vDividerCopy = new TextView(mContext);
                            vDividerCopy.setBackgroundColor(mColorGridLine);
                            vDividerCopy.setMaxHeight(mSizerRowHeights);
                            vDividerCopy.setMaxWidth(mDividerWidth);
                            vDividerCopy.setTag("divider");
                            headerRowCopy.addView(vDividerCopy, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                        }
                    }
                }

                // Add it to the real header table.
                headerRow.setPadding(mRowPadding.left,0,mRowPadding.right,0);
                // Only the label row is added now; appendCursorRows appends the widest-value sizer
                // row beneath it after the body is built.
                mTLHeader.addView(headerRow, new TableLayout.LayoutParams());
            }

            // The copy becomes the body's first child and keeps tag "headercopy", so the "row.N"
            // walks in sorting and reversing never move it.
            if (headerRow != null) {
                mBodyDummyRow = headerRowCopy;
                TableRow.LayoutParams trlp = new TableRow.LayoutParams((mExtendWithHorizontalScroll) ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 1.0f);
                mTL.addView(headerRowCopy, trlp);
            }

            // use our function below to add the existing data
            mRows = 0;
            appendCursorRows();
        }
        catch (Exception e) {
            Toast toast = Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT,0,0);
            toast.show();
        }

    }

    /**
     * Tag ("row.N") of the last selected row; onSaveInstanceState saves it.
     */
    String mLastSelectedRowTag;
    /**
     * Finds a row by tag anywhere under this view and passes it to the TableRow overload; when
     * selecting, the row also becomes mLastSelectedRow. An unknown tag does nothing, and a
     * previously selected row is not cleared here.
     */
    public void setRowSelected(String trowTag, boolean isSelected) {
        View v = findViewWithTag(trowTag);
        if (v != null) {
            setRowSelected((TableRow) v, isSelected);
            if (isSelected) {
                mLastSelectedRow = (TableRow) v;
                mLastSelectedRowTag = mLastSelectedRow.getTag().toString();
            }
        }
    }

    /**
     * Gives every tagged child except dividers the servman_header_gradient_dark_red drawable, or
     * removes the drawable and restores mColorBodyBackground. Dividers keep their grid colour
     * either way. The row itself holds no selected flag, so callers track the selection in
     * mLastSelectedRow.
     */
    public void setRowSelected(TableRow trow, boolean isSelected) {

        // run through each view within the row and turn them off/on according to the isSelected flag
        for (int i=0; i<trow.getChildCount(); i++) {
            View tv = trow.getChildAt(i);
            if (tv != null) {
                String tag = (String) tv.getTag();

                if ((tag != null) && (!tag.equalsIgnoreCase("divider"))) {
                    // update the view
                    if (isSelected) {
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient_dark_red));
                    } else {
                        tv.setBackgroundDrawable(null);
                        tv.setBackgroundColor(mColorBodyBackground);
                        tv.invalidate();
                    }
                }
            }
        }

        trow.invalidate();
    }

    /**
     * Applies the same rule as setRowSelected to one view only. The row is passed only to be
     * invalidated.
     */
    public void setCellSelected(TableRow trow, View v, boolean isSelected) {
        View tv = v;
        if (tv != null) {
            String tag = (String) tv.getTag();

            if ((tag != null) && (!tag.equalsIgnoreCase("divider"))) {
                // update the view
                if (isSelected) {
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.servman_header_gradient_dark_red));
                } else {
                    tv.setBackgroundDrawable(null);
                    tv.setBackgroundColor(mColorBodyBackground);
                    tv.invalidate();
                }
            }
        }

        trow.invalidate();
    }

    /**
     * Takes the rows out in tag order (row.1, row.2, and so on) until a tag is missing, adds them
     * back last first, and renumbers their tags, so the old last row becomes row.1. Only the tags
     * change; ids and hidden rowno texts keep their build-time values. The body's header copy
     * stays first, and the table is hidden while rows move.
     */
    public void reverseOrder() {

        // make trowArray
        ArrayList<TableRow> trowArray = new ArrayList<TableRow>();
        mTL.setVisibility(View.INVISIBLE);
        // The large bound only caps the loop; it ends at the first missing tag.
        for (int i = 1; i <= 20000000; i++) {
            TableRow t = (TableRow) mTL.findViewWithTag("row." + Integer.toString(i));
            if (t == null) {
                break;
            }
            trowArray.add(t);

            mTL.removeView(t);
        }

        // run through the table array and add rows in reverse order
        int on_row = 0;
        for (int i = trowArray.size() - 1; i >= 0; i--) {
            TableRow row = trowArray.get(i);
            on_row++;
            row.setTag("row." + Integer.toString(on_row));
            mTL.addView(trowArray.get(i), new TableLayout.LayoutParams());
        }

        mTL.setVisibility(View.VISIBLE);
    }

    /**
     * Walks mActiveCursor from its first row and adds one TableRow for each row the filter
     * accepts, continuing the numbering in mRows. Each cell's widest line is compared with
     * mWidestRowWidths so the widest text of every column is kept. After the loop it adds a sizer
     * row to the header holding those widest texts, which keeps each header column at least as
     * wide as its widest body value. It needs populateDataView to have filled the widest-value
     * lists with one entry per column.
     */
    public void appendCursorRows() {
        // Paint object used to measure widths.
        TextPaint tp = new TextPaint();
        Rect bounds;

        // Starting from the first row means each call rereads the whole cursor.
        boolean hasRow = mActiveCursor.moveToFirst();
        while (hasRow) {

            // filter?
            if (mFilterListener != null) {
                if (mFilterListener.returnFalseToSkip(mActiveCursor) == false) {
                    hasRow = mActiveCursor.moveToNext();
                    continue;
                }
            }

            // Create the new row.
            final TableRow newRow = new TableRow(mContext);
            // Row N gets id N and tag "row.N". Sorting later changes only the tag, so ids stay
            // unique, which the handlers' same-row checks rely on.
            newRow.setId(mRows + 1);
            mRows++;
            newRow.setTag("row." + Integer.toString(mRows));
            newRow.setPadding(mRowPadding.left,mRowPadding.top,mRowPadding.right,mRowPadding.bottom);

            // The row background shows through the row padding around the cells as the grid line
            // colour.
            newRow.setBackgroundColor(mColorGridLine);
            // Attach a click handler to this new row of data.
            if (mSelectType == SelectType.SELECT_ROW) {
                newRow.setClickable(true);
                newRow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reset the last selected row color back to the regular.
                        TableRow trow = (TableRow) v;
                        if (mLastSelectedRow != null) {
                            int thisId = trow.getId();
                            // Comparing ids keeps the highlight from being cleared and set again
                            // when the same row is tapped twice.
                            if (thisId != mLastSelectedRow.getId()) {
                                setRowSelected(mLastSelectedRow, false);
                                mLastSelectedRow.invalidate();
                            }
                        }

                        // Select this row's data by changing the data color scheme.
                        mLastSelectedRow = trow;
                        mLastSelectedRowTag = trow.getTag().toString();
                        setRowSelected(trow, true);
                        onRowClick(trow);
                    }
                });
            }

            // Attach a long click handler to this new row of data.
            newRow.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean rval = false;

                    // Without a long-click listener the event is not consumed and nothing changes.
                    // Otherwise the row is selected. Unless the listener consumes the long click,
                    // a click follows it, and mLongClickProcessing makes onRowClick drop that one.
                    if (mRowLongClickListener != null) {
                        // proceed if we're able to setup this view correctly
                        if (v != null) {
                            if (v instanceof TableRow) {
                                TableRow trow = (TableRow) v;

                                // Reset the last selected row color back to the regular.
                                if (mLastSelectedRow != null) {
                                    int thisId = trow.getId();
                                    if (thisId != mLastSelectedRow.getId()) {
                                        setRowSelected(mLastSelectedRow, false);
                                        mLastSelectedRow.invalidate();
                                    }
                                }

                                // Select this row's data by changing the data color scheme.
                                mLastSelectedRow = trow;
                                mLastSelectedRowTag = trow.getTag().toString();
                                setRowSelected(trow, true);
                                trow.invalidate();
                            }
                        }

                        // Trigger event handler for long click.
                        rval = mRowLongClickListener.SMData_rowLongClicked((TableRow) v);

                        // Define trigger to handle onclick if the user releases after long click
                        mLongClickProcessing = !rval;
                    }

                    return rval;
                }
            });

            // Shuffle mode: up and down buttons lead the row, under the header's button columns.
            if (mGridDisplayMode == GridDisplayMode.BUTTON_SHUFFLE) {
                // Create our up button
                ImageButton upButton = new ImageButton(mContext);
                upButton.setBackgroundColor(mColorBodyBackground);
                upButton.setId(UpButtonColumnId);
                upButton.setTag("upButton");
                upButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_servman_up));
                upButton.setScaleType(ImageView.ScaleType.FIT_XY);
                upButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset the last selected row color back to the regular.
                        TableRow trow = (TableRow) v.getParent();
                        if (mLastSelectedRow != null) {
                            int thisId = trow.getId();
                            if (thisId != mLastSelectedRow.getId()) {
                                setRowSelected(mLastSelectedRow, false);
                                mLastSelectedRow.invalidate();
                            }
                        }

                        // Select this row's data by changing the data color scheme.
                        mLastSelectedRow = trow;
                        mLastSelectedRowTag = trow.getTag().toString();
                        setRowSelected(trow, true);

                        // Now swap the rows.
                        View rownoView = trow.findViewWithTag("rowno");
                        if (rownoView != null) {
                            // Get row number.
                            int rowno = SMCalcs.tryParseInt(((TextView) rownoView).getText().toString());

                            // Make sure we aren't swapping out of range.
                            if (rowno > 1) {
                                // Get the row before this one
                                String prevTag = "row." + String.format("%d", rowno - 1);
                                TableRow trowTarget = (TableRow) mTL.findViewWithTag(prevTag);
                                if (trowTarget != null) {
                                    // The swap exchanges the text of each TextView child at the
                                    // same index, all except rowno, so the hidden rowid moves with
                                    // the data while the row objects stay put. Non-text children
                                    // such as the image buttons are skipped.
                                    for (int i = 0; i < trowTarget.getChildCount(); i++) {
                                        View targview = trowTarget.getChildAt(i);
                                        View sourceview = trow.getChildAt(i);
                                        if ((sourceview instanceof TextView) && (targview instanceof TextView)) {
                                            TextView targTextView = (TextView) targview;
                                            TextView sourceTextView = (TextView) sourceview;
                                            if (!targTextView.getTag().toString().equalsIgnoreCase("rowno")) {
                                                String targStr = targTextView.getText().toString();
                                                String sourceStr = sourceTextView.getText().toString();
                                                targTextView.setText(sourceStr);
                                                sourceTextView.setText(targStr);
                                            }
                                        }
                                    }
                                }

                                // Select the target row
                                setRowSelected(trow, false);
                                setRowSelected(trowTarget, true);
                                mLastSelectedRow = trowTarget;
                                mLastSelectedRowTag = trowTarget.getTag().toString();
                                trow.invalidate();
                                trowTarget.invalidate();
                            } else {
                                // Make the device vibrate.
                                try {
                                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(200);
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });
                upButton.setMinimumWidth(mImageButtonColumnWidth);

                newRow.addView(upButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                if (mWantDividers) {
                    TextView vDivider = new TextView(mContext);
                    vDivider.setBackgroundColor(mColorGridLine);
                    vDivider.setMaxHeight(mSizerRowHeights);
                    vDivider.setMaxWidth(mDividerWidth);
                    vDivider.setTag("divider");
                    newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                }

                ImageButton downButton = new ImageButton(mContext);
                downButton.setBackgroundColor(mColorBodyBackground);
                downButton.setId(UpButtonColumnId);
                downButton.setTag("downButton");
                downButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_servman_down));
                downButton.setScaleType(ImageView.ScaleType.FIT_XY);
                downButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Make sure we highlight this row.
                        TableRow trow = (TableRow) v.getParent();
                        if (mLastSelectedRow != null) {
                            int thisId = trow.getId();
                            if (thisId != mLastSelectedRow.getId()) {
                                setRowSelected(mLastSelectedRow, false);
                                mLastSelectedRow.invalidate();
                            }
                        }

                        // Select this row's data by changing the data color scheme.
                        mLastSelectedRow = trow;
                        mLastSelectedRowTag = trow.getTag().toString();
                        setRowSelected(trow, true);

                        // Now swap the rows.
                        View rownoView = trow.findViewWithTag("rowno");
                        if (rownoView != null) {
                            // Get row number.
                            int rowno = SMCalcs.tryParseInt(((TextView) rownoView).getText().toString());

                            // Make sure we aren't swapping out of range.
                            if (rowno < mRows) {
                                // Get the row after this one
                                String nextTag = "row." + String.format("%d",rowno + 1);
                                TableRow trowTarget = (TableRow) mTL.findViewWithTag(nextTag);
                                if (trowTarget != null) {
                                    for (int i = 0; i < trowTarget.getChildCount(); i++) {
                                        View targview = trowTarget.getChildAt(i);
                                        View sourceview = trow.getChildAt(i);
                                        if ((sourceview instanceof TextView) && (targview instanceof TextView)) {
                                            TextView targTextView = (TextView) targview;
                                            TextView sourceTextView = (TextView) sourceview;
                                            if (!targTextView.getTag().toString().equalsIgnoreCase("rowno")) {
                                                String targStr = targTextView.getText().toString();
                                                String sourceStr = sourceTextView.getText().toString();
                                                targTextView.setText(sourceStr);
                                                sourceTextView.setText(targStr);
                                            }
                                        }
                                    }
                                }

                                // Select the target row
                                setRowSelected(trow, false);
                                setRowSelected(trowTarget, true);
                                mLastSelectedRow = trowTarget;
                                mLastSelectedRowTag = trowTarget.getTag().toString();
                                trow.invalidate();
                                trowTarget.invalidate();
                            } else {
                                // Make the device vibrate.
                                try {
                                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(200);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });

                downButton.setMinimumWidth(mImageButtonColumnWidth);

                newRow.addView(downButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

                if (mWantDividers) {
                    TextView vDivider = new TextView(mContext);
                    vDivider.setBackgroundColor(mColorGridLine);
                    vDivider.setMaxHeight(mSizerRowHeights);
                    vDivider.setMaxWidth(mDividerWidth);
                    vDivider.setTag("divider");
                    newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                }
            }
            // The three checkbox modes share one row checkbox tagged "checkbox1", which
            // getCheckedRowIDs, checkRow and onCheckedChanged find by that tag.
            if ((mGridDisplayMode == GridDisplayMode.CHECKBOX_MULTIPLE) ||
                    (mGridDisplayMode == GridDisplayMode.CHECKBOX_SINGLE) ||
                    (mGridDisplayMode == GridDisplayMode.CHECKBOX_RADIO)) {
                CheckBox cb = new CheckBox(mContext);
                cb.setBackgroundColor(mColorBodyBackground);
                cb.setTextColor(mColorBodyText);
                cb.setId(CheckBoxColumnID);
                cb.setTag("checkbox1");
                // The initial state is set before the listener is attached, so seeding the box
                // reports nothing to mCheckBoxListener.
                cb.setChecked(mCheckBoxInitialValue);
                cb.setOnCheckedChangeListener(this);

                cb.setPadding(SMCalcs.DPToPixels(getContext(), 2), SMCalcs.DPToPixels(getContext(), 2), SMCalcs.DPToPixels(getContext(), 2), SMCalcs.DPToPixels(getContext(), 2));
                newRow.addView(cb,new TableRow.LayoutParams(mCheckBoxColumnWidth,LayoutParams.MATCH_PARENT));

                if (mWantDividers) {
                    TextView vDivider = new TextView(mContext);
                    vDivider.setBackgroundColor(mColorGridLine);
                    vDivider.setMaxHeight(mSizerRowHeights);
                    vDivider.setMaxWidth(mDividerWidth);
                    vDivider.setTag("divider");
                    newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                }
            }
            for (int f = 0; f < mActiveCursor.getColumnCount(); f++) {

                // Get the value from the cell.
                String thisValue = mActiveCursor.getString(f);

                // A null value becomes an empty string, so text setting, tagging and measuring
                // never see null.
                if (thisValue == null) {
                    thisValue = "";
                }

                // Hidden row number and rowid cells go before the first column.
                if (f == 0) {

                    // TextView to store row no.
                    TextView rowNo = new TextView((mContext));
                    rowNo.setTag("rowno");
                    rowNo.setBackgroundColor(mColorGridLine);
                    rowNo.setMaxHeight(mSizerRowHeights);
                    rowNo.setVisibility(View.GONE);
                    // mRows was already incremented for this row, so row.N holds N.
                    rowNo.setText(Integer.toString(mRows));
                    newRow.addView(rowNo, new TableRow.LayoutParams(0, 0));

                    // TextView to store rowid
                    TextView rowid = new TextView((mContext));
                    rowid.setTag("rowid");
                    rowid.setBackgroundColor(mColorGridLine);
                    rowid.setMaxHeight(mSizerRowHeights);
                    rowid.setVisibility(View.GONE);
                    // The hidden rowid cell holds column 0's value, which getSelectedRowID,
                    // getCheckedRowIDs and getRowIDs parse as the row's id.
                    rowid.setText(thisValue);
                    newRow.addView(rowid, new TableRow.LayoutParams(0, 0));
                }

                // Create the new cell as a TextView object and set to the required ID.
                TextView c = new TextView(mContext);

                // Allow the data to be clicked as well.
               if (mSelectType == SelectType.SELECT_CELL) {
                    c.setClickable(true);
                    c.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reset the last selected row color back to the regular.
                            TableRow trow = (TableRow) v.getParent();
                            if (mLastSelectedView != null) {
                                int thisId = trow.getId();
                                // mLastSelectedRow is set together with mLastSelectedView below,
                                // so it is present whenever the view is.
                                if (thisId != mLastSelectedRow.getId() || v != mLastSelectedView) {
                                    setCellSelected(mLastSelectedRow, mLastSelectedView, false);
                                    v.invalidate();
                                }
                            }

                            // Select this row's data by changing the data color scheme.
                            mLastSelectedView = v;
                            mLastSelectedRow = trow;
                            mLastSelectedRowTag = trow.getTag().toString();
                            setCellSelected(trow, v, true);
                            onCellClick(trow, v);
                        }
                    });
               }
                c.setBackgroundColor(mColorBodyBackground);
                c.setTextColor(mColorBodyText);
                c.setText(thisValue);
                c.setSingleLine(false);
                if (f >= mFirstShowCol) {
                    c.setPadding(mCellPadding.left, mCellPadding.top, mCellPadding.right, mCellPadding.bottom);
                }
                c.setId(f);


                String thisName = mActiveCursor.getColumnName(f);

                // Cells are tagged by lower-cased column name, which onColumnHeaderClick uses to
                // read sort values. A column named rowid instead gets "rowid." plus its
                // lower-cased value, which findRowId searches for, and a blank name becomes
                // "col:N".
                if (!thisName.equalsIgnoreCase("")) {
                    String tagVal = thisValue.toLowerCase();
                    if (thisName.equalsIgnoreCase("rowid")) {
                        c.setTag(thisName.toLowerCase() + "." + tagVal);
                    }
                    else {
                        c.setTag(thisName.toLowerCase());
                    }
                }
                else {
                    thisName = "col:" + Integer.toString(f);
                    c.setTag(thisName);
                }
                if (mForceRowHeight > 0) {
                    c.setHeight(mForceRowHeight);
                }
                if (mColumnTextViewFormatListener != null) {
                    mColumnTextViewFormatListener.columnTextViewFormat(thisName, thisValue, c);
                    // The listener may rewrite the text, so the width is measured from what the
                    // cell will show.
                    thisValue = c.getText().toString();
                }
                // Determine the width of this visible column.
                String useWidestText = thisValue;
                tp.setTextSize(c.getTextSize());
                bounds = new Rect(0, 0, 0, 0);
                tp.getTextBounds(thisValue, 0, thisValue.length(), bounds);
                float useWidth = 0;

                // Track the widest line seen so far for this column.
                String[] useValArray = useWidestText.split("\n");
                for (String thisVal : useValArray) {
                    float thisWidth = tp.measureText(thisVal);
                    if (thisWidth > useWidth) {
                        useWidth = thisWidth;
                        useWidestText = thisVal;
                    }
                }
                // A narrower value keeps the stored widest, while a wider or equal one replaces
                // it. Example: 80 pixels stored for "Bob", then "Christopher" at 150 replaces it,
                // and a later "Al" leaves 150. Hidden columns stay at 0.
                if (useWidth < mWidestRowWidths.get(f)) {
                    useWidth = (float) mWidestRowWidths.get(f);
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        useWidth = 0;
                    }
                } else {
                    if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                        mWidestRowValues.set(f, new String(""));
                        mWidestRowWidths.set(f, 0);
                    } else {
                        mWidestRowValues.set(f, new String(useWidestText));
                        mWidestRowWidths.set(f, (int) useWidth);
                    }
                }

                // Set the useWidth so we don't go over an absolute maximum value.
                if (useWidth > mMaximumColumnWidth) {
                    useWidth = mMaximumColumnWidth;
                }

                if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                    c.setTextSize(0.01f);
                    c.setVisibility(View.GONE);
                }
                // The same width rules as this column's header cell, so the two tables size alike.
                TableRow.LayoutParams trlp = new TableRow.LayoutParams((mExtendWithHorizontalScroll) ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 1.0f);
                if (mExtendWithHorizontalScroll) {
                    c.setMaxWidth(mMaximumColumnWidth);	// force it to wrap if it goes longer
                }
                newRow.addView(c, trlp);

                if (mWantDividers) {
                    if (f >= mFirstShowCol) {	// (0=rowno,1=rowid)
                        TextView vDivider = new TextView(mContext);
                        vDivider.setBackgroundColor(mColorGridLine);
                        vDivider.setMaxHeight(mSizerRowHeights);
                        vDivider.setMaxWidth(mDividerWidth);
                        vDivider.setTag("divider");
                        newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                    }
                }
            }

            // Finished creating this new row.
            mTL.addView(newRow, new TableLayout.LayoutParams());

            // Runs once the row is complete and added to the table.
            if (mRowCreatedListener != null) {
                mRowCreatedListener.SMData_rowCreated(newRow);
            }

            hasRow = mActiveCursor.moveToNext();		// next cursor row please
        }

        // Add a sizer row to the header holding the widest value of each column.
        TableRow newRow = new TableRow(mContext);
        // The header sizer row follows the body row pattern: button or checkbox filler columns,
        // the two hidden cells, then one cell per column holding mWidestRowValues. The cells are
        // white text on white and one sizer row high, so only their width counts.
        newRow.setId(2);
        newRow.setTag("dummyrow");

        if (mGridDisplayMode == GridDisplayMode.BUTTON_SHUFFLE) {
            ImageButton upButton = new ImageButton(mContext);
            upButton.setBackgroundColor(mColorBodyBackground);
            upButton.setId(UpButtonColumnId);
            upButton.setTag("upButton");
            upButton.setScaleType(ImageView.ScaleType.FIT_XY);
            upButton.setMinimumWidth(mImageButtonColumnWidth);

            newRow.addView(upButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

            if (mWantDividers) {
                TextView vDivider = new TextView(mContext);
                vDivider.setBackgroundColor(mColorGridLine);
                vDivider.setMaxHeight(mSizerRowHeights);
                vDivider.setMaxWidth(mDividerWidth);
                vDivider.setTag("divider");
                newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
            }

            ImageButton downButton = new ImageButton(mContext);
            downButton.setBackgroundColor(mColorBodyBackground);

            downButton.setId(UpButtonColumnId);
            downButton.setTag("downButton");
            downButton.setScaleType(ImageView.ScaleType.FIT_XY);
            downButton.setMinimumWidth(mImageButtonColumnWidth);

            newRow.addView(downButton, new TableRow.LayoutParams(mImageButtonColumnWidth, LayoutParams.MATCH_PARENT));

            if (mWantDividers) {
                TextView vDivider = new TextView(mContext);
                vDivider.setBackgroundColor(mColorGridLine);
                vDivider.setMaxHeight(mSizerRowHeights);
                vDivider.setMaxWidth(mDividerWidth);
                vDivider.setTag("divider");
                newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
            }
        }
        if ((mGridDisplayMode == GridDisplayMode.CHECKBOX_MULTIPLE) ||
                (mGridDisplayMode == GridDisplayMode.CHECKBOX_SINGLE) ||
                (mGridDisplayMode == GridDisplayMode.CHECKBOX_RADIO)) {
            TextView filler = new TextView(mContext);
            filler.setBackgroundColor(Color.WHITE);
            filler.setMaxHeight(mSizerRowHeights);
            newRow.addView(filler, new TableRow.LayoutParams(mCheckBoxColumnWidth, LayoutParams.MATCH_PARENT));

            if (mWantDividers) {
                TextView vDivider = new TextView(mContext);
                vDivider.setBackgroundColor(Color.WHITE);
                vDivider.setMaxHeight(mSizerRowHeights);
                vDivider.setMaxWidth(mDividerWidth);
                vDivider.setTag("divider");
                newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
            }
        }

        // TextView to store row no.
        TextView rowNo = new TextView((mContext));
        rowNo.setTag("rowno");
        rowNo.setBackgroundColor(mColorGridLine);
        rowNo.setMaxHeight(mSizerRowHeights);
        rowNo.setVisibility(View.GONE);
        rowNo.setText(Integer.toString(mRows));
        newRow.addView(rowNo, new TableRow.LayoutParams(0, 0));

        // TextView to store rowid
        TextView rowid = new TextView((mContext));
        rowid.setTag("rowid");
        rowid.setBackgroundColor(mColorGridLine);
        rowid.setMaxHeight(mSizerRowHeights);
        rowid.setVisibility(View.GONE);
        rowid.setText("");
        newRow.addView(rowid, new TableRow.LayoutParams(0, 0));

        for (int f = 0; f < mActiveCursor.getColumnCount(); f++) {
            TextView c = new TextView(mContext);
            if (mDebugSizer==false) {
                c.setBackgroundColor(Color.WHITE);
                c.setTextColor(Color.WHITE);
            }
            c.setText(mWidestRowValues.get(f));
            c.setId(f);
            if (f >= mFirstShowCol) {
                c.setPadding(mCellPadding.left, 0, mCellPadding.right, 0);
            }
            c.setSingleLine(false);
            c.setHeight(mSizerRowHeights);
            c.setMaxHeight(mSizerRowHeights);

            if (f < mFirstShowCol) {	// (0=rowno,1=rowid)
                c.setTextSize(0.01f);
                c.setVisibility(View.GONE);
            }

            TableRow.LayoutParams trlp = new TableRow.LayoutParams((mExtendWithHorizontalScroll) ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (mExtendWithHorizontalScroll) ? 0 : 1.0f);
            if (mExtendWithHorizontalScroll) {
                c.setMaxWidth(mMaximumColumnWidth);	// force it to wrap if it goes longer
            }
            newRow.addView(c, trlp);

            if (mWantDividers) {
                if (f >= mFirstShowCol) {	// (0=rowno,1=rowid)
                    TextView vDivider = new TextView(mContext);
                    vDivider.setMaxHeight(mSizerRowHeights);
                    vDivider.setBackgroundColor(Color.WHITE);
                    vDivider.setMaxWidth(mDividerWidth);
                    vDivider.setTag("divider");
                    newRow.addView(vDivider, new TableRow.LayoutParams(mDividerWidth, mSizerRowHeights, (mExtendWithHorizontalScroll) ? 0 : 0.02f));
                }
            }
        }
        // Add it to the header table.
        mHeaderDummyRow = newRow;
        newRow.setPadding(mRowPadding.left,0,mRowPadding.right,0);
        // Added below the header's label row; populateDataView's removeAllViews clears it on the
        // next rebuild.
        mTLHeader.addView(newRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, mSizerRowHeights));

        // Invalidate the body and header tables.
        mTL.invalidate();
        mTLHeader.invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    /**
     * Drops exactly one click after a long click the listener did not consume, clearing the flag
     * as it does, and reports every other click to the row listener. Always returns 0.
     */
    public int onRowClick(TableRow iRow) {
    	if (mLongClickProcessing) {
            mLongClickProcessing = false;
        }
        else {
            if (mRowClickedListener != null) {
                mRowClickedListener.rowClicked(iRow);
            }
        }
        return 0;
    }

    /**
     * Reports a cell tap to the listener. No long-click check is made here, so a click after an
     * unconsumed long click on a cell still reaches it.
     */
    public int onCellClick(TableRow iRow, View iView) {
        if (mRowClickedListener != null) {
            mRowClickedListener.cellClicked(iRow, iView);
        }
        return 0;
    }


    /*
     * The class we'll use to sort our displayed table rows based on a column value.
     */
    public class TableRowSortInfo {
        public long m_rowNo;
        public String m_colVal;
        public String m_colSortVal;
        public TableRow m_trow;
        public TableRowSortType mSortType = TableRowSortType.BLANK;

        /**
         * Classifies the value once: empty is BLANK, anything SMCalcs.isNumeric accepts is NUMBER,
         * and the rest is TEXT; this constructor never assigns DATE or TIME. m_rowNo keeps the
         * row's position before the sort, and m_colSortVal is the text compared.
         */
        public TableRowSortInfo(TableRow itrow, String icolVal, long irow) {
            m_rowNo = irow;
            m_colVal = icolVal;
            m_colSortVal = icolVal;
            m_trow = itrow;
            if (m_colVal.equalsIgnoreCase("")) {
                mSortType = TableRowSortType.BLANK;
            }
            else if (SMCalcs.isNumeric(m_colVal)) {
                mSortType = TableRowSortType.NUMBER;
            }
            else {
                mSortType = TableRowSortType.TEXT;
            }
        }
    }

    /**
     * Header currently showing a sort marker; its text and background are reset when the next sort
     * starts.
     */
    TextView mLastSortColHeaderView = null;
    String mLastSortColHeaderTag = null;
    /**
     * One flag for all columns, flipped by every sort, so the next click on any header sorts the
     * other way. Example: clicking Team sorts ascending, then clicking Score sorts descending.
     */
    boolean mNextSortInvert = false;
    /**
     * Sorts the body rows by the text of the clicked header's column. It marks that header in red,
     * takes every "row.N" row out of the table in tag order, sorts them with TableRowComparator,
     * adds them back in ascending or descending order and retags them from row.1. Nothing happens
     * in shuffle mode or for a view whose tag lacks "header.column.".
     */
    public int onColumnHeaderClick(View iView) {
        if (mGridDisplayMode != GridDisplayMode.BUTTON_SHUFFLE) {

            // Load up the rows and how to sort them.
            ArrayList<TableRowSortInfo> sortArray = new ArrayList<TableRowSortInfo>();
            String colName = iView.getTag().toString();

            if (colName.contains("header.column.")) {
                mLastSortColHeaderTag = colName;


                // change header text coloration
                if (iView instanceof TextView) {
                    // undo last sort header
                    if (mLastSortColHeaderView != null) {

                        // remove chevrons
                        String headerVal = mLastSortColHeaderView.getText().toString();
                        // Trimming drops the two padding spaces, the marker and its following
                        // space are removed, and the padding is put back, so a marked Name header
                        // returns to "Name  ".
                        headerVal = headerVal.trim().replace("\u25B2" + " ", "").replace("\u25BC" + " ", "");
                        headerVal += "  ";
                        mLastSortColHeaderView.setText(headerVal);

                        mLastSortColHeaderView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // highlight clicked header col
                    String headerVal = ((TextView) iView).getText().toString();
                    // When the same header is clicked again, the block above has already restored
                    // "Name  ", so trimming here leaves "Name" before the new marker and a space
                    // go in front.
                    headerVal = headerVal.trim().replace("\u25B2", "").replace("\u25BC", "");
                    if (mNextSortInvert) {
                        ((TextView) iView).setBackgroundColor(Color.RED);
                        ((TextView) iView).setText("\u25BC" + " " + headerVal);
                    } else {
                        ((TextView) iView).setBackgroundColor(Color.RED);
                        ((TextView) iView).setText("\u25B2" + " " + headerVal);

                    }

                    mLastSortColHeaderView = (TextView) iView;
                }

                // restrict to just the column
                colName = colName.replace("header.column.", "");

                // Hide the table while the rows are moved.
                mTL.setVisibility(View.INVISIBLE);
                // Rows are read in their current tag order; a row without a text cell for the
                // column sorts as blank. For the rowid column, the plain "rowid" tag matches the
                // hidden rowid cell, whose text is column 0's value.
                for (long i = 1; i <= 20000000; i++) {
                    String sortVal = "";

                    TableRow t = (TableRow) mTL.findViewWithTag("row." + Long.toString(i));
                    if (t == null) {
                        break;
                    }
                    View v = t.findViewWithTag(colName);
                    if (v != null) {
                        if (v instanceof TextView) {
                            sortVal = ((TextView) v).getText().toString();
                        }
                    }
                    TableRowSortInfo trs = new TableRowSortInfo(t, sortVal, i);

                    sortArray.add(trs);

                    // remove from old
                    mTL.removeView(t);
                }

                // do the actual sort
                Collections.sort(sortArray, new TableRowComparator());

                // put back onto grid in new order
                int onRow = 0;
                // Descending order reads the sorted list backwards. Both branches retag rows from
                // row.1 so later tag walks see the new order; ids and hidden rowno texts are not
                // renumbered. Collections.sort is stable, so rows with equal values keep their
                // previous relative order in the ascending pass.
                if (mNextSortInvert) {
                    for (int i = sortArray.size(); i >= 1; i--) {
                        TableRow trow = sortArray.get(i - 1).m_trow;
                        onRow++;
                        trow.setTag("row." + Integer.toString(onRow));
                        mTL.addView(sortArray.get(i - 1).m_trow, new TableLayout.LayoutParams());
                    }
                    mNextSortInvert = false;
                } else {
                    for (int i = 1; i <= sortArray.size(); i++) {
                        sortArray.get(i - 1).m_trow.setTag("row." + Integer.toString(i));
                        mTL.addView(sortArray.get(i - 1).m_trow, new TableLayout.LayoutParams());
                    }
                    mNextSortInvert = true;
                }

                // Redraw the table.
                mTL.setVisibility(View.VISIBLE);
            }
        }

        // return
        return 0;
    }

    enum TableRowSortType {
        TEXT,
        NUMBER,
        DATE,
        TIME,
        BLANK
    }

    public class TableRowComparator
            implements Comparator<TableRowSortInfo>
    {

        @Override
        public int compare(TableRowSortInfo lhs, TableRowSortInfo rhs) {
            // Two numeric values compare as numbers, so "9" comes before "10". A number comes
            // before other text, so the order stays consistent in a mixed column. Every other pair
            // compares as case-sensitive strings, and an empty string comes before any other
            // value.
            if ((lhs.mSortType == TableRowSortType.NUMBER) && (rhs.mSortType == TableRowSortType.NUMBER)) {
                Double ld = SMCalcs.tryParseDouble(lhs.m_colSortVal);
                Double rd = SMCalcs.tryParseDouble(rhs.m_colSortVal);
                return ld.compareTo(rd);

            }
            if ((lhs.mSortType == TableRowSortType.NUMBER && rhs.mSortType == TableRowSortType.TEXT)
                    || (lhs.mSortType == TableRowSortType.TEXT && rhs.mSortType == TableRowSortType.NUMBER)) {
                return lhs.mSortType == TableRowSortType.NUMBER ? -1 : 1;
            }
            // Pairs involving BLANK fall through to here. Strings compare by UTF-16 code, so "Zed"
            // sorts before "adam".
            return lhs.m_colSortVal.compareTo(rhs.m_colSortVal);

        }

    }  // end TableRowComparator

    /**
     * Handles every checkbox built here. The header all-box sets each enabled row box to its own
     * state; in single and radio modes, checking a row box clears every other enabled row box.
     * Each setChecked that changes a box re-enters this method, so the listener hears about every
     * box changed. Clearing re-enters with isChecked false, which clears nothing further. Disabled
     * boxes are never changed here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag().toString().equalsIgnoreCase("checkbox1.all")) {
            // Un/Check all.
            for (int i = 1; i <= mRows; i++) {
                TableRow tr = (TableRow)mTL.findViewWithTag("row." + Integer.toString(i));
                if (tr != null) {
                    CheckBox cb = (CheckBox)tr.findViewWithTag("checkbox1");
                    if (cb != null) {
                        if (cb.isEnabled()) {
                            cb.setChecked(isChecked);
                        }
                    }
                }
            }
        }
        else {
            if (mGridDisplayMode != GridDisplayMode.CHECKBOX_MULTIPLE) {
                // uncheck the others when checking this one
                if (isChecked) {
                    for (int i = 1; i <= mRows; i++) {
                        TableRow tr = (TableRow) mTL.findViewWithTag("row." + Integer.toString(i));
                        if (tr != null) {
                            CheckBox cb = (CheckBox) tr.findViewWithTag("checkbox1");
                            if (cb != null) {
                                if (cb != buttonView) {
                                    if (cb.isEnabled()) {
                                        cb.setChecked(!isChecked);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // call listener event.
        if (mCheckBoxListener!=null) {
            // The parent is the box's row, which is the header row for the all-box; it is passed
            // to the listener as a TableRow.
            ViewParent vp = buttonView.getParent();
            if (vp != null) {
                mCheckBoxListener.SMData_boxChecked((TableRow)vp, (CheckBox)buttonView, isChecked);
            }
        }
    }

    /**
     * Sets a row's checkbox: 0 unchecks, 1 checks, and any other value toggles. Rows without a box
     * and disabled boxes are left alone.
     */
    public void checkRow(TableRow r, int _0_1_or_2_forToggle) {
        CheckBox cb = (CheckBox) r.findViewWithTag("checkbox1");
        if (cb != null) {
            if (cb.isEnabled()) {
                boolean checkFlag = false;
                if (_0_1_or_2_forToggle == 0) {
                    checkFlag = false;
                } else if (_0_1_or_2_forToggle == 1) {
                    checkFlag = true;
                } else {
                    if (cb.isChecked()) {
                        checkFlag = false;
                    } else {
                        checkFlag = true;
                    }
                }
                // setChecked fires the listener only on a change, so unchanged boxes are told here.
                boolean unchanged = cb.isChecked() == checkFlag;
                cb.setChecked(checkFlag);
                if (unchanged) {
                    onCheckedChanged(cb, checkFlag);
                }
            }
        }
    }


    /**
     * The fields below record the last query method's arguments so refresh can repeat it.
     * mLastQueryType holds RAWQUERY, QUERY1, QUERY2 or QUERY3 and stays null until a query method
     * runs.
     */
    String mLastQueryType;
    String mLastSQL;
    String[] mLastSelectionArgs;
    boolean mLastDistinct = false;
    String mLastTableName;
    String[] mLastColumns;
    String mLastSelection;
    String mLastGroupBy;
    String mLastHaving;
    String mLastOrderBy;
    String mLastLimit;

    /**
     * Builds the grid from a configuration record's values. gridfit chooses the scroll mode; then
     * a non-empty showsql runs as a raw query, or else sqlcols, split on line breaks, runs with
     * sqlfrom and the other parts through the eight-argument query. The scroll mode is set before
     * initializeLayout because the layout reads it. Returns true when either query form was
     * present, whether or not the query succeeded.
     */
    public boolean populateFromMobileFragContent(DBTableBase mobileFragContent, String[] iWhereArray) {
        boolean queryFound = false;

				String showsql = mobileFragContent.getValue("showsql");
				String sqlcols = mobileFragContent.getValue("sqlcols");
				String sqlfrom = mobileFragContent.getValue("sqlfrom");
				String sqlwhere = mobileFragContent.getValue("sqlwhere");
				String sqlorderby = mobileFragContent.getValue("sqlorderby");
				String sqlgroup = mobileFragContent.getValue("sqlgroup");
				String sqlhaving = mobileFragContent.getValue("sqlhaving");
                String sqllimit = mobileFragContent.getValue("sqllimit");
                // gridfit "L" turns horizontal scroll off on large and extra-large screens and on
                // elsewhere, "Y" turns it off everywhere, and any other value turns it on.
                String gridfit = mobileFragContent.getValue("gridfit");

                // set gridfit
                if (gridfit.equalsIgnoreCase("L")) {
                    // Size based on device layout attribute.
                    if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        mExtendWithHorizontalScroll = false;
                    }
                    else if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        mExtendWithHorizontalScroll = false;
                    }
                    else {
                        mExtendWithHorizontalScroll = true;
                    }
                }
                else if (gridfit.equalsIgnoreCase("Y")) {
                    mExtendWithHorizontalScroll = false;
                }
                else {
                    mExtendWithHorizontalScroll = true;
                }

				// showsql?
				if (!showsql.equalsIgnoreCase("")) {
                    queryFound = true;
					initializeLayout();
					// Selection arguments are passed only when the SQL contains a question mark;
					// otherwise null is passed.
					rawQuery(showsql, (showsql.contains("?") == false) ? null : iWhereArray);
					populateDataView();
				}
				else if (! sqlcols.equalsIgnoreCase("")) {
                    queryFound = true;
					String[] colArray = sqlcols.split("\n");
					initializeLayout();
                    // iWhereArray is passed as the selection arguments exactly as given.
                    query(sqlfrom, colArray, sqlwhere, iWhereArray, sqlgroup, sqlhaving, sqlorderby, sqllimit);
					populateDataView();
				}

        // return results
        return queryFound;
    }


    /**
     * Looks up the configuration row by doc type, fragment name and tag, and builds the grid from
     * it only when the table object's rawQuery returns 0. Null is passed as the where arguments.
     * Returns false when the lookup does not return 0.
     */
    public boolean populateFromMobileFragContent(Context ic, String i_doc_type, String i_fragname, String i_fragtag) {
        DBContainer dbc = new DBContainer(ic,null);
        dbc.getDB();
        boolean queryFound = false;
        DBTableBase mobileFragContent = dbc.getTableObject("mobileFragContent");
        int ci = mobileFragContent.rawQuery("select * from mobilefragcontent where doc_type=? and fragname=? and fragtag=?", new String[]{i_doc_type,i_fragname,i_fragtag});
        if (ci == 0) {
            queryFound = populateFromMobileFragContent(mobileFragContent, null);
        }

        // return results
        return queryFound;
    }

	/**
	 * Parses the hidden rowid cell of the selected row, which is the tapped cell's row in cell
	 * mode. Returns 0 when nothing is selected or the row has no such cell.
	 */
	public long getSelectedRowID() {
        long rval = 0;

        if (mLastSelectedRow != null) {
            TextView tv = (TextView)mLastSelectedRow.findViewWithTag("rowid");
            if (tv != null) {
                return SMCalcs.tryParseLong(tv.getText().toString());
            }
        }

        return rval;
	}

	/**
	 * Walks row.1 through row.N, where N is mRows, and collects the rowid of each row whose
	 * checkbox is checked, in the current display order, so the result follows any sort.
	 */
	public long[] getCheckedRowIDs() {
		long[] rval = null;
		ArrayList<Long> alist = new ArrayList<Long>();

        for (int i=1; i<=mRows; i++) {
            TableRow tr = (TableRow)mTL.findViewWithTag("row." + Integer.toString(i));
            if (tr != null) {
                CheckBox cb = (CheckBox)tr.findViewWithTag("checkbox1");
                if (cb != null) {
                    if (cb.isChecked()) {
                        TextView tv = (TextView) tr.findViewWithTag("rowid");
                        if (tv != null) {
                            long val = SMCalcs.tryParseLong(tv.getText().toString());
                            alist.add(val);
                        }
                    }
                }
            }
        }

		rval = SMCalcs.arrayListTo_long_array(alist);

		// return result
		return rval;
	}

	/**
	 * The same walk without the checkbox test: the id of every row, in current tag order.
	 */
	public long[] getRowIDs() {
		long[] rval = null;
		ArrayList<Long> alist = new ArrayList<Long>();

        for (int i=1; i<=mRows; i++) {
            TableRow tr = (TableRow)mTL.findViewWithTag("row." + Integer.toString(i));
            if (tr != null) {
                TextView tv = (TextView) tr.findViewWithTag("rowid");
                if (tv != null) {
                    long val = SMCalcs.tryParseLong(tv.getText().toString());
                    alist.add(val);
                }
            }
        }

		rval = SMCalcs.arrayListTo_long_array(alist);
		return rval;
	}

    /**
     * Posting delays the scroll until work already queued on the UI thread has run, such as laying
     * out newly added rows. The vertical scroller is skipped when an override layout left it null.
     */
    public void restoreScrollPositions() {
        // Set the scroll position when finished loading.
        post(new Runnable() {
            @Override
            public void run() {
                if (mHSBody != null) {
                    mHSBody.scrollTo(mLastScrollLeft, 0);
                }
                if (mScrollView != null) {
                    mScrollView.scrollTo(0, mLastScrollTop);
                }
            }
        });
    }

    /**
     * Horizontal scroller used for both header and body; a scroll of either is copied to the
     * other, which it reaches through mParent.
     */
    public static class SMDataTableScrollView_HorizontalScrollView extends HorizontalScrollView {
        SMDataTableScrollView mParent;

        /**
         * This constructor leaves mParent unset; the scroll callback relies on the parent given by
         * the other constructor.
         */
        public SMDataTableScrollView_HorizontalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SMDataTableScrollView_HorizontalScrollView(Context context, SMDataTableScrollView isv) {
            super(context);
            mParent = isv;
        }

        @Override
        protected void onScrollChanged (int l, int t, int oldl, int oldt) {
            Log.i("Scrolling", "X from ["+oldl+"] to ["+l+"]");
            super.onScrollChanged(l,t,oldl,oldt);
            // scrollTo on the partner calls back here, and the partner then scrolls this view to
            // the same offset. A scroll to the current position raises no callback, so the
            // exchange stops once both sit at the same offset. Only the horizontal offset is
            // recorded.
            if (((String)getTag()).equalsIgnoreCase("mHSRowHeader")) {
                mParent.mHSBody.scrollTo(l,t);
            }
            else if (((String)getTag()).equalsIgnoreCase("mHSBody")) {
                mParent.mHSRowHeader.scrollTo(l,t);
            }
            mParent.mLastScrollLeft = l;
        }
    }

    /**
     * Vertical body scroller that records its vertical offset in the parent for saving and
     * restoring.
     */
    public static class SMDataTableScrollView_VerticalScrollView extends ScrollView {
        SMDataTableScrollView mParent;

        public SMDataTableScrollView_VerticalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SMDataTableScrollView_VerticalScrollView(Context context, SMDataTableScrollView isv) {
            super(context);
            mParent = isv;
        }

        @Override
        protected void onScrollChanged (int l, int t, int oldl, int oldt) {
            Log.i("Scrolling", "Y from ["+oldt+"] to ["+t+"]");
            super.onScrollChanged(l,t,oldl,oldt);
            mParent.mLastScrollTop = t;
        }
    }
}
