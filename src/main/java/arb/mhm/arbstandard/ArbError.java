package arb.mhm.arbstandard;

import java.net.URLEncoder;

public class ArbError 
{
	/**
	 * Posts the app name, the device and the error log to address and returns the server's
	 * answer.
	 */
	public String uploadInfo(String appName, String address) throws Exception
	{
		String post = "app=" + URLEncoder.encode(appName, "UTF-8")
				+ "&device=" + URLEncoder.encode(ArbSecurity.getDiviceInfo(), "UTF-8")
				+ "&errors=" + URLEncoder.encode(ArbGlobal.getLog(ArbGlobal.listError), "UTF-8");
		return ArbInternet.getHtmlsURL(address, post);
	}
}
