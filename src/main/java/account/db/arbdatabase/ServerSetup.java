package account.db.arbdatabase;

import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * The server address field of the connection settings, the bar shown while the network is
 * searched for the server, and the search under way.
 */
public final class ServerSetup {

    public EditText editServer;
    public ProgressBar progressSearch;
    public BackupUtil searcher;
}
