/*
 * Declares an empty public class with no members.
 */
package arb.mhm.arbstandard;

public class ArbCalculator 
{
}
