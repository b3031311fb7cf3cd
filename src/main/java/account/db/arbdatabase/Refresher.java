/*
 * Base activity that tracks whether its form has unsaved edits and asks before closing.
 * attachChangeListeners walks the layout tree and hooks text fields, check boxes and radio buttons
 * so that an edit calls setDirty(true). finish is redirected to confirmExitIfDirty, which either
 * quits at once or offers save, cancel and discard. The real close happens in quitFinish through
 * super.finish. The wait helpers put progress dialog and view state changes on the UI thread and
 * share one progressDialog field.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class Refresher extends Activity2
{

    /**
     * Set through setDirty by the change listeners and read by onBackPressed and
     * confirmExitIfDirty.
     */
    public boolean hasUnsavedChanges ;
    /**
     * When false, setDirty ignores every call, including setDirty(false).
     */
    public boolean changesEnabled;
    /**
     * When set, quitFinish asks the main screen to reload its balance before closing.
     */
    public boolean reloadBalanceOnQuit ;
    public ProgressDialog progressDialog;
    /**
     * Starts as DbOptions.isDebugMode. When true, the wait helpers show or hide the progress
     * dialog even without force.
     */
    public boolean alwaysShowWait;

    public Refresher()
    {
        hasUnsavedChanges = false;
        changesEnabled = true;
        reloadBalanceOnQuit = false;
        alwaysShowWait = DbOptions.isDebugMode;
    } // constructor

    public void setDirty(boolean value)
    {
        if (changesEnabled)
            hasUnsavedChanges = value;
    } // method


    /**
     * Only LinearLayout children are descended into; other direct children of the frame get no
     * listeners.
     */
    public final void attachFrameListeners(FrameLayout layout1)
    {
        View view;

        try
        {
            int count, index;

            count = layout1.getChildCount();
            for (index = 0; index < count; index++)
            {
                view = layout1.getChildAt(index);
                if (view instanceof LinearLayout)
                {
                    attachChangeListeners((LinearLayout) view);
                } // if
            } // for
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB040", ex);
        }
    } // method


    /**
     * Recurses through containers and attaches a dirty-marking listener to each text field, check
     * box and radio button it reaches. Branch order matters because the first matching instanceof
     * test wins. TabHost extends FrameLayout and TabWidget extends LinearLayout, so each is tested
     * before its parent class. Failures inside a container's branch are logged, and the walk
     * continues with the next sibling.
     */
    public final void attachChangeListeners( LinearLayout layout)
    {
        int index, count, childIndex, childCount;
        View view, child;
        TabHost tabHost;
        TabWidget tabWidget;
        FrameLayout frame;
        LinearLayout childLayout;
        ScrollView scrollView;

        try
        {
            count = layout.getChildCount();
            for (index = 0; index < count; index++)
            {
                view = layout.getChildAt(index);
                if (view instanceof TabHost)
                {
                    tabHost = (TabHost) view;

                    try
                    {
                        childCount = tabHost.getChildCount();
                        for (childIndex = 0; childIndex < childCount; childIndex++)
                        {
                            child = tabHost.getChildAt(childIndex);
                            if (child instanceof TabWidget)
                            {
                                tabWidget = (TabWidget) child;
                                // Tab headers are passed to setElement rather than scanned here.
                                setElement(tabWidget);
                            }// if
                            else if (child instanceof FrameLayout)
                            {
                                frame = (FrameLayout) child;
								attachFrameListeners(frame);
                            }// else if
                        }// for
                    }// try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB041", ex);
                    }// catch
                } // if
                else if (view instanceof FrameLayout)
                {
                    frame = (FrameLayout) view;
                    attachFrameListeners(frame);
                }// if
                else if (view instanceof TabWidget)
                {
                    tabWidget = (TabWidget) view;

                    try
                    {
                        childCount = tabWidget.getChildCount();

                        for (childIndex = 0; childIndex < childCount; childIndex++)
                        {
                            child = tabWidget.getChildAt(childIndex);
                            if (child instanceof FrameLayout)
                            {
                                attachFrameListeners((FrameLayout) child);
                            }// if

                        }// for
                    }// try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB039", ex);
                    }// catch
                } // else if
                else if (view instanceof ScrollView)
                {
                    scrollView = (ScrollView) view;

                    try
                    {
                        childCount = scrollView.getChildCount();
                        for (childIndex = 0; childIndex < childCount; childIndex++)
                        {
                            child = scrollView.getChildAt(childIndex);
                            if (child instanceof LinearLayout)
                            {
                                childLayout = (LinearLayout) child;

                                attachChangeListeners(childLayout);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB038", ex);
                    }
                }
                else if (view instanceof LinearLayout)
                {
                    childLayout = (LinearLayout) view;
                    attachChangeListeners(childLayout);
                } // else if
                else if (view instanceof TextInputField)
                {
                    TextInputField editText;
                    TextWatcher listener;

                    editText = (TextInputField) view;
                    try
                    {
                        // All three callbacks mark the form dirty, so any text change, typed or
                        // set from code, counts as an edit.
                        listener = new TextWatcher()
                        {
                            @Override
                            public final void afterTextChanged(Editable editable)
                            {
                                Refresher.this.setDirty(true);
                            }

                            @Override
                            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                            {
                                Refresher.this.setDirty(true);
                            }

                            @Override
                            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                            {
                                Refresher.this.setDirty(true);
                            }
                        };
                        editText.addTextChangedListener(listener);
                    }
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB021", ex);
                    }
                }  // else if
                else if (view instanceof CheckBox)
                {
                    CheckBox checkBox;
                    View.OnClickListener listener;

                    checkBox = (CheckBox) view;
                    try
                    {
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View view)
                            {
                                Refresher.this.setDirty(true);
                            }
                        };
                        // This replaces any click listener already on the check box; a failure
                        // here is dropped without logging, as with radio buttons below.
                        checkBox.setOnClickListener(listener);
                    }// try
                    catch (Exception ex)
                    {
                    }// catch
                } // else if
                else if (view instanceof RadioButton)
                {
                    RadioButton radioButton;
                    View.OnClickListener listener;

                    radioButton = (RadioButton) view;
                    try
                    {
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View view)
                            {
                                Refresher.this.setDirty(true);
                            }
                        };
                        radioButton.setOnClickListener(listener);
                    }// try
                    catch (Exception ex)
                    {
                    }// catch
                } // else if
            } // for
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB020", ex);
        } // catch
    } // method

    /**
     * DelayedRefreshThread is always created and started on the UI thread. From another thread the
     * work is posted.
     */
    public final void startBackgroundLoad()
    {
        Runnable runnable;

        try
        {
            // The dirty flag is cleared before the load starts, so the form begins unchanged.
            setDirty(false);

            // Compares loopers to tell whether the call comes from a thread other than the UI
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                runnable = new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        DelayedRefreshThread billItemsAdapter;

                        billItemsAdapter = new DelayedRefreshThread(Refresher.this);
                        billItemsAdapter.start();
                    }
                }; // Runnable
                runOnUiThread(runnable);
            } else
            {
                DelayedRefreshThread billItemsAdapter;

                billItemsAdapter = new DelayedRefreshThread(Refresher.this);
                billItemsAdapter.start();
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB038", ex);
        }
    } // method

    /**
     * Expects the refresher's layout to contain a LinearLayout with id layout_main; listeners are
     * attached before the load starts.
     */
    public final void setupLayout(Refresher refresher)
    {
        LinearLayout layout;

        try
        {
            layout = (LinearLayout) refresher.findViewById(R.id.layout_main);
            attachChangeListeners(layout);
            startBackgroundLoad();
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB043", ex);
        }
    }


    /**
     * Posts to the UI thread, where the view, if given, is disabled. When alwaysShowWait or force
     * is set, a progress dialog already showing is dismissed and a new indeterminate one with the
     * msgID text replaces it in progressDialog. The caller must pass a matching force value to
     * hideWait, or the dialog stays up when alwaysShowWait is off.
     */
    public final void showWaitAndDisable(final View view, final int msgID,  boolean force)
    {
        final boolean displayProgress;

        try
        {
            displayProgress = alwaysShowWait || force;
            runOnUiThread( new Runnable()
            {
                public final void run()
                {
                    try
                    {
                        if (view != null)
                            view.setEnabled(false);
                    } // try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB202", ex);
                    } // catch

                    try
                    {
                        if (displayProgress)
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            } // if
                        } // if
                        if (displayProgress)
                            progressDialog = ProgressDialog.show(Refresher.this, "",
                                AppGlobals.getResString( msgID), true);
                    } // try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB202", ex);
                    } // catch
                } // run method
            });
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB202", ex);
        } // catch
    }

    /**
     * Progress appears only when alwaysShowWait is on, since force is false.
     */
    public final void showWait(int msgID)
    {
        showWaitAndDisable(null, msgID, false);
    } // method


    /**
     * Hook run by the OK button of the save prompt; it is empty here, so choosing OK leaves the
     * activity open.
     */
    public void onSaveConfirmed()
    {
    } // method

    /**
     * Closes without asking; the returned value is not used within this class.
     */
    @Override
    public boolean quit()
    {
        quitFinish();
        return true;
    } // method

    /**
     * Calls super.finish to bypass this class's finish override, which would otherwise show the
     * prompt again.
     */
    @Override
    public final void quitFinish()
    {
        try
        {
            if (reloadBalanceOnQuit)
                AppGlobals.mainScreen.reloadBalance("quit");
            super.finish();
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB202", ex);
        } // catch
    } // method

    /**
     * Without unsaved changes the inherited back handling runs; with them finish is called, which
     * leads to the save prompt.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if (!hasUnsavedChanges)
                super.onBackPressed();
            else
                finish();
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB202", ex);
        } // catch
    } // method

    /**
     * Quits at once when nothing has changed. Otherwise a prompt that the back key cannot dismiss
     * offers OK to run onSaveConfirmed, Cancel to stay, and No to quit without saving.
     */
    public void confirmExitIfDirty()
    {
        AlertDialog.Builder builder;
        AlertDialog dialog;

        try
        {
            if (!hasUnsavedChanges)
            {
                quit();
            } // if
            else {
                builder = new AlertDialog.Builder(this);
                builder
                        .setMessage(AppGlobals.getResString(R.string.meg_want_save_changes))
                        .setCancelable(false)
                        .setPositiveButton(AppGlobals.getResString(R.string.acc_ok), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onSaveConfirmed();
                            } // onClick
                        })
                        .setNeutralButton(AppGlobals.getResString(R.string.acc_cancel), new NoOpClickListener())
                        .setNegativeButton(AppGlobals.getResString(R.string.acc_no), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                quit();
                            } // onClick
                        });
                dialog = builder.create();
                dialog.show();
            } // else
        } // try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB432", ex);
        } // catch
    } // method

    /**
     * Every direct finish call goes through the unsaved-changes check instead of closing at once.
     */
    @Override
    public void finish()
    {
        confirmExitIfDirty();
    } // method


    /**
     * Mirror of showWaitAndDisable on the UI thread. It re-enables the view if given and, when
     * alwaysShowWait or force is set, dismisses a progress dialog that is showing. The dialog
     * reference is kept after dismissal.
     */
    public final void hideWait(final View view, boolean force)
    {
        final boolean displayProgress;

        displayProgress = alwaysShowWait || force;
        try
        {
            runOnUiThread( new Runnable()
            {
                public final void run()
                {
                    try
                    {
                        if (view != null)
                            view.setEnabled(true);
                    } // try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB031", ex);
                    } // catch
                    try
                    {
                        if (displayProgress)
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        } // if
                    } // try
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("DB150", ex);
                    }// catch
                } // run
            });
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB218", ex);
        }// catch
    }

    /**
     * Passes force false, so it hides a progress dialog only when alwaysShowWait is on.
     */
    public void closeDialogWait(View view)
    {
        hideWait(view, false);
    } // method


}  // class
