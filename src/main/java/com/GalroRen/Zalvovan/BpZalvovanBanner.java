/*
 * A singleton wrapper around the Banner module. Initialize adds an empty RelativeLayout to the
 * activity, reads the keys in m_bannerXmlKey from an XML resource and creates the Banner with
 * bannerCreateListener. CreateBanner posts to the UI thread, where the handler either stores the
 * arguments as pending while m_bBannerInit is false or sets the image, location and client id and
 * shows the banner. When creation succeeds, the listener replays a pending request. RemoveBanner
 * either cancels a pending request or closes the banner on the UI thread.
 */
package com.GalroRen.Zalvovan;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;

import java.io.IOException;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BpZalvovanBanner
{
	private static BpZalvovanBanner m_BpNMBannerInstance = null;
	
	private String m_strChannel, m_strLocale, m_strZone, m_strVersion,m_strGamecode, m_strMarketType;
	/**
	 * The values match positions in m_bannerXmlKey, because GetXmlIndex returns that position, so
	 * the two must stay in the same order.
	 */
	public static final int BpNMBannerXml_Banner_Channel = 0;
	public static final int BpNMBannerXml_Locale = 1;
	public static final int BpNMBannerXml_zone = 2;
	public static final int BpNMBannerXml_Banner_version = 3;
	public static final int BpNMBannerXml_Gamecode = 4;
	public static final int BpNMBannerXml_MarketType = 5;
	private RelativeLayout m_BannerLayout = null;
    /**
     * Pending CreateBanner arguments stored before init. The flag tells the listener whether to
     * replay them.
     */
    private boolean m_bCreateBanner;
    private String m_strClientID;
    private int m_iRotationType,m_channelType;	
	private String[] m_bannerXmlKey = new String[]{"banner_channel",
		              								"locale",
		              								"zone",
		              								"banner_version",
		              								"gamecode",
		              								"markettype"};
	/**
	 * Returns -1 for any tag not in the key table, and the caller then skips that tag.
	 */
	public int GetXmlIndex(String configName)
    {
    	for( int i = 0; i < m_bannerXmlKey.length; i ++ )
    	{
    		if(m_bannerXmlKey[i].equals(configName))
        		return i;
    	}
    	return -1;
    }
	
	public static BpZalvovanBanner GetInstance()
	{
		if(m_BpNMBannerInstance == null)
			m_BpNMBannerInstance = new BpZalvovanBanner();
		return m_BpNMBannerInstance;
	}
	public static final int eBpNMBanner_Intiailize = 0;
	public static final int eBpNMBanner_CreateBanner = 1;
	public static final int eBpNMBanner_RemoveBanner = 2;
	/**
	 * Logs the message and response code. Only a successful result sets m_bBannerInit. The replay
	 * goes through CreateBanner, so it still runs on the UI thread whichever thread calls this
	 * listener.
	 */
	BannerCreateListener bannerCreateListener = new BannerCreateListener()
     {

         @Override
         public void onCreate(Result result)
         {
        	 System.out.println("DEV result getmessage: "+result.getMessage() + " code : "+result.getResponse());
        	 if(result.isSuccess())
        	 {
        		m_bBannerInit = true;
            	if(m_bCreateBanner)
            		CreateBanner(m_strClientID,m_iRotationType,m_channelType);
        	 }	       	
         }
     };
     
	public void Initialize()
	{
		m_BannerLayout = new RelativeLayout(MainActivity.GetInstance());
        // The layout wraps its content and is added over the activity's existing content view.
        MainActivity.GetInstance().addContentView(m_BannerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Resources res = MainActivity.GetInstance().getResources();

    	int xml_id = MainActivity.GetResID("zalvovan_module_configration", "xml");
    	XmlResourceParser xmlResourceParser = res.getXml(xml_id);
    	if (xmlResourceParser != null) 
    	{
            try
            {
                int eventType = xmlResourceParser.getEventType();

                // A tag that appears more than once keeps its last value, and a missing value
                // attribute stores null.
                while(XmlPullParser.END_DOCUMENT != eventType)
                {
                	if(XmlPullParser.START_TAG == eventType)
                	{
                		String configName = xmlResourceParser.getName();
                		int configIndex = GetXmlIndex(configName);
                		if(configIndex>=0)
                		{
                			switch(configIndex)
                			{
                			case BpNMBannerXml_Banner_Channel:
                				m_strChannel = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpNMBannerXml_Locale:
                				m_strLocale = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpNMBannerXml_zone:
                				m_strZone = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpNMBannerXml_Banner_version:
                				m_strVersion = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpNMBannerXml_Gamecode:
                				m_strGamecode = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpNMBannerXml_MarketType:
                				m_strMarketType = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			}
                		}
                	}
                	eventType = xmlResourceParser.next();
                	
                }
                System.out.println("DEV m_strChannel : " + m_strChannel + " m_strLocale : " + m_strLocale
        				+ " m_strZone : " + m_strZone + " m_strVersion : " + m_strVersion +
        				" m_strGamecode : " + m_strGamecode + " m_strMarketType : " + m_strMarketType);
            }
    		catch (XmlPullParserException e)
            {
                // A parse or read error stops the scan. Banner creation below still runs with
                // whatever values were read.
                e.printStackTrace();
            }
    		catch (IOException e)
            {
                e.printStackTrace();
            }
            xmlResourceParser.close();
         }
        // The arguments go in the order channel, locale, version, zone.
        SettingConfig config = new SettingConfig(m_strChannel, m_strLocale, m_strVersion, m_strZone);

        // The market type string is passed to the Banner module exactly as it was read from the
        // XML.
        Banner.create(MainActivity.GetInstance(), m_strGamecode, m_strMarketType, config, bannerCreateListener);
	}
	
	/**
	 * Maps the BpZalvovanS location constants to Banner locations. The result goes straight to
	 * setBannerLocation.
	 */
	private Banner.BannerLocation getBannerLocation(int rotationType)
	{
		System.out.println("DEV bannerLocation type : "+ rotationType);
		Banner.BannerLocation bannerLocation = null;
		
        // Any other value leaves the location null.
        switch (rotationType)
        {
        case BpZalvovanS.BPNMLOCATIONTYPE_TOP_LANDSCAPE:
        	bannerLocation = Banner.BannerLocation.TOP_LANDSCAPE;
        	break;
        case BpZalvovanS.BPNMLOCATIONTYPE_TOP_PORTRAIT:
        	bannerLocation = Banner.BannerLocation.TOP_PORTRAIT;
        	break;
        case BpZalvovanS.BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE:
        	bannerLocation = Banner.BannerLocation.BOTTOM_LANDSCAPE;
        	break;
        case BpZalvovanS.BPNMLOCATIONTYPE_BOTTOM_PORTRAIT:
        	bannerLocation = Banner.BannerLocation.BOTTOM_PORTRAIT;
        	break;
        }
        return bannerLocation;
    }	
	
    /**
     * Set only by the create listener and read by the UI-thread handler and by RemoveBanner.
     */
    private boolean m_bBannerInit = false;
    /**
     * No check for duplicates is made, so each call posts its own handler run.
     */
    public void CreateBanner(final String clientID,final int rotationType,final int channelType)
    {
    	System.out.println("DEV CreateBanner start");
    	MainActivity.GetInstance().runOnUiThread(new Runnable()
    	{
			
			@Override
			public void run() 
			{
				handleCreateBanner(clientID,rotationType,channelType);
			}
		});
    }
    
    private void handleCreateBanner(String clientID,int rotationType,int channelType)
    {
    	System.out.println("DEV HandleCreateBanner start");
        // Before init, only the latest arguments are kept. A RemoveBanner before init clears
        // m_bCreateBanner.
        if (m_bBannerInit == false)
        {
        	System.out.println("DEV HandleCreateBanner BannerInit == false");
        	m_strClientID = clientID;
        	m_iRotationType = rotationType;
        	m_channelType = channelType;
        	m_bCreateBanner = true;
        	return;
        }
        else
        	System.out.println("DEV HandleCreateBanner BannerInit != false");
        // The default image, location and client id are all set before showBanner, so the banner
        // shows with these settings.
        Banner.setBannerDefaultImage(Banner.BannerDefaultImage.WHITE);
        Banner.setBannerLocation(getBannerLocation(rotationType));
        Banner.setClientId(clientID);
        Banner.showBanner();
    }

    public void RemoveBanner()
    {
        // Before init this only drops a pending CreateBanner, so no banner shows once init
        // succeeds.
        if (m_bBannerInit == false)
        {
            m_bCreateBanner = false;
            return;
        }

            // After init, closing the banner is posted to the UI thread in the same way that
            // showing it is.
            MainActivity.GetInstance().runOnUiThread(new Runnable() 
        	{
    			
    			@Override
    			public void run() 
    			{
    				Banner.closeBanner();
    			}
    		});
    }
}
