package app.main;

public abstract class ListAdapterBase extends android.app.Activity {
}
