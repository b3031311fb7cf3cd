/*
 * Runs owner.checkActivation(request, false) on its own thread and logs any exception, so a
 * failure does not escape the thread.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

@SuppressWarnings("ALL")
public final class LookupThread extends Thread
{
    public final ActivationChecker owner;
    public final Activity2 request;

    public LookupThread(ActivationChecker owner, Activity2 request)
    {
        this.owner = owner;
        this.request = request;
    } // constructor


    @Override
    public final void run()
    {
        ActivationChecker owner;

        owner = this.owner;
        try
        {
            owner.checkActivation(request, false);
        }// try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB055", ex);
        }// catch
        finally
        {
            // Cleared whether the check succeeds or throws.
            owner.isInitialized = false;
        } // finally
    } // method
} // class
