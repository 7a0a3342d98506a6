/*
 * Runs a pitch-counting screen backed by database tables for pitchers, games, per-game results
 * (gameresults) and a per-change history (gamelog). The user picks a pitcher and a game from list
 * dialogs. The on-screen buttons, the count label and the volume keys all feed adjustPitchCount.
 * That method checks the game-over and date rules, writes a gamelog row, updates or creates the
 * gameresults row, and gives sound or vibration feedback. The fields mPitcherRowId, mGameRowId,
 * mGameResultRowId, mPitchCount and mLastMSClick hold the current selection and are kept across
 * recreation through the instance-state bundle. A timer thread started in onStart posts a
 * one-second UI refresh of the time since the last pitch, which also releases the wake lock after
 * an idle period and reloads ads.
 */
package com.ElteRex.PitchCounter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ElteRex.PitchCounter.Database.DBContainer;
import com.ElteRex.PitchCounter.Database.DBTableBase;
import com.ElteRex.PitchCounter.Database.Tables.DBTableSettings;
import com.ElteRex.PitchCounter.Tools.SMCalcs;
import com.ElteRex.PitchCounter.settings.ui.SettingsPrefsActivity;
import com.ElteRex.PitchCounter.settings.ui.SettingsPrefsActivityLegacy;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends SherlockFragmentActivity implements ActionMode.Callback, ActionBar.TabListener {
	
	/**
	 * NORMAL is an ordinary up-click: it is subject to the minimum spacing between pitches and is
	 * logged with action type "0". CORRECTION skips the spacing check, is logged as "1" and
	 * appears in red in the log.
	 */
	public enum AdjustType {NORMAL,CORRECTION};
	
	/**
	 * The ad view and its request are reused by the timer for periodic reloads; mAdStatus shows
	 * listener events only when the troubleshooting code matches in onCreate.
	 */
	AdView mAdView;
	TextView mAdStatus;
	AdRequest mAdRequest;
	
	CheckBox mSound;
	CheckBox mVibrate;
	TextView mGameLogTextView;
	TextView mPitchCountLabel;
	TextView mPitchTime;
	TextView mPitcher;
	TextView mGame;
	TextView mPitchCountTV;
	ImageButton mUpButton;
	ImageButton mDownButton;
	private Handler mHandler;
	private TextToSpeech mSpeech;
	
	/**
	 * Wall-clock time of the last ad load. The timer reloads the ad once more than 90 seconds have
	 * passed since this value.
	 */
	long mLastAd = System.currentTimeMillis();  //RawValue
	/**
	 * Wall-clock time of the last counted pitch. It drives the elapsed-time display, the wake-lock
	 * timeout and the minimum-spacing check, and it is reloaded from the gameresults
	 * "milliseconds" column when a pitcher or game is chosen.
	 */
	long mLastMSClick = System.currentTimeMillis(); //RawValue
	long mPitchStartMS = 0;//RawValue
	long mPitchTotalMS = 0;//RawValue
	/**
	 * Read from SPEAK_COUNT_EVERY. A value of 0 turns speaking off; with 5, the counts 5, 10, 15
	 * are spoken and the other counts play the click sound instead.
	 */
	long mSpeakEvery = 0;
	/**
	 * Read from MINIMUM_MILLISECONDS_BETWEEN. A NORMAL up-click that comes sooner than this after
	 * mLastMSClick is rejected, unless the shown count is 0.
	 */
	long mMinMillisecondsRequired = 0;
	/**
	 * The default of 180 seconds holds only until onCreate reads WAKE_LOCK_SECONDS. The value is
	 * read again on each count change and when settings return.
	 */
	long mSecsBeforeWakeStops = 60*3;//RawValue
	
	/**
	 * From VOLUME_DOWN_DECREMENT. Only the value 1 makes the volume-down key subtract; any other
	 * value makes it add a pitch like volume-up.
	 */
	int mDownDecrement = 0;
	
	/**
	 * HTML text of the log for the current game and pitcher, newest entry first. refreshGameLog
	 * rebuilds it, and adjustPitchCount prepends one entry per change.
	 */
	public String mGameLog = "";  //RawValue
	public final String TAG = MainActivity.class.toString();
	Set<String> mKeywords;
	
	/**
	 * Shared backing list for the pitcher and game choice dialogs. A dialog's clicked index is
	 * looked up here, so it is rebuilt before each dialog and cleared after a choice.
	 */
	ArrayList<String> mSelectList = new ArrayList<String>();
	
	/**
	 * Screen wake lock, or null when it is not held. onPause and the idle timer release it and set
	 * it to null; onCreate and adjustPitchCount acquire a new one.
	 */
	private PowerManager.WakeLock mWL = null;
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Current selection state. A pitcher or game id of 0 means nothing is selected, and a
	 * mGameResultRowId of 0 means no gameresults row is known yet for the pair.
	 */
	int mPitchCount = 0;
	long mPitcherRowId = 0;
	long mGameRowId = 0;
	boolean mGameOver = false;
	long mGameResultRowId = 0;
	
  @Override
  protected void onSaveInstanceState(Bundle iBundle) {
    // Only ids, the count, the log text and the last click time are saved; onRestoreInstanceState
    // rebuilds the labels from the database.
    Log.d(TAG, "onSaveInstanceState");
    super.onSaveInstanceState(iBundle);
    
    iBundle.putLong("mPitcherRowId", mPitcherRowId);
    iBundle.putLong("mGameRowId", mGameRowId);
    iBundle.putBoolean("mGameOver", mGameOver);
    iBundle.putInt("mPitchCount", mPitchCount);
    iBundle.putLong("mGameResultRowId", mGameResultRowId);
    iBundle.putString("mGameLog", mGameLog);
    iBundle.putLong("mLastMSClick", mLastMSClick);
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle iBundle) {
    Log.d(TAG, "onRestoreInstanceState");
    super.onRestoreInstanceState(iBundle);

    // Missing keys fall back to 0; getString can return null when the key is absent, so the log
    // text is reset to empty below.
    mPitchCount = iBundle.getInt("mPitchCount", 0);
    mGameResultRowId = iBundle.getLong("mGameResultRowId", 0);
    mPitcherRowId = iBundle.getLong("mPitcherRowId", 0);
    // The game-over flag read here is replaced by the games row's own "gameover" value whenever
    // that row is found below.
    mGameRowId = iBundle.getLong("mGameRowId");
    mGameOver = iBundle.getBoolean("mGameOver");
    mGameLog = iBundle.getString("mGameLog");
    if (mGameLog == null) { mGameLog = ""; } 
    mPitchCountTV.setText(Integer.toString(mPitchCount));
    mLastMSClick = iBundle.getLong("mLastMSClick",0);
    
    // The pitcher and game names are not in the bundle, so they are read back by row id. An id of
    // 0 or a failed setPos leaves the label unchanged.
    DBContainer dbc = new DBContainer(getBaseContext(),null);
    dbc.getDB();
    DBTableBase pitchers = dbc.getTableObject("pitchers");
    DBTableBase games = dbc.getTableObject("games");
    if ((mPitcherRowId > 0) && (pitchers.setPos(mPitcherRowId, true, true))) {
    	mPitcher.setText(pitchers.getValue("name"));
    }
    if ((mGameRowId > 0) && (games.setPos(mGameRowId, true, true))) {
    	mGame.setText(games.getValue("game"));
    	if (games.getValue("gameover").equalsIgnoreCase("Y")) {
    		mGameOver = true;
    	} else {
    		mGameOver = false;
    	}
    }
    
		// The log is rebuilt only when a pitcher is selected, because its query filters by both
		// the game id and the pitcher id.
		if (mPitcherRowId > 0) {
			refreshGameLog(dbc);
		}
		dbc.close();
	}
  
  /**
   * onStart sets Running through startTimerThread and onStop sets Stopped, which ends the timer
   * loop after its current one-second sleep.
   */
  private enum PitchState { Running, Stopped };
  private PitchState mPitchState = PitchState.Stopped;
  // Only the newest timer thread loops, so a stop and start within one tick leaves one thread.
  private volatile Thread mTimerThread = null;

  @Override
  public void onResume() {
      super.onResume();
  }
  
  @Override
  public void onPause() {
      super.onPause();
      // The released lock is not acquired again on resume; adjustPitchCount acquires a new one on
      // the next count change because mWL is then null.
      if (mWL != null) {
        mWL.release();
        mWL = null;
      }
  }
  
  @Override
  public void onStop() {
      super.onStop();
      // Stops the tick loop while the screen is not visible, so no UI updates are posted in the
      // background.
      mPitchState = PitchState.Stopped;
  }
  
  @Override
  public void onStart() {
      super.onStart();
      // Each start creates a fresh thread; a thread left over from an earlier start exits because
      // it is no longer mTimerThread.
      startTimerThread();
  }
  
  @Override
  public void onDestroy() {
      // Releases the speech engine and the click-sound player, both created lazily or in onCreate,
      // before the activity goes away.
      if (mSpeech != null) {
          mSpeech.stop();
          mSpeech.shutdown();
      }
      if (mediaPlayer != null) {
          mediaPlayer.release();
      }
      super.onDestroy();
  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is picked by the current orientation, so both layouts must provide every view
		// id looked up below; a missing one makes findViewById return null and the following calls
		// throw.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_main_landscape);
		} else {
			setContentView(R.layout.activity_main);
		}

    // The database is prepared before any reads: tables are created if needed, the mobileSettings
    // table is initialized, and the schema is verified. Only then are the speak interval and
    // minimum spacing settings read.
    DBContainer dbc = new DBContainer(getBaseContext(),null);
    dbc.getDB();
    dbc.initializeIfNecessary();
		DBTableBase mobileSettings = dbc.getTableObject("mobileSettings");
		mobileSettings.initialize();
		dbc.verifySchema(true,true);
		mSpeakEvery = DBTableSettings.getSettingLong(this, dbc, "SPEAK_COUNT_EVERY");
		
		mMinMillisecondsRequired = DBTableSettings.getSettingLong(this ,dbc, "MINIMUM_MILLISECONDS_BETWEEN");
		
    dbc.close();
    
		// Initialize lock
		try {
			// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while counting. If acquisition
			// fails, the error is shown as a toast and mWL stays null so that adjustPitchCount
			// tries again later.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWL = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PitchCounter");	
			mWL.acquire();
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			mWL = null;
		}

		// Ads
		mAdStatus = (TextView)findViewById(R.id.adStatus);
		mAdView = (AdView)this.findViewById(R.id.ad);
		// The listener only writes event names to mAdStatus, which stays hidden unless the
		// troubleshooting code matches at the end of onCreate.
		mAdView.setAdListener(new AdListener() {
		  @Override
		  public void onReceiveAd(Ad ad) {
		    mAdStatus.setText("ReceiveAd");
		  }

		  @Override
		  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		    // Code to be executed when an ad request fails.
		  }

		  @Override
		  public void onPresentScreen(Ad ad) {
				mAdStatus.setText("Present Screen");
		  }

		  @Override
		  public void onDismissScreen(Ad ad) {
				mAdStatus.setText("Dismiss");
		  }

		  @Override
		  public void onLeaveApplication(Ad ad) {
				mAdStatus.setText("Leave App");
		  }
		});
		// The keyword set is attached to one AdRequest, which the timer reuses for each periodic
		// reload.
		mKeywords = new HashSet<String>();
		mKeywords.add("baseball");
		mKeywords.add("football");
		mKeywords.add("basketball");
		mKeywords.add("beer");
		mKeywords.add("fastfood");
		mKeywords.add("pizza delivery");
		mAdRequest = new AdRequest();
		mAdRequest.setKeywords(mKeywords);
		mAdView.loadAd(mAdRequest);
		
		mSound = (CheckBox)findViewById(R.id.soundOn);
		mVibrate = (CheckBox)findViewById(R.id.vibrateOn);
		mGameLogTextView = (TextView)findViewById(R.id.gameLogTextView);
		mPitchCountLabel = (TextView)findViewById(R.id.pitchCountLabel);
		mPitchCountLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPitchCountLabel.setTextColor(Color.rgb(0, 64, 255));
		mPitchCountLabel.setClickable(true); 
		// Tapping the count label opens a numeric editor. OK turns the typed value into a relative
		// CORRECTION; for example, shown 12 and typed 10 pass -2 to adjustPitchCount. Without a
		// pitcher it only shows a toast.
		mPitchCountLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mPitcherRowId == 0) {
					Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.pitcher_required), Toast.LENGTH_LONG).show();
					return;
				}
				AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
				b.setTitle(MainActivity.this.getResources().getString(R.string.pitch_count_label));
				final EditText et = new EditText(MainActivity.this);
				et.setId(R.string.pitch_count_label);
				et.setSelectAllOnFocus(true);
				String curVal = mPitchCountTV.getText().toString();
				et.setText(curVal);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				b.setView(et);
				b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The EditText is found again through the id set on it above,
						// R.string.pitch_count_label, because the dialog instance is what the
						// button callback receives.
						EditText et = (EditText)((AlertDialog)dialog).findViewById(R.string.pitch_count_label);
						if (et != null) {
								try {
								String v = et.getText().toString();
								// Parse errors and any failure in the adjustment are swallowed, so
								// a bad entry simply changes nothing.
								long curCount = SMCalcs.tryParseLong(mPitchCountTV.getText().toString());
								long newCount = SMCalcs.tryParseLong(v);
								long adjustBy = newCount-curCount;
								adjustPitchCount((int)adjustBy,AdjustType.CORRECTION);
							} catch (Exception e) {
								
							}
						}
					}
				});
				b.setNegativeButton(MainActivity.this.getResources().getString(android.R.string.cancel), null);
				b.create();
				b.show();
			}
		});
		mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The check state is stored as "1" or "0" and read back at startup with
				// getSettingInt, where any value above 0 checks the box.
				DBTableSettings.setSetting(MainActivity.this, null, "DEFAULT_SOUND_ON", isChecked ? "1":"0");
			}
		});
		mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DBTableSettings.setSetting(MainActivity.this, null, "DEFAULT_VIBRATE_ON", isChecked ? "1":"0");
			}
		});
		mPitchTime = (TextView)findViewById(R.id.timer);
		mPitcher = (TextView)findViewById(R.id.pitcher);
		mPitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Builds the choice list: index 0 is the "new pitcher" entry, next come pitchers
				// who already have results in the current game (tagged with the pitching
				// indicator), and then all other pitchers. selectedItem is onval + 1 to skip index
				// 0 and stays -1, meaning nothing preselected, when no name matches the label.
				int selectedItem = -1;
				mSelectList.clear();
				mSelectList.add(MainActivity.this.getResources().getString(R.string.NewPitcher));
				int onval = 0;
				String curval = ((TextView)v).getText().toString();

				DBContainer dbc = new DBContainer(MainActivity.this,null);
				dbc.getDB();
				DBTableBase pitchers = dbc.getTableObject("pitchers");
				
				int rval = pitchers.rawQuery("select pitchers.* from gameresults inner join pitchers on pitchers.rowid=gameresults.pitcherid where gameresults.gameid=? order by pitchers.[name]", new String[]{Long.toString(mGameRowId)});
				while (rval == 0) {
					mSelectList.add(pitchers.getValue("name") + " " + MainActivity.this.getResources().getString(R.string.pitching_indicator));
					if (pitchers.getValue("name").equalsIgnoreCase(curval)) { selectedItem = onval + 1; }
					onval++;
					rval = pitchers.next();
				}
				// The not-exists clause leaves out pitchers already listed by the first query, so
				// no pitcher appears twice. Ordering by inactive puts active pitchers before
				// inactive ones.
				rval = pitchers.rawQuery("select * from pitchers where not exists(select rowid from gameresults where gameresults.pitcherid=pitchers.rowid and gameresults.gameid=?) order by inactive, [name]", new String[]{Long.toString(mGameRowId)});
				while (rval == 0) {
					if (pitchers.getValue("inactive").equalsIgnoreCase("Y")) {
						mSelectList.add(pitchers.getValue("name") + " " + MainActivity.this.getResources().getString(R.string.inactive_pitchers));
					} else {
						mSelectList.add(pitchers.getValue("name"));
					}
					if (pitchers.getValue("name").equalsIgnoreCase(curval)) { selectedItem = onval + 1; }
					onval++;
					rval = pitchers.next();
				}
				
				AlertDialog.Builder b = new AlertDialog.Builder(v.getContext());

				b.setTitle(R.string.SelectAPitcher);
				b.setSingleChoiceItems(SMCalcs.arrayListTo_String_array(mSelectList), selectedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						if (item == 0) {
							// Add a pitcher
							AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
							b.setTitle(MainActivity.this.getResources().getString(R.string.NewPitcher));
							EditText et = new EditText(MainActivity.this);
							// Id 5000 lets the OK handler find this EditText again from the dialog
							// it receives.
							et.setId(5000);
							et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
							b.setView(et);
							b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EditText et = (EditText)((AlertDialog)dialog).findViewById(5000);
									if (et != null) {
										String v = et.getText().toString().trim();
										// A blank or whitespace-only name only shows a notice; no
										// pitcher is created and the selection is unchanged.
										if (v.length() == 0) {
											// Cannot be empty
											AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
											b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
											b.setMessage(MainActivity.this.getResources().getString(R.string.blanks_not_allowed));
											b.create();
											b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											});
											b.show();
										} else {
											try {
												dialog.dismiss();
												
												DBContainer dbc = new DBContainer(MainActivity.this,null);
												dbc.getDB();
												DBTableBase pitchers = dbc.getTableObject("pitchers");

												// Only active rows with this exact name are matched.
												// When none is found, a new active pitcher row is
												// appended, and its rowid becomes the current
												// pitcher.
												int rval = pitchers.rawQuery("select * from pitchers where [name]=? and [inactive]='N' order by [name]", new String[]{v});
												if (rval == 0) {
													// Found the pitcher
													pitchers.setValue("inactive", "N");
													pitchers.update();
												} else {
													// Not found add it
													pitchers.clear();
													pitchers.setValue("name", v);
													pitchers.setValue("inactive", "N");
													pitchers.append();
												}
								
												// Switching pitchers resets the per-pitcher state.
												// If a game is selected, the pair's existing
												// gameresults row restores the count and last-click
												// time; a stored time of 0 or less becomes now, so
												// the elapsed display starts from zero.
												mPitcherRowId = pitchers.rowid();
												mPitchStartMS = 0;
												mPitchTotalMS = 0;
												mPitchCount = 0;
												mGameResultRowId = 0;
												
												// Pitch Count
												if (mGameRowId != 0) {
													DBTableBase gameresults = dbc.getTableObject("gameresults");
													int grval = gameresults.rawQuery("select gameresults.* from games inner join gameresults on gameresults.gameid=games.rowid where games.rowid=? and gameresults.pitcherid=?",new String[]{Long.toString(mGameRowId),Long.toString(mPitcherRowId)});
													if (grval == 0) {
													  mGameResultRowId = gameresults.rowid();
														mPitchCountTV.setText(gameresults.getValue("pitchcount"));
														mPitchCount = gameresults.toInt("pitchcount");
														mLastMSClick = gameresults.toLong("milliseconds");
														if (mLastMSClick <= 0) {
															mLastMSClick = System.currentTimeMillis();
														}
													}
												}
												mPitchCountTV.setText(Integer.toString(mPitchCount));
												mPitcher.setText(v);
								
												refreshGameLog(dbc);
												dbc.close();
											} catch (Exception e) {
												Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
											}
		
										}
									}
								}
							});
							b.setNegativeButton(MainActivity.this.getResources().getString(android.R.string.cancel), null);
							b.create();
							b.show();
						} else {
							// Removes the suffixes that were added when the list was built,
							// recovering the bare name used to look up the pitcher.
							String r = mSelectList.get(item);
							if (r != null) {
								r = r.replace(" " + MainActivity.this.getResources().getString(R.string.inactive_pitchers), "");
								r = r.replace(" " + MainActivity.this.getResources().getString(R.string.pitching_indicator), "").trim();
								mPitcher.setText(r);
							}
							// The list is cleared once the chosen string is read, so a stale index
							// cannot be used against it.
							mSelectList.clear(); // Just to make sure it is not being used.
																	
							DBContainer dbc = new DBContainer(MainActivity.this,null);
							dbc.getDB();
							DBTableBase pitchers = dbc.getTableObject("pitchers");
							
							// The lookup ignores the inactive flag, so choosing an inactive
							// pitcher reactivates that row by setting inactive to "N".
							int rval = pitchers.rawQuery("select * from pitchers where [name]=? order by [name]", new String[]{r});
							if (rval == 0) {
								// Found the pitcher
								pitchers.setValue("inactive", "N");
								pitchers.update();
							} else {
								// Not found add it
								pitchers.clear();
								pitchers.setValue("name", r);
								pitchers.setValue("inactive", "N");
								pitchers.append();
							}
			
							// Same reset-and-restore sequence as the new-pitcher path above;
							// without a game, the count simply shows 0.
							mPitcherRowId = pitchers.rowid();
							mPitchCount = 0;
							mGameResultRowId = 0;
							
							// Pitch Count
							if (mGameRowId != 0) {
									DBTableBase gameresults = dbc.getTableObject("gameresults");
									int grval = gameresults.rawQuery("select gameresults.* from games inner join gameresults on gameresults.gameid=games.rowid where games.rowid=? and gameresults.pitcherid=?",new String[]{Long.toString(mGameRowId),Long.toString(mPitcherRowId)});
									if (grval == 0) {
									  mGameResultRowId = gameresults.rowid();
										mPitchCountTV.setText(gameresults.getValue("pitchcount"));
										mPitchCount = gameresults.toInt("pitchcount");
										mLastMSClick = gameresults.toLong("milliseconds");
										if (mLastMSClick <= 0) {
											mLastMSClick = System.currentTimeMillis();
										}
									}
							}
				
							mPitchCountTV.setText(Integer.toString(mPitchCount));
			
							refreshGameLog(dbc);
							dbc.close();
						}
					}
				});

				AlertDialog alert = b.create();
				alert.show();
			}
		});
		mGame = (TextView)findViewById(R.id.game);
		mGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// Index 0 is the "new game" entry, followed by every game ordered by its
				// "dttm_add" value descending; selectedItem marks the row whose name matches the
				// current label.
				int selectedItem = -1;
				mSelectList.clear();
				mSelectList.add(MainActivity.this.getResources().getString(R.string.NewGame)); // First item
				// Start adding the items
				String curval = ((TextView)v).getText().toString();
				
				DBContainer dbc = new DBContainer(MainActivity.this,null);
				dbc.getDB();
				DBTableBase games = dbc.getTableObject("games");
			
				int onval = 0;
				int rval = games.rawQuery("select * from games order by [dttm_add] desc", null);
				while (rval == 0) {
					mSelectList.add(games.getValue("game"));
					if (games.getValue("game").equalsIgnoreCase(curval)) { selectedItem = onval + 1; }
					onval++;
					rval = games.next();
				}
				
				AlertDialog.Builder b = new AlertDialog.Builder(v.getContext());

				b.setTitle(R.string.SelectAGame);
				b.setSingleChoiceItems(SMCalcs.arrayListTo_String_array(mSelectList), selectedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						if (item == 0) {
							// Add a game
							AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
							b.setTitle(MainActivity.this.getResources().getString(R.string.NewGame));
							EditText et = new EditText(MainActivity.this);
							// The new game's name defaults to today's date and the current time
							// from SMCalcs; the user can edit it before confirming.
							et.setText(SMCalcs.dateToday() + " " + SMCalcs.timeNow(true));
							et.setId(5000);
							et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
							b.setView(et);
							b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EditText et = (EditText)((AlertDialog)dialog).findViewById(5000);
									try {
										if (et != null) {
											String v = et.getText().toString().trim();
											// A blank name shows a notice and leaves the current
											// game unchanged.
											if (v.length() == 0) {
												// Cannot be empty
												AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
												b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
												b.setMessage(MainActivity.this.getResources().getString(R.string.blanks_not_allowed));
												b.create();
												b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														
													}
												});
												b.show();
											} else {
												dialog.dismiss();

												DBContainer dbc = new DBContainer(MainActivity.this,null);
												dbc.getDB();
												DBTableBase games = dbc.getTableObject("games");
								
												// A game with the same name is reused instead of
												// being added again.
												int rval = games.rawQuery("select * from games where [game]=? order by [game]", new String[]{v});
												if (rval == 0) {
													// Found the game
												} else {
													// Not found add it
													games.clear();
													games.setValue("game", v);
													games.append();
												}
								
												mGameRowId = games.rowid();
												// The game-over flag is taken from the chosen row so
												// that adjustPitchCount can block changes to
												// finished games.
												if (games.getValue("gameover").equalsIgnoreCase("Y")) {
													mGameOver = true;
												} else {
													mGameOver = false;
												}
												
												mPitchStartMS = 0;
												mPitchTotalMS = 0;
												mPitchCount = 0;
												mGameResultRowId = 0;

												// Pitch Count
												if (mGameRowId != 0) {
														DBTableBase gameresults = dbc.getTableObject("gameresults");
														// The result row is looked up by game name and the
														// current pitcher id. With no pitcher selected (id
														// 0), the count stays at the reset value of 0.
														int grval = gameresults.rawQuery("select gameresults.* from games inner join gameresults on gameresults.gameid=games.rowid where games.game=? and gameresults.pitcherid=?",new String[]{v,Long.toString(mPitcherRowId)});
														if (grval == 0) {
														  mGameResultRowId = gameresults.rowid();
															mPitchCount = gameresults.toInt("pitchcount");
															mLastMSClick = gameresults.toLong("milliseconds");
															if (mLastMSClick <= 0) {
																mLastMSClick = System.currentTimeMillis();
															}
														}
												}
												mPitchCountTV.setText(Integer.toString(mPitchCount));
												mGame.setText(v);
								
												refreshGameLog(dbc);
												dbc.close();
											}
										}
									} catch (Exception e) {}
								}
							});
							b.setNegativeButton(MainActivity.this.getResources().getString(android.R.string.cancel), null);
							b.create();
							b.show();
						} else {
							// The chosen name is shown at once; the database lookup below finds
							// the row by that name.
							String r = mSelectList.get(item);
							if (r != null) {
								mGame.setText(r);
							}
							mSelectList.clear(); // Just to make sure it is not being used.
																	
							DBContainer dbc = new DBContainer(MainActivity.this,null);
							dbc.getDB();
							DBTableBase games = dbc.getTableObject("games");
							
							int rval = games.rawQuery("select * from games where [game]=? order by [game]", new String[]{r});
							if (rval == 0) {
								// Found the game
								mGameRowId = games.rowid();
							}
							mGameRowId = games.rowid();
							if (games.getValue("gameover").equalsIgnoreCase("Y")) {
								mGameOver = true;
							} else {
								mGameOver = false;
							}
							
							mPitchStartMS = 0;
							mPitchTotalMS = 0;
							mPitchCount = 0;
							mGameResultRowId = 0;

							// Pitch Count
							DBTableBase gameresults = dbc.getTableObject("gameresults");
							// Restores the current pitcher's count and last-click time for this
							// game; when no row matches, the reset count of 0 is shown instead.
							int grval = gameresults.rawQuery("select gameresults.* from games inner join gameresults on gameresults.gameid=games.rowid where games.game=? and gameresults.pitcherid=?",new String[]{r,Long.toString(mPitcherRowId)});
							if (grval == 0) {
							  mGameResultRowId = gameresults.rowid();
								mPitchCountTV.setText(gameresults.getValue("pitchcount"));
								mPitchCount = gameresults.toInt("pitchcount");
								mLastMSClick = gameresults.toLong("milliseconds");
								if (mLastMSClick <= 0) {
									mLastMSClick = System.currentTimeMillis();
								}
							} else {
								mPitchCountTV.setText(Integer.toString(mPitchCount));
							}
			
							refreshGameLog(dbc);
							dbc.close();
						}
					}
				});

				AlertDialog alert = b.create();
				alert.show();
			}
		});
		// The pitcher and game labels are underlined and blue so they read as tappable; their
		// click listeners open the choice dialogs above.
		mPitcher.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPitcher.setTextColor(Color.rgb(0, 64, 255));
		mGame.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGame.setTextColor(Color.rgb(0, 64, 255));
		
		// The count view is looked up here, after the listeners above that read it. This works
		// because those listeners run only on a later click.
		mPitchCountTV = (TextView)findViewById(R.id.pitchCount);
		mUpButton = (ImageButton)findViewById(R.id.pitchCountUpButton);
		mUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Up adds one as a NORMAL pitch, so the minimum-spacing rule applies.
				adjustPitchCount(1, AdjustType.NORMAL);
			}			
		});
		mDownButton = (ImageButton)findViewById(R.id.pitchCountDownButton);
		mDownButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Down subtracts one as a CORRECTION: it skips the spacing check, is logged in
					// red, and leaves mLastMSClick unchanged.
					adjustPitchCount(-1, AdjustType.CORRECTION);
				}
		});
		// The speech engine is created without an init listener; a failure to set US English is
		// ignored, and speaking is attempted later regardless.
		mSpeech = new TextToSpeech(getBaseContext(),null);
		try {
			mSpeech.setLanguage(Locale.US);
		} catch (Exception e) {
		}

		// Grab any defaults
		DBContainer dbc1 = new DBContainer(getBaseContext(),null);
		dbc1.getDB();
		int vibrate = DBTableSettings.getSettingInt(this, dbc1, "DEFAULT_VIBRATE_ON");
		int sound = DBTableSettings.getSettingInt(this, dbc1, "DEFAULT_SOUND_ON");
		// LAST_RESULT_ROW_ID is written by adjustPitchCount after every change, so the screen can
		// reopen on the most recent result row.
		int lastRowId = DBTableSettings.getSettingInt(this, dbc1, "LAST_RESULT_ROW_ID");
		if (vibrate > 0) {
			mVibrate.setChecked(true);
		} else {
			mVibrate.setChecked(false);
		}
		if (sound > 0) {
			mSound.setChecked(true);
		} else {
			mSound.setChecked(false);
		}
		mSecsBeforeWakeStops = DBTableSettings.getSettingInt(this, dbc1, "WAKE_LOCK_SECONDS");
		
		mDownDecrement = DBTableSettings.getSettingInt(this, dbc1, "VOLUME_DOWN_DECREMENT");
		int tsCode = 0;
		// The previous session is resumed only when the saved result row still exists and its
		// dttm_add text starts with today's date. The pitcher, game, count and last-click time are
		// then all taken from that row.
		if (lastRowId > 0) {
			DBTableBase gameresults = dbc1.getTableObject("gameresults");
			if (gameresults.setPos(lastRowId, true, true)) {
				
				if (gameresults.getValue("dttm_add").startsWith(SMCalcs.dateToday())) {
				
					// mPitcherRowId is still 0 here on a fresh instance, because onCreate runs
					// before onRestoreInstanceState.
					if ((mPitcherRowId == 0) || (gameresults.toLong("pitcherid") == mPitcherRowId)) {
						
						DBTableBase pitchers = dbc1.getTableObject("pitchers");
						if (pitchers.setPos(gameresults.toInt("pitcherid"), true, true)) {
							mPitcher.setText(pitchers.getValue("name"));
							mPitcherRowId = pitchers.rowid();
						}
						
						DBTableBase games = dbc1.getTableObject("games");
						if (games.setPos(gameresults.toInt("gameid"), true, true)) {
							mGame.setText(games.getValue("game"));
							mGameRowId = games.rowid();
							if (games.getValue("gameover").equalsIgnoreCase("Y")) {
								mGameOver = true;
							} else {
								mGameOver = false;
							}
						}
						
						mPitchCount = gameresults.toInt("pitchcount");
						mPitchCountTV.setText(gameresults.getValue("pitchcount"));
						mGameResultRowId = gameresults.rowid();
						mLastMSClick = gameresults.toLong("milliseconds");
						if (mLastMSClick <= 0) {
							mLastMSClick = System.currentTimeMillis();
						}
						refreshGameLog(dbc1);
					}
				}
			}
		}
		dbc1.close();
		
		// The status label stays visible only when the stored TROUBLESHOOTING_CODE equals 10000
		// minus today's local year, 1-based month and day. The same test gates the SQL query menu
		// item.
		tsCode = DBTableSettings.getSettingInt(this, null, "TROUBLESHOOTING_CODE");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (tsCode != (10000-year-month-day)) {
			mAdStatus.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Rebuilds the log text from the gamelog rows for the current game and pitcher, read in
	 * ascending date and time order. Each row is prepended, so the newest appears first, in the
	 * form "time >> actiondesc >> count" with entries joined by "<br />". Rows whose actiontype is
	 * not "0" are wrapped in red.
	 */
	public void refreshGameLog(DBContainer dbc) {
		DBTableBase gamelog = dbc.getTableObject("gamelog");
		int glval = gamelog.rawQuery("select gamelog.* from gamelog where gamelog.gameid=? and gamelog.pitcherid=? order by [date], [time]", new String[]{Long.toString(mGameRowId),Long.toString(mPitcherRowId)});
		mGameLog = "";
		while (glval == 0) {
			String prefix = "";
			String postfix = "";
			if (!(gamelog.getValue("actiontype").equalsIgnoreCase("0"))) {
				prefix = "<font color=\"red\">";
				postfix = "</font>";
			}
			if (mGameLog.length() > 0) {
				mGameLog = prefix+gamelog.getValue("time") + " >> " + gamelog.getValue("actiondesc") + " >> " + gamelog.getValue("count")+postfix + "<br />" + mGameLog;
			} else {
				mGameLog = prefix+gamelog.getValue("time") + " >> " + gamelog.getValue("actiondesc") + " >> " + gamelog.getValue("count")+postfix;
			}
			glval = gamelog.next();
		}
		mGameLogTextView.setText(Html.fromHtml(mGameLog));
	}
	/**
	 * Applies a change of byVal to the current pitcher's count in the current game. If checks
	 * pass, it creates a game when none is selected, records a gamelog row, updates or creates the
	 * gameresults row, saves LAST_RESULT_ROW_ID, and gives feedback. Any rule that blocks the
	 * change shows a dialog or toast and returns before anything is written.
	 */
	public void adjustPitchCount(int byVal,AdjustType iType) {
		
		// Without a pitcher nothing can be counted, so the method stops after the notice.
		if (mPitcherRowId == 0) {
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
			b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
			b.setMessage(MainActivity.this.getResources().getString(R.string.pitcher_required));
			b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.create();
			b.show();
			return;
		}

		// Only NORMAL changes are rate-limited, and only when the shown count is above 0, so the
		// first pitch is always accepted. For example, with a 2000 ms minimum, a click 1500 ms
		// after the last one is rejected.
		if (iType == AdjustType.NORMAL) {
			if ((SMCalcs.tryParseLong(mPitchCountTV.getText().toString()) > 0) && (System.currentTimeMillis() - mLastMSClick < mMinMillisecondsRequired)) {
				Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.minimum_time_between_not_met), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// First check the current wake time
		DBContainer dbc = new DBContainer(MainActivity.this,null);
		dbc.getDB();
		// WAKE_LOCK_SECONDS is read again on each change, so the idle timeout used by the timer
		// follows the latest setting.
		mSecsBeforeWakeStops = DBTableSettings.getSettingInt(this, dbc, "WAKE_LOCK_SECONDS");
		
		DBTableBase games = dbc.getTableObject("games");

		// With no game selected, a game named after today's date and current time is reused or
		// created. Counts are reset because the new game has no result row for this pitcher yet.
		if (mGameRowId == 0) {
			String gameName = SMCalcs.dateToday() + " " + SMCalcs.timeNow(true);
			if (games.rawQuery("select * from games where [game]=? order by [game]", new String[]{gameName}) == 0) {
				// Found the game
				mGameRowId = games.rowid();
				if (games.getValue("gameover").equalsIgnoreCase("Y")) {
					mGameOver = true;
				} else {
					mGameOver = false;					
				}
			} else {
				// Not found add it
				games.clear();
				games.setValue("game", gameName);
				games.append();
				mGameRowId = games.rowid();
				if (games.getValue("gameover").equalsIgnoreCase("Y")) {
					mGameOver = true;
				} else {
					mGameOver = false;					
				}
			}
			mGame.setText(gameName);					
			mPitchStartMS = 0;
			mPitchTotalMS = 0;
			mPitchCount = 0;
			mGameResultRowId = 0;
		}

		DBTableBase gameresults = dbc.getTableObject("gameresults");
		// An existing result row with pitches is locked when the game is over. It is also locked
		// when DATE_PROTECT_DATA is 1 and its first pitch date is neither today nor the
		// "1900-01-01" placeholder used for a zero count.
		if (mGameResultRowId != 0) {
			if (gameresults.setPos(mGameResultRowId,true,true)) {
				if (mPitchCount > 0) {
					if (mGameOver) {
						AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
						b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
						b.setMessage(MainActivity.this.getResources().getString(R.string.gameovermessage));
						b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						b.create();
						b.show();
						return;
					} else {
						if ((!gameresults.getValue("firstpitchdate").equalsIgnoreCase(SMCalcs.dateToday())) && (!gameresults.getValue("firstpitchdate").equalsIgnoreCase("1900-01-01"))) {
							// Protect this data for only todays date?
							if (DBTableSettings.getSettingInt(this, dbc, "DATE_PROTECT_DATA") == 1) {
								AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
								b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
								b.setMessage(MainActivity.this.getResources().getString(R.string.results_cannot_be_changed_from_prior_date));
								b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								b.create();
								b.show();
								return;
							} 
						}
					}
				}
			}
		}
		// A finished game rejects every change, including a first pitch for a pitcher without a
		// result row.
		if (mGameOver) {
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
			b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
			b.setMessage(MainActivity.this.getResources().getString(R.string.gameovermessage));
			b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.create();
			b.show();
			return;
		} else {
	    	// With date protection on, any result row in this game whose first pitch date lies
	    	// strictly between the placeholder and today blocks the change. The dates are compared
	    	// as text. The message names the earliest such pitcher, read through the "___name"
	    	// alias, and that pitcher's date.
	    	if (DBTableSettings.getSettingInt(this, dbc, "DATE_PROTECT_DATA") == 1) {
				int cval = gameresults.rawQuery("select gameresults.*, pitchers.[name] as ___name from games inner join gameresults on gameresults.gameid=games.rowid inner join pitchers on pitchers.rowid=gameresults.pitcherid where games.rowid=? and gameresults.firstpitchdate>'1900-01-01' and gameresults.firstpitchdate<? order by firstpitchdate limit 1", new String[]{Long.toString(mGameRowId),SMCalcs.dateToday()});
				if (cval == 0) {
					AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
					b.setTitle(MainActivity.this.getResources().getString(R.string.Notice));
				
					String showMsg = MainActivity.this.getResources().getString(R.string.results_cannot_be_changed_from_prior_date);
					showMsg = showMsg + "\r\n\r\n";
					showMsg = showMsg + MainActivity.this.getResources().getString(R.string.pitcher_has_results);
					showMsg = showMsg + " ";
					showMsg = showMsg + gameresults.getValue("___name");
					showMsg = showMsg + " ";
					showMsg = showMsg + gameresults.getValue("firstpitchdate");
					b.setMessage(showMsg);
				
					b.setPositiveButton(MainActivity.this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					b.create();
					b.show();
					return;
	    		}
	    	}
		}
		
		// Positions the gameresults cursor on the known row, or clears it when no row is known
		// yet; the row itself is written further down.
		if (mGameResultRowId != 0) {
			gameresults.setPos(mGameResultRowId, true, true);
		} else {
			gameresults.clear();
		}
		// The count never drops below 0: at 0, a -1 correction leaves it at 0, though the log
		// still records "-1".
		mPitchCount += byVal;
		if (mPitchCount < 0) {
			mPitchCount = 0;
		}

		// Add to the log
		DBTableBase gamelog = dbc.getTableObject("gamelog");
		gamelog.clear();
		gamelog.setValue("gameid", mGameRowId);
		gamelog.setValue("pitcherid", mPitcherRowId);
		gamelog.setValue("date", SMCalcs.dateToday());
		gamelog.setValue("time", SMCalcs.timeNow(true));

		if (iType == AdjustType.NORMAL) {
			gamelog.setValue("actiontype","0");
		} else {
			gamelog.setValue("actiontype","1");
		}
		// The change is stored with an explicit sign: -2 becomes "-2" and 3 becomes "+3".
		if (byVal < 0) {
			String val = String.format("%d", byVal);
			gamelog.setValue("actiondesc",val);
		} else {
			String val = String.format("+%d", byVal);
			gamelog.setValue("actiondesc",val);
		}

		gamelog.setValue("count", mPitchCount);
		gamelog.append();

		// The new entry uses the same format and coloring as refreshGameLog, so prepending it here
		// matches what a full rebuild would show.
		String prefix = "";
		String postfix = "";
		if (iType != AdjustType.NORMAL) {
				prefix = "<font color=\"red\">";
				postfix = "</font>";
			}
		if (mGameLog.length() > 0) {
			mGameLog = prefix+gamelog.getValue("time") + " >> " + gamelog.getValue("actiondesc") + " >> " + gamelog.getValue("count")+postfix+ "<br />" + mGameLog;
		} else {
			mGameLog = prefix+gamelog.getValue("time") + " >> " + gamelog.getValue("actiondesc") + " >> " + gamelog.getValue("count")+postfix;
		}
		mGameLogTextView.setText(Html.fromHtml(mGameLog));
				
		// Updates the known result row. A count of 0 resets firstpitchdate to the placeholder so
		// date protection ignores the row, and "milliseconds" advances only on increases, so
		// corrections do not restart the idle timer.
		boolean addval = false;
		if (mGameResultRowId == 0) {
			addval = true;
	  } else {
	  	if (gameresults.setPos(mGameResultRowId, true, true)) {
	  		gameresults.setValue("pitchcount", mPitchCount);
	  		if (mPitchCount == 0) {
	  			gameresults.setValue("firstpitchdate", "1900-01-01");
	  		} else {
	  			gameresults.setValue("firstpitchdate", SMCalcs.dateToday());
	  		}
	  		if (byVal > 0) {
	  			gameresults.setValue("milliseconds", System.currentTimeMillis());
	  		}
	  		gameresults.update();
	  	} else {
	  		addval = true;
	  	}
	  }
	  // When no row is known, or the known row is gone, an existing row for this game and pitcher
	  // is looked for first. If none exists, a new row is appended with today's first pitch date
	  // and the current time; either way its rowid becomes mGameResultRowId.
	  if (addval) {
			int grval = gameresults.rawQuery("select gameresults.* from gameresults where gameresults.gameid=? and gameresults.pitcherid=?",new String[]{Long.toString(mGameRowId),Long.toString(mPitcherRowId)});
			if (grval != 0) {
				gameresults.clear();
				gameresults.setValue("gameid", mGameRowId);
				gameresults.setValue("pitcherid", mPitcherRowId);
				gameresults.setValue("pitchcount", mPitchCount);
				gameresults.setValue("firstpitchdate", SMCalcs.dateToday());
				gameresults.setValue("milliseconds", System.currentTimeMillis());
				gameresults.append();
			}
		  mGameResultRowId = gameresults.rowid();
		}
	  
		// Save new last row for startup
		DBTableSettings.setSetting(this, dbc, "LAST_RESULT_ROW_ID", String.format("%d", mGameResultRowId));
		dbc.close();
		// Only increases move the last-pitch time, which the spacing check, the elapsed display
		// and the wake-lock timeout all measure from.
		if (byVal > 0) {
			mLastMSClick = System.currentTimeMillis();
		}
		mPitchCountTV.setText(Integer.toString(mPitchCount));

		// Implement sound?
		if (mSound.isChecked()) {
				
			// The mSpeakEvery > 0 test comes first, which also avoids a modulo by zero. With an
			// interval of 5, a count of 15 is spoken aloud and a count of 16 plays the click
			// sound.
			if ((mSpeakEvery > 0) && (mPitchCount % mSpeakEvery) == 0) {
				mSpeech.speak(String.format("%d", mPitchCount), TextToSpeech.QUEUE_ADD, null);
			} else {
					try {
						if (mediaPlayer == null) {
							mediaPlayer = MediaPlayer.create(this, R.raw.sound_view_clicked);
						}
						// Wait up to 1.5 seconds for a previous click sound to finish
						for (int x=1;x<=15 && mediaPlayer.isPlaying();x++) {
							Thread.sleep(100);
						}
						mediaPlayer.start();		  
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
		}
		if (mVibrate.isChecked()) {
			try {
				// An 80 ms pulse is used; errors such as a missing vibrator service are only
				// logged.
				Vibrator myVib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(80);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		// The lock may have been released by onPause or by the idle timer, so a count change
		// acquires it again.
		if (mWL == null) {
	// Initialize lock
			try {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWL = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PitchCounter");	
				mWL.acquire();
			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				mWL = null;
			}
		}
	}
  /**
   * A background thread that ticks once a second. The Handler is created on the calling UI thread,
   * so the posted updates run there. The loop ends when mPitchState leaves Running or a newer
   * timer thread has started.
   */
  private void startTimerThread() {
	  // State is set to Running before the thread starts, so the loop condition holds on its first
	  // check.
	  mPitchState = PitchState.Running;
			mHandler = new Handler();
	
			Runnable runnable = new Runnable() {
	      @Override
	      public void run() {
	          while (mPitchState == PitchState.Running && mTimerThread == Thread.currentThread()) {
	              try {
	                Thread.sleep(1000);
	              } catch (InterruptedException e) {
	                e.printStackTrace();
	              }
	            // Update on the UI thread.
	              mHandler.post(new Runnable() {
		              @Override
		              public void run() {
		              	// Whole seconds are compared with a strict >. With 180, the lock is released
		              	// at 181 seconds without a pitch. The UI thread alone touches the lock.
		              	if (((System.currentTimeMillis() - mLastMSClick)/1000) > mSecsBeforeWakeStops) {
		              		if (mWL != null) {
		              			mWL.release();
		              			mWL = null;
		              		}
		              	}
		              	try {
		              		// Reloads the ad at most once per 90 seconds; any failure during the
		              		// reload is ignored so that the time display below still updates.
		              		if (((System.currentTimeMillis()-mLastAd)/1000) > 90) {
		                		mLastAd = System.currentTimeMillis();
		              			// Update the ad window.
		              			mKeywords = new HashSet<String>();
		              			mAdView.loadAd(mAdRequest);	
		              		}
		              	} catch (Exception e) {
		                	
		                }
		              	if (mPitchTime != null) {
	              			// Splits the elapsed seconds for display. For example, 3725 s gives 0
	              			// days, 1 hour, 2 minutes and 5 seconds, shown as " 01:02:05"; under a
	              			// minute, the plain seconds label with the raw count is shown instead.
	              			long secs = (System.currentTimeMillis() - mLastMSClick)/1000;

	            		    long days = (long)Math.floor(secs / 86400.0);
	            		    long hours = (long)Math.floor(((secs % 86400)/3600.0));
	            		    long minutes = ((long)Math.floor((secs % 86400)/60.0))%60;
	            		    long seconds = secs%60;

		              		if (days > 0) {
		              			mPitchTime.setText(MainActivity.this.getResources().getString(R.string.time_since_last_pitch_label) + String.format(" %d %s %02d:%02d:%02d",days,MainActivity.this.getResources().getString(R.string.days),hours,minutes,seconds));
		              		} else if (hours > 0) {
		              			mPitchTime.setText(MainActivity.this.getResources().getString(R.string.time_since_last_pitch_label) + String.format(" %02d:%02d:%02d",hours,minutes,seconds));
		              		} else if (minutes > 0) {
		              			mPitchTime.setText(MainActivity.this.getResources().getString(R.string.time_since_last_pitch_label) + String.format(" %02d:%02d",minutes,seconds));
		              		} else {
		              			mPitchTime.setText(MainActivity.this.getResources().getString(R.string.seconds_since_last_pitch_label) + String.format(" %d",secs));
		              		}
		              	}
		              }
	              });
	          }
	      }
			};
			
			// mTimerThread is assigned before start(), so any older thread sees a different
			// current thread on its next check and leaves its loop.
			mTimerThread = new Thread(runnable);
			mTimerThread.start();
	  }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

			// processActionFromTitle dispatches on these titles, so they must stay distinct.
			MenuItem item = menu.add(getResources().getString(R.string.menu_option_change_pitchers));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.menu_option_change_games));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.menu_option_current_pitcher_info));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.menu_option_current_game_info));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.menu_manage_pitchers));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.menu_manage_games));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.action_settings));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			
			// The SQL query item is added only when the troubleshooting code matches the same date
			// formula used in onCreate.
			int tsCode = DBTableSettings.getSettingInt(this, null, "TROUBLESHOOTING_CODE");
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			item = menu.add(getResources().getString(R.string.emailGameInfo));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			item = menu.add(getResources().getString(R.string.emailPitcherInfo));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			item = menu.add(getResources().getString(R.string.openGame));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			item = menu.add(getResources().getString(R.string.endGame));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (tsCode == (10000-year-month-day)) {
				item = menu.add(getResources().getString(R.string.SQLQuery));
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			
			return true;
		}

    @Override 
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {
    	// Menu actions are dispatched by title text rather than by item id.
    	processActionFromTitle(item.getTitle().toString());
    	return true;
    }
    /**
     * Titles are matched case-insensitively against the string resources. The request codes
     * PITCHER_EDIT_FINISHED, GAME_EDIT_FINISHED and SETTINGS_FINISHED are what onActivityResult
     * matches on.
     */
    public void processActionFromTitle(String iTitle) {
    	if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_manage_pitchers))) {
    		managePitchers();
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_manage_games))) {
    		manageGames();
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_option_change_pitchers))) {
    		// Changing the pitcher or game reuses the label click handlers, so the menu and a tap
    		// on the label behave the same.
    		mPitcher.performClick();
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_option_change_games))) {
    		mGame.performClick();
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_option_current_pitcher_info))) {
    		// The edit screen receives the row id in the "mRowId" extra; onActivityResult matches
    		// its result codes.
    		if (mPitcherRowId > 0) {
    			Intent myIntent = new Intent(this, PitcherEditActivity.class);
    			myIntent.putExtra("mRowId", mPitcherRowId);
    			startActivityForResult(myIntent, ResultCodes.PITCHER_EDIT_FINISHED);
    		} else {
    			AlertDialog.Builder b = new AlertDialog.Builder(this);
    			b.setTitle(getResources().getString(R.string.Notice));
    			b.setMessage(getResources().getString(R.string.menu_error_no_pitcher_selected));
    			b.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    			b.create();
    			b.show();
    		}
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.menu_option_current_game_info))) {
    		if (mGameRowId > 0) {
    			Intent myIntent = new Intent(this, GameEditActivity.class);
    			myIntent.putExtra("mRowId", mGameRowId);
    			startActivityForResult(myIntent, ResultCodes.GAME_EDIT_FINISHED);
    		} else {
    			AlertDialog.Builder b = new AlertDialog.Builder(this);
    			b.setTitle(getResources().getString(R.string.Notice));
    			b.setMessage(getResources().getString(R.string.menu_error_no_game_selected));
    			b.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    			b.create();
    			b.show();
    		}
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.action_settings))) {
    		Intent intent;
    		// Honeycomb and later use the newer settings screen.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			intent = new Intent(this, SettingsPrefsActivity.class);
    		} else {
    			intent = new Intent(this, SettingsPrefsActivityLegacy.class);
    		}
    		startActivityForResult(intent, ResultCodes.SETTINGS_FINISHED);
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.SQLQuery))) {
    		Intent myIntent = new Intent(this, SQLQuery.class);
    		startActivity(myIntent);
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.endGame))) {
    		// Marks the current game row as over and sets mGameOver, which makes adjustPitchCount
    		// reject further changes.
    		DBContainer dbc = new DBContainer(this,null);
			dbc.getDB();
			
			DBTableBase games = dbc.getTableObject("games");
			games.setPos(mGameRowId, true, true);
			games.setValue("gameover", "Y");
			games.update();
			
			dbc.close();

    		mGameOver = true;
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.openGame))) {
    		// Reopens the current game by setting "gameover" to "N" and clearing mGameOver, so
    		// counting is allowed again.
    		DBContainer dbc = new DBContainer(this,null);
			dbc.getDB();
			
			DBTableBase games = dbc.getTableObject("games");
			games.setPos(mGameRowId, true, true);
			games.setValue("gameover", "N");
			games.update();
			
			dbc.close();

    		mGameOver = false;
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.emailGameInfo))) {
    		// Email game info
    		if (mGameRowId > 0) {
    			
    			// The body has one line per result row of the game, in row order, as "name
    			// PitchCount: n" ending in CRLF. Rows whose pitcher cannot be found are skipped.
    			String msg = "";
    			DBContainer dbc = new DBContainer(this,null);
    			dbc.getDB();
    			
    			DBTableBase games = dbc.getTableObject("games");
    			DBTableBase gameresults = dbc.getTableObject("gameresults");
    			DBTableBase pitchers = dbc.getTableObject("pitchers");

    			games.setPos(mGameRowId, true, true);

    			String sub = "Game information: " + games.getValue("game");

    			int grval = gameresults.rawQuery("select gameresults.* from gameresults where gameresults.gameid=? order by gameresults.rowid", new String[]{Long.toString(mGameRowId)});
    			while (grval == 0) {
    				if (pitchers.setPos(gameresults.toLong("pitcherid"), true, true)) {
    					msg += pitchers.getValue("name") + " PitchCount: " + gameresults.getValue("pitchcount") + "\r\n";
    				}
    				grval = gameresults.next();
    			}
    			dbc.close();
    			
    			// The send intent goes through a chooser; if no app can handle it, a toast is
    			// shown instead.
    			final Intent i = new Intent(Intent.ACTION_SEND);
    			i.setType("text/html");
    			i.putExtra(Intent.EXTRA_EMAIL, "");
    			i.putExtra(Intent.EXTRA_SUBJECT, sub);
    			i.putExtra(Intent.EXTRA_TEXT   , msg);
    			try {
    				startActivity(Intent.createChooser(i, "Send mail..."));
    			} catch (ActivityNotFoundException ex) {
    				Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			Toast.makeText(this, "No game selected.", Toast.LENGTH_SHORT).show();
    		}
    	} else if (iTitle.equalsIgnoreCase(getResources().getString(R.string.emailPitcherInfo))) {
    		// Email pitcher info
    		if (mPitcherRowId > 0) {
    			
    			// Lists every game this pitcher has results in, newest result row first, as "game
    			// PitchCount: n" lines.
    			String msg = "";
    			DBContainer dbc = new DBContainer(this,null);
    			dbc.getDB();
    			
    			DBTableBase games = dbc.getTableObject("games");
    			DBTableBase gameresults = dbc.getTableObject("gameresults");
    			DBTableBase pitchers = dbc.getTableObject("pitchers");

    			pitchers.setPos(mPitcherRowId, true, true);

    			String sub = "Pitcher count information: " + pitchers.getValue("name");

    			int grval = gameresults.rawQuery("select gameresults.* from gameresults where gameresults.pitcherid=? order by gameresults.rowid desc", new String[]{Long.toString(mPitcherRowId)});
    			while (grval == 0) {
    				if (games.setPos(gameresults.toLong("gameid"), true, true)) {
    					msg += games.getValue("game") + " " + "PitchCount: " + gameresults.getValue("pitchcount") + "\r\n";
    				}
    				grval = gameresults.next();
    			}
    			dbc.close();
    			
    			final Intent i = new Intent(Intent.ACTION_SEND);
    			i.setType("text/html");
    			i.putExtra(Intent.EXTRA_EMAIL, "");
    			i.putExtra(Intent.EXTRA_SUBJECT, sub);
    			i.putExtra(Intent.EXTRA_TEXT   , msg);
    			try {
    				startActivity(Intent.createChooser(i, "Send mail..."));
    			} catch (ActivityNotFoundException ex) {
    				Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			Toast.makeText(this, "No pitcher selected.", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
		/**
		 * Lists all pitchers, active first, with nothing preselected. Choosing one opens its edit
		 * screen under request code PITCHER_EDIT_FINISHED.
		 */
		public void managePitchers() {
			// Unlike the pitcher picker, this list has no "new" entry at index 0, so the clicked
			// index maps directly onto mSelectList.
			final int selectedItem = -1;
			mSelectList.clear();
			DBContainer dbc = new DBContainer(MainActivity.this,null);
			dbc.getDB();
			DBTableBase pitchers = dbc.getTableObject("pitchers");
			
			int rval = pitchers.rawQuery("select * from pitchers order by [inactive], [name]", null);
			while (rval == 0) {
				if (pitchers.getValue("inactive").equalsIgnoreCase("Y")) {
					mSelectList.add(pitchers.getValue("name") + " " + MainActivity.this.getResources().getString(R.string.inactive_pitchers));
				} else {
					mSelectList.add(pitchers.getValue("name"));
				}
				rval = pitchers.next();
			}
				
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
	
			b.setTitle(R.string.SelectAPitcher);
			b.setSingleChoiceItems(SMCalcs.arrayListTo_String_array(mSelectList), selectedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					// The inactive suffix is removed to recover the stored name; the pitching
					// indicator is never added in this list, so its removal changes nothing here.
					String r = mSelectList.get(item);
					if (r != null) {
						r = r.replace(" " + MainActivity.this.getResources().getString(R.string.inactive_pitchers), "");
						r = r.replace(" " + MainActivity.this.getResources().getString(R.string.pitching_indicator), "").trim();
					}
					mSelectList.clear();
			
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					DBTableBase pitchers = dbc.getTableObject("pitchers");
					
					// The name is looked up without the inactive filter, so inactive pitchers can
					// be edited too; if no row matches, nothing opens.
					int rval = pitchers.rawQuery("select * from pitchers where [name]=? order by [name]", new String[]{r});
					if (rval == 0) {
						Intent myIntent = new Intent(MainActivity.this, PitcherEditActivity.class);
		    			myIntent.putExtra("mRowId", pitchers.rowid());
		    			MainActivity.this.startActivityForResult(myIntent, ResultCodes.PITCHER_EDIT_FINISHED);
					}
					dbc.close();
					
				}
			});
			b.create().show();
		}
		/**
		 * Lists all games, newest row first. Choosing one opens its edit screen under request code
		 * GAME_EDIT_FINISHED.
		 */
		public void manageGames() {
			final int selectedItem = -1;
			mSelectList.clear();
			DBContainer dbc = new DBContainer(MainActivity.this,null);
			dbc.getDB();
			DBTableBase games = dbc.getTableObject("games");
			
			// Games are listed by descending rowid, not by dttm_add as in the game picker.
			int rval = games.rawQuery("select * from games order by rowid desc", null);
			while (rval == 0) {
				mSelectList.add(games.getValue("game"));
				rval = games.next();
			}
				
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
	
			b.setTitle(R.string.SelectAGame);
			b.setSingleChoiceItems(SMCalcs.arrayListTo_String_array(mSelectList), selectedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					// The chosen name is looked up again by exact match, and the edit screen opens
					// on the first matching row.
					String r = mSelectList.get(item);
					mSelectList.clear();
			
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					DBTableBase games = dbc.getTableObject("games");
					
					int rval = games.rawQuery("select * from games where [game]=? order by [game]", new String[]{r});
					if (rval == 0) {
						Intent myIntent = new Intent(MainActivity.this, GameEditActivity.class);
		    			myIntent.putExtra("mRowId", games.rowid());
		    			MainActivity.this.startActivityForResult(myIntent, ResultCodes.GAME_EDIT_FINISHED);
					}
					dbc.close();
					
				}
			});
			b.create().show();
		}
		
	    @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {

	        // Both volume keys are consumed on key-down and key-up alike, so the system volume
	        // does not change. The count changes only on ACTION_UP, so one press counts once.
	        boolean handled = false;
	        int action = event.getAction();
	        int keyCode = event.getKeyCode();
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_VOLUME_UP:
	                if (action == KeyEvent.ACTION_UP) {
	                    mUpButton.performClick();
	                }
	                handled = true;
	                break;
	            case KeyEvent.KEYCODE_VOLUME_DOWN:
	                if (action == KeyEvent.ACTION_UP) {
			            // Volume-down subtracts only when VOLUME_DOWN_DECREMENT is 1; otherwise it
			            // adds a pitch, the same as volume-up.
			            if (mDownDecrement == 1) {
			            	mDownButton.performClick();
			            } else {
			            	mUpButton.performClick();
			            }
	                }
	                handled = true;
	                break;
	            default:
	                // All other keys keep their default handling.
	                handled = super.dispatchKeyEvent(event);
	                break;
	        }
	        return handled;
	 	}	
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// The settings screen may have changed the speak interval, minimum spacing, wake timeout
    	// or volume-down behaviour, so all four are read again.
    	if (requestCode == ResultCodes.SETTINGS_FINISHED) {
			DBContainer dbc = new DBContainer(getBaseContext(),null);
			dbc.getDB();			
			mSpeakEvery = DBTableSettings.getSettingLong(this, dbc, "SPEAK_COUNT_EVERY");
			mMinMillisecondsRequired = DBTableSettings.getSettingLong(this, dbc, "MINIMUM_MILLISECONDS_BETWEEN");
			mSecsBeforeWakeStops = DBTableSettings.getSettingInt(this,dbc,"WAKE_LOCK_SECONDS");
			mDownDecrement = DBTableSettings.getSettingInt(this, dbc, "VOLUME_DOWN_DECREMENT");
			dbc.close();
    	} else if (requestCode == ResultCodes.PITCHER_EDIT_FINISHED) {
			// Pitcher edit returns the row id in the "mRowId" extra.
			if (resultCode == ResultCodes.PITCHER_EDIT_DELETED) {
				// Deleted
				if (data.getExtras().getLong("mRowId") == mPitcherRowId) {
					// The current pitcher was deleted, so the selection and count are cleared. The
					// log is rebuilt with pitcher id 0, which shows only rows stored under that
					// id.
					mPitcherRowId = 0;
					mGameResultRowId = 0;
					mPitchStartMS = 0;
					mPitchTotalMS = 0;
					mPitchCount = 0;
					mPitchCountTV.setText(Integer.toString(mPitchCount));
					mPitcher.setText("");
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					refreshGameLog(dbc);
					dbc.close();
				}
			} else if (resultCode == ResultCodes.PITCHER_EDIT_SAVED) {
				// Changed
				if (data.getExtras().getLong("mRowId") == mPitcherRowId) {
					// Only the shown name is refreshed; the count and log are kept for the same
					// row id.
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					DBTableBase pitchers = dbc.getTableObject("pitchers");
					pitchers.setPos(mPitcherRowId, true, true);
					mPitcher.setText(pitchers.getValue("name"));
					dbc.close();
				}
			}
    	} else if (requestCode == ResultCodes.GAME_EDIT_FINISHED) {
			// Game edit returns the row id in the "mRowId" extra.
			if (resultCode == ResultCodes.GAME_EDIT_DELETED) {
				// Deleted
				if (data.getExtras().getLong("mRowId") == mGameRowId) {
					// The current game was deleted, so the game, result row and count are cleared,
					// and the log is rebuilt for game id 0.
					mGameRowId = 0;
					mGameResultRowId = 0;
					mPitchStartMS = 0;
					mPitchTotalMS = 0;
					mPitchCount = 0;
					mPitchCountTV.setText(Integer.toString(mPitchCount));
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					refreshGameLog(dbc);
					dbc.close();
					mGame.setText("");
				}
			} else if (resultCode == ResultCodes.GAME_EDIT_SAVED) {
				// Changed
				if (data.getExtras().getLong("mRowId") == mGameRowId) {
					// The game row is read again so that a renamed game shows its new name.
					DBContainer dbc = new DBContainer(MainActivity.this,null);
					dbc.getDB();
					DBTableBase games = dbc.getTableObject("games");
					games.setPos(mGameRowId, true, true);
					mGame.setText(games.getValue("game"));
					dbc.close();
				}
			}
    	}
	}
	/**
	 * The tab callbacks do nothing; the class implements the listener without adding any tabs in
	 * this code.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	/**
	 * Returning false here cancels any action mode as soon as it starts.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
	}
}
