package arb.mhm.arbstandard;

public class ArbConst 
{
	/**
	 * How many entries each log of ArbGlobal keeps; the oldest go first.
	 */
	public static int maxMessage = 500;
}
