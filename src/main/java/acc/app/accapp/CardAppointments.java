/*
 * Edit card for appointments in the Appointments table: a date, start and end times, a state from
 * AppSettings.appointmentStates, a type, and either a patient or a customer, plus a price.
 * startSetting wires the widgets and hides the patient or customer section according to
 * DbOptions.isAdminEnabled(). A text watcher keeps the end time following the start time, and an
 * optional Date extra is held in pendingDate until the next refreshView. The base calls
 * readExtraFields and bindExtraParams with the seven columns declared in initExtras, in the same
 * order. onBackPressed refreshes the static appointments list if it is set.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CustomersEdit;
import acc.app.acclib.PatientsEdit;
import acc.app.acclib.TimeEdit;
import acc.app.acclib.TypeAppointmentsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardAppointments extends CardGeneralEditActivity {
    
     public CalendarEdit dateEdit;
     public TimeEdit startTimeEdit;
     public TimeEdit endTimeEdit;
     public ArbDBEditText priceEdit;
     public Spinner stateSpinner;
     public TypeAppointmentsEdit typeEdit;
     public PatientsEdit patientsEdit;
     public CustomersEdit customersEdit;
     public String pendingDate;
     /**
      * Static, so every card instance shares it; when it is set, onBackPressed refreshes it.
      */
     public static Appointments appointments;

    @Override
    public void startSetting() {
        try {
            TextView textFirst = (TextView) findViewById(R.id.textTitle);
            textFirst.setText(AppDatabase.getLang(R.string.card_appointments));
            
            tableName = "Appointments";
            setCardTable("card_appointments",false,false);
            
            showCode = false;
            showNumber = false;
            
            customersEdit = (CustomersEdit) findViewById(R.id.editCustomers);
            customersEdit.labelView = (TextView) findViewById(R.id.textCustomers);
            customersEdit.setupCustomers(this);

            patientsEdit = (PatientsEdit) findViewById(R.id.editPatients);
            patientsEdit.labelView = (TextView) findViewById(R.id.textPatients);
            patientsEdit.setup(this);
                
            // Admin mode shows patients and hides customers; otherwise the patient and price rows
            // are hidden and the type row is shown.
            if (DbOptions.isAdminEnabled()) {
                findViewById(R.id.layoutCustomers).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layoutPatients).setVisibility(View.GONE);
                findViewById(R.id.layoutType).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutPrice).setVisibility(View.GONE);
                findViewById(R.id.layoutPatients).setVisibility(View.GONE);
            }

            stateSpinner = (Spinner) findViewById(R.id.spinnerState);
            try {
                // Spinner positions match the indexes of AppSettings.appointmentStates, which
                // readExtraFields and bindExtraParams rely on when converting between the stored
                // State and the selection.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppSettings.appointmentStates);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stateSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc229", ex);
            }

            priceEdit = (ArbDBEditText)findViewById(R.id.editPrice);

            dateEdit = (CalendarEdit)findViewById(R.id.editDate);
            dateEdit.setupDate(this);
         

            startTimeEdit = (TimeEdit)findViewById(R.id.editStartTime);
            startTimeEdit.setupTime(this);

            endTimeEdit = (TimeEdit)findViewById(R.id.editEndTime);
            endTimeEdit.setupTime(this);

            typeEdit = (TypeAppointmentsEdit)findViewById(R.id.editType);
            typeEdit.labelView = (TextView) findViewById(R.id.textType);
        
            // Points the type picker at the TypeApp table with the current user, branch and
            // read-only flag, and disables adding new types, before loading it from the database.
            typeEdit.tableName = "TypeApp";
            typeEdit.userGuid = AppDatabase.getUserGuid();
            typeEdit.branchGuid = AppDatabase.getBranchGuid();
            typeEdit.isReadOnly = DbOptions.isReadOnly;
            typeEdit.setAllowNew(false);
            typeEdit.load(this, AppDatabase.getDatabase());

            startTimeEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                   
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                  
                }

                @Override
                public void afterTextChanged(Editable s) {
                   // Every change to the start time rewrites the end time, so a hand-chosen end
                   // time is replaced whenever the start changes.
                   updateEndTime();
                }
            });


            // The Date extra is kept in pendingDate; the next refreshView applies it and then
            // clears it.
            if(getIntent().getExtras() != null){
                pendingDate = getIntent().getExtras().getString("Date");
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc001", ex);
        }
       

        super.startSetting();
        loadRecord();
    }


    /**
     * Sets the end time to the start time plus SettingsActivity.updateTime minutes. With a
     * 30-minute setting, 10:45 gives 75 minutes, which carries to 11:15; 23:50 gives 24:20, which
     * is clamped to 23:59.
     */
    public void updateEndTime() {
        int hour = startTimeEdit.getHour();
        int minute = startTimeEdit.getMinute();
     
        // Add the configured duration in minutes, carrying over into hours
        minute += SettingsActivity.updateTime;
       
        // A loop rather than one subtraction, so durations of an hour or more carry fully. For
        // example, 45 + 90 = 135 becomes two extra hours and 15 minutes.
        while (minute >= 60) {
            minute -= 60;
            hour += 1;
        }
     
        // Clamp to the last minute of the day
        if (hour > 23) {
            hour = 23;
            minute = 59;
        }
        
        endTimeEdit.setTime(hour, minute);
    }


    @Override
    public void refreshView(boolean refreshMaxId) {
        super.refreshView(true);
        try{

            // The date passed in the intent is used once; later refreshes fall back to today.
            if(pendingDate != null){
                dateEdit. setDate(pendingDate);
                pendingDate = null;
            }else{
                dateEdit.setToday();
               
            }

            // A new record starts now and ends after the configured duration.
            startTimeEdit.setNow();
            updateEndTime();

            customersEdit.reset();
            patientsEdit.reset();
            
            typeEdit.setText("");
            priceEdit.setText("");
         
            stateSpinner.setSelection(0);
            
        } catch (Exception ex) {
            ArbGlobal.addError("Acc183", ex);
        }

     
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.card_appointments);
        startSetting();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then the shared appointments list is refreshed.
        finish();
        if(appointments != null){
            appointments.refresh();
        }
    }

    @Override
    public void initExtras() {
        // The second argument is the column's type code
        addExtraColumn("Date", 10);
        addExtraColumn("StartTime", 8);
        addExtraColumn("EndTime", 8);
        addExtraColumn("State", 3);
        addExtraColumn("TypeGUID", 7);
        addExtraColumn("PatientGUID", 7);
        addExtraColumn("Price", 5);
    }

    @Override
    public void readExtraFields(ArbDbCursor cursor) {
        try {
           
            dateEdit.setDate(cursor.getDate("Date"));
                
            startTimeEdit.setDate(cursor.getDateTime("StartTime"));
            endTimeEdit.setDate(cursor.getDateTime("EndTime"));
            
            // The single PatientGUID column holds a patient in admin mode and a customer
            // otherwise, so it is read into whichever picker is visible.
            if(DbOptions.isAdminEnabled()){
                patientsEdit.setGUID(cursor.getGuid("PatientGUID"));
            }else{
                customersEdit.setGUID(cursor.getGuid("PatientGUID"));
            }
            
            typeEdit.setGUID(cursor.getGuid("TypeGUID"));
            // The stored State is used directly as the spinner position.
            stateSpinner.setSelection(cursor. getInt("State"));
            priceEdit.setText(cursor. getStr("Price"));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1042", ex);
        }
    }

    
    @Override
    public int bindExtraParams(ArbDbStatement statement, int startId) {
        // Binds after the base's last index. With startId 5, Date goes to 6 and Price to 12, and
        // 12 is returned.
        int index = startId + 1;
        try {
            statement.bindStr(index, dateEdit.getDate());
            index++;
            // Both times are combined with the chosen date before binding.
            statement.bindDateTime(index, startTimeEdit.getStartDateTime(dateEdit.getDate()));
            index++;
            statement.bindDateTime(index, endTimeEdit.getEndDateTime(dateEdit.getDate()));
            index++;
            // Position of the selected state in the state list, -1 if not found
            int stateIndex = -1;
            try {
                String selected = stateSpinner.getSelectedItem().toString();
                for (int i = 0; i < AppSettings.appointmentStates.length; i++) {
                    if (AppSettings.appointmentStates[i].equals(selected)) {
                        stateIndex = i;
                        break;
                    }
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc230", ex);
            }
            statement.bindInt(index, stateIndex);
            index++;
            statement.bindGuid(index, typeEdit.getGUID());
            index++;
            if(DbOptions.isAdminEnabled()){
                statement.bindGuid(index, patientsEdit.getGUID());
            }else{
                statement.bindGuid(index, customersEdit.getGUID());
            }
            
            index++;
            statement.bindDouble(index, priceEdit.getDouble());

        } catch (Exception ex) {
            ArbGlobal.addError("Acc576", ex);
        }
      
        return index;
    }

    @Override
    public boolean validateInput() {
     
        labelStart.setText(sourceText.getStr());
        labelEnd.setText(sourceText.getStr());

        // True when the end is not strictly after the start, comparing hours and then minutes. A
        // start of 10:30 fails with an end of 10:30 or 10:15 and passes with 10:31.
        boolean re = (startTimeEdit.getHour() > endTimeEdit.getHour() || ((startTimeEdit.getHour() == endTimeEdit.getHour()) && startTimeEdit.getMinute() >= endTimeEdit.getMinute()));
  
        if (re) {
            AppDatabase.showMessage(R.string.meg_check_time);
            return false;
        }

        return super.validateInput();
    }

      
}
