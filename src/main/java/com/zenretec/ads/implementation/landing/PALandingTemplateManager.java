/*
 * Stores ad landing templates on disk, one file per ad network, and decides when a stored template
 * is out of date. createLandingPageTemplate unpacks the template response's "page" JSON into a
 * type and data. It then writes them, with the ad response JSON and the banner's network and
 * version fields, through a PALandingInfo serialised to JSON. getLandingInfo reads that file back
 * along with the ad manager's current response data. needsLandingInfo compares the stored version
 * with the one the banner carries, and reading only works while the ad manager is still reachable.
 */
package com.zenretec.ads.implementation.landing;

import android.content.Context;
import android.util.Log;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.implementation.network.PAAdJsonResponse;
import com.zenretec.ads.implementation.network.PAAdResponse;
import com.zenretec.ads.utilities.PAUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PALandingTemplateManager 
{
	// 
	// Member variables
	//
	private final String kPAAdTemplatePageTemplateType = "type";
	/**
	 * These are the keys of the nested page object ("type", "data") and of the outer template
	 * response ("page").
	 */
	private final String kPAAdTemplatePageData = "data";
	private final String kPAAdTemplateResponsePage = "page";
	private Context context = null; 
	/**
	 * If the manager has been collected, getLandingInfo returns null, which makes needsLandingInfo
	 * report true for any positive landing version.
	 */
	private WeakReference<PAAdManager> pAAdManagerReference;
	
	public PALandingTemplateManager(Context context,PAAdManager pAAdManager) 
	{
		super();
		this.context = context;
		// Keep a weak reference always without a retain cycle
		this.pAAdManagerReference = new WeakReference<PAAdManager>(pAAdManager);
	}
	
	private void writeTemplateToFile( String type, String data, PAAdBannerCommonData commonData, String responseData )
	{
			
		// The file name depends only on networkId, so a newer template for the same network
		// overwrites the older file.
		PALandingInfo landingInfo = new PALandingInfo( type, data, commonData.adNetworkType, commonData.landingVersion, commonData.networkId, responseData );
		String dFileBody = landingInfo.getJsonString();
		String fileName =  getFileNameForLandingTemplate(commonData.networkId);
		PAUtil.writeData( this.context, fileName, dFileBody );		
	}
	
	public PALandingInfo getLandingInfo(PAAdBannerCommonData commonData)
	{
		PALandingInfo landingInfo = null;
		if(this.pAAdManagerReference != null)
		{
			PAAdManager pAAdManager = this.pAAdManagerReference.get();
			if(pAAdManager != null)
			{		
		        if( commonData != null )
		        {
		        	// A landing version of zero or less means the banner carries no template, so
		        	// no file is read.
		        	if(commonData.landingVersion > 0)
		        	{
		                String file = PAUtil.readData( this.context, this.getFileNameForLandingTemplate( commonData.networkId ) );
		                if( file != null )
		                {
		                	String responseData = pAAdManager.getResponseData();
		                	// The raw file contents are passed together with the manager's latest
		                	// response data.
		                	landingInfo = new PALandingInfo(file,responseData);
		                }
		        	}
		        }
		        else 
		        {
			        Log.d("PA","commonData is null in getLandingInfo" );
		        }
			 }
		}
		
		return landingInfo;
	}
	
		
	private String getFileNameForLandingTemplate(String networkId)
	{
		// Network id 42, for example, maps to the file "Landing-42".
		return "Landing-"+ networkId;
	}
	
	
	public boolean needsLandingInfo(PAAdBannerCommonData commonData)
	{
		boolean needsLandingInfo = false;
		
		if(commonData == null)
		{
		   return false;
		}
		PALandingInfo landingInfo = getLandingInfo(commonData);
		if( landingInfo != null )
		{
			// Banner version 3 against stored version 2 needs a refresh, stored 3 does not, and
			// banner version 0 never needs one.
			if (  commonData.landingVersion > 0 &&  commonData.landingVersion != landingInfo.landingVersion) 
			{
				needsLandingInfo = true;
		    }
		}
		else 
		{
			// No readable file, or no manager, combined with a positive version means the template
			// has to be fetched.
			if(commonData.landingVersion > 0) 
			{
		        needsLandingInfo = true;
			}
		}

		return needsLandingInfo;
	}
	
	public boolean createLandingPageTemplate(PAAdResponse pAAdResponse,PAAdJsonResponse pAAdJsonResponse, PAAdBannerCommonData commonData)
	{
		boolean success = false;
		
		if(commonData == null)
		{
	    	Log.d("PA","common data is null in the writeTemplateFile of landingTemplateManager");
	    	return success;
		}

        PAAdJsonResponse adTemplateResponse = null;
        if(pAAdResponse != null)
        {
        	// The response is cast directly, so pAAdResponse must be a PAAdJsonResponse or this
        	// throws ClassCastException.
        	adTemplateResponse = (PAAdJsonResponse)pAAdResponse;
        }	        	
            
        if(adTemplateResponse != null)
        {
        	JSONObject jsonTemplateResponse = adTemplateResponse.getJsonValue();
            if (jsonTemplateResponse != null) 
            {
            	String page = "";
            	try 
            	{
            	    // The page value is itself a JSON string and is parsed a second time below.
            	    page = jsonTemplateResponse.getString(this.kPAAdTemplateResponsePage); 
            	}
            	catch(JSONException e)
              	{
              	    Log.d("PA","Couldn't parse the json String response for the given key " + this.kPAAdTemplateResponsePage);
              	    e.printStackTrace();
                    return success;
              	}
            	
            	try 
            	{
            		// A page value that is not valid JSON falls through to the outer catch and the
            		// method returns false.
            		JSONObject pageResponse = new JSONObject(page);
            		if(pageResponse != null)
            		{
            			String templateType = "";
            			try
            			{
                            templateType =  pageResponse.getString(this.kPAAdTemplatePageTemplateType);
            			}	
                        catch(JSONException e)
                        {
          	               Log.d("PA","Couldn't parse json String for the ad Network type");
          	               e.printStackTrace();
          	               return success;
                        }
            			String data = "";
            			String responseData = "";
            			try
            			{
                            data =  pageResponse.getString(this.kPAAdTemplatePageData);
                            // Without the ad JSON response nothing is written and the method
                            // returns false, even though the page parsed.
                            if( pAAdJsonResponse == null )
                            {
                                return success;
                            }
            			}
                        catch(JSONException e)
            		    {
          	               Log.d("PA","Couldn't parse the json String response for the data");
          	               e.printStackTrace();
          	               return success;
            		    }
                       
            			// The whole ad response JSON is stored as text alongside the template.
            			responseData =  pAAdJsonResponse.getJsonValue().toString();
            			writeTemplateToFile(templateType, data, commonData,responseData);
            		}
            		
            		// True means the page parsed and the write call returned without throwing.
            		success = true;
            	} 
            	catch(JSONException e) 
            	{
            	   Log.d("PA","Couldn't parse json String for the json response");
            	   e.printStackTrace();
                }
            }
        }
			
		return success;
	}
}
