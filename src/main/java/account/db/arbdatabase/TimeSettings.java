package account.db.arbdatabase;

/**
 * A time of day picked by the user (TimeSetListener).
 */
public class TimeSettings {

	public int hour = 0;
	public int minute = 0;

	public void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}
}
