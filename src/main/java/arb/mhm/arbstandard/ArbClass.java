/*
 * Holds ArbTLocation, a latitude and longitude pair that starts at zero.
 */
package arb.mhm.arbstandard;

public class ArbClass 
{
	public static class ArbTLocation
	{
		public double lat = 0;
		public double lon = 0;
	}
}
