package com.ElteRex.PitchCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.Tables.DBTableSettings;
import com.ElteRex.PitchCounter.Tools.SMDataTableScrollView;

import java.util.ArrayList;

public class SQLQuery extends Activity implements SMDataTableScrollView.SMDataTableListener
{
    SMDataTableScrollView mDV;
    TextView mErrorText;

    /**
     * Enter a query... populated with default query (last query used)
     */

    TextView mTextView;

    /**
     * Get SQL statement button
     * Tables button
     */

    Button mGoButton;
    ImageButton mTablesButton;
    ArrayList<String> mObjectArrayStr;

    /**
     * Table Viewer
     *
     * @params EXTRA_FORCE_QUERY	SQL to force
     */

    public static final String EXTRA_FORCE_QUERY = "mForcedQuery";
    String mSQLQueryForced;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /**
         * If we are passed a query, run it right now
         */

        {
            // Return the Intent used to start this activity

            Intent iStartingIntent = getIntent();

            // If extras were passed, extract the forced query

            Bundle extras = iStartingIntent.getExtras();
            if (extras != null)
                mSQLQueryForced = extras.getString(EXTRA_FORCE_QUERY);
        }

        /**
         * Don't automatically show the keyboard when the activity is shown
         */

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sqlquery);

        /**
         * Set up the data view that shows the query results
         */

        LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout1);
        mDV = (SMDataTableScrollView) findViewById(R.id.sqlquery_dataview_table);
        mDV.setTag("sqldataview");
        mDV.initializeLayout();
        mDV.mFirstShowCol = 0;

        // Initialize the text view, set the default select

        mTextView = (TextView) findViewById(R.id.sqlText);
        mTextView.setText("select * from mobilesettings limit 5");

        // If we can get the last query entered, fill the text field

        String lastQuery = DBTableSettings.getSetting(this, null, "SQLQUERY_LAST_QUERY");

        // Put it in the text field

        if (lastQuery.length() > 0)
        {
            mTextView.setText(lastQuery);
        }

        // If a query was forced, run it

        if (mSQLQueryForced != null && mSQLQueryForced.length() > 0)
        {
            mTextView.setText(mSQLQueryForced);
            mTextView.setVisibility(View.INVISIBLE);
            mDV.rawQuery(mSQLQueryForced, null);
            mDV.populateDataView();
        }

        // Hook up "go" button listener

        mTextView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mGoButton = (Button) findViewById(R.id.gobutton);
        mGoButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                try
                {
                    String sqlstr = mTextView.getText().toString().toUpperCase();

                    // If the query was forced from outside this activity, don't save it

                    if (mSQLQueryForced == null || mSQLQueryForced.length() <= 0)
                        DBTableSettings.setSettingAddIfNotThere(SQLQuery.this, null, "SQLQUERY_LAST_QUERY", mTextView.getText().toString(), "TEXT", "Last SQL Query", "Troubleshooting", "Y", "GLOBAL");

                    // Check for select, update, insert, delete.  Run it as a query if it is any of these, otherwise execute it

                    if (sqlstr.contains("SELECT") || sqlstr.contains("INSERT") || sqlstr.contains("UPDATE") || sqlstr.contains("DELETE"))
                    {
                        mErrorText.setText("");
                        mDV.rawQuery(mTextView.getText().toString(), null);
                        mDV.populateDataView();

                        // If the query didn't work, show the error raised

                        if (mDV.mQueryError.length() > 0)
                            mErrorText.setText(mDV.mQueryError);
                    }
                    else
                    {
                        // Non query - execute

                        mErrorText.setText("Non-query");
                        sqlstr = "select 'No results from query' as [QueryReturn]";
                        DBContainer dbc = new DBContainer(SQLQuery.this, null);
                        try
                        {
                            dbc.getDB();
                            dbc.mdb.execSQL(mTextView.getText().toString());
                            dbc.close();

                            mDV.rawQuery(sqlstr, null);
                            mDV.populateDataView();

                            if (mDV.mQueryError.length() > 0)
                                mErrorText.setText(mDV.mQueryError);
                        }
                        catch (Exception e2)
                        {
                            dbc.close();
                            mErrorText.setText(e2.getMessage());
                        }
                    }
                }
                catch (Exception e)
                {
                    mErrorText.setText(e.toString());
                }
            }
        });

        /**
         * Error text
         */

        mErrorText = (TextView) findViewById(R.id.errorText);

        /**
         * Tables button
         */

        mTablesButton = (ImageButton) findViewById(R.id.tablesButton);
        mTablesButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                selectFromTables();
            }
        });

        // Hide the tables button when a query was forced

        if (mSQLQueryForced != null && mSQLQueryForced.length() > 0)
            mTablesButton.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        /**
         * Save the query text in this object, it will be restored along with the query to run it from this object's onRestore
         */

        super.onSaveInstanceState(outState);
        outState.putString("lastSelectStatement", mTextView.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        /**
         * Restore the instance state and run the query if instance state contains the old query
         */

        super.onRestoreInstanceState(savedInstanceState);

        // Get the data passed into this method

        String data = savedInstanceState.getString("lastSelectStatement");

        // If we have last select statement, run it now

        if (data != null)
        {
            mTextView.setText(data);
            mGoButton.performClick();
        }
    }

    // Only show the menu when no query was forced

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (mSQLQueryForced == null || mSQLQueryForced.length() <= 0)
            getMenuInflater().inflate(R.menu.activity_sqlquery, menu);
        return true;
    }

    public void selectFromTables()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // Get all tables in the application, present in a combo

        mObjectArrayStr = new ArrayList<String>();
        mObjectArrayStr.add("sqlite_master");
        b.setTitle("Select an SQL object to query");

        // Open the database

        DBContainer dbc = new DBContainer(this, null);
        dbc.getDB();

        // Iterate through the database objects, add them to the combo box

        Cursor cursor = dbc.mdb.rawQuery("select [name] from sqlite_master where ([type]='table' or [type]='view') order by upper([name])", null);
        if (cursor != null)
        {
            boolean hasRow = cursor.moveToFirst();
            while (hasRow)
            {
                mObjectArrayStr.add(cursor.getString(0));
                hasRow = cursor.moveToNext();
            }
            cursor.close();
        }
        dbc.close();

        String[] sarray = new String[mObjectArrayStr.size()];
        String[] sarray1 = mObjectArrayStr.toArray(sarray);

        // Limit so that only 20 rows are returned

        b.setItems(sarray1, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                mTextView.setText("select * from [" + mObjectArrayStr.get(item) + "] LIMIT 20");
                dialog.dismiss();
                mGoButton.performClick();
            }
        });

        b.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        /**
         * Respond to menu item click
         */

        switch (item.getItemId())
        {
            case R.id.sqlqueryQuickSQL:
                selectFromTables();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void cellClicked(TableRow iRow, View v)
    {
    }

    @Override
    public void rowClicked(TableRow row)
    {

        // Not needed here

    }
}
