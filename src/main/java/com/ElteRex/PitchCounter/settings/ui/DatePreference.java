/*
 * Dialog preference that edits a Calendar date with a DatePicker. The dialog is seeded from the
 * stored value. On OK the picked date goes through the change listener and is kept only if the
 * listener returns true. The same picker view is reused each time the dialog opens.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePreference extends DialogPreference {

    /**
     * Created once and reused for every dialog opening.
     */
    private DatePicker _picker;
    private Calendar _value;

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        if(_picker==null) {
            _picker = new DatePicker(getContext());
        }

        // With no stored value the picker keeps whatever it last showed, which is today for a new
        // picker.
        if(_value!=null) {
            _picker.updateDate(
                    _value.get(Calendar.YEAR),
                    _value.get(Calendar.MONTH),
                    _value.get(Calendar.DAY_OF_MONTH));
        }

        return _picker;
    }

    /**
     * Runs on both OK and cancel; in both cases the picker is then removed from its dialog,
     * because a view can have only one parent and onCreateDialogView hands back this same picker
     * next time.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        if(positiveResult==true) {
            Calendar newValue = getCalendarFromPicker();

            boolean shouldSave = callChangeListener(newValue);
            if(shouldSave) {
                _value = newValue;
            }
        }

        ((ViewGroup)_picker.getParent()).removeView(_picker);
    }

    // Public methods

    public void setValue(Calendar value) {
        // Updates an already created picker right away; a null value is stored but leaves the
        // picker unchanged.
        _value = value;
        if(_picker!=null && _value!=null) {
            _picker.updateDate(
                    _value.get(Calendar.YEAR),
                    _value.get(Calendar.MONTH),
                    _value.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * The accepted date; a date picked in a dialog that was cancelled or refused is not kept.
     */
    public Calendar getValue() {
        return _value;
    }

    // Private methods

    private Calendar getCalendarFromPicker() {
        // Time fields are zeroed so the result is midnight of the picked day, matching what
        // Setting.getDateValue produces.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.YEAR, _picker.getYear());
        cal.set(Calendar.MONTH, _picker.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, _picker.getDayOfMonth());
        return cal;
    }
}
