/*
 * Edits one row of the pitchers table, or adds a new one when the starting intent carries no
 * positive row ID. onCreate reads the ID and opens the database. It loads the name and the Y/N
 * inactive flag into the form and fills a grid with every game result for this pitcher. The save
 * handler writes both fields through the same table object, and the delete handler runs SQL on the
 * shared connection. Both handlers return the row ID under EXTRA_ROW_ID with a ResultCodes value,
 * and onDestroy closes the connection.
 */
package com.ElteRex.PitchCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.DBTableBase;
import com.ElteRex.PitchCounter.Tools.SMDataTableScrollView;

import java.util.ArrayList;

public class PitcherEditActivity extends Activity
{

    /**
     * PITCHER ROWID
     *
     * @params EXTRA_ROW_ID	The mRowId
     */

    public final static String EXTRA_ROW_ID = "mRowId";

    /**
     * The row ID of the pitcher.  Set to 0 if adding a new pitcher.
     */

    Long mRowId = 0L;

    /**
     * Pitcher Edit Fields
     */

    EditText mPitcherName;
    /**
     * Connection created in onCreate and closed in onDestroy; the delete handler runs its
     * statements on its mdb field.
     */
    DBContainer mDB;
    /**
     * Table object for pitchers; onCreate reads the edited row through it, and save writes name
     * and inactive through it.
     */
    DBTableBase mPitchers;
    /**
     * Grid of this pitcher's game results; it is hidden when the query returns nothing.
     */
    SMDataTableScrollView mDV;
    Button mCancelButton;
    Button mSaveButton;
    TextView mHistoryLabel;
    /**
     * Mirrors the inactive column, where "Y" means checked and "N" means unchecked.
     */
    CheckBox mInactive;
    ArrayList<String> mObjectArrayStr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Standard boilerplate

        super.onCreate(savedInstanceState);

        // Return the Intent used to start this activity

        Intent iStartingIntent = getIntent();

        // If extras were passed, extract the row ID

        Bundle extras = iStartingIntent.getExtras();
        // A missing EXTRA_ROW_ID key makes getLong return 0, which selects add mode.
        if (extras != null)
            mRowId = extras.getLong(EXTRA_ROW_ID);

        // Open the database and populate the UI

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The content view has to exist before the findViewById lookups that follow.
        setContentView(R.layout.activity_pitcher_edit);

        // Initialize controls

        mHistoryLabel = (TextView) findViewById(R.id.historyLabel);
        mPitcherName = (EditText) findViewById(R.id.pitcherName);

        // Open the database

        mDB = new DBContainer(getBaseContext(), null);
        mDB.getDB();
        mDB.initializeIfNecessary();

        // Open the pitchers object

        mPitchers = mDB.getTableObject("pitchers");

        // The ID is passed as a bound argument; a return value of 0 is the only case that copies
        // the stored name into the field.
        int rval = mPitchers.rawQuery("select * from pitchers where rowid=?", new String[] { mRowId.toString() });

        // If we successfully positioned to the record, update the controls

        if (rval == 0)
        {
            mPitcherName.setText(mPitchers.getValue("name"));
        }

        // Show a history of pitches entered for this pitcher

        LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout1);
        mDV = (SMDataTableScrollView) findViewById(R.id.sqlquery_dataview_table);
        mDV.setTag("sqldataview");
        mDV.initializeLayout();
        // Rows are sorted newest game first by dttm_add, with ties broken by the higher game
        // rowid; the left outer join keeps results whose game row is missing, with a null Game
        // column.
        mDV.rawQuery("select gameresults.rowid, games.game as [Game], gameresults.pitchcount as [Count] " +
                "from gameresults left outer join games on games.rowid=gameresults.gameid where gameresults.pitcherid=? " +
                "order by games.dttm_add desc, games.rowid desc", new String[] {
                mRowId.toString()
        });
        mDV.populateDataView();
        mDV.mFirstShowCol = 0;

        // With no rows, for example for a pitcher added moments ago, the grid is set to GONE and
        // takes no space.
        if (mDV.mRows <= 0)
            mDV.setVisibility(View.GONE);

        // Initialize the inactive checkbox

        mInactive = (CheckBox) findViewById(R.id.inactiveCheckBox);
        // The comparison ignores case, so "Y" or "y" checks the box, while "N" or any other value
        // leaves it unchecked.
        if (mPitchers.getValue("inactive").equalsIgnoreCase("Y"))
            mInactive.setChecked(true);
        else
            mInactive.setChecked(false);

        // Listen to these buttons

        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                // No setResult call is made, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        mSaveButton = (Button) findViewById(R.id.saveButton);
        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                try
                {
                    // Check for blank name

                    String pname = mPitcherName.getText().toString();
                    // The check is on length alone, so an all-space name is accepted.
                    if (pname.length() == 0)
                    {
                        AlertDialog.Builder b = new AlertDialog.Builder(PitcherEditActivity.this);
                        b.setTitle(getResources().getString(R.string.Notice));
                        b.setMessage(getResources().getString(R.string.blanks_not_allowed));
                        b.create();
                        b.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        b.show();
                        // The early return skips every write, and the form stays open for another
                        // attempt.
                        return;
                    }

                    // For the zero keys, add the new record

                    if (mRowId > 0)
                    {
                        // Edit the record

                        mPitchers.setPos(mRowId, true, true);

                        // The object was positioned on mRowId by the setPos call just above, so
                        // these setValue calls change that row's name and inactive columns.
                        mPitchers.setValue("name", pname);

                        // The checkbox is stored as the text "Y" or "N", the same values that
                        // onCreate reads back.
                        if (mInactive.isChecked())
                            mPitchers.setValue("inactive", "Y");
                        else
                            mPitchers.setValue("inactive", "N");

                        // update writes the row changed above; finish is reached only if it throws
                        // nothing.
                        mPitchers.update();

                        Intent retIntent = new Intent();
                        retIntent.putExtra(EXTRA_ROW_ID, mRowId);
                        setResult(ResultCodes.PITCHER_EDIT_SAVED, retIntent);
                        finish();
                    }
                    else
                    {
                        // Any mRowId of 0 or below goes here: the object is cleared, both columns
                        // are set the same way as in the edit path, and a new row is appended.
                        mPitchers.clear();
                        mPitchers.setValue("name", pname);

                        if (mInactive.isChecked())
                            mPitchers.setValue("inactive", "Y");
                        else
                            mPitchers.setValue("inactive", "N");

                        mPitchers.append();
                        Intent retIntent = new Intent();
                        // rowid() is read after append, and its value is returned as the pitcher's
                        // ID.
                        retIntent.putExtra(EXTRA_ROW_ID, mPitchers.rowid());
                        setResult(ResultCodes.PITCHER_EDIT_SAVED, retIntent);
                        finish();
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the handler becomes a short toast showing the exception
                    // text; no result is set, and the screen stays open.
                    Toast.makeText(PitcherEditActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Releases the connection that onCreate opened.
        mDB.close();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The base call keeps the view state of views that have IDs, such as the name text and the
        // checkbox.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_pitcher_edit, menu);
        // Returning true shows the menu that holds the delete item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.delete_pitcher:
                // Deletion waits for confirmation; choosing cancel closes the dialog without
                // running any SQL.
                AlertDialog.Builder b = new AlertDialog.Builder(PitcherEditActivity.this);
                b.setTitle(getResources().getString(R.string.delete_pitcher));
                b.setMessage(getResources().getString(R.string.delete_pitcher_confirmation));
                b.create();
                b.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        // Delete the related gamelog records, results, and the pitcher itself

                        mDB.mdb.execSQL("delete from gamelog where pitcherid=?", new String[] {
                                mRowId.toString()
                        });

                        // Dependent gamelog and gameresults rows go first, and the pitcher row is
                        // removed last, so no result row keeps this pitcher's ID.
                        mDB.mdb.execSQL("delete from gameresults where pitcherid=?", new String[] {
                                mRowId.toString()
                        });

                        mDB.mdb.execSQL("delete from pitchers where rowid=?", new String[] {
                                mRowId.toString()
                        });

                        Intent retIntent = new Intent();
                        retIntent.putExtra(EXTRA_ROW_ID, mRowId);
                        // PITCHER_EDIT_DELETED, together with the ID, lets the caller drop this
                        // pitcher from its own list.
                        setResult(ResultCodes.PITCHER_EDIT_DELETED, retIntent);
                        finish();
                    }
                });

                b.setNegativeButton(getResources().getString(android.R.string.cancel), null);

                b.show();

                // The item is handled here, and the deletes run later only if the user confirms.
                return true;

            default:
                // Items other than delete_pitcher go to the base class.
                return super.onOptionsItemSelected(item);
        }

    }
}
