/*
 * Holds ad responses in arrival order as a first-in, first-out queue with one slot more than the
 * requested capacity. It pushes its reported size to the statistics manager after construction,
 * each add and each roll-over. getAdFromCache peeks at the head and rollOverCache drops it.
 */
package com.zenretec.ads.implementation.cache;

import android.graphics.Color;
import android.util.Log;

import com.zenretec.ads.implementation.network.PAAdJsonResponse;
import com.zenretec.ads.statistics.PAAdStatisticsManager;

import java.util.ArrayList;

public class PABannerCache 
{
    private int bannerCapacity;
    private ArrayList<PAAdJsonResponse> bannerCache;
    private PAAdStatisticsManager pAAdStatisticsManager;
    
    public PABannerCache(int bannerCapacity) 
    {
        //
    	// Ensuring cache size to be equal to one more than the original size to achieve rollover functionality
    	// 
    	this.bannerCapacity = bannerCapacity + 1;
        // A requested capacity of 3 gives bannerCapacity 4, so canAddBanner still allows a fourth
        // entry while getSize reports 3.
        bannerCache = new ArrayList<PAAdJsonResponse>(bannerCapacity+1);
        
        this.pAAdStatisticsManager = PAAdStatisticsManager.getSingletonStatisticsManager();
        String textString = "Cache Size = " + this.getSize();
        this.pAAdStatisticsManager.setTextInCacheSize( textString , Color.WHITE);
    }

    public void addNewBannerToCache(PAAdJsonResponse adResponse)
    {
         // Appends at the tail without checking capacity; canAddBanner is the only guard.
         bannerCache.add(adResponse);        
         Log.d("PA","After add, current cache size = " + this.getSize());
         String textString = "Cache Size = " + this.getSize();
         this.pAAdStatisticsManager.setTextInCacheSize( textString , Color.WHITE);
    }

    public PAAdJsonResponse getAdFromCache()
    {
         // Return the first element present in the cache
    	PAAdJsonResponse returnValue = null;
    	if(hasBanner()) 
    	{
            // Only peeks, so the head stays in place until rollOverCache removes it.
            returnValue = bannerCache.get(0);
        }
    	else
    	{
    		Log.d("PA","Cache is empty");
    	}
    	
        return returnValue;
    }

    public void rollOverCache()
    {
    	
    	if(hasBanner())
    	{
    		bannerCache.remove(0);
            Log.d("PA","Cache size after removing the first ad is = " + this.getSize());
    	}
    	else
    	{
    		Log.d("PA","Cache has no banners");
    	}
        
        String textString = "Cache Size = " + this.getSize();
        this.pAAdStatisticsManager.setTextInCacheSize( textString , Color.WHITE);
    }

    public boolean canAddBanner() 
    {
        return ((bannerCache != null) && (bannerCache.size() < bannerCapacity));
    }

    private int getSize()
    {
    	// Reports one less than the stored count to hide the extra slot: 4 stored shows 3, 1
    	// stored shows 0, and an empty cache shows 0.
    	return (bannerCache != null && bannerCache.size() > 0)? bannerCache.size() - 1 : 0;
    }
    
    public boolean hasBanner() 
    {
        return ((bannerCache != null)  && (bannerCache.size() > 0));
    }

}
