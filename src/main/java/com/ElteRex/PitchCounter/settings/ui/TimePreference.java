/*
 * Dialog preference that edits a time of day with a 24-hour TimePicker. The dialog is seeded from
 * the stored value. On OK the picked time is offered to the change listener and kept only if
 * accepted. The one picker is reused and detached after each close so it can be shown again.
 */
package com.ElteRex.PitchCounter.settings.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePreference extends DialogPreference {

    private TimePicker _picker;
    private Calendar _value;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        if(_picker==null) {
            _picker = new TimePicker(getContext());
            _picker.setIs24HourView(true);
        }

        if(_value!=null) {
            _picker.setCurrentHour(_value.get(Calendar.HOUR_OF_DAY));
            _picker.setCurrentMinute(_value.get(Calendar.MINUTE));
        }

        return _picker;
    }

    /**
     * Detaching runs after OK and cancel alike; without it the reused picker would still belong to
     * the old dialog when the next one opens.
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
            _picker.setCurrentHour(_value.get(Calendar.HOUR_OF_DAY));
            _picker.setCurrentMinute(_value.get(Calendar.MINUTE));
        }
    }

    public Calendar getValue() {
        return _value;
    }

    // Private methods

    private Calendar getCalendarFromPicker() {
        // Only hour and minute come from the picker; the date parts are today's, which
        // Setting.setTimeValue drops when formatting "HH:mm".
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,_picker.getCurrentHour());
        cal.set(Calendar.MINUTE,_picker.getCurrentMinute());
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        return cal;
    }
}
